/*
 * Names a course by String id together with a serial number and an int product id. The product id
 * is primitive, so it is 0 until setIdProduct is called and is always written, and it has no
 * getter.
 */
package com.elritor.powakaddy.network.city;

import com.google.gson.annotations.SerializedName;

public class ProductCourseRequest {

    @SerializedName("id_course")
    private String id_course;

    @SerializedName("serialNumber")
    private String serialNumber;

   @SerializedName("id_product")
   private int id_product ;


    public  String getId_course()
    {
        return id_course;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public void setIdProduct(int id_product)
    {
        this.id_product = id_product;
    }

    public void setId_course(String id_course)
    {
        this.id_course = id_course;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }
}
