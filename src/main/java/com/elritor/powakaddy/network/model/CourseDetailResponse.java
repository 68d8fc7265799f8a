/*
 * Adds a GPS list, club coordinates and a hole count to the error and status fields it inherits
 * from BaseResponse.
 */
package com.elritor.powakaddy.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CourseDetailResponse extends BaseResponse implements Serializable {


    /**
     * Typed as List<Object>, so Gson fills it with generic maps, lists, strings and numbers.
     */
    @SerializedName("GPSList")
    private List<Object> GPSList;

    public List<Object> getGPSList() {
        return GPSList;
    }

    public void setGPSList(List<Object> GPSList) {
        this.GPSList = GPSList;
    }

    @SerializedName("clubLat")
    public Double clubLat;

    @SerializedName("clubLon")
    public Double clubLon;

    @SerializedName("layoutHoles")
    public Integer layoutHoles;

}
