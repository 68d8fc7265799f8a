package com.elritor.powakaddy.network.city;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the CitySearch action: a city name, optionally within a state, and a result count.
 */
public class CitySearchRequest {
    @SerializedName("cityName")
    private String cityName;

    /**
     * Boxed so a search without a state leaves it null. Gson's default settings omit null fields,
     * so no id_state key is sent then.
     */
    @SerializedName("id_state")
    private Integer id_state;

    /**
     * Boxed so an absent key stays null instead of becoming zero.
     */
    @SerializedName("results")
    private Integer results;


    public String getCityName() {
        return cityName;
    }

    public Integer getId_state() {
        return id_state;
    }

    public Integer getResults() {
        return results;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setId_state(Integer id_state) {
        this.id_state = id_state;
    }

    public void setResults(Integer results) {
        this.results = results;
    }
}
