/*
 * Abstracts one Bluetooth device: set up with init, opened with connect and a ConnectCallback,
 * then queried for serial number, firmware version and course count, sent firmware or course data
 * with listeners, and closed through disconnect or disconnectFull.
 */
package com.elritor.powakaddy.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.elritor.powakaddy.ble.listener.CourseListener;
import com.elritor.powakaddy.network.model.CourseInfo;

public interface BleDeviceController {


    void init(Context context);

    boolean isNewDevice();

    BluetoothDevice getDevice();

    String getSerialNumber();

    String getFWVersion();

    void updateFW(byte[] bytes, FirmwareListener firmwareListener);

    void writeCourseData(CourseInfo course, CourseListener listener);

    boolean isDeviceBusy();

    void connect(ConnectCallback callback);

    boolean isConnected();

    int getCourseCount();

    void disconnect();

    void disconnectFull();
}
