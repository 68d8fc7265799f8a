/*
 * Wraps runtime permission requests and reports the outcome to one PermissionListener. The check
 * methods call onPermissionGranted at once when the permissions are already held; otherwise they
 * ask the system, and onRequestPermissionsResult later reports grant, rationale or denial. The
 * listener must be set before a check for any callback to arrive.
 */
package com.elritor.powakaddy.base;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionActivity extends AppCompatActivity {

    public static final int PERMISSION_CAMERA = 101;
    public static final int PERMISSION_STORAGE = 102;
    public static final int PERMISSION_LOCATION = 103;
    public static final int PERMISSION_CALL = 104;
    private PermissionListener listener;
    /**
     * Starts true and is cleared on pause or when a check finds the permissions already granted;
     * it is not read in this class.
     */
    protected boolean isOnCreate = true;


    //region ******************* PERMISSIONS *******************

    public void checkCallPermission() {
        checkPermissions(PERMISSION_CALL, Manifest.permission.CALL_PHONE);
    }

    public void checkLocationPermission() {
        checkPermissions(PERMISSION_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The request code is passed to the system, but onRequestPermissionsResult does not read it,
     * so one listener receives results for every request code.
     */
    public void checkPermission(String permission, int permissionRequestCode) {
        if (ContextCompat.checkSelfPermission(this,
                permission) != PackageManager.PERMISSION_GRANTED) {
            String[] perms = new String[]{permission};
            ActivityCompat.requestPermissions(this, perms,
                    permissionRequestCode);
        } else {
            if (listener != null) listener.onPermissionGranted();
            isOnCreate = false;
        }
    }

    public void checkPermission(String[] permission, int permissionRequestCode) {
        // Only the first two entries are checked, so the array must hold at least two; requesting
        // happens if either one is missing.
        if (ContextCompat.checkSelfPermission(this, permission[0]) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, permission[1]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permission,
                    permissionRequestCode);
        } else {
            if (listener != null) listener.onPermissionGranted();
            isOnCreate = false;
        }
    }

    /**
     * Two or more permissions go to the array version and one goes to the single version; an empty
     * call fails when reading permissions[0].
     */
    public void checkPermissions(int permissionRequestCode, String... permissions) {
        if (permissions.length > 1)
            checkPermission(permissions, permissionRequestCode);
        else
            checkPermission(permissions[0], permissionRequestCode);
    }

    public boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isOnCreate = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, which the system reports when a request is interrupted, produces
        // no callback.
        if (grantResults.length > 0) {
            // The first and the last result must both be granted, so a partial grant of two
            // permissions, such as approximate location without precise, counts as denied.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
                if (listener != null) {
                    listener.onPermissionGranted();
                }
            } else {
                // Rationale is reported when the system would explain either of the first two
                // permissions; otherwise the result counts as a denial, as after "don't ask
                // again".
                if (permissions.length > 1) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {
                        if (listener != null) listener.onPermissionRationale();
                    } else if (listener != null) listener.onPermissionDenied();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        if (listener != null) listener.onPermissionRationale();
                    } else if (listener != null) listener.onPermissionDenied();
                }
            }
        }
    }

    public void setPermissionListener(PermissionListener listener) {
        this.listener = listener;
    }

    public interface PermissionListener {
        void onPermissionGranted();
        void onPermissionRationale();
        void onPermissionDenied();
    }
    //endregion ******************* PERMISSIONS *******************
}
