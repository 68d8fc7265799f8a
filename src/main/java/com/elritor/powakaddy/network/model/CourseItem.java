/*
 * List-row model for a course: Gson fills it from a course list reply, and the same class also
 * serves as a footer row with viewType 1, which CoursePage adds and removes. Most list fields
 * start at "" or 0 so a row has a value when a key is absent, while the club detail fields below
 * start as null. getAddress1 and getAddress2 build the two display lines from name, city and state
 * rather than returning the stored address fields.
 */
package com.elritor.powakaddy.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseItem implements Serializable{

    @SerializedName("id_course")
    private String id_course;

    /**
     * These defaults apply when Gson builds the object through the no-arg constructor and the key
     * is missing.
     */
    @SerializedName("courseName")
    private String courseName = "";

    @SerializedName("city")
    private String city = "";

    @SerializedName("otherState")
    private String otherState;

    @SerializedName("stateShort")
    private String stateShort;

    @SerializedName("thumbnailImage")
    private String thumbnailImage = "";

    /**
     * Defaults to 0.0; CoursePage sorts rows by this value, and getDistance also maps a null to
     * 0.0.
     */
    @SerializedName("distance")
    private Double distance= 0.0;

    /**
     * 0 by default; CoursePage.deleteItemsWithoutScoreCard drops any row where this reads 0.
     */
    @SerializedName("scorecardAvailable")
    private Integer scorecardAvailable = 0;

    @SerializedName("gpsAvailable")
    private Integer gpsAvailable = 0;

    @SerializedName("latitude")
    private Double latitude = 0.0;

    @SerializedName("longitude")
    private Double longitude = 0.0;

    @SerializedName("id_country")
    private Integer id_country;

    /**
     * 0 for a data row; 1 marks the footer row that CoursePage.addFooter creates and removeFooter
     * looks for. It has no annotation, so Gson binds it under its own name.
     */
    private int viewType = 0;
    private String distanceString;

    // MARK: Club detail properties

    @SerializedName("layoutHoles")
    private Integer layoutHoles;

    /**
     * class is a Java keyword, so the JSON key goes to classStr.
     */
    @SerializedName("class")
    private String classStr;

    @SerializedName("zipCode")
    private String zipCode;

    @SerializedName("address1")
    private String address1;

    @SerializedName("address2")
    private String address2;

    @SerializedName("phone")
    private String phone;

    @SerializedName("twilight")
    private Double twilight;

    @SerializedName("weekday9")
    private Double weekday9;

    @SerializedName("weekday18")
    private Double weekday18;

    @SerializedName("weekend9")
    private Double weekend9;

    @SerializedName("weekend18")
    private Double weekend18;

    @SerializedName("seasonal")
    private Integer seasonal;

    @SerializedName("id_state")
    private Integer id_state;

    @SerializedName("recommendRating")
    private Double recommendRating;

    @SerializedName("dressCode")
    private String dressCode;



    /**
     * Used for placeholder rows: CoursePage passes 1 to build a footer whose data fields all stay
     * at their defaults.
     */
    public CourseItem(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Leaves viewType at 0, the data-row value; Gson uses this constructor, so the field defaults
     * above take effect.
     */
    public CourseItem() {
    }
    /**
     * Returns the course name, or "" when it is null; the address1 field is not read here, so
     * setAddress1 does not change this result.
     */
    public String getAddress1() {
        return courseName == null ? "" : courseName;
    }

    /**
     * Second display line: city "Springfield" and state "IL" give "Springfield, IL"; with no state
     * it is the city alone. If city is null, the result is null without a state and starts with
     * "null, " with one.
     */
    public String getAddress2() {
        String address = getCity();

        if(getStateShort() != null) {
            address += ", " + getStateShort();
        }
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getClassStr() {
        return classStr;
    }

    public String getCourseName() {
        return courseName;
    }

    /**
     * Never null: a null distance becomes 0.0, so the CoursePage comparator can call compareTo on
     * it.
     */
    public Double getDistance() {
        return distance == null ? 0.0 : distance;
    }

    public String getDressCode() {
        return dressCode;
    }

    public Integer getGpsAvailable() {
        return gpsAvailable;
    }

    public Integer getId_country() {
        return id_country;
    }

    public String getId_course() {
        return id_course;
    }

    public Integer getId_state() {
        return id_state;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Integer getLayoutHoles() {
        return layoutHoles;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getOtherState() {
        return otherState;
    }

    public String getPhone() {
        return phone;
    }

    public Double getRecommendRating() {
        return recommendRating;
    }

    public Integer getScorecardAvailable() {
        return scorecardAvailable;
    }

    public Integer getSeasonal() {
        return seasonal;
    }

    public String getStateShort() {
        return stateShort;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public Double getTwilight() {
        return twilight;
    }

    /**
     * Read by CoursePage.removeFooter to tell the footer row from data rows.
     */
    public int getViewType() {
        return viewType;
    }

    public Double getWeekday18() {
        return weekday18;
    }

    public Double getWeekday9() {
        return weekday9;
    }

    public Double getWeekend18() {
        return weekend18;
    }

    public Double getWeekend9() {
        return weekend9;
    }

    public String getZipCode() {
        return zipCode;
    }

    /**
     * Stores address1, which getAddress1 does not return.
     */
    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    /**
     * Stores address2; getAddress2 builds its text from city and state and ignores this field.
     */
    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setClassStr(String classStr) {
        this.classStr = classStr;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    /**
     * Setting null is allowed; getDistance turns it into 0.0.
     */
    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setDressCode(String dressCode) {
        this.dressCode = dressCode;
    }

    public void setGpsAvailable(Integer gpsAvailable) {
        this.gpsAvailable = gpsAvailable;
    }

    public void setId_country(Integer id_country) {
        this.id_country = id_country;
    }

    public void setId_course(String id_course) {
        this.id_course = id_course;
    }

    public void setId_state(Integer id_state) {
        this.id_state = id_state;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLayoutHoles(Integer layoutHoles) {
        this.layoutHoles = layoutHoles;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setOtherState(String otherState) {
        this.otherState = otherState;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRecommendRating(Double recommendRating) {
        this.recommendRating = recommendRating;
    }

    public void setScorecardAvailable(Integer scorecardAvailable) {
        this.scorecardAvailable = scorecardAvailable;
    }

    public void setSeasonal(Integer seasonal) {
        this.seasonal = seasonal;
    }

    public void setStateShort(String stateShort) {
        this.stateShort = stateShort;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public void setTwilight(Double twilight) {
        this.twilight = twilight;
    }

    /**
     * Setting 1 makes removeFooter treat this row as a footer when it is last in the list.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setWeekday18(Double weekday18) {
        this.weekday18 = weekday18;
    }

    public void setWeekday9(Double weekday9) {
        this.weekday9 = weekday9;
    }

    public void setWeekend18(Double weekend18) {
        this.weekend18 = weekend18;
    }

    public void setWeekend9(Double weekend9) {
        this.weekend9 = weekend9;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
