/*
 * Holds a product id, a serial number and a course count. The id and count are primitive int, so
 * they default to 0 and are always written, while a null serialNumber is omitted by default; the
 * product id has a setter but no getter.
 */
package com.elritor.powakaddy.network.city;

import com.google.gson.annotations.SerializedName;

public class ProductCourseCount {

    @SerializedName("courseCount")
    private int courseCount;

    @SerializedName("id_product")
    private int id_product;

    @SerializedName("serialNumber")
    private String serialNumber;

    public  int getCourseCount()
    {
        return courseCount;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public void setIdProduct(int id_product)
    {
        this.id_product = id_product;
    }

    public void setCourseCount(int courseCount)
    {
        this.courseCount = courseCount;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }
}
