/*
 * Flat Gson model of one course's full record: each field mirrors the JSON key named in its
 * annotation, and "class" is bound to courseClass. Fields are boxed types, so a key missing from
 * the reply leaves null rather than zero. The reply's "ErrorMessage" and "Status" keys are read
 * into the same object, so one deserialization yields both the course data and the outcome.
 * getAddress is the only member that computes anything; the rest are plain accessors.
 */
package com.elritor.powakaddy.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseDetail implements Serializable {

    /**
     * Numeric course id, held apart from the string id_course; the two are set independently and
     * nothing here keeps them in step.
     */
    @SerializedName("id_courseInt")
    private Integer id_courseInt;

    @SerializedName("url")
    private String url;

    @SerializedName("courseName")
    private String courseName;

    /**
     * Coordinates are held as Double and are null when absent, so unboxing one into a double needs
     * a null check first.
     */
    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    /**
     * Whole-number flag from the reply; as an Integer it is null, not 0, when the key is missing,
     * and the other Integer flags below behave the same way.
     */
    @SerializedName("gpsAvailable")
    private Integer gpsAvailable;

    @SerializedName("thumbnailImage")
    private String thumbnailImage;

    @SerializedName("address1")
    private String address1;

    @SerializedName("address2")
    private String address2;

    @SerializedName("city")
    private String city;

    @SerializedName("id_state")
    private Integer id_state;

    /**
     * stateShort is the only state form getAddress uses; stateFull, otherState and id_state are
     * carried but never combined into any text here.
     */
    @SerializedName("stateShort")
    private String stateShort;

    @SerializedName("otherState")
    private String otherState;

    @SerializedName("stateFull")
    private String stateFull;

    @SerializedName("zipCode")
    private String zipCode;

    @SerializedName("countryShort")
    private String countryShort;

    @SerializedName("countryFull")
    private String countryFull;

    @SerializedName("phone")
    private String phone;

    @SerializedName("fax")
    private String fax;

    @SerializedName("professionalName")
    private String professionalName;

    @SerializedName("superintendentName")
    private String superintendentName;

    @SerializedName("directorName")
    private String directorName;

    /**
     * seasonal and active are Integers like the other flags; this class attaches no meaning to
     * their values.
     */
    @SerializedName("seasonal")
    private Integer seasonal;

    @SerializedName("active")
    private Integer active;

    /**
     * Grouping id and grouping name arrive as separate keys and are stored separately.
     */
    @SerializedName("id_CourseGrouping")
    private Integer id_CourseGrouping;

    @SerializedName("courseGroupingName")
    private String courseGroupingName;

    @SerializedName("dressCode")
    private String dressCode;

    /**
     * layoutHoles and layoutTotalHoles come from separate keys; nothing here derives one from the
     * other.
     */
    @SerializedName("layoutHoles")
    private Integer layoutHoles;

    /**
     * class is a Java keyword, so the JSON key is bound to a field with a different name.
     */
    @SerializedName("class")
    private String courseClass;

    /**
     * Kept as the raw text from the reply; no date parsing happens in this class.
     */
    @SerializedName("courseCreated")
    private String courseCreated;

    /**
     * seasonStart and seasonEnd are plain Integers with no range check here.
     */
    @SerializedName("seasonStart")
    private Integer seasonStart;

    @SerializedName("seasonEnd")
    private Integer seasonEnd;

    /**
     * Decimal values for twilight and the weekday and weekend 9 and 18 keys, each null when
     * absent.
     */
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

    /**
     * Raw string from the reply; it is not split or parsed here.
     */
    @SerializedName("dayClosed")
    private String dayClosed;

    @SerializedName("fivesome")
    private Integer fivesome;

    /**
     * String id for the course, kept alongside the numeric id_courseInt above.
     */
    @SerializedName("id_course")
    private String id_course;

    @SerializedName("layoutName")
    private String layoutName;

    @SerializedName("layoutTotalHoles")
    private Integer layoutTotalHoles;

    /**
     * scorecardAvailable, vectorAvailable and syncOutputAvailable are further Integer flags, each
     * null when absent.
     */
    @SerializedName("scorecardAvailable")
    private Integer scorecardAvailable;

    @SerializedName("vectorAvailable")
    private Integer vectorAvailable;

    /**
     * ErrorMessage and Status take the same keys BaseResponse uses, but this class does not extend
     * it, so they are declared again here.
     */
    @SerializedName("ErrorMessage")
    private String ErrorMessage;

    @SerializedName("Status")
    private Integer status;

    @SerializedName("syncOutputAvailable")
    private Integer syncOutputAvailable;


    public Integer getActive() {
        return active;
    }

    /**
     * Joins city and short state with ", ": city "Springfield" and state "IL" give "Springfield,
     * IL"; with no state it returns the city alone. If city is null, the result is null when the
     * state is also null, and it begins with "null, " when the state is set, because string
     * concatenation turns null into that text.
     */
    public String getAddress() {
        String address = getCity();

        if(getStateShort() != null) {
            address += ", " + getStateShort();
        }
        return address;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    /**
     * getAddress starts from this value, so a null city carries into its result.
     */
    public String getCity() {
        return city;
    }

    public String getCountryFull() {
        return countryFull;
    }

    public String getCountryShort() {
        return countryShort;
    }

    public String getCourseClass() {
        return courseClass;
    }

    public String getCourseCreated() {
        return courseCreated;
    }

    public String getCourseGroupingName() {
        return courseGroupingName;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getDayClosed() {
        return dayClosed;
    }

    public String getDirectorName() {
        return directorName;
    }

    public String getDressCode() {
        return dressCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public String getFax() {
        return fax;
    }

    public Integer getFivesome() {
        return fivesome;
    }

    public Integer getGpsAvailable() {
        return gpsAvailable;
    }

    public Integer getId_CourseGrouping() {
        return id_CourseGrouping;
    }

    public String getId_course() {
        return id_course;
    }

    public Integer getId_courseInt() {
        return id_courseInt;
    }

    public Integer getId_state() {
        return id_state;
    }

    /**
     * Returns the image field, which is declared further down after the getters; it is separate
     * from thumbnailImage.
     */
    public String getImage() {
        return image;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Integer getLayoutHoles() {
        return layoutHoles;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public Integer getLayoutTotalHoles() {
        return layoutTotalHoles;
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

    public String getProfessionalName() {
        return professionalName;
    }

    public Integer getScorecardAvailable() {
        return scorecardAvailable;
    }

    public Integer getSeasonEnd() {
        return seasonEnd;
    }

    public Integer getSeasonStart() {
        return seasonStart;
    }

    public Integer getSeasonal() {
        return seasonal;
    }

    public String getStateFull() {
        return stateFull;
    }

    public String getStateShort() {
        return stateShort;
    }

    /**
     * Status code taken from the reply's "Status" key; null if the key is absent.
     */
    public Integer getStatus() {
        return status;
    }

    public String getSuperintendentName() {
        return superintendentName;
    }

    public Integer getSyncOutputAvailable() {
        return syncOutputAvailable;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public Double getTwilight() {
        return twilight;
    }

    public String getUrl() {
        return url;
    }

    public Integer getVectorAvailable() {
        return vectorAvailable;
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
     * Bound to the "image" key; its place among the methods does not change how Gson maps it.
     */
    @SerializedName("image")
    private String image;



    /**
     * Setters assign without checks or conversion; Gson fills fields directly by reflection, so
     * these matter only to code that builds or edits a record by hand.
     */
    public void setActive(Integer active) {
        this.active = active;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryFull(String countryFull) {
        this.countryFull = countryFull;
    }

    public void setCountryShort(String countryShort) {
        this.countryShort = countryShort;
    }

    public void setCourseClass(String courseClass) {
        this.courseClass = courseClass;
    }

    public void setCourseCreated(String courseCreated) {
        this.courseCreated = courseCreated;
    }

    public void setCourseGroupingName(String courseGroupingName) {
        this.courseGroupingName = courseGroupingName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setDayClosed(String dayClosed) {
        this.dayClosed = dayClosed;
    }

    public void setDirectorName(String directorName) {
        this.directorName = directorName;
    }

    public void setDressCode(String dressCode) {
        this.dressCode = dressCode;
    }

    /**
     * Writes the capitalized ErrorMessage field that getErrorMessage reads.
     */
    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setFivesome(Integer fivesome) {
        this.fivesome = fivesome;
    }

    public void setGpsAvailable(Integer gpsAvailable) {
        this.gpsAvailable = gpsAvailable;
    }

    public void setId_CourseGrouping(Integer id_CourseGrouping) {
        this.id_CourseGrouping = id_CourseGrouping;
    }

    public void setId_course(String id_course) {
        this.id_course = id_course;
    }

    public void setId_courseInt(Integer id_courseInt) {
        this.id_courseInt = id_courseInt;
    }

    public void setId_state(Integer id_state) {
        this.id_state = id_state;
    }

    /**
     * Sets the field read by getImage, not thumbnailImage.
     */
    public void setImage(String image) {
        this.image = image;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLayoutHoles(Integer layoutHoles) {
        this.layoutHoles = layoutHoles;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public void setLayoutTotalHoles(Integer layoutTotalHoles) {
        this.layoutTotalHoles = layoutTotalHoles;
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

    public void setProfessionalName(String professionalName) {
        this.professionalName = professionalName;
    }

    public void setScorecardAvailable(Integer scorecardAvailable) {
        this.scorecardAvailable = scorecardAvailable;
    }

    public void setSeasonEnd(Integer seasonEnd) {
        this.seasonEnd = seasonEnd;
    }

    public void setSeasonStart(Integer seasonStart) {
        this.seasonStart = seasonStart;
    }

    public void setSeasonal(Integer seasonal) {
        this.seasonal = seasonal;
    }

    public void setStateFull(String stateFull) {
        this.stateFull = stateFull;
    }

    /**
     * Changing stateShort changes what getAddress returns, as does setCity.
     */
    public void setStateShort(String stateShort) {
        this.stateShort = stateShort;
    }

    /**
     * Overwrites the value Gson read from "Status".
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSuperintendentName(String superintendentName) {
        this.superintendentName = superintendentName;
    }

    public void setSyncOutputAvailable(Integer syncOutputAvailable) {
        this.syncOutputAvailable = syncOutputAvailable;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public void setTwilight(Double twilight) {
        this.twilight = twilight;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVectorAvailable(Integer vectorAvailable) {
        this.vectorAvailable = vectorAvailable;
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
