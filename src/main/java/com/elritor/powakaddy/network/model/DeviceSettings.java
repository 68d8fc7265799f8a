/*
 * Holds a device's settings record as Gson reads it from JSON, with each field bound to the key in
 * its annotation and the rest of the response coming from BaseResponse. Every value except
 * datemodified and serialNumber is a boxed Integer, so an absent key gives null rather than zero.
 * The accessors pass values straight through with no range checks or conversion, so any code that
 * sends these settings back relies on callers having set valid values.
 */
package com.elritor.powakaddy.network.model;

import com.google.gson.annotations.SerializedName;

public class DeviceSettings extends BaseResponse {

    /**
     * The notification fields from here to voicemailnotifications are plain integers as the server
     * sent them, and nothing in this class limits them to on or off values.
     */
    @SerializedName("btnotifications")
    private Integer btnotifications;

    @SerializedName("calendarnotifications")
    private Integer calendarnotifications;

    @SerializedName("callnotifications")
    private Integer callnotifications;

    /**
     * Stored as the raw number received, with no list of allowed values checked here; the same
     * holds for language and for the unit and pedometer fields.
     */
    @SerializedName("clockface")
    private Integer clockface;

    /**
     * Kept as the text the server sent, with no date parsing, so its format is whatever the server
     * uses.
     */
    @SerializedName("datemodified")
    private String datemodified;

    @SerializedName("devicesettings")
    private Integer devicesettings;

    @SerializedName("emailnotifications")
    private Integer emailnotifications;

    @SerializedName("golfautooff")
    private Integer golfautooff;

    @SerializedName("golfmetricunits")
    private Integer golfmetricunits;

    @SerializedName("golfpedometer")
    private Integer golfpedometer;

    @SerializedName("golfsettings")
    private Integer golfsettings;

    @SerializedName("id_product")
    private Integer id_product;

    @SerializedName("language")
    private Integer language;

    @SerializedName("metricunits")
    private Integer metricunits;

    /**
     * Held as an Integer with no minimum, so zero or negative goals pass through unchanged.
     */
    @SerializedName("pedometergoal")
    private Integer pedometergoal;

    /**
     * Held as a string, so leading zeros or letters in the serial are kept; reading it as a number
     * would lose them.
     */
    @SerializedName("serialNumber")
    private String serialNumber;

    @SerializedName("smsnotifications")
    private Integer smsnotifications;

    /**
     * This is a 32-bit Integer, so a JSON number above 2147483647 cannot be read into it, and Gson
     * fails the whole parse rather than storing a truncated value.
     */
    @SerializedName("unixTime")
    private Integer unixTime;

    @SerializedName("voicemailnotifications")
    private Integer voicemailnotifications;

    public Integer getBtnotifications() {
        return btnotifications;
    }

    public Integer getCalendarnotifications() {
        return calendarnotifications;
    }

    public Integer getCallnotifications() {
        return callnotifications;
    }

    public Integer getClockface() {
        return clockface;
    }

    public String getDatemodified() {
        return datemodified;
    }

    public Integer getDevicesettings() {
        return devicesettings;
    }

    public Integer getEmailnotifications() {
        return emailnotifications;
    }

    public Integer getGolfautooff() {
        return golfautooff;
    }

    public Integer getGolfmetricunits() {
        return golfmetricunits;
    }

    public Integer getGolfpedometer() {
        return golfpedometer;
    }

    public Integer getGolfsettings() {
        return golfsettings;
    }

    public Integer getId_product() {
        return id_product;
    }

    public Integer getLanguage() {
        return language;
    }

    public Integer getMetricunits() {
        return metricunits;
    }

    public Integer getPedometergoal() {
        return pedometergoal;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public Integer getSmsnotifications() {
        return smsnotifications;
    }

    public Integer getUnixTime() {
        return unixTime;
    }

    public Integer getVoicemailnotifications() {
        return voicemailnotifications;
    }

    /**
     * Each setter stores the given value as it is, including null, and Gson leaves null fields out
     * when serialising by default.
     */
    public void setBtnotifications(Integer btnotifications) {
        this.btnotifications = btnotifications;
    }

    public void setCalendarnotifications(Integer calendarnotifications) {
        this.calendarnotifications = calendarnotifications;
    }

    public void setCallnotifications(Integer callnotifications) {
        this.callnotifications = callnotifications;
    }

    public void setClockface(Integer clockface) {
        this.clockface = clockface;
    }

    public void setDatemodified(String datemodified) {
        this.datemodified = datemodified;
    }

    public void setDevicesettings(Integer devicesettings) {
        this.devicesettings = devicesettings;
    }

    public void setEmailnotifications(Integer emailnotifications) {
        this.emailnotifications = emailnotifications;
    }

    public void setGolfautooff(Integer golfautooff) {
        this.golfautooff = golfautooff;
    }

    public void setGolfmetricunits(Integer golfmetricunits) {
        this.golfmetricunits = golfmetricunits;
    }

    public void setGolfpedometer(Integer golfpedometer) {
        this.golfpedometer = golfpedometer;
    }

    public void setGolfsettings(Integer golfsettings) {
        this.golfsettings = golfsettings;
    }

    public void setId_product(Integer id_product) {
        this.id_product = id_product;
    }

    public void setLanguage(Integer language) {
        this.language = language;
    }

    public void setMetricunits(Integer metricunits) {
        this.metricunits = metricunits;
    }

    public void setPedometergoal(Integer pedometergoal) {
        this.pedometergoal = pedometergoal;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSmsnotifications(Integer smsnotifications) {
        this.smsnotifications = smsnotifications;
    }

    public void setUnixTime(Integer unixTime) {
        this.unixTime = unixTime;
    }

    public void setVoicemailnotifications(Integer voicemailnotifications) {
        this.voicemailnotifications = voicemailnotifications;
    }

}
