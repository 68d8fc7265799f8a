/*
 * Gson target for a device status reply: a status code, the device's serial number and type name,
 * an error message and a product id, each with a plain getter and setter.
 */
package com.elritor.powakaddy.network.model;

import com.google.gson.annotations.SerializedName;

public class DeviceStatus {

    /**
     * This is a primitive int, so a reply without Status leaves it at 0. id_product, an Integer,
     * stays null when its key is absent.
     */
    @SerializedName("Status")
    private int status; 

    @SerializedName("serialNumber")
    private String serialNumber; 

    @SerializedName("deviceTypeName")
    private String deviceTypeName; 

    @SerializedName("ErrorMessage")
    private String errorMessage; 

    @SerializedName("id_product")
    private Integer id_product;

    public int getStatus() {
        return status;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Integer getId_product() {
        return id_product;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setId_product(Integer id_product) {
        this.id_product = id_product;
    }
}
