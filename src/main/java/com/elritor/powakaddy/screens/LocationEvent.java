package com.elritor.powakaddy.screens;

/**
 * Result of a location request: whether location is on, whether a position was found, and
 * whether the wait for a fix timed out.
 */
public class LocationEvent {
    private final boolean gpsEnabled;
    private final boolean hasLocation;
    private final boolean timedOut;

    /**
     * For results that did not time out.
     */
    public LocationEvent(boolean gpsEnabled, boolean hasLocation) {
        this(gpsEnabled, hasLocation, false);
    }

    /**
     * The three flags are independent; e.g. gpsEnabled true, hasLocation false and timedOut true
     * all together.
     */
    public LocationEvent(boolean gpsEnabled, boolean hasLocation, boolean timedOut) {
        this.gpsEnabled = gpsEnabled;
        this.hasLocation = hasLocation;
        this.timedOut = timedOut;
    }

    public boolean isGpsEnabled() {
        return gpsEnabled;
    }

    public boolean hasLocation() {
        return hasLocation;
    }

    public boolean isTimedOut() {
        return timedOut;
    }
}
