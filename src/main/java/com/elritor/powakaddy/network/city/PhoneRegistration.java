/*
 * Pairs a phone id with a serial number, both strings, under the JSON keys phone_id and
 * serialNumber, each with a plain getter and setter.
 */
package com.elritor.powakaddy.network.city;

import com.google.gson.annotations.SerializedName;

public class PhoneRegistration {

    @SerializedName("phone_id")
    private String phone_id;


    @SerializedName("serialNumber")
    private String serialNumber;

    public String getPhone_id() {
        return phone_id;
    }


    public String getSerialNumber() {
        return serialNumber;
    }

    public void setPhone_id(String phone_id) {
        this.phone_id = phone_id;
    }


    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
