/*
 * A Gson-mapped course setup record with plain accessors for each field. The one exception is
 * bCustom, which arrives as an integer and is exposed as a Boolean.
 */
package com.elritor.powakaddy.network.model;

import com.google.gson.annotations.SerializedName;

public class CourseInfo {

    @SerializedName("courseName")
    private String courseName;

    @SerializedName("bCustom")
    private Integer bCustom;

    @SerializedName("glsData")
    private String glsData;

    @SerializedName("sector51")
    private String sector51;

    @SerializedName("setupType")
    private String setupType;

    @SerializedName("totalCourses")
    private Integer totalCourses;

    /**
     * A nested JSON object that Gson parses into a GlfCourse holding an index and a glf string.
     */
    @SerializedName("glfCourse")
    private GlfCourse glfCourse;

    @SerializedName("id_course")
    private Integer id_course;

    public String getCourseName() {
        return courseName;
    }

    /**
     * Treats a missing value as false and any nonzero value as true, so 0 gives false while 1 or 2
     * give true. The result is never null.
     */
    public Boolean getbCustom() {
        if (bCustom == null)
            return false;

        return bCustom != 0;
    }

    public String getGlsData() {
        return glsData;
    }

    public String getSector51() {
        return sector51;
    }

    public String getSetupType() {
        return setupType;
    }

    public Integer getTotalCourses() {
        return totalCourses;
    }

    public GlfCourse getGlfCourse() {
        return glfCourse;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setbCustom(Integer bCustom) {
        this.bCustom = bCustom;
    }

    public void setGlsData(String glsData) {
        this.glsData = glsData;
    }

    public void setSector51(String sector51) {
        this.sector51 = sector51;
    }

    public void setSetupType(String setupType) {
        this.setupType = setupType;
    }

    public void setTotalCourses(Integer totalCourses) {
        this.totalCourses = totalCourses;
    }

    public void setGlfCourse(GlfCourse glfCourse) {
        this.glfCourse = glfCourse;
    }

    public void setId_course(Integer id_course) {
        this.id_course = id_course;
    }

    public Integer getId_course() {
        return id_course;
    }




}
