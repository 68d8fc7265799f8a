/*
 * Gets one location fix from the gps and network providers and reports the outcome through
 * EventDispatcher as a LocationEvent. startLocation and resumeLocation check providers and
 * permissions first. If providers are off they show an enable-location dialog, and if permission
 * is missing they request it. Otherwise they register one listener with each available provider
 * and start a 10 second timer. The first fix cancels the timer and unregisters the listener; if
 * the timer ends first, the last known location is used or a failure event is posted.
 */
package com.elritor.powakaddy.location;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.core.EventDispatcher;
import com.elritor.powakaddy.core.LocationData;
import com.elritor.powakaddy.screens.LocationEvent;

public class LocationHelper {
   protected Context context;
   /**
    * Package-private so the subclass can set it; both the listener and the timer dereference it,
    * so it must be set before any updates start.
    */
   LocationData locationData;
   /**
    * Tracks the single enable-location dialog so resumeLocation does not stack a second one while
    * it is showing.
    */
   private androidx.appcompat.app.AlertDialog dialog;
   /**
    * One-shot listener: whichever provider reports first supplies the fix, and the listener is
    * then removed from the manager.
    */
   private LocationListener locationListener = new LocationListener() {
      public void onLocationChanged(Location location) {
         if(location == null) {
            return;
         }

         LocationHelper.this.locationTimer.cancel();
         // Latitude and longitude are overwritten on every fix, even when the stored Location
         // below is kept.
         LocationHelper.this.locationData.setLatitude(location.getLatitude());
         LocationHelper.this.locationData.setLongitude(location.getLongitude());
         // Accuracy is a radius in metres, so smaller is better: with 25 m stored, a 10 m fix
         // replaces it and a 40 m fix does not. getLocation() must not return null here.
         if(LocationHelper.this.locationData.getLocation().getAccuracy() > location.getAccuracy()) {
            LocationHelper.this.locationData.setLocation(location);
         }

         EventDispatcher.instance.post(new LocationEvent(true, true));
         if(LocationHelper.this.locationManager != null) {
            LocationHelper.this.locationManager.removeUpdates(LocationHelper.this.locationListener);
            LocationHelper.this.locationManager.removeUpdates(LocationHelper.this.locationListener);
         }

      }

      public void onProviderDisabled(String provider) {}

      public void onProviderEnabled(String provider) {}

      public void onStatusChanged(String provider, int status, Bundle extras) {}
   };
   /**
    * Null until startLocation, resumeLocation on its unavailable path, or the timer's onFinish
    * fetches it; isLocationEnabled and isLocationAvailable report false while it is null.
    */
   private LocationManager locationManager;
   // When no fix arrives in time, fall back to the last known GPS or network location
   private CountDownTimer locationTimer = new CountDownTimer(10000L, 10000L) {
      public void onFinish() {
         LocationHelper.this.log("onFinish");
         if(LocationHelper.this.locationManager == null) {
            LocationHelper.this.locationManager = (LocationManager)LocationHelper.this.context.getSystemService(Context.LOCATION_SERVICE);
         }

         Location lastLocation = null;
         String provider = "gps";
         // The gps cache is preferred; network is queried only when gps has no last known
         // location.
         if(LocationHelper.this.locationManager.getLastKnownLocation("gps") == null) {
            provider = "network";
            if(LocationHelper.this.locationManager.getLastKnownLocation("network") != null) {
               lastLocation = LocationHelper.this.locationManager.getLastKnownLocation(provider);
            }
         } else {
            lastLocation = LocationHelper.this.locationManager.getLastKnownLocation(provider);
         }

         if(lastLocation != null) {
            LocationHelper.this.locationData.setLatitude(lastLocation.getLatitude());
            LocationHelper.this.locationData.setLongitude(lastLocation.getLongitude());
            if(LocationHelper.this.locationData.getLocation().getAccuracy() > lastLocation.getAccuracy()) {
               LocationHelper.this.locationData.setLocation(lastLocation);
            }

            EventDispatcher.instance.post(new LocationEvent(true, true));
            if(LocationHelper.this.locationManager == null) {
               return;
            }
         } else {
            // Three-argument event for the case where neither provider has a cached location to
            // fall back on.
            EventDispatcher.instance.post(new LocationEvent(false, false, true));
            if(LocationHelper.this.locationManager == null) {
               return;
            }
         }

         // Removes the listener so a fix that arrives after the timeout does not post a second
         // event.
         LocationHelper.this.locationManager.removeUpdates(LocationHelper.this.locationListener);
      }

      public void onTick(long millisUntilFinished) {}
   };

   private void log(String message) {
   }

   /**
    * True when at least one of gps or network is enabled; says nothing about permissions.
    */
   public boolean isLocationEnabled() {
      return this.locationManager != null && (this.locationManager.isProviderEnabled("gps") || this.locationManager.isProviderEnabled("network"));
   }

