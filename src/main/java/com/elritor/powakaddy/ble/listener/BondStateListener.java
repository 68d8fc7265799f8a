/*
 * Single-method callback through which a DeviceBondState is delivered to a listener.
 */
package com.elritor.powakaddy.ble.listener;

import com.elritor.powakaddy.ble.state.DeviceBondState;

public interface BondStateListener {
    void onEvent(DeviceBondState state);
}
