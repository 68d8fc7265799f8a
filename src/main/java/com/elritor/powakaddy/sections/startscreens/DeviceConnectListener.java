package com.elritor.powakaddy.sections.startscreens;

import com.elritor.powakaddy.bluetooth.BluetoothError;
import com.elritor.powakaddy.bluetooth.ConnectCallback;

/**
 * Forwards connect results to the screen: an error shows the change device dialog and success
 * continues with startScan.
 */
class DeviceConnectListener implements ConnectCallback {

    final DeviceSearchScreen screen;

    DeviceConnectListener(DeviceSearchScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onError(BluetoothError error) {
        screen.showChangeDeviceDialog();
    }

    @Override
    public void onSuccess() {
        screen.startScan();
    }
}
