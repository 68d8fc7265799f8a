/*
 * Exposes one public Integer product id, keyed id_product in JSON.
 */
package com.elritor.powakaddy.network.city;

import com.google.gson.annotations.SerializedName;

public class DeviceProductIdHolder {

    @SerializedName("id_product") public Integer id_product;
}
