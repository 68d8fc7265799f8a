/*
 * Pairs an Integer product id, stored in productId but keyed id_product, with a serial number; the
 * id can be set but is not read back here.
 */
package com.elritor.powakaddy.network.city;

import com.google.gson.annotations.SerializedName;

public class ProductSerialRequest {

    @SerializedName("id_product")
    private Integer productId;

    @SerializedName("serialNumber")
    private String serialNumber;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
