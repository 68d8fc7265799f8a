/*
 * Wraps the app's default SharedPreferences and exposes typed field handles for stored device,
 * serial-number, login, product and firmware data. Each getter builds a new field bound to a fixed
 * key, so reads and writes go straight to the shared store. String fields default to an empty
 * string when nothing is stored.
 */
package com.elritor.powakaddy.core;

import android.content.Context;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class AppPreferences extends SharedPreferencesHelper {

    public AppPreferences(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public StringPrefField getDeviceMac() {
        return stringField("deviceMac", "");
    }
    public StringPrefField getSerialNumberDetails() {
        return stringField("serialNumberDetails", "");
    }
    public StringPrefField getUserDeviceSerialNumber() {
        return stringField("userDeviceSerialNumber", "");
    }
    public StringPrefField getGuestLoginDetails() {
        return stringField("guestLoginDetails", "");
    }
    /**
     * Reading this field returns -1 when no product id has been stored yet.
     */
    public IntPrefField getIdProduct() {
        return intField("idProduct", -1);
    }
    public StringPrefField getProductDetails() {
        return stringField("productDetails", "");
    }
    public StringPrefField getPendingFirmware() {
        return stringField("pendingFirmware", "");
    }
}
