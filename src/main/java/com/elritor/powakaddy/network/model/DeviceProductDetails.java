/*
 * Holds one device product record that Gson fills from a JSON response, on top of whatever
 * BaseResponse carries, with each field bound to the JSON key named in its annotation. Every field
 * is a boxed type, so a key missing from the JSON leaves the field null, and callers must check
 * for that before unboxing. The getters and setters only read and write the fields, with no checks
 * or conversion, and toString joins them all into one line for logging.
 */
package com.elritor.powakaddy.network.model;

import com.google.gson.annotations.SerializedName;

public class DeviceProductDetails extends BaseResponse {

    /**
     * Read as a JSON number into a boxed Integer rather than a boolean, so code testing it must
     * compare the number and handle null.
     */
    @SerializedName("bluetoothEnabled")
    private Integer bluetoothEnabled;

    @SerializedName("courseCount")
    private Integer courseCount;

    @SerializedName("deviceFullName")
    private String deviceFullName;

    @SerializedName("deviceImageUrl")
    private String deviceImageUrl;

    @SerializedName("deviceModel")
    private String deviceModel;

    @SerializedName("deviceTypeName")
    private String deviceTypeName;

    @SerializedName("id_memberProduct")
    private Integer id_memberProduct;

    public Integer getBluetoothEnabled() {
        return bluetoothEnabled;
    }

    public Integer getCourseCount() {
        return courseCount;
    }

    public String getDeviceFullName() {
        return deviceFullName;
    }

    public String getDeviceImageUrl() {
        return deviceImageUrl;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public Integer getId_memberProduct() {
        return id_memberProduct;
    }

    public void setBluetoothEnabled(Integer bluetoothEnabled) {
        this.bluetoothEnabled = bluetoothEnabled;
    }

    public void setCourseCount(Integer courseCount) {
        this.courseCount = courseCount;
    }

    public void setDeviceFullName(String deviceFullName) {
        this.deviceFullName = deviceFullName;
    }

    public void setDeviceImageUrl(String deviceImageUrl) {
        this.deviceImageUrl = deviceImageUrl;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setId_memberProduct(Integer id_memberProduct) {
        this.id_memberProduct = id_memberProduct;
    }

    @Override
    public String toString() {
        // The printed label is SerialNumberProductDetailsResponse rather than this class's name,
        // so searches through log output should look for that text.
        return "SerialNumberProductDetailsResponse{" +
                "id_memberProduct=" + id_memberProduct +
                ", courseCount=" + courseCount +
                ", deviceImageUrl='" + deviceImageUrl + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceFullName='" + deviceFullName + '\'' +
                ", deviceTypeName='" + deviceTypeName + '\'' +
                ", bluetoothEnabled=" + bluetoothEnabled +
                '}';
    }
}
