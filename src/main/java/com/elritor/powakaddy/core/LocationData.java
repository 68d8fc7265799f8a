package com.elritor.powakaddy.core;

import android.location.Location;
import android.location.LocationManager;

import java.io.File;
import java.math.BigDecimal;

/**
 * Holds the latest location plus separately stored latitude and longitude; the position may come
 * from anywhere, not only from a GPS fix (a picked city sets it too).
 */
public class LocationData {
    /**
     * Starts as an empty non-null Location, so getLocation never returns null before setLocation
     * is first called.
     */
    private Location location = new Location(LocationManager.NETWORK_PROVIDER);
    private Double latitude;
    private Double longitude;
    private File attachmentFile;
    private String attachmentPath;

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setAttachmentFile(File file) {
        this.attachmentFile = file;
    }

    public void setLatitude(BigDecimal decimal) {
        this.latitude = decimal.doubleValue();
    }

    public void setAttachmentPath(String text) {
        this.attachmentPath = text;
    }

    public void setLongitude(BigDecimal decimal) {
        this.longitude = decimal.doubleValue();
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Null until setLatitude is called.
     */
    public Double getLatitude() {
        return latitude;
    }

    /**
     * Null until setLongitude is called.
     */
    public Double getLongitude() {
        return longitude;
    }

}
