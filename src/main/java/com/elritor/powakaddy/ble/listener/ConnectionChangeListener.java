/*
 * Callback given a device together with its previous and new connection state integers.
 */
package com.elritor.powakaddy.ble.listener;

import android.bluetooth.BluetoothDevice;

public interface ConnectionChangeListener {
    public void onConnectionChanged(BluetoothDevice device, int oldState, int newState);
}
