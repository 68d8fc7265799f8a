/*
 * Reports a connect attempt's outcome: onSuccess, or onError with a BluetoothError.
 */
package com.elritor.powakaddy.bluetooth;

public interface ConnectCallback {

    void onError(BluetoothError error);
    void onSuccess();

}
