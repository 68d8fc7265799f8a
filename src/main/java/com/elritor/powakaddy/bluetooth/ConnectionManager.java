/*
 * Owns the single active device connection and routes calls to it, choosing its type from the
 * product: new devices get an IonDeviceConnection for a given or saved address, others a
 * BleCourseDevice driven by the GATT queue and preferences. init must run first, since it supplies
 * the context that connections and the enable check need and starts the adapter-state listener,
 * which can reconnect. Queries return false, 0 or an empty string when no connection exists, and
 * the saved product is rebuilt from JSON stored in preferences.
 */
package com.elritor.powakaddy.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import com.elritor.powakaddy.ble.listener.CourseListener;
import com.elritor.powakaddy.network.model.CourseInfo;
import com.elritor.powakaddy.network.model.ProductInfo;

public class ConnectionManager extends BaseBluetoothController {

    protected BleGattManager callbackQueue;

    private Gson gson = new Gson();

    public void init(Context context) {
        this.context = context;

        isBluetoothEnabled();

        startBluetoothStateListener();

        // Reconnects at startup without a callback only when Bluetooth is on, an address is saved
        // and the saved product JSON parses.
        if(isBluetoothEnabled() && !settings.getDeviceMac().get().isEmpty() && getSavedProduct() != null) {
            connect(getSavedProduct(), null);
        }
    }

    public void connect(ProductInfo detectedDevice, String deviceAddress, ConnectCallback callback) {
        // The previous connection is fully torn down before being replaced, so at most one
        // connection is held.
        if (connection != null) {
            connection.disconnectFull();
        }
        // Only the new-device branch uses deviceAddress; the other kind is built without an
        // address.
        connection = detectedDevice.isNewDevice() ? new IonDeviceConnection(BluetoothAdapter.getDefaultAdapter(),BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress)) : new BleCourseDevice(callbackQueue, settings);
        connection.init(context);
        connection.connect(callback);
    }

    public void connect(ProductInfo detectedDevice, ConnectCallback callback) {
        if (connection != null) {
            connection.disconnectFull();
        }
        // Same choice as above, but a new device is looked up by the saved address.
        connection = detectedDevice.isNewDevice() ? new IonDeviceConnection(BluetoothAdapter.getDefaultAdapter(),BluetoothAdapter.getDefaultAdapter().getRemoteDevice(settings.getDeviceMac().get())) : new BleCourseDevice(callbackQueue, settings);
        connection.init(context);
        connection.connect(callback);
    }

    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    public void disconnectFull() {
        if (connection != null) {
            connection.disconnectFull();
        }
    }

    public void enableBluetooth(){
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    /**
     * Firmware updates go to new devices only; otherwise nothing happens and the callback is not
     * called.
     */
    public void updateFW(byte[] fw, FirmwareListener callback) {
        if (connection != null && connection.isNewDevice()){
            connection.updateFW(fw, callback);
        }
    }

    public Boolean isDeviceConnected() {
        return connection != null && connection.isConnected();
    }

    /**
     * Only the older device kind reports busy; new devices and a missing connection count as not
     * busy.
     */
    public Boolean isDeviceBusy() {
        if(connection == null) return false;
        else if(!connection.isNewDevice()){
            return connection.isDeviceBusy();
        }
        return false;
    }

    public Integer getCourseCount() {
        return connection != null ? connection.getCourseCount() : 0;
    }

    public String getFWVersion() {
        return connection != null ? connection.getFWVersion() : "";
    }

    public void writeCourseData(CourseInfo courseInfo, CourseListener listener) {
        if (connection != null){
            connection.writeCourseData(courseInfo, listener);
        }
    }

    /**
     * Returns the serial only when a new-device connection's address equals the given one ignoring
     * case, otherwise an empty string.
     */
    public String getDeviceSerialNumber(String address) {
        String result = "";
        if (
        connection != null && connection.isNewDevice() &&
        connection.getDevice() != null && connection.getDevice().getAddress() != null &&
                connection.getDevice().getAddress().equalsIgnoreCase(address))
        {
            result = connection.getSerialNumber();
        }
        return result;
    }

    public ProductInfo getSavedProduct(){
        try {
            // Any failure to parse the stored JSON gives null instead of an exception.
            return gson.fromJson(settings.getProductDetails().get(), ProductInfo.class);
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * False without a context, without the BLE system feature, or without an adapter.
     */
    public boolean isBluetoothEnabled() {
        if (context == null) return false;

        // Use this check to determine whether BLE is supported on the device.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) return false;

        return bluetoothAdapter.isEnabled();
    }
}
