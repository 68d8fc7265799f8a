package com.elritor.powakaddy.sections.startscreens;

import com.elritor.powakaddy.bluetooth.BluetoothError;
import com.elritor.powakaddy.bluetooth.ConnectCallback;

/**
 * Forwards connect results to the screen: an error goes to onConnectionFailed and success
 * continues with onConnected.
 */
class DeviceConnectListener implements ConnectCallback {

    final DeviceSearchScreen screen;

    DeviceConnectListener(DeviceSearchScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onError(BluetoothError error) {
        screen.onConnectionFailed();
    }

    @Override
    public void onSuccess() {
        screen.onConnected();
    }
}
