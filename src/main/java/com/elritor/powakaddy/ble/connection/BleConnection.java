/*
 * Declares the contract for a Bluetooth LE link to one device. connect takes the device, the
 * adapter and the GATT services to discover, and reports the result through ConnectionCallback as
 * either onDeviceConnected or onError. Characteristics are then read or written by UUID, and each
 * outcome goes to a GattTask.Result callback.
 */
package com.elritor.powakaddy.ble.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.elritor.powakaddy.bluetooth.BluetoothError;
import com.elritor.powakaddy.bluetooth.DeviceType;
import com.elritor.powakaddy.bluetooth.GattServiceSpec;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.UUID;

public interface BleConnection {
    public interface ConnectionCallback {
        void onDeviceConnected();

        void onError(BluetoothError cause);
    }

    public void connect(Context context, DeviceType deviceType, BluetoothDevice bluetoothDevice, ConnectionCallback connectionCallback, BluetoothAdapter bluetoothAdapter, ArrayList<GattServiceSpec> servicesToDiscover);

    public void disconnect();

    public boolean isConnected();

    /**
     * The callback is a Kotlin Function1 returning Unit, so a Java lambda passed here must return
     * Unit.INSTANCE.
     */
    public void readData(UUID uuid, Function1<? super GattTask.Result, Unit> callback);

    public void writeData(UUID uuid, byte[] data, Function1<? super GattTask.Result, Unit> callback);
}
