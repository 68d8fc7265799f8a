/*
 * Holds a course id in two forms, id_course as a String and id_courseInt as an Integer, together
 * with a detail level and country and state format codes, each bound to its JSON key. Every field
 * has one plain getter and setter, and the two ids are set independently of each other.
 */
package com.elritor.powakaddy.network.city;

import com.google.gson.annotations.SerializedName;

public class CourseSearchSettings {

    @SerializedName("countryFormat")
    private Integer countryFormat;

    @SerializedName("detailLevel")
    private Integer detailLevel;

    @SerializedName("id_course")
    private String id_course;

    @SerializedName("id_courseInt")
    private Integer id_courseInt;

    @SerializedName("stateFormat")
    private Integer stateFormat;

    public Integer getCountryFormat() {
        return countryFormat;
    }

    public Integer getDetailLevel() {
        return detailLevel;
    }

    public String getId_course() {
        return id_course;
    }

    public Integer getId_courseInt() {
        return id_courseInt;
    }

    public Integer getStateFormat() {
        return stateFormat;
    }

    public void setCountryFormat(Integer countryFormat) {
        this.countryFormat = countryFormat;
    }

    public void setDetailLevel(Integer detailLevel) {
        this.detailLevel = detailLevel;
    }

    public void setId_course(String id_course) {
        this.id_course = id_course;
    }

    public void setId_courseInt(Integer id_courseInt) {
        this.id_courseInt = id_courseInt;
    }

    public void setStateFormat(Integer stateFormat) {
        this.stateFormat = stateFormat;
    }
}
