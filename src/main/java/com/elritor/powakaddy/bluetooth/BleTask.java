/*
 * Pairs the runnable that starts one GATT operation with the listener to notify, and carries the
 * GattResult that BleGattManager stores before calling that listener.
 */
package com.elritor.powakaddy.bluetooth;

import com.elritor.powakaddy.ble.listener.GattEventListener;

public class BleTask {

    private Runnable taskRunnable;
    private BleGattManager.TaskType taskType;
    private Integer taskId;
    /**
     * Set by BleGattManager when the callback arrives; stays null on timeouts, which pass their
     * result straight to the listener.
     */
    private GattResult resultData;
    private GattEventListener event;

    public BleTask(Runnable runnable, GattEventListener event) {
        this.taskRunnable = runnable;
        this.event = event;
    }



    /**
     * Returns the same runnable as getTaskRunnable.
     */
    public Runnable getTask() {
        return taskRunnable;
    }

    public Runnable getTaskRunnable() {
        return taskRunnable;
    }

    public void setTaskRunnable(Runnable taskRunnable) {
        this.taskRunnable = taskRunnable;
    }

    public BleGattManager.TaskType getTaskType() {
        return taskType;
    }

    public void setTaskType(BleGattManager.TaskType taskType) {
        this.taskType = taskType;
    }

    public GattEventListener getEvent() {
        return event;
    }

    public void setEvent(GattEventListener event) {
        this.event = event;
    }

    public GattResult getResultData() {
        return resultData;
    }

    public void setResultData(GattResult resultData) {
        this.resultData = resultData;
    }
    public void run(GattResult result) {

    }


}
