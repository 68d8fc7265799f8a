package com.elritor.powakaddy.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;

import com.elritor.powakaddy.ble.listener.ConnectionChangeListener;
import com.elritor.powakaddy.ble.listener.GattEventListener;

import java.util.LinkedList;

public class BleGattManager {

    public enum TaskType {
        DISCOVER
    }

    LinkedList<BleTask> taskQueue = new LinkedList<>();

    private BleTask mCurrentTask;
    private Handler noResponseHandler = new Handler();
    /**
     * Fires when a task gets no GATT callback in time: reports Timeout for the current task, then
     * drops the whole queue.
     */
    private Runnable noResponseRunnable = new Runnable() {

        @Override
        public void run() {
            if (mCurrentTask != null) {
                GattEventListener listener = mCurrentTask.getEvent();
                mCurrentTask = null;
                listener.onEvent(new GattResult(null, null, CommandProtocol.OperationStatus.Timeout));
            }
            if (taskQueue.size() > 0) {
                // Of the queued tasks, only the last one's listener hears the Timeout; the others
                // are discarded silently.
                GattEventListener listener = taskQueue.getLast().getEvent();
                taskQueue.clear();
                GattResult result = new GattResult(null, null, CommandProtocol.OperationStatus.Timeout);
                taskQueue.clear();
                listener.onEvent(result);
            }
        }
    };

    /**
     * Listen for connection state changes.
     */
    private ConnectionChangeListener connectionChangedListener;

    public void init(ConnectionChangeListener connectionChangedListener) {
        this.connectionChangedListener = connectionChangedListener;
    }

    public BluetoothGattCallback getGattCallback() {
        return gattCallback;
    }

    /**
     * This describes all of the callback functions during connection
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            if (connectionChangedListener != null)
                connectionChangedListener.onConnectionChanged(gatt.getDevice(), status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            onGattEvent(gatt, null, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);

            onGattEvent(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            onGattEvent(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

        }
    };

    /**
     * Completes the current task with the callback's status, then starts the next queued one; any
     * non-success status is reported as ReadFailed.
     */
    private void onGattEvent(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // A callback with no task in flight has no one to notify, so it only tries to start queued
        // work.
        if (mCurrentTask == null) {
            poll();
            return;
        }
        synchronized (mCurrentTask) {
            mCurrentTask.setResultData(new GattResult(gatt, characteristic, status == BluetoothGatt.GATT_SUCCESS ? CommandProtocol.OperationStatus.Success : CommandProtocol.OperationStatus.ReadFailed));
            //handle the event
            mCurrentTask.getEvent().onEvent(mCurrentTask.getResultData());

            // The current task must be cleared before polling, or poll would overwrite it while
            // its timeout is still pending.
            mCurrentTask = null;
            // Cancels the pending 2-second timeout so it cannot fire against the next task started
            // by poll.
            noResponseHandler.removeCallbacksAndMessages(null);
            noResponseHandler.removeCallbacks(noResponseRunnable);
            poll();
        }
    }

    private void addLog(String logits) {
        return;
    }

    /**
     * Tasks run one at a time in insertion order; a new task starts at once only when nothing is
     * in flight.
     */
    public void addTask(Runnable runnable, GattEventListener listener) {
        taskQueue.add(new BleTask(runnable, listener));
        if (mCurrentTask == null) {
            poll();
        }
    }

    /**
     * Aborts all work with Timeout results; exceptions thrown by listeners are swallowed so
     * clearing always proceeds.
     */
    public void clearTasks() {
        try {
            if (mCurrentTask != null) {
                GattEventListener listener = mCurrentTask.getEvent();
                mCurrentTask = null;
                listener.onEvent(new GattResult(null, null, CommandProtocol.OperationStatus.Timeout));
            }
            if (taskQueue.size() > 0) {
                GattEventListener listener = taskQueue.getLast().getEvent();
                taskQueue.clear();
                GattResult result = new GattResult(null, null, CommandProtocol.OperationStatus.Timeout);
                taskQueue.clear();
                listener.onEvent(result);
            }
        }
        catch (Exception ex) { }
    }

    /**
     * Starts the next task and arms the timeout; does nothing when the queue is empty.
     */
    public void poll() {
        if (taskQueue.isEmpty()) {
            return;
        }
        mCurrentTask = taskQueue.poll();
        mCurrentTask.getTask().run();
        // time out the task if no GATT callback arrives within 2 seconds
        noResponseHandler.postDelayed(noResponseRunnable, 2000);
    }
}
