/*
 * Drives Bluetooth adapter-state, bond-state and device-scan streams from injected monitor and
 * scanner objects. Their events arrive on the main thread and go to listeners and to the current
 * device connection. Subclasses must fill context, settings, bleScanner, bleStateChecker and
 * bleBondStateChecker before these methods run. A scan is cut off by a delayed stopScan on
 * scanHandler, and disposing the scan subscription runs its doOnDispose hook, which merges in
 * GATT-connected devices and reports the final list. A bond attempt is bounded by bondRunnable on
 * bondHandler, and scanResults is one shared list reused by every scan.
 */
package com.elritor.powakaddy.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import com.elritor.powakaddy.ble.state.DeviceBondState;
import com.elritor.powakaddy.ble.listener.BondStateListener;
import com.elritor.powakaddy.ble.listener.HeaderListener;
import com.elritor.powakaddy.ble.listener.ReadCallback;
import com.elritor.powakaddy.ble.listener.ScanListener;
import com.elritor.powakaddy.bluetooth2.BluetoothScanner;
import com.elritor.powakaddy.bluetooth2.BluetoothStateMonitor;
import com.elritor.powakaddy.bluetooth2.BondStateMonitor;
import com.elritor.powakaddy.core.AppPreferences;
import com.elritor.powakaddy.network.model.ProductInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class BaseBluetoothController {

    protected Context context;
    protected BluetoothScanner bleScanner;
    protected Disposable scannerDisposable;
    protected Disposable btStateDisposable;
    protected Disposable bondStateDisposable;

    /**
     * Listener of the latest startScan; the dispose hook reports disabled Bluetooth through this
     * field rather than through the listener captured for that scan.
     */
    private ScanListener scanListener;
    protected BluetoothStateMonitor bleStateChecker;
    protected BondStateMonitor bleBondStateChecker;
    protected BondStateListener bondListener;

    protected AppPreferences settings;

    /**
     * Current device connection, set by subclasses; null until one is made, and each use in this
     * class checks for null first.
     */
    protected BleDeviceController connection;

    /**
     * Devices found by the current scan, kept unique by name plus address, cleared at each
     * startScan and handed out by reference.
     */
    private final ArrayList<BluetoothDevice> scanResults = new ArrayList<>();

    /**
     * Replaced by a fresh Handler on each startScan, after the stop posted by an earlier scan has
     * been removed from the old one.
     */
    private Handler scanHandler = new Handler();
    private final Handler bondHandler = new Handler();
    private final Runnable stopScanRunnable = this::stopScan;

    private final Runnable stopBondRunnable = this::stopBondChecking;

    /**
     * Bond timeout: tells the listener the bond ended in STATE_NONE, then clears the listener,
     * which also stops startBondChecking from forwarding later events.
     */
    private final Runnable bondRunnable = new Runnable() {
        @Override
        public void run() {
            if (bondListener != null){
                bondListener.onEvent(new DeviceBondState(DeviceBondState.BondState.STATE_NONE));
            }
            bondListener = null;
        }
    };

    protected void startBluetoothStateListener() {
        btStateDisposable = bleStateChecker
                .scanBluetoothState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(status -> {
                    // Any adapter state change drops every pending bondHandler callback, so a bond
                    // timeout posted by createBond no longer fires.
                    bondHandler.removeCallbacksAndMessages(null);
                    bondHandler.removeCallbacks(bondRunnable);
                    // Any state other than STATE_ON, including turning on, ends the scan and drops
                    // the connection.
                    if (status != BluetoothAdapter.STATE_ON) {
                        stopScan();
                        if (connection != null)
                            connection.disconnect();
                    }
                    else{
                        // On STATE_ON, reconnect without a callback only if a saved address exists
                        // (not blank after trimming) and that address is in the adapter's bonded
                        // set.
                        if (!settings.getDeviceMac().get().trim().isEmpty() && isDeviceBounded(settings.getDeviceMac().get())) {
                            if (connection != null)
                                connection.connect(null);
                        }
                    }
                }, e -> {});
    }

    public void startBondChecking(BondStateListener listener) {
        // Clears any earlier timeout, subscription and listener, so only one bond listener is
        // served at a time.
        stopBondChecking();
        bondListener = listener;

        bondStateDisposable = bleBondStateChecker.getBondState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(event -> {
                // Delivery is gated on the field while the event goes to the listener captured
                // here; once stopBondChecking or the timeout nulls the field, later events are
                // dropped.
                if(bondListener != null){
                    listener.onEvent(event);
                }
            }, e -> {});
    }

    public void createBond(BluetoothDevice device) {
        // The timeout is posted before createBond so a bond that never finishes is reported as
        // STATE_NONE after MAX_BOND_TIME (45000 ms), unless stopBondChecking or an adapter state
        // change cancels it first.
        bondHandler.postDelayed(bondRunnable, BluetoothConstants.MAX_BOND_TIME);
        device.createBond();
    }

    public void startScan(ScanListener scanListener, ProductInfo detectedDevice) {
        this.scanListener = scanListener;
        // Removing the pending stop keeps a scan restarted within SCAN_TIME from being cut short
        // by the earlier timer; the new stop fires 6000 ms from now.
        scanHandler.removeCallbacks(stopScanRunnable);
        scanHandler = null;
        scanHandler = new Handler();
        scanHandler.postDelayed(stopScanRunnable, BluetoothConstants.SCAN_TIME);

        // Clearing in place also empties any list a caller got from getScanResults earlier.
        scanResults.clear();

        scannerDisposable = bleScanner
                    .scanDevices(detectedDevice)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(() ->{
                        // Runs when the subscription is disposed, normally by stopScan after
                        // SCAN_TIME; if an adapter exists but is off, only onBtDisabled is
                        // reported.
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if ( bluetoothAdapter != null && !bluetoothAdapter.isEnabled() ){
                            BaseBluetoothController.this.scanListener.onBtDisabled();
                            return;
                        } else {

                            final List<BluetoothDevice> devices;
                            // Devices the system already holds a GATT connection to are merged
                            // into the results too, so a device that is already connected is still
                            // offered.
                            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(
                                    Context.BLUETOOTH_SERVICE);

                            if(bluetoothManager!= null)
                                devices = bluetoothManager.getConnectedDevices(BluetoothGatt.GATT);
                            else
                                devices = new ArrayList<>();

                            for (BluetoothDevice device : devices) {
                                addLog("device found " + device.toString());
                                addLog("device found " + device.getName());

                                // Only named LE devices are kept, matched by case-insensitive
                                // substring: for a product name "Alpha", a device named "ALPHA-7F"
                                // matches.
                                if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE && device.getName() != null
                                        && device.getName().toLowerCase().contains(detectedDevice.getBluetoothName().toLowerCase())) {
                                    boolean add = true;
                                    for(BluetoothDevice savedDevice : scanResults){
                                        if(savedDevice.getName().equals(device.getName()) && savedDevice.getAddress().equals(device.getAddress())){
                                            add = false;
                                            break;
                                        }
                                    }
                                    if(add) scanResults.add(device);
                                }
                            }


                            // Reports the listener passed to this startScan, with the shared list
                            // now holding scanned plus connected matches.
                            scanListener.onScanFinished(scanResults);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(device -> {
                        // Each scanned device is added once; the same name and address seen again
                        // is ignored.
                        boolean add = true;
                        for(BluetoothDevice savedDevice : scanResults){
                            if(savedDevice.getName().equals(device.getName()) && savedDevice.getAddress().equals(device.getAddress())){
                                add = false;
                                break;
                            }
                        }

                        if(add) {
                            addLog("device found 2 " + device.toString());
                            addLog("device found 2 " + device.getName());

                            scanResults.add(device);
                        }
                    }, e -> {
                        // Known failures are told apart by exception message; any other error ends
                        // the scan with what it found.
                        if(BluetoothConstants.ADAPTER_NULL_ERROR.equals(e.getMessage())){
                            scanListener.onBtAdapterNull();
                        }
                        else if (BluetoothConstants.BT_DISABLED_ERROR.equals(e.getMessage())){
                            scanListener.onBtDisabled();
                        }
                        else scanListener.onScanFinished(scanResults);
                    });


    }

    protected void stopBluetoothStateListener() {
        if (btStateDisposable != null && !btStateDisposable.isDisposed())
            btStateDisposable.dispose();
    }

    /**
     * Returns the live list, not a copy, so its contents change with the next scan.
     */
    public ArrayList<BluetoothDevice> getScanResults(){
        return scanResults;
    }

    public void stopBondChecking() {
        // Cancels the bond timeout first so bondRunnable cannot report STATE_NONE after checking
        // stops; with nothing started, this only resets the listener field.
        bondHandler.removeCallbacksAndMessages(null);
        bondHandler.removeCallbacks(bondRunnable);

        if (bondStateDisposable != null && !bondStateDisposable.isDisposed()){
            bondStateDisposable .dispose();
        }

        bondListener = null;
    }

    protected void stopScan() {
        // Disposing a live scan runs the doOnDispose hook in startScan and so its final
        // onScanFinished or onBtDisabled report; a second call finds it disposed and reports
        // nothing.
        if (scannerDisposable != null && !scannerDisposable.isDisposed()){
            scannerDisposable .dispose();
        }
    }

    public boolean isDeviceBounded(BluetoothDevice device) {
        return isDeviceBounded(device.getAddress());
    }

    /**
     * Matches bonded addresses by exact, case-sensitive string equality, so "aa:bb:cc:dd:ee:ff"
     * does not match "AA:BB:CC:DD:EE:FF".
     */
    public boolean isDeviceBounded(String address) {
        ArrayList<BluetoothDevice> pairedDevices = getBoundedDevices();

        List<String> addresses = new ArrayList<>();

        for (BluetoothDevice dv : pairedDevices) {
            addresses.add(dv.getAddress());
        }

        return addresses.indexOf(address) > -1;
    }

    private ArrayList<BluetoothDevice> getBoundedDevices() {
        Set<BluetoothDevice> boundedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();

        ArrayList<BluetoothDevice> boundedList = new ArrayList<>();
        boundedList.addAll(boundedDevices);

        return boundedList;
    }

    /**
     * Reports a failed command to the callback with no data and the command's byte value.
     */
    private void onOperationError(CommandProtocol.OperationStatus status, ReadCallback callback, CommandProtocol.CommandType command) {

        if (callback != null) {
            callback.call(status, null, command.byte_value);
        }
    }

    /**
     * The status is not passed on; the listener only learns that an error happened.
     */
    private void onOperationError(CommandProtocol.OperationStatus status, HeaderListener listener) {
        if(listener != null)
            listener.onError();
    }

    /**
     * Reads three bytes from index as characters joined by dots, so bytes 0x31, 0x32, 0x30 give
     * "1.2.0"; index + 2 must be inside the array, and a null array gives null.
     */
    protected String parseVersion(byte[] array, int index) {
        if (array == null) return null;

        char[] version = new char[3];

        version[0] = (char) array[index];
        version[1] = (char) array[index + 1];
        version[2] = (char) array[index + 2];
        return (version[0] + "." + version[1] + "." + version[2]).trim();
    }

    protected byte[] trim(byte[] bytes) {
        // Walks back from the end past zero bytes: {5, 0, 7, 0, 0} becomes {5, 0, 7}, interior
        // zeros stay, and a run of only zeros becomes empty.
        int i = bytes.length - 1;
        while (i >= 0 && bytes[i] == 0) {
            --i;
        }

        return Arrays.copyOf(bytes, i + 1);
    }

    private void addLog(String logMsg) {
    }
}
