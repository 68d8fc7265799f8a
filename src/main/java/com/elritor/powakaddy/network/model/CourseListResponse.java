/*
 * Gson target for a course list reply: the list of CourseLocation entries plus the Status code and
 * ErrorMessage that come with it.
 */
package com.elritor.powakaddy.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CourseListResponse {
    

    /**
     * Has no initializer, so getCourseList returns null when the reply carries no courseList key.
     */
    @SerializedName("courseList")
    private ArrayList<CourseLocation> courseList;

    @SerializedName("ErrorMessage")
    private String ErrorMessage;
    @SerializedName("Status")
    private Integer Status;


    public ArrayList<CourseLocation> getCourseList() {
        return courseList;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setCourseList(ArrayList<CourseLocation> courseList) {
        this.courseList = courseList;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

}
