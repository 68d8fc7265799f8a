/*
 * Forwards a connect attempt's outcome to the pairing activity, calling onConnected on success and
 * onConnectionFailed on any error, without passing the error details on.
 */
package com.elritor.powakaddy.sections.mydevice;

import com.elritor.powakaddy.bluetooth.BluetoothError;
import com.elritor.powakaddy.bluetooth.ConnectCallback;

class DevicePairConnectCallback implements ConnectCallback
{
    final DevicePairActivity activity;

    DevicePairConnectCallback(DevicePairActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess()
    {
        activity.onConnected();
    }

    @Override
    public void onError(BluetoothError error)
    {
        activity.onConnectionFailed();
    }
}
