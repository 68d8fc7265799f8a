/*
 * Keeps one process-wide location helper built on the application context, created lazily by
 * getInstance. The view-change notifier is detached while the instance is built. initialize then
 * links the shared LocationTracker as the location store, calls ResourceStrings.getInstance only
 * for its side effect, and sets the inherited context.
 */
package com.elritor.powakaddy.location;

import android.content.Context;

import com.elritor.powakaddy.core.LocationTracker;
import com.elritor.powakaddy.core.ResourceStrings;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppLocationHelper extends LocationHelper {
   private static AppLocationHelper instance;
   private Context appContext;

   private AppLocationHelper(Context appContext) {
      this.appContext = appContext;
   }

   /**
    * Not synchronized; concurrent first calls could create two instances. The notifier returned by
    * replaceNotifier(null) is put back after initialization.
    */
   public static AppLocationHelper getInstance(Context context) {
      if(instance == null) {
         OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
         // The application context is stored rather than the caller's, so the static instance does
         // not hold on to an activity passed in here.
         instance = new AppLocationHelper(context.getApplicationContext());
         instance.initialize();
         OnViewChangedNotifier.replaceNotifier(previousNotifier);
      }

      return instance;
   }

   private void initialize() {
      this.locationData = LocationTracker.getInstance(this.appContext);
      ResourceStrings.getInstance(this.appContext);
      this.context = this.appContext;
   }
}
