/*
 * Scan outcome callback: either the list of found devices, or one of two adapter problems, null or
 * disabled.
 */
package com.elritor.powakaddy.ble.listener;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

public interface ScanListener {
    void onScanFinished(ArrayList<BluetoothDevice> foundDevices);

    void onBtAdapterNull();

    void onBtDisabled();
}
