package com.elritor.powakaddy.core;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Single shared tracker built from the application context, so it never holds on to an activity.
 */
public final class LocationTracker extends LocationData {
    private static LocationTracker instance;

    public static LocationTracker getInstance(Context context6) {
        if (instance == null) {
            // The current notifier is cleared while the instance is built and put back afterwards.
            OnViewChangedNotifier context6Instance = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            instance = new LocationTracker(context6.getApplicationContext());
            // Tracking starts once, right after construction, and only on first access.
            instance.startTracking();
            OnViewChangedNotifier.replaceNotifier(context6Instance);

        }
        return instance;
    }

    private LocationTracker(Context context6) {
    }

    private void startTracking() {
    }

}
