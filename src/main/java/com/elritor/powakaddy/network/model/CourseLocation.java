/*
 * Gson model of a course search hit carrying name, city, state, country and two ids; getAddress1
 * and getAddress2 turn it into two display lines, the first being the course name.
 */
package com.elritor.powakaddy.network.model;

import com.google.gson.annotations.SerializedName;

public class CourseLocation {

    @SerializedName("courseName")
    private String courseName;

    @SerializedName("city")
    private String city;

    @SerializedName("stateShort")
    private String stateShort;

    @SerializedName("countryShort")
    private String countryShort;

    @SerializedName("id_course")
    private String id_course;

    @SerializedName("facilityid")
    private Integer facilityid;


    public String getAddress1() {
       return getCourseName();
    }

    /**
     * Joins city with the short state, or with the short country only when no state is set, and
     * adds ", " only when something comes before it: city "Leeds", no state and country "GB" give
     * "Leeds, GB"; no city with state "FL" gives "FL"; nothing set gives "". A null city never
     * turns into the text "null" here.
     */
    public String getAddress2() {
        String address = "";

        if(city != null) address = city;
        if(getStateShort() != null) {
            if(!address.isEmpty())address += ", ";
            address += getStateShort();

        } else if (getCountryShort() != null){
            if(!address.isEmpty())address += ", ";
            address += getCountryShort();
        }
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCountryShort() {
        return countryShort;
    }

    public String getCourseName() {
        return courseName;
    }

    public Integer getFacilityid() {
        return facilityid;
    }

    public String getId_course() {
        return id_course;
    }

    public String getStateShort() {
        return stateShort;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryShort(String countryShort) {
        this.countryShort = countryShort;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setFacilityid(Integer facilityid) {
        this.facilityid = facilityid;
    }

    public void setId_course(String id_course) {
        this.id_course = id_course;
    }

    public void setStateShort(String stateShort) {
        this.stateShort = stateShort;
    }
}
