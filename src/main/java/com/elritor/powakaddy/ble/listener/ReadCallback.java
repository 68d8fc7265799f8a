/*
 * Callback for a read outcome: an OperationStatus, the returned bytes and the command byte.
 */
package com.elritor.powakaddy.ble.listener;

import com.elritor.powakaddy.bluetooth.CommandProtocol;

public interface ReadCallback {
    public void call(CommandProtocol.OperationStatus operationStatus, byte[] data, byte command);
}
