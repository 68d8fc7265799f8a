/*
 * Gson maps a server reply's "ErrorMessage", "Status" and "ErrorDetails" keys onto these fields,
 * and subclasses such as CourseDetailResponse inherit them. Being Serializable, a reply can pass
 * whole through Java serialization.
 */
package com.elritor.powakaddy.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResponse implements Serializable{

    @SerializedName("ErrorMessage")
    private String errorMessage;

    @SerializedName("Status")
    private Integer status;

    @SerializedName("ErrorDetails")
    private Object errorDetails;

    public String getErrorMessage() {
        return errorMessage;
    }

    public Integer getStatus() {
        return status;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }


}
