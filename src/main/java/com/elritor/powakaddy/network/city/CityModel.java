/*
 * Holds one city's name, short state and country codes, coordinates and state id, each bound to
 * its JSON key by Gson's @SerializedName, and builds two display lines from them. getAddress1
 * joins the city with the short state when there is one, and getAddress2 gives the short country
 * code or an empty string. Latitude and longitude are BigDecimal, so their decimal digits are kept
 * without binary floating-point rounding.
 */
package com.elritor.powakaddy.network.city;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class CityModel {
    @SerializedName("cityName")
    private String cityName;

    @SerializedName("stateShort")
    private String stateShort;

    @SerializedName("countryFull")
    private String countryFull;

    @SerializedName("countryShort")
    private String countryShort;


    @SerializedName("latitude")
    private BigDecimal latitude;

    @SerializedName("longitude")
    private BigDecimal longitude;


    @SerializedName("id_state")
    private Integer id_state;

    /**
     * Starts from the city name and appends a comma and the short state only when that is
     * non-null: "Austin" with "TX" gives "Austin, TX", and with a null state gives just "Austin".
     */
    public String getAddress1() {
        String address1 = getCityName();

        if (getStateShort() != null) {
            address1+= ", " + getStateShort();
        }
        return address1;
    }

    /**
     * Maps a null short country code to "" so the caller always gets a non-null string; otherwise
     * the stored code is returned unchanged.
     */
    public String getAddress2() {
        if (countryShort == null) {
            return "";
        }else{
            return countryShort;
        }
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountryShort() {
        return countryShort;
    }

    public Integer getId_state() {
        return id_state;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    public String getStateShort() {
        return stateShort;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryShort(String countryShort) {
        this.countryShort = countryShort;
    }

    public void setId_state(Integer id_state) {
        this.id_state = id_state;
    }

    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }

    public void setStateShort(String stateShort) {
        this.stateShort = stateShort;
    }

    @Override
    public String toString() {
        return "CityModel{" +
                "cityName='" + cityName + '\'' +
                ", stateShort='" + stateShort + '\'' +
                ", countryFull='" + countryFull + '\'' +
                ", countryShort='" + countryShort + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", id_state=" + id_state +
                '}';
    }
}
