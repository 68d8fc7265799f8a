/*
 * Three-way callback reporting a written course, a BluetoothError, or an Integer sync progress
 * value.
 */
package com.elritor.powakaddy.ble.listener;

import com.elritor.powakaddy.bluetooth.BluetoothError;

public interface CourseListener {
    public void onCourseWritten();

    public void onError(BluetoothError error);

    public void onSync(Integer progress);
}
