/*
 * Transfer outcome callback in which both paths carry a message and an int writeType, and the
 * error path adds an OperationStatus.
 */
package com.elritor.powakaddy.ble.listener;

import com.elritor.powakaddy.bluetooth.CommandProtocol;

public interface TransferResultListener {
    void onError(String msg, int writeType, CommandProtocol.OperationStatus opStatus);

    void onSuccess(String msg, int writeType);
}