   /**
    * Below API 23 only the provider check applies. From API 23 both location permissions must also
    * be granted. In every branch a null manager gives false.
    */
   public boolean isLocationAvailable(Activity activity) {
      boolean result = true;
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
         if(this.locationManager != null) {
            if(!this.locationManager.isProviderEnabled("gps") && !this.locationManager.isProviderEnabled("network")) {
               result = false;
            }

            return result;
         } else {
            return false;
         }
      } else {
         if(this.hasLocationPermission(activity)) {
            String message;
            if(this.locationManager != null) {
               message = "true";
            } else {
               message = "false";
            }

            this.log("isGrantedPermissionsSDK23 " + message);
            if(this.locationManager != null) {
               message = "mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ";
               StringBuilder builder = new StringBuilder();
               builder.append(message);
               builder.append(this.locationManager.isProviderEnabled("gps"));
               this.log(builder.toString());
               if(!this.locationManager.isProviderEnabled("gps") && !this.locationManager.isProviderEnabled("network")) {
                  return false;
               } else {
                  return result;
               }
            } else {
               return false;
            }
         }

         return false;
      }
   }

   public void stopLocationUpdates() {
      if(this.locationManager != null) {
         this.locationManager.removeUpdates(this.locationListener);
      }

   }

   /**
    * Both fine and coarse location must be granted; either one alone gives false.
    */
   public boolean hasLocationPermission(Activity activity) {
      return androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
   }

   /**
    * Unlike startLocation, this keeps an existing manager and fetches one only on the unavailable
    * path.
    */
   public void resumeLocation(final Activity activity) {
      this.log("onResume");
      if(!this.isLocationAvailable(activity)) {
         this.log("not GSP ENABLED");
         if(this.dialog != null) {
            if(this.dialog.isShowing()) {
               return;
            }
         }

         // Needed before isLocationEnabled, which returns false with no manager and would
         // otherwise always lead to the dialog.
         if(this.locationManager == null) {
            this.locationManager = (LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE);
         }

         // Providers off leads to the dialog; providers on means availability failed on
         // permissions, so they are requested under code 103.
         if(!this.isLocationEnabled()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.MyDialogTheme);
            builder.setMessage(R.string.dialog_enable_gps);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialogInterface, int which) {
                  Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                  activity.startActivity(intent);
               }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialogInterface, int which) {
                  EventDispatcher.instance.post(new LocationEvent(false, false));
                  dialogInterface.dismiss();
               }
            });
            // The process-wide helper lets go of the dialog, and so of the activity, once it closes.
            builder.setOnDismissListener(dialogInterface -> this.dialog = null);
            this.dialog = builder.create();
            // The dialog is built and stored even when the activity is finishing, but it is shown
            // only when the activity is still active.
            if(activity != null && !activity.isFinishing()) {
               this.dialog.show();
            }
         } else {
            androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 103);
         }
      } else {
         this.log("GSP ENABLED");
         // locationManager is non-null here because isLocationAvailable returns true only when a
         // manager exists.
         if(!this.locationManager.getAllProviders().contains("gps") && !this.locationManager.getAllProviders().contains("network")) {
            this.log("mLocationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)   NOT START");
         } else {
            if(this.locationManager.getAllProviders().contains("gps")) {
               // Updates no more often than every 1000 ms or 0.2 m; both providers share the one
               // listener, so the first fix from either ends the request.
               this.locationManager.requestLocationUpdates("gps", 1000L, 0.2F, this.locationListener);
            }

            if(this.locationManager.getAllProviders().contains("network")) {
               this.locationManager.requestLocationUpdates("network", 1000L, 0.2F, this.locationListener);
            }

            // Cancel then start restarts the 10 s window from this call, so repeated resumes do
            // not time out early.
            this.locationTimer.cancel();
            this.locationTimer.start();
         }
      }

   }

   public void startLocation(final Activity activity) {
      // A fresh manager is fetched on every call so the provider checks below reflect the current
      // system state.
      this.locationManager = (LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE);
      if(!this.isLocationAvailable(activity)) {
         if(!this.isLocationEnabled()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.MyDialogTheme);
            builder.setMessage(R.string.dialog_enable_gps);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialogInterface, int which) {
                  Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                  activity.startActivity(intent);
               }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialogInterface, int which) {
                  EventDispatcher.instance.post(new LocationEvent(false, false));
                  dialogInterface.dismiss();
               }
            });
            builder.setOnDismissListener(dialogInterface -> this.dialog = null);
            this.dialog = builder.create();
            if(activity != null && !activity.isFinishing()) {
               this.dialog.show();
            }
         } else {
            androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 103);
         }
      } else if(this.isLocationAvailable(activity) && this.hasLocationPermission(activity) && (this.locationManager.getAllProviders().contains("gps") || this.locationManager.getAllProviders().contains("network"))) {
         if(this.locationManager.getAllProviders().contains("gps")) {
            this.locationManager.requestLocationUpdates("gps", 1000L, 0.2F, this.locationListener);
         }

         if(this.locationManager.getAllProviders().contains("network")) {
            this.locationManager.requestLocationUpdates("network", 1000L, 0.2F, this.locationListener);
         }

         this.locationTimer.cancel();
         this.locationTimer.start();
      }

   }
}
