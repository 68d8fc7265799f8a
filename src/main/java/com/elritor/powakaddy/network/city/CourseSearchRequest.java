/*
 * Carries the criteria of a course search: a name, city, zip code, state and country ids, a course
 * grouping, a reference point with a radius, and paging through page and resultsPerPage. Each
 * field maps to its JSON key by @SerializedName and has one plain getter and setter, and no method
 * combines or checks them. Every field is an object type that starts as null, which Gson omits by
 * default, so only the criteria the caller sets are sent. The active, deals and teeTimesAvailable
 * flags and the countryFormat and stateFormat choices are Integer codes rather than booleans or
 * enums.
 */
package com.elritor.powakaddy.network.city;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class CourseSearchRequest {

    @SerializedName("active")
    private Integer active;

    @SerializedName("city")
    private String city;

    @SerializedName("countryFormat")
    private Integer countryFormat;

    @SerializedName("courseName")
    private String courseName;

    @SerializedName("deals")
    private Integer deals;

    /**
     * Country and state ids are Integer here, while CountryIdHolder keeps its country id as a
     * String.
     */
    @SerializedName("id_country")
    private Integer id_country;

    @SerializedName("id_courseGrouping")
    private Integer id_courseGrouping;

    @SerializedName("id_state")
    private Integer id_state;

    /**
     * No range is enforced on page or resultsPerPage; any Integer, including null, is stored as
     * given.
     */
    @SerializedName("page")
    private Integer page;

    @SerializedName("radius")
    private Integer radius;

    /**
     * Reference latitude and longitude are BigDecimal, so the digits supplied are written without
     * binary floating-point rounding.
     */
    @SerializedName("referenceLatitude")
    private BigDecimal referenceLatitude;

    @SerializedName("referenceLongitude")
    private BigDecimal referenceLongitude;

    @SerializedName("resultsPerPage")
    private Integer resultsPerPage;

    @SerializedName("stateFormat")
    private Integer stateFormat;

    @SerializedName("teeTimesAvailable")
    private Integer teeTimesAvailable;

    /**
     * The zip code is a String, so leading zeros and letters are kept exactly as set.
     */
    @SerializedName("zipcode")
    private String zipcode;


    public Integer getActive() {
        return active;
    }

    public String getCity() {
        return city;
    }

    public Integer getCountryFormat() {
        return countryFormat;
    }

    public String getCourseName() {
        return courseName;
    }

    public Integer getDeals() {
        return deals;
    }

    public Integer getId_country() {
        return id_country;
    }

    public Integer getId_courseGrouping() {
        return id_courseGrouping;
    }

    public Integer getId_state() {
        return id_state;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getRadius() {
        return radius;
    }

    public BigDecimal getReferenceLatitude() {
        return referenceLatitude;
    }

    public BigDecimal getReferenceLongitude() {
        return referenceLongitude;
    }

    public Integer getResultsPerPage() {
        return resultsPerPage;
    }

    public Integer getStateFormat() {
        return stateFormat;
    }

    public Integer getTeeTimesAvailable() {
        return teeTimesAvailable;
    }

    public String getZipcode() {
        return zipcode;
    }


    public void setActive(Integer active) {
        this.active = active;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryFormat(Integer countryFormat) {
        this.countryFormat = countryFormat;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setDeals(Integer deals) {
        this.deals = deals;
    }

    public void setId_country(Integer id_country) {
        this.id_country = id_country;
    }

    public void setId_courseGrouping(Integer id_courseGrouping) {
        this.id_courseGrouping = id_courseGrouping;
    }

    public void setId_state(Integer id_state) {
        this.id_state = id_state;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setRadius(Integer radius) {
        this.radius = radius;
    }

    public void setReferenceLatitude(BigDecimal referenceLatitude) {
        this.referenceLatitude = referenceLatitude;
    }

    public void setReferenceLongitude(BigDecimal referenceLongitude) {
        this.referenceLongitude = referenceLongitude;
    }

    public void setResultsPerPage(Integer resultsPerPage) {
        this.resultsPerPage = resultsPerPage;
    }

    public void setStateFormat(Integer stateFormat) {
        this.stateFormat = stateFormat;
    }

    public void setTeeTimesAvailable(Integer teeTimesAvailable) {
        this.teeTimesAvailable = teeTimesAvailable;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
