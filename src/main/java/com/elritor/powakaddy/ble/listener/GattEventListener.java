/*
 * Callback that receives one GattResult bundling the gatt, the characteristic and the status.
 */
package com.elritor.powakaddy.ble.listener;

import com.elritor.powakaddy.bluetooth.GattResult;

public interface GattEventListener {
    public void onEvent(GattResult result);
}
