package com.elritor.powakaddy.bluetooth;

/**
 * Progress and outcome of a firmware write to the device.
 */
public interface FirmwareListener {
    void onUpdate(SyncStatus status, int percentDone);

    /**
     * A status given without a percentage is reported as complete, at 100 percent.
     */
    default void onUpdate(SyncStatus status) {
        onUpdate(status, 100);
    }

    void onError(BluetoothError error);
}
