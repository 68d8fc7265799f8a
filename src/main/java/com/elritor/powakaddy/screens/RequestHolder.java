/*
 * Wraps one CityModel that is set in the constructor and returned unchanged by getRequest.
 */
package com.elritor.powakaddy.screens;

import com.elritor.powakaddy.network.city.CityModel;

public class RequestHolder {
    CityModel request;

    public RequestHolder(CityModel request){
        this.request = request;
    }

    public CityModel getRequest(){
        return request;
    }
}
