/*
 * Wraps one country id, held as a string, under the JSON key id_country.
 */
package com.elritor.powakaddy.network.city;

import com.google.gson.annotations.SerializedName;

public class CountryIdHolder {

    @SerializedName("id_country")
    private String id_country;


    public String getid_country() {
        return id_country;
    }


    public void setid_country(String id_country) {
        this.id_country = id_country;
    }
}
