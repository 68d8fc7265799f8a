/*
 * Runs GATT operations one at a time: addTask queues a runnable that starts an operation, poll
 * makes the queue head current and runs it, and the matching callback from getGattCallback
 * completes it in onGattEvent, which notifies the task's listener and starts the next one. A
 * delayed handler runnable ends a task with Timeout when no callback comes, and clearTasks does
 * the same on demand. Queue and current task are shared across threads and touched only under
 * taskLock.
 */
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

    /**
     * FIFO of tasks not yet started; the running one is held apart in mCurrentTask.
     */
    LinkedList<BleTask> taskQueue = new LinkedList<>();

    private BleTask mCurrentTask;
    /**
     * Guards mCurrentTask and taskQueue: GATT callbacks arrive on a binder thread, while the
     * timeout and addTask run on the handler's thread.
     */
    private final Object taskLock = new Object();
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * manager, and timeouts run there.
     */
    private Handler noResponseHandler = new Handler();
    /**
     * Ends the current task and drops the rest: with A current and B, C queued, A's listener gets
     * Timeout, B and C are removed, and only C's listener gets a Timeout result.
     */
    private Runnable noResponseRunnable = new Runnable() {

        @Override
        public void run() {
            synchronized (taskLock) {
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

            // Connection changes are forwarded only once init has supplied a listener, and never
            // touch the task queue.
            if (connectionChangedListener != null)
                connectionChangedListener.onConnectionChanged(gatt.getDevice(), status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            // Service discovery has no characteristic, so the task's result carries a null one.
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
            // Notifications are not passed to onGattEvent, so they neither complete nor advance a
            // task.
            super.onCharacteristicChanged(gatt, characteristic);

        }
    };

    private void onGattEvent(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        synchronized (taskLock) {
            // A callback with no current task, such as one arriving after a timeout, only starts
            // the next queued task if there is one.
            if (mCurrentTask == null) {
                poll();
                return;
            }
            BleTask task = mCurrentTask;
            // The current task is cleared before its listener runs, so a listener that clears the
            // tasks does not complete it a second time, and a task the listener starts stays current.
            mCurrentTask = null;
            // Cancels the pending 2-second timeout so it cannot fire against the next task.
            noResponseHandler.removeCallbacksAndMessages(null);
            noResponseHandler.removeCallbacks(noResponseRunnable);
            // Any status other than GATT_SUCCESS becomes ReadFailed, whatever the operation was.
            task.setResultData(new GattResult(gatt, characteristic, status == BluetoothGatt.GATT_SUCCESS ? CommandProtocol.OperationStatus.Success : CommandProtocol.OperationStatus.ReadFailed));
            //handle the event
            task.getEvent().onEvent(task.getResultData());
            // If the listener queued work, addTask already ran it because no task was current, so
            // polling again is skipped.
            if (mCurrentTask == null) {
                poll();
            }
        }
    }

    private void addLog(String msg) {
        return;
    }

    public void addTask(Runnable runnable, GattEventListener listener) {
        synchronized (taskLock) {
            taskQueue.add(new BleTask(runnable, listener));
            // While a task is running, the new one waits for that task's callback or timeout.
            if (mCurrentTask == null) {
                poll();
            }
        }
    }

    public void clearTasks() {
        synchronized (taskLock) {
            // Listener exceptions are caught and dropped, leaving the state already cleared.
            try {
                // The cleared task's timeout goes too, or it would fire against the next task.
                noResponseHandler.removeCallbacks(noResponseRunnable);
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
    }

    /**
     * Expects no current task: one that is current gets replaced without its listener being told.
     */
    public void poll() {
        synchronized (taskLock) {
            if (taskQueue.isEmpty()) {
                return;
            }
            mCurrentTask = taskQueue.poll();
            // The runnable runs with taskLock held, so a callback on another thread waits until
            // the timeout below is posted before onGattEvent can cancel it.
            mCurrentTask.getTask().run();
            // time out the task if no GATT callback arrives within 2 seconds
            noResponseHandler.postDelayed(noResponseRunnable, BluetoothConstants.MAX_RESPONSE_TIME);
        }
    }
}
