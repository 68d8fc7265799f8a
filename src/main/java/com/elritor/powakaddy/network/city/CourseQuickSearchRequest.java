/*
 * Fields are boxed Integer rather than int, so an unset count or flag stays null instead of
 * becoming 0, and Gson by default leaves null fields out of the JSON.
 */
package com.elritor.powakaddy.network.city;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the CourseQuickSearch action: a course name, a result count and a tee-time flag.
 */
public class CourseQuickSearchRequest {

    @SerializedName("courseName")
    private String courseName;

   @SerializedName("results")
    private Integer results;

    /**
     * The tee-time value is an Integer, not a boolean, so it is written as a number.
     */
    @SerializedName("teeTimesAvailable")
    private Integer teeTimesAvailable;

    public String getCourseName() {
        return courseName;
    }

    public Integer getResults() {
        return results;
    }

    public Integer getTeeTimesAvailable() {
        return teeTimesAvailable;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setResults(Integer results) {
        this.results = results;
    }

    public void setTeeTimesAvailable(Integer teeTimesAvailable) {
        this.teeTimesAvailable = teeTimesAvailable;
    }
}
