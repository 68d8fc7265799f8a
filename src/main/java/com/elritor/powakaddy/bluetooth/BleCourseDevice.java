/*
 * Drives one bonded Bluetooth LE golf course device over GATT: it connects to the MAC address
 * stored in preferences, finds a service with four characteristics, runs a handshake that reads
 * the firmware version and then the course count and type name, and uploads courses. Every GATT
 * call goes through the shared BleGattManager queue as a task plus a result handler, so steps
 * chain through callbacks instead of blocking. Connection state lives in fields that every path
 * shares: the characteristic handles, version, type name, course count and retry counter, and
 * isConnected needs all of them filled. The call order is init, then connect. A course upload
 * sends a 16-byte header, then numbered 18-byte data packets, then polls the download state.
 */
package com.elritor.powakaddy.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.elritor.powakaddy.ble.listener.ConnectionChangeListener;
import com.elritor.powakaddy.ble.listener.CourseListener;
import com.elritor.powakaddy.ble.listener.GattEventListener;
import com.elritor.powakaddy.ble.listener.HeaderListener;
import com.elritor.powakaddy.ble.listener.ReadCallback;
import com.elritor.powakaddy.ble.listener.TransferResultListener;
import com.elritor.powakaddy.core.AppPreferences;
import com.elritor.powakaddy.network.model.CourseInfo;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.zip.CRC32;

public class BleCourseDevice implements BleDeviceController, ConnectionChangeListener {

    protected BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice bluetoothDevice;
    /**
     * Queue through which every GATT call here is issued; each addTask pairs an operation with the
     * handler for its result, and every disconnect path clears its pending tasks.
     */
    protected BleGattManager callbackQueue;
    /**
     * These four characteristic handles are filled by service discovery, reset to null by every
     * disconnect path, and required by both connection checks.
     */
    protected BluetoothGattCharacteristic mBulkRead;
    protected BluetoothGattCharacteristic mBulkWrite;
    protected BluetoothGatt mGATT;
    protected BluetoothGattService mService;
    protected BluetoothGattCharacteristic mShortRead;
    protected BluetoothGattCharacteristic mShortWrite;
    /**
     * Set by init; connect reports INTERNAL and isInitialized returns false while it is null.
     */
    private Context context;
    /**
     * Callback for the connect attempt in progress; it is set to null after handshake success or a
     * final failure, so it is answered once for those outcomes.
     */
    protected ConnectCallback onDeviceConnectedListener;
    protected AppPreferences settings;
    private ArrayList<GattServiceSpec> services;
    /**
     * Filled by the handshake: deviceVersion from the firmware reply, deviceTypeName and
     * courseCount from the course info reply. Empty strings and -1 mean not read yet, and
     * isConnected treats them as not connected.
     */
    protected String deviceVersion = "";
    protected String deviceTypeName = "";
    protected Integer courseCount = -1;
    protected boolean isDeviceConnected;
    /**
     * Retry counter shared by discovery retries and handshake read retries, so attempts used
     * during discovery count against the reads. It returns to 0 on handshake success, on a final
     * failure, in disconnectFull and in onConnectionLost.
     */
    protected Integer connectTryCount = 0;

    /**
     * Listener for the upload in progress; each error path and the final download-state check
     * report to it and then set it to null, so later reports for the same upload are ignored.
     */
    protected CourseListener courseWriteListener;
    /**
     * Set when a data packet write reports failure, to stop writeDataPackets from queueing more
     * packets; cleared at the start of each packet run.
     */
    protected boolean needStopCourseWriting = false;

    /**
     * Starts disconnected on the default adapter; init must still supply a Context before connect
     * can succeed.
     */
    public BleCourseDevice(BleGattManager bleGattManager, AppPreferences settings) {
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.services = new ArrayList<>();
        this.isDeviceConnected = false;
        this.callbackQueue = bleGattManager;
        this.settings = settings;
    }

    /**
     * Queues service discovery and routes its result to onServiceDiscovered; without an open GATT
     * handle nothing is queued and no callback runs.
     */
    private synchronized void discoverServices() {
        if (this.mGATT == null ) {
            return;
        }
        this.callbackQueue.addTask(() -> this.mGATT.discoverServices(), result -> onServiceDiscovered(result));


    }

