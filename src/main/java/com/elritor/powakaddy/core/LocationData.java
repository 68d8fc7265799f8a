package com.elritor.powakaddy.core;

import android.location.Location;
import android.location.LocationManager;

import java.io.File;
import java.math.BigDecimal;

/**
 * Holds the latest location plus separately stored altitude and accuracy; the location may come
 * from anywhere, not only from a GPS fix.
 */
public class LocationData {
    /**
     * Starts as an empty non-null Location, so getLocation never returns null before setLocation
     * is first called.
     */
    private Location location = new Location(LocationManager.NETWORK_PROVIDER);
    private Double altitude;
    private Double accuracy;

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setFile(File file) {
    }

    public void setAltitudeFromDecimal(BigDecimal decimal) {
        decimal.doubleValue();
    }

    public void setText(String text) {
    }

    public void setAccuracyFromDecimal(BigDecimal decimal) {
        decimal.doubleValue();
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Null until setAltitude is called.
     */
    public Double getAltitude() {
        return altitude;
    }

    /**
     * Null until setAccuracy is called.
     */
    public Double getAccuracy() {
        return accuracy;
    }

}
