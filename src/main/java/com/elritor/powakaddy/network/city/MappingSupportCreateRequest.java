/*
 * Collects the data for a mapping-support submission: member id and email, the course by id or by
 * name and region, a list of hole numbers, a note, and the Integer-coded flags newCourse,
 * gpsDistances, localSearch and autoAdvance. Each annotated field maps to its JSON key, while
 * photoUri and file carry no @SerializedName. Setters store the given references without copying,
 * so a holeArray list changed after setHoleArray is seen through getHoleArray.
 */
package com.elritor.powakaddy.network.city;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;

public class MappingSupportCreateRequest {
    @SerializedName("id_member")
    private Integer id_member;

    @SerializedName("email")
    private String email;

    /**
     * The course id is a String here, while the member id and the flags are Integer.
     */
    @SerializedName("id_course")
    private String id_course;

    /**
     * Hole numbers are Integer; the list may be empty or null, and the setter keeps the caller's
     * list object itself.
     */
    @SerializedName("holeArray")
    private ArrayList<Integer> holeArray;

    @SerializedName("courseName")
    private String courseName;

    @SerializedName("courseRegion")
    private String courseRegion;

    @SerializedName("note")
    private String note;

    @SerializedName("newCourse")
    private Integer newCourse;


    @SerializedName("gpsDistances")
    private Integer gpsDistances;

    @SerializedName("localSearch")
    private Integer localSearch;

    @SerializedName("autoAdvance")
    private Integer autoAdvance;

    /**
     * Starts as null, so getPhotoUri returns null until setPhotoUri is called, and setting null
     * again is allowed.
     */
    private String photoUri = null;

    /**
     * Holds a File reference, not the file's bytes; toString prints it through File.toString,
     * which gives its path.
     */
    private File file;


    public Integer getAutoAdvance() {
        return autoAdvance;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseRegion() {
        return courseRegion;
    }

    public String getEmail() {
        return email;
    }

    public File getFile() {
        return file;
    }

    public Integer getGpsDistances() {
        return gpsDistances;
    }

    public ArrayList<Integer> getHoleArray() {
        return holeArray;
    }

    public String getId_course() {
        return id_course;
    }

    public Integer getId_member() {
        return id_member;
    }

    public Integer getLocalSearch() {
        return localSearch;
    }

    public Integer getNewCourse() {
        return newCourse;
    }

    public String getNote() {
        return note;
    }

    public String getPhotoUri() { return photoUri; }


    public void setAutoAdvance(Integer autoAdvance) {
        this.autoAdvance = autoAdvance;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseRegion(String courseRegion) {
        this.courseRegion = courseRegion;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setGpsDistances(Integer gpsDistances) {
        this.gpsDistances = gpsDistances;
    }

    public void setHoleArray(ArrayList<Integer> holeArray) {
        this.holeArray = holeArray;
    }

    public void setId_course(String id_course) {
        this.id_course = id_course;
    }

    public void setId_member(Integer id_member) {
        this.id_member = id_member;
    }

    public void setLocalSearch(Integer localSearch) {
        this.localSearch = localSearch;
    }

    public void setNewCourse(Integer newCourse) {
        this.newCourse = newCourse;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;

    }

    /**
     * Prints every field, including photoUri and file; text fields are wrapped in single quotes,
     * while ids, holeArray, file and the flags are printed bare, and a null prints as null.
     */
    @Override
    public String toString() {
        return "MappingSupportCreateRequest{" +
                "id_member=" + id_member +
                ", email='" + email + '\'' +
                ", id_course=" + id_course +
                ", holeArray=" + holeArray +
                ", courseName='" + courseName + '\'' +
                ", courseRegion='" + courseRegion + '\'' +
                ", note='" + note + '\'' +
                ", newCourse=" + newCourse +
                ", gpsDistances=" + gpsDistances +
                ", localSearch=" + localSearch +
                ", autoAdvance=" + autoAdvance +
                ", photoUri='" + photoUri + '\'' +
                ", file=" + file +
                '}';
    }
}
