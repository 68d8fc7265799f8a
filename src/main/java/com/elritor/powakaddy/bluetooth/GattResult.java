/*
 * Carries the outcome of one GATT operation: the BluetoothGatt it ran on, the characteristic
 * involved and an OperationStatus. All three can be changed later through setters.
 */
package com.elritor.powakaddy.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class GattResult {
    private BluetoothGattCharacteristic characteristic;
    private BluetoothGatt gatt;
    private CommandProtocol.OperationStatus status;

    public GattResult(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, CommandProtocol.OperationStatus status) {
        super();
        this.gatt = gatt;
        this.characteristic = characteristic;
        this.status = status;
    }

    /**
     * Leaves status null, so isSucceeded returns false until setStatus(Success) is called.
     */
    public GattResult(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super();
        this.gatt = gatt;
        this.characteristic = characteristic;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public CommandProtocol.OperationStatus getStatus() {
        return status;
    }

    /**
     * Enum constants are compared by reference, so a null status yields false rather than
     * throwing.
     */
    public boolean isSucceeded() {
        return this.status == CommandProtocol.OperationStatus.Success;
    }

    public void setCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public void setStatus(CommandProtocol.OperationStatus status) {
        this.status = status;
    }
}
