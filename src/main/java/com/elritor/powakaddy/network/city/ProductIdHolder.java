/*
 * Same shape as DeviceProductIdHolder: one public Integer keyed id_product.
 */
package com.elritor.powakaddy.network.city;

import com.google.gson.annotations.SerializedName;

public class ProductIdHolder {

    @SerializedName("id_product") public Integer id_product;
}
