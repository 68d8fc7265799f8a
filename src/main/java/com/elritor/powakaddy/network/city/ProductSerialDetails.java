/*
 * Carries a product id and serial number together with productImageTypeArray, which starts as a
 * one-element int array and has no setter, so every instance sends that same default value.
 */
package com.elritor.powakaddy.network.city;

import com.google.gson.annotations.SerializedName;

public class ProductSerialDetails {

    @SerializedName("id_product")
    private int id_product;

    @SerializedName("serialNumber")
    private String serialNumber;

    @SerializedName("productImageTypeArray")
    private int[] productImageTypeArray = {62};

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public void setIdProduct(int id_product)
    {
        this.id_product = id_product;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }
}
