/*
 * Application subclass that assigns the shared connection component from BluetoothController
 * before the base startup initialises it.
 */
package com.elritor.powakaddy;

import com.elritor.powakaddy.bluetooth.BluetoothController;

public final class Application_ extends BaseApplication {

    private void initComponent() {
        component = BluetoothController.getInstance_(this);
    }

    @Override
    public void onCreate() {
        // This must run before super.onCreate, because the base class calls init on component and
        // would find it null otherwise.
        initComponent();
        super.onCreate();
    }

}
