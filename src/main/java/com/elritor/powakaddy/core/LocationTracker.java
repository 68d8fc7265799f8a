/*
 * Provides one shared LocationData instance, built lazily from the application context on the
 * first getInstance call; later calls return that same object.
 */
package com.elritor.powakaddy.core;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationTracker extends LocationData {
    private static LocationTracker instance;

    public static LocationTracker getInstance(Context context) {
        if (instance == null) {
            // The active view-change notifier is cleared while the instance is built and then put
            // back, leaving the caller's notifier unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new LocationTracker(context.getApplicationContext());
            instance.startTracking();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);

        }
        return instance;
    }

    private LocationTracker(Context context) {
    }

    private void startTracking() {
    }

}