    /**
     * Resolves the device from the MAC address stored in preferences; returns null only when the
     * Bluetooth system service is unavailable.
     */
    private BluetoothDevice getBluetoothDevice(Context context) {
        BluetoothManager bluetoothService = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothService == null) {
            return null;
        }
        return bluetoothService.getAdapter().getRemoteDevice(settings.getDeviceMac().get());
    }

    /**
     * Copies the adapter's bonded set into a list; isDeviceBounded calls this on every check, so
     * each check queries the adapter afresh.
     */
    private ArrayList<BluetoothDevice> getBoundedDevices() {
        Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        ArrayList<BluetoothDevice> list = new ArrayList<BluetoothDevice>();

        for (BluetoothDevice bt : pairedDevices) {
            list.add(bt);
        }

        return list;
    }

    /**
     * Looser form of isConnected used by the handshake reads: it needs the link up, the device
     * bonded and all four characteristics, but not the version, type name or course count that
     * those reads are about to fill in.
     */
    private boolean isDeviceConnectedOnFirstConnect() {
        if (this.callbackQueue != null && this.bluetoothDevice != null && isDeviceBounded(bluetoothDevice.getAddress()) && isDeviceConnected && mBulkRead != null && mBulkWrite != null && mShortRead != null && mShortWrite != null) {
            return true;
        }

        return false;

    }

    /**
     * Both overloads turn a failure into the caller's callback; the ReadCallback form passes a
     * null buffer, which isError always treats as an error.
     */
    private void onOperationError(CommandProtocol.OperationStatus status, HeaderListener listener) {
        if (listener != null) {
            listener.onError();
        }
    }

    private void onOperationError(CommandProtocol.OperationStatus status, ReadCallback callback, CommandProtocol.CommandType type) {
        if (callback != null) {
            callback.call(status, null, type.byte_value);
        }
    }

    /**
     * Two kinds of failure lead to a retry: a missing service, or any of its four characteristics
     * missing. connectTryCount starts at 0 and a failure below 2 increments it, so there are at
     * most two retries before the counter resets, the device stays disconnected and the connect
     * callback gets NOT_CONNECTED. Each retry first clears state through disconnect, which keeps
     * the GATT handle open so discovery can run again; the link flag is kept as it was.
     */
    private void onServiceDiscovered(GattResult result) {
        if (result == null || result.getGatt() == null || result.getGatt().getService(BluetoothConstants.UUID_SERVICE_OLD) == null) {
            if (connectTryCount >= BluetoothConstants.MAX_TRY_COUNT) {
                disconnect();
                connectTryCount = 0;
                if (onDeviceConnectedListener != null) {
                    onDeviceConnectedListener.onError(BluetoothError.NOT_CONNECTED);
                }
                onDeviceConnectedListener = null;
            } else {
                addLog(" connTC2 : " + connectTryCount);
                connectTryCount++;
                // disconnect sets isDeviceConnected to false, so the flag is saved and restored
                // around it; without this the retry would leave the link marked down and every
                // later connection check would fail.
                boolean linkUp = isDeviceConnected;
                disconnect();
                isDeviceConnected = linkUp;
                discoverServices();
            }
        } else {
            this.mService = result.getGatt().getService(BluetoothConstants.UUID_SERVICE_OLD);
            this.mBulkRead = this.mService.getCharacteristic(BluetoothConstants.UUID_BULK_READ_OLD);
            this.mBulkWrite = this.mService.getCharacteristic(BluetoothConstants.UUID_BULK_WRITE_OLD);
            this.mShortRead = this.mService.getCharacteristic(BluetoothConstants.UUID_SHORT_READ_OLD);
            this.mShortWrite = this.mService.getCharacteristic(BluetoothConstants.UUID_SHORT_WRITE_OLD);
            if (this.mBulkRead == null || this.mBulkWrite == null || this.mShortRead == null || this.mShortWrite == null) {
                if (connectTryCount >= BluetoothConstants.MAX_TRY_COUNT) {
                    disconnect();
                    connectTryCount = 0;
                    if (onDeviceConnectedListener != null) {
                        onDeviceConnectedListener.onError(BluetoothError.NOT_CONNECTED);
                    }
                    onDeviceConnectedListener = null;
                } else {
                    addLog(" connTC1 : " + connectTryCount);
                    connectTryCount++;
                    boolean linkUp = isDeviceConnected;
                    disconnect();
                    isDeviceConnected = linkUp;
                    discoverServices();
                }
                return;
            }
            // All four characteristics are present, so the handshake reads start; connectTryCount
            // is not reset here, so retries spent on discovery reduce those left for the reads.
            readDataOnDeviceConnected();
        }

    }

    /**
     * Queues one raw write to the bulk-write characteristic and lets the queue deliver its result
     * to listener. When isConnected fails, listener gets WriteFailed at once and nothing is
     * queued; an exception from writeCharacteristic also reports WriteFailed from inside the task.
     */
    private void writeDataPacket(byte[] data, GattEventListener listener) {
        if (!isConnected()) {
            listener.onEvent(new GattResult(null, null, CommandProtocol.OperationStatus.WriteFailed));
            return;
        }

        this.callbackQueue.addTask(() -> {
            this.mBulkWrite.setValue(data);
            if (this.mGATT != null) {
                try {
                    this.mGATT.writeCharacteristic(this.mBulkWrite);
                } catch (Exception ex) {
                    listener.onEvent(new GattResult(null, null, CommandProtocol.OperationStatus.WriteFailed));
                }
            }
        }, listener);
    }

    /**
     * Logging hook; its body is empty, so the log calls here have no effect unless a subclass
     * overrides it.
     */
    protected void addLog(String log) {
    }

    /**
     * Stores the callback first so the later handshake steps can answer it. Without a Context from
     * init it reports INTERNAL, and when already fully connected it returns without calling back.
     * With autoConnect true, connectGatt returns at once and link changes arrive later through the
     * manager's GATT callback.
     */
    @Override
    public void connect(ConnectCallback callback) {
        this.onDeviceConnectedListener = callback;
        if (this.context == null) {
            this.onDeviceConnectedListener.onError(BluetoothError.INTERNAL);

            return;
        }

        if (this.isConnected()) {
            return;
        }

        if (!this.bluetoothAdapter.isEnabled()) {
            this.onDeviceConnectedListener.onError(BluetoothError.BT_DISABLED);

            return;
        }

        this.bluetoothDevice = getBluetoothDevice(this.context);
        if (this.bluetoothDevice == null) {
            this.onDeviceConnectedListener.onError(BluetoothError.INTERNAL);
            return;
        }

        this.mGATT = this.bluetoothDevice.connectGatt(this.context, true, this.callbackQueue.getGattCallback());
    }

    /**
     * Soft reset: clears handles, queued tasks and handshake data and marks the link down, but
     * leaves the GATT handle open and connectTryCount unchanged, which lets onServiceDiscovered
     * retry discovery on the same handle.
     */
    @Override
    public void disconnect() {

        isDeviceConnected = false;

        this.mBulkRead = null;
        this.mBulkWrite = null;
        this.mShortRead = null;
        this.mShortWrite = null;

        this.callbackQueue.clearTasks();

        this.deviceVersion = this.deviceTypeName = "";
        this.courseCount = -1;
    }

    /**
     * Hard reset: on top of the soft reset it disconnects and closes the GATT handle and zeroes
     * connectTryCount; a later connect assigns a new handle.
     */
    @Override
    public void disconnectFull() {
        if (this.mGATT != null) {
            this.mGATT.disconnect();
            this.mGATT.close();
        }
        this.connectTryCount = 0;
        this.isDeviceConnected = false;

        this.mBulkRead = null;
        this.mBulkWrite = null;
        this.mShortRead = null;
        this.mShortWrite = null;

        this.callbackQueue.clearTasks();

        this.deviceVersion = this.deviceTypeName = "";
        this.courseCount = -1;
    }

    @Override
    public int getCourseCount() {
        return this.courseCount;
    }

    /**
     * Builds the 16-byte little-endian header: a zero short, the decoded course length, its CRC32,
     * the byte 0x01, course id and GLF index each cut to 16 bits, then a custom flag of 1 only
     * when bCustom is true. A 1000-byte course gives length bytes E8 03 00 00, and id 70000 is
     * sent as 4464. The leading zero short sits where data packets carry their number, and those
     * start at 1.
     */
    protected byte[] getCourseHeader(CourseInfo courseInfo) {
        byte[] course = Base64.decode(courseInfo.getGlfCourse().glf, Base64.DEFAULT);
        CRC32 crc32 = new CRC32();
        crc32.update(course);
        ByteBuffer header = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        header.putShort((short) 0)
                .putInt(course.length)
                .putInt((int) crc32.getValue())
                .put((byte) 0x01)
                .putShort(((short) courseInfo.getId_course().intValue()))
                .putShort(((short) courseInfo.getGlfCourse().getIndex().intValue()))
                .put((byte) ((courseInfo.getbCustom() != null && courseInfo.getbCustom().booleanValue()) ? 1 : 0));

        return header.array();
    }

    @Override
    public BluetoothDevice getDevice() {
        return null;
    }

    public DeviceType getDeviceType() {
        return DeviceType.Old;
    }

    public String getDeviceTypeName() {
        return this.deviceTypeName;
    }

    /**
     * 18-byte request whose leading bytes hold the download-state read request and whose remaining
     * bytes stay zero.
     */
    protected byte[] getDownloadStateData() {
        ByteBuffer data = ByteBuffer.allocate(18);
        data.order(ByteOrder.LITTLE_ENDIAN).put(CommandProtocol.getReadRequest(CommandProtocol.CommandType.DownloadStateRequest));

        return data.array();
    }

    @Override
    public String getFWVersion() {
        return this.deviceVersion;
    }

    @Override
    public String getSerialNumber() {
        return "";
    }

    /**
     * Stores the Context that connect needs and hands this object to the manager's init; must run
     * before connect.
     */
    @Override
    public void init(Context context) {
        this.context = context;
        this.callbackQueue.init(this);
    }

    /**
     * Fully connected means the handshake finished: version and type name non-empty, courseCount
     * above 0, the stored device still bonded, the link up and all four characteristics found. A
     * device that reports zero courses therefore counts as not connected, which also blocks
     * uploads.
     */
    @Override
    public boolean isConnected() {
        if (this.deviceTypeName.isEmpty() || this.deviceVersion.isEmpty() || this.courseCount <= 0 || this.callbackQueue == null ||  this.bluetoothDevice == null || !isDeviceBounded(bluetoothDevice.getAddress()) || !isDeviceConnected || this.mBulkRead == null || this.mBulkWrite == null || this.mShortRead == null || this.mShortWrite == null) {
            return false;
        }else {

            return true;
        }
    }

    /**
     * Accepts a download-state reply whose first byte echoes the request's command. The absolute
     * get(1) reads readBuffer[1] whatever offset the wrap used, and the reply is accepted only
     * when that byte is 0.
     */
    protected Boolean isDataSendCorrectly(byte[] readBuffer) {
        if (readBuffer == null) {
            return false;
        }
        if (readBuffer[0] != CommandProtocol.CommandType.DownloadStateRequest.byte_value) {
            return false;
        }
        ByteBuffer buffer = ByteBuffer.wrap(readBuffer, 1, 16).order(ByteOrder.LITTLE_ENDIAN);

        return buffer.get(1) == 0;
    }

    public boolean isDeviceBounded(BluetoothDevice device) {
        return isDeviceBounded(device.getAddress());
    }

    /**
     * Exact string match against the bonded devices' addresses; an address that is not bonded
     * gives false.
     */
    public boolean isDeviceBounded(String deviceAddress) {
        ArrayList<BluetoothDevice> devices = getBoundedDevices();
        List<String> addresses = new ArrayList<String>();

        for (BluetoothDevice d : devices) {
            addresses.add(d.getAddress());
        }
        int index = addresses.indexOf(deviceAddress);
        if (index > -1) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * True while the link is up but isConnected still fails, which covers the time between link-up
     * and the end of the handshake.
     */
    @Override
    public boolean isDeviceBusy() {
        return this.isDeviceConnected && !isConnected();
    }

    /**
     * An error when the status is not Success, the buffer is null, or its first byte differs from
     * commandType; readShortData passes the sent command's byte, so a reply to a different command
     * counts as an error.
     */
    protected boolean isError(CommandProtocol.OperationStatus status, byte[] readBuffer, byte commandType) {
        if (status != CommandProtocol.OperationStatus.Success || readBuffer == null || readBuffer[0] != commandType) {
            return true;
        }

        return false;
    }

    public boolean isInitialized() {
        return this.context != null;
    }

    @Override
    public boolean isNewDevice() {
        return false;
    }

    /**
     * Ignores events for other devices, for a device that is no longer bonded, and when the stored
     * MAC is blank. A new state of connected starts discovery; any other state clears everything
     * as a lost connection.
     */
    @Override
    public void onConnectionChanged(BluetoothDevice device, int status, int newState) {
        if (bluetoothDevice != null && device.getAddress().equals(bluetoothDevice.getAddress())) {
            if (isDeviceBounded(bluetoothDevice) && !settings.getDeviceMac().get().trim().isEmpty()) {
                isDeviceConnected = newState == BluetoothProfile.STATE_CONNECTED;
                addLog("onConnectionChanged connected: " + isDeviceConnected);
                if (isDeviceConnected) {
                    discoverServices();
                } else {
                    onConnectionLost();
                }
            }
        }
    }

    /**
     * Same reset as disconnectFull but leaves the GATT handle open.
     */
    public void onConnectionLost() {
        this.connectTryCount = 0;
        this.isDeviceConnected = false;

        this.mBulkRead = null;
        this.mBulkWrite = null;
        this.mShortRead = null;
        this.mShortWrite = null;

        this.callbackQueue.clearTasks();

        this.deviceVersion = this.deviceTypeName = "";
        this.courseCount = -1;
    }

    /**
     * Last step of an upload: after 3000 ms on the main thread it writes the download-state
     * request and reads the reply. A failed exchange or a rejected reply maps to BT_DISABLED if
     * the adapter is off, WRITE_ERROR if still fully connected, and NOT_CONNECTED otherwise; an
     * accepted reply reports onCourseWritten. The listener is cleared after any outcome.
     */
    public void onCourseSent() {
        // Give the device time to process the course before asking for the download state
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                writeShortDataWithResponse(getDownloadStateData(), CommandProtocol.CommandType.DownloadStateRequest, (status, readBuffer, commandType) -> {
                                                                    addLog("onCourseSent ");
                                                                    if (isError(status, readBuffer, commandType)) {
                                                                        addLog("is error!!!!");
                                                                        if (courseWriteListener == null)
                                                                            return;
                                                                        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                                                                            courseWriteListener.onError(BluetoothError.BT_DISABLED);
                                                                        } else if (isConnected()) {
                                                                            courseWriteListener.onError(BluetoothError.WRITE_ERROR);
                                                                        } else {
                                                                            courseWriteListener.onError(BluetoothError.NOT_CONNECTED);

                                                                        }
                                                                    } else if (isDataSendCorrectly(readBuffer)) {
                                                                        if (courseWriteListener == null)
                                                                            return;
                                                                        courseWriteListener.onCourseWritten();
                                                                    } else {
                                                                        if (courseWriteListener == null)
                                                                            return;
                                                                        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                                                                            courseWriteListener.onError(BluetoothError.BT_DISABLED);
                                                                        } else if (isConnected()) {
                                                                            courseWriteListener.onError(BluetoothError.WRITE_ERROR);
                                                                        } else {
                                                                            courseWriteListener.onError(BluetoothError.NOT_CONNECTED);

                                                                        }
                                                                    }
                                                                    courseWriteListener = null;
                                                                });

                                                            }
                                                        },
                3000);

    }

    /**
     * Reads three bytes from position as characters and joins them with dots, so bytes '1', '0',
     * '4' give "1.0.4"; a null buffer gives null, and position + 2 must lie inside the buffer.
     */
    protected String parseVersion(byte[] readBuffer, int position) {
        if (readBuffer == null) {
            return null;
        }
        char[] version = new char[]{(char) readBuffer[position], (char) readBuffer[position + 1], (char) readBuffer[position + 2]};

        return String.format("%c.%c.%c", version[0], version[1], version[2]).trim();
    }

    /**
     * Handshake run after discovery: it asks for the firmware version, then for course info, each
     * as a short write followed by a read. A failure in either step restarts from the version
     * request while connectTryCount is below MAX_TRY_COUNT; after that the connect callback gets
     * BT_DISABLED or NOT_CONNECTED and is dropped. Only when both replies parse does it get
     * onSuccess.
     */
    public void readDataOnDeviceConnected() {
        ReadCallback readFWVersion;

        readFWVersion = (status, readBuffer, commandType) -> {

            if (isError(status, readBuffer, commandType)) {
                if (connectTryCount < BluetoothConstants.MAX_TRY_COUNT) {
                    addLog(" connTC1 : " + connectTryCount);
                    connectTryCount++;
                    readDataOnDeviceConnected();
                } else {
                    addLog("FINAL ERRROR " + (onDeviceConnectedListener != null));
                    connectTryCount = 0;
                    if (this.onDeviceConnectedListener != null) {
                        if (this.bluetoothAdapter == null || !this.bluetoothAdapter.isEnabled()) {
                            this.onDeviceConnectedListener.onError(BluetoothError.BT_DISABLED);
                        } else {
                            this.onDeviceConnectedListener.onError(BluetoothError.NOT_CONNECTED);
                        }

                    }

                    this.onDeviceConnectedListener = null;

                }
                return;
            }

            // Version characters start after the command byte at index 0.
            this.deviceVersion = parseVersion(readBuffer, 1);

            ReadCallback readCourseInfo = (status1, readBuffer1, commandType1) -> {
                if (isError(status1, readBuffer1, commandType1)) {
                    if (connectTryCount < BluetoothConstants.MAX_TRY_COUNT) {
                        addLog(" connTC1 : " + connectTryCount);
                        connectTryCount++;
                        readDataOnDeviceConnected();
                    } else {
                        addLog("FINAL ERRROR " + (onDeviceConnectedListener != null));
                        connectTryCount = 0;
                        if (this.onDeviceConnectedListener != null) {
                            if (this.bluetoothAdapter == null || !this.bluetoothAdapter.isEnabled()) {
                                this.onDeviceConnectedListener.onError(BluetoothError.BT_DISABLED);
                            } else {
                                this.onDeviceConnectedListener.onError(BluetoothError.NOT_CONNECTED);
                            }

                        }

                        this.onDeviceConnectedListener = null;

                    }
                    return;
                }


                // The wrap sets position 1 and limit 15, so bytes 1 to 14 are read. The first two
                // give the course count, masked to unsigned, so bytes 2C 01 give 300; the
                // remaining 12 are the type name with trailing zero bytes removed.
                ByteBuffer buffer = ByteBuffer.wrap(readBuffer1, 1, 14).order(ByteOrder.LITTLE_ENDIAN);
                courseCount = buffer.getShort() & 65535;
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                deviceTypeName = new String(trim(bytes));


                addLog("DEVICE CONNECTED");
                // Success clears the retry counter so a later connection starts with a full set of
                // retries.
                connectTryCount = 0;
                if (onDeviceConnectedListener != null) {
                    this.onDeviceConnectedListener.onSuccess();
                }
                this.onDeviceConnectedListener = null;
            };
            this.writeShortDataWithResponse(CommandProtocol.CommandType.CourseInfo, readCourseInfo);
        };
        this.writeShortDataWithResponse(CommandProtocol.CommandType.FWVersion, readFWVersion);
    }

    /**
     * Reads the short-read characteristic and passes its value with Success and the command's
     * byte, which isError compares with the reply's first byte; it uses the looser first-connect
     * check so it works during the handshake.
     */
    protected void readShortData(CommandProtocol.CommandType commandType, ReadCallback callback) {
        if (this.callbackQueue == null || !isDeviceConnectedOnFirstConnect() || this.mGATT == null || this.mShortWrite == null || this.mShortRead == null) {
            onOperationError(CommandProtocol.OperationStatus.ReadFailed, callback, commandType);
        } else {
            this.callbackQueue.addTask(() -> this.mGATT.readCharacteristic(this.mShortRead), result -> {
                if (result.isSucceeded()) {
                    callback.call(CommandProtocol.OperationStatus.Success, result.getCharacteristic().getValue(), commandType.byte_value);
                } else {
                    onOperationError(CommandProtocol.OperationStatus.ReadFailed, callback, commandType);
                }
            });
        }
    }

    /**
     * Full reset, then a new connect reusing whatever connect callback is still stored.
     */
    public void reconnect() {
        disconnectFull();
        connect(this.onDeviceConnectedListener);
    }

    /**
     * Drops trailing zero bytes only; zeros inside the data stay, so {'A','B',0,0} becomes two
     * bytes and an all-zero array becomes empty.
     */
    protected byte[] trim(byte[] bytes) {
        int i = bytes.length - 1;
        while (i >= 0 && bytes[i] == (byte) 0) {
            i--;
        }
        return Arrays.copyOf(bytes, i + 1);
    }

    @Override
    public void updateFW(byte[] data, FirmwareListener listener) {
    }

    /**
     * Writes the course header to the bulk-write characteristic and needs full connection; a
     * successful write triggers onHeaderWritten, anything else onError.
     */
    protected void writeBulkData(byte[] header, HeaderListener listener) {
        if (this.callbackQueue == null || !isConnected() || this.mGATT == null || this.mShortWrite == null || this.mShortRead == null) {
            onOperationError(CommandProtocol.OperationStatus.WriteFailed, listener);
        } else {
            this.callbackQueue.addTask(() -> {
                this.mBulkWrite.setValue(header);
                this.mGATT.writeCharacteristic(this.mBulkWrite);
            }, result -> {
                if (result.isSucceeded()) {
                    listener.onHeaderWritten();
                } else {
                    onOperationError(CommandProtocol.OperationStatus.WriteFailed, listener);
                }
            });
        }
    }

    /**
     * Upload entry point: header, then data packets from number 1, then the download-state check
     * in onCourseSent. The listener is stored before any checks so later stages can report to it.
     * When a field is missing or the device is not connected, INTERNAL is reported only if the
     * course data itself is missing or decodes to nothing; otherwise no callback is made here.
     */
    @Override
    public void writeCourseData(CourseInfo courseInfo, CourseListener courseListener) {
        this.courseWriteListener = courseListener;
        if (!isConnected() || courseInfo == null || courseInfo.getGlfCourse() == null || courseInfo.getId_course() == null || courseInfo.getGlfCourse().getIndex() == null) {
            if (courseInfo == null || courseInfo.getGlfCourse() == null || courseInfo.getGlfCourse().getGlf() == null || Base64.decode(courseInfo.getGlfCourse().glf, Base64.DEFAULT) == null || Base64.decode(courseInfo.getGlfCourse().glf, Base64.DEFAULT).length == 0) {
                courseListener.onError(BluetoothError.INTERNAL);
            }
        } else {
            // getCourseHeader decodes the same text again for length and CRC, so header and
            // packets describe the same bytes.
            final byte[] courseData = Base64.decode(courseInfo.getGlfCourse().glf, Base64.DEFAULT);
            writeBulkData(getCourseHeader(courseInfo), new HeaderListener() {
                @Override
                public void onError() {
                    if (courseWriteListener == null)
                        return;

                    // Same error mapping as in onCourseSent.
                    if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                        courseWriteListener.onError(BluetoothError.BT_DISABLED);
                    } else if (isConnected()) {
                        courseWriteListener.onError(BluetoothError.WRITE_ERROR);
                    } else {
                        courseWriteListener.onError(BluetoothError.NOT_CONNECTED);

                    }
                    courseWriteListener = null;
                }

                @Override
                public void onHeaderWritten() {
                    // Packet numbers start at 1, and onSuccess arrives only after the packet that
                    // ends the data succeeds.
                    BleCourseDevice.this.writeDataPackets(courseData, 1, new TransferResultListener() {
                        @Override
                        public void onError(String message, int index, CommandProtocol.OperationStatus status) {
                            if (courseWriteListener == null)
                                return;

                            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                                courseWriteListener.onError(BluetoothError.BT_DISABLED);
                            } else if (isConnected()) {
                                courseWriteListener.onError(BluetoothError.WRITE_ERROR);
                            } else {
                                courseWriteListener.onError(BluetoothError.NOT_CONNECTED);

                            }
                            courseWriteListener = null;
                        }

                        @Override
                        public void onSuccess(String message, int index) {
                            onCourseSent();
                        }
                    });

                }
            });
        }
    }

    /**
     * After 300 ms on the main thread, splits data into packets of a 2-byte little-endian number
     * followed by up to 16 data bytes and queues each. For 40 bytes from packetNo 1, packets 1, 2
     * and 3 carry 16, 16 and 8 bytes. Empty data queues nothing and never calls listener.
     */
    protected void writeDataPackets(final byte[] data, int packetNo, TransferResultListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                int pckNo = packetNo;

                                                                // One 18-byte buffer is reused for every packet; the
                                                                // array is cloned when queued so each task keeps its
                                                                // own bytes.
                                                                ByteBuffer buffer = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN);

                                                                needStopCourseWriting = false;
                                                                // Each packet: 2-byte packet number followed by up to 16 data bytes
                                                                for (int i = 0; i < data.length; pckNo++) {

                                                                    addLog("putting short " + pckNo);
                                                                    ((Buffer) buffer).clear();
                                                                    buffer.putShort((short) pckNo);
                                                                    int j = 0;
                                                                    while (j < 16 && i < data.length) {
                                                                        buffer.put(data[i]);
                                                                        j++;
                                                                        i++;
                                                                    }
                                                                    // endOffset records where this packet ends; only the
                                                                    // packet whose endOffset equals data.length reports
                                                                    // success, so 40 bytes report once, on packet 3 with
                                                                    // endOffset 40.
                                                                    final Integer endOffset = i;
                                                                    final Integer packetno = pckNo;

                                                                    addLog("Writing packet : " + packetno);
                                                                    BleCourseDevice.this.writeDataPacket(buffer.array().clone(), new GattEventListener() {
                                                                        @Override
                                                                        public void onEvent(GattResult gattResult) {
                                                                            addLog("Writed packet : " + packetno);
                                                                            // Success of an earlier packet just returns; failure
                                                                            // of any packet reports its number and status and
                                                                            // sets the stop flag.
                                                                            if (gattResult.isSucceeded()) {
                                                                                if (endOffset == data.length) {

                                                                                    if (listener != null) {
                                                                                        addLog(endOffset + " bytes written");
                                                                                        listener.onSuccess(endOffset + " bytes written", packetno);

                                                                                    }
                                                                                }
                                                                                return;
                                                                            }
                                                                            if (listener != null) {
                                                                                listener.onError("Packet #" + packetno + " FAILED!!!", packetno, gattResult.getStatus());
                                                                                needStopCourseWriting = true;
                                                                            }
                                                                        }
                                                                    });
                                                                    // The flag is read right after each writeDataPacket
                                                                    // call, so it ends the loop when the failure was
                                                                    // reported during that call, as on the not-connected
                                                                    // path.
                                                                    if (needStopCourseWriting)
                                                                        break;
                                                                }
                                                            }
                                                        },
                300);


    }

    /**
     * Sends the standard read request for commandType on the short-write characteristic, then
     * reads the reply through readShortData; a failed write reports WriteFailed with a null
     * buffer.
     */
    protected void writeShortDataWithResponse(CommandProtocol.CommandType commandType, ReadCallback callback) {
        if (this.callbackQueue == null || !isDeviceConnectedOnFirstConnect() || this.mGATT == null || this.mShortWrite == null || this.mShortRead == null) {
            onOperationError(CommandProtocol.OperationStatus.WriteFailed, callback, commandType);
        } else {
            this.callbackQueue.addTask(() -> {
                this.mShortWrite.setValue(CommandProtocol.getReadRequest(commandType));
                this.mGATT.writeCharacteristic(this.mShortWrite);
            }, result -> {
                if (result.isSucceeded()) {
                    readShortData(commandType, callback);
                } else {
                    onOperationError(CommandProtocol.OperationStatus.WriteFailed, callback, commandType);
                }
            });
        }
    }

    /**
     * Same write-then-read exchange, but sends the caller's bytes unchanged, as onCourseSent does
     * with the 18-byte download-state request.
     */
    protected void writeShortDataWithResponse(final byte[] data, CommandProtocol.CommandType commandType, ReadCallback callback) {
        if (this.callbackQueue == null || !isDeviceConnectedOnFirstConnect() || this.mGATT == null || this.mShortWrite == null || this.mShortRead == null) {
            onOperationError(CommandProtocol.OperationStatus.WriteFailed, callback, commandType);
        } else {
            this.callbackQueue.addTask(() -> {
                this.mShortWrite.setValue(data);
                this.mGATT.writeCharacteristic(this.mShortWrite);
            }, result -> {
                if (result.isSucceeded()) {
                    readShortData(commandType, callback);

                } else {
                    onOperationError(CommandProtocol.OperationStatus.WriteFailed, callback, commandType);
                }
            });
        }
    }
}
