/*
 * Gson target for a city list reply: it declares its own "ErrorMessage" and "Status" fields
 * instead of extending BaseResponse, beside a "cityList" array of CityModel entries.
 */
package com.elritor.powakaddy.network.model;

import com.google.gson.annotations.SerializedName;
import com.elritor.powakaddy.network.city.CityModel;

import java.util.ArrayList;

public class CityListResponse {

    @SerializedName("ErrorMessage")
    private String ErrorMessage;

    @SerializedName("Status")
    private Integer Status;

    /**
     * Left null when the reply lacks the key, since the constructor creates no list, so
     * getCityList can return null.
     */
    @SerializedName("cityList")
    private ArrayList<CityModel> cityList;

    public CityListResponse() {
    }

    public ArrayList<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<CityModel> cityList) {
        this.cityList = cityList;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer status) {
        Status = status;
    }
}
