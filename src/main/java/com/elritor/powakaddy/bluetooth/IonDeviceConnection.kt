/*
 * Manages a Bluetooth LE link to one device and uploads course data and firmware to it over two
 * GATT characteristics. connect starts a GATT connection through BleGattManager with a timeout on
 * connectionHandler. When the new-device service is in use, success is reported only after
 * readIONSettings has read the firmware version, MTU, course count and serial. writeCourseData and
 * updateFW first write a 36-byte header and then stream the payload in numbered packets, one write
 * at a time, each started from the previous write's result. The payload packet size depends on
 * mtu, so uploads need a completed settings read first.
 */
package com.elritor.powakaddy.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.elritor.powakaddy.ble.connection.BleConnection
import com.elritor.powakaddy.ble.connection.BleGattManager
import com.elritor.powakaddy.ble.connection.GattTask
import com.elritor.powakaddy.ble.listener.CourseListener
import com.elritor.powakaddy.util.HexUtilKt
import com.elritor.powakaddy.network.model.CourseInfo
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets
import java.util.zip.CRC32
import kotlin.math.roundToInt

/**
 * The constructor takes the adapter and device as nullable values and passes them to the GATT
 * layer unchanged. The adapter is also read to choose between CONNECT_ERROR and BT_DISABLED when a
 * connection attempt times out.
 */
open class IonDeviceConnection(
    val bluetoothAdapter: BluetoothAdapter?,
    val mainDevice: BluetoothDevice?
) : BleDeviceController {
    // Logging is disabled
    private fun addLog(text: String) {}

    /**
     * These four cached values come from readIONSettings. disconnect, onError and a failed
     * settings read reset them to these same defaults. While mtu is 0, getIONPacketSize returns
     * -7, so there is no usable packet size until settings arrive.
     */
    var fwVersion: String = ""
    var serial: String = ""
    var courseC: Int = -1
    var mtu: Int = 0

    override fun getFWVersion(): String = fwVersion
    override fun getSerialNumber(): String = serial
    override fun getCourseCount(): Int = courseC

    /**
     * Set only after a connection is fully usable: either right after connecting, or after a valid
     * settings read on the new-device service. isConnected also needs the GATT layer to report a
     * live link.
     */
    private var isAllDataDiscovered = false
    override fun isConnected(): Boolean = isAllDataDiscovered && gatt.isConnected

    /**
     * Compares the first service spec's UUID with UUID_SERVICE_NEW. The services list starts with
     * exactly that spec, so this is true unless the list is replaced with one that starts
     * differently or is empty.
     */
    override fun isNewDevice(): Boolean = services.firstOrNull()?.service?.toString() == BluetoothConstants.UUID_SERVICE_NEW.toString()

    override fun isDeviceBusy(): Boolean = false

    override fun getDevice(): BluetoothDevice? = mainDevice

    protected val gatt: BleConnection = BleGattManager()
    protected lateinit var ctx: Context
    /**
     * Receives link events from the GATT layer. It decides whether connect succeeds now or only
     * after the settings characteristic has been read.
     */
    private val callback = object : BleConnection.ConnectionCallback {
        override fun onDeviceConnected() {
            addLog("ondeviceconnected")
            // On the new-device service the link is not reported as ready yet. readIONSettings
            // later reports success or error to connectionCallback.
            if (isNewDevice) {
                addLog("read settings")
                readIONSettings()
            } else {
                addLog("post device conencted")
                isAllDataDiscovered = true
                // Both handlers are cleared so the pending connect timeout cannot fire after
                // success. connectionCallback is then nulled so a later timeout or error cannot
                // reach the same caller again.
                handler.removeCallbacksAndMessages(null)
                connectionHandler.removeCallbacksAndMessages(null)
                connectionCallback?.onSuccess()
                connectionCallback = null
            }
        }

        override fun onError(error: BluetoothError) {
            // Resets the cached device values so stale settings are not reused after a failed
            // link.
            mtu = 0
            serial = ""
            courseC = -1
            fwVersion = ""
            addLog("error called $error")
            handler.removeCallbacksAndMessages(null)
            connectionHandler.removeCallbacksAndMessages(null)
            // connectionCallback is not cleared here, so a later error from the GATT layer reaches
            // the same callback again.
            connectionCallback?.onError(error)
        }
    }
    protected var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Holds the connect timeout posted by connect and reconnect. Every success, error and
     * disconnect path removes all of its messages.
     */
    protected var connectionHandler = Handler(Looper.getMainLooper())
    protected var connectionCallback: ConnectCallback? = null

    /**
     * True only after init has set ctx and while at least one service spec is listed.
     */
    open val isInitialized: Boolean
        get() = this::ctx.isInitialized && services.size > 0

    /**
     * Rounds up to whole 2048-byte blocks; for example, 5000 bytes gives 2 full blocks plus 1
     * partial block, so 3.
     */
    private fun getBlockCount(totalBytes: Int) = totalBytes / BLOCK_SIZE + if (totalBytes % BLOCK_SIZE > 0) 1 else 0

    override fun connect(callback: ConnectCallback?) {
        // Fails early when init() was not called
        this.ctx = ctx
        // Stored before the timeout is posted and before the GATT connect starts, so the callbacks
        // can report to this caller.
        connectionCallback = callback
        // If neither success nor error clears this handler within MAX_CONNECT_TIME, the caller
        // gets BT_DISABLED when the adapter is off or missing, otherwise CONNECT_ERROR, and the
        // link is torn down.
        connectionHandler.postDelayed({
            callback?.onError(if (bluetoothAdapter?.isEnabled == true) BluetoothError.CONNECT_ERROR else BluetoothError.BT_DISABLED)
            disconnect()
        }, BluetoothConstants.MAX_CONNECT_TIME.toLong())
        addLog("isIonDevice $isNewDevice")
        // The connection is always requested as DeviceType.New, and the service list lets the GATT
        // layer know which characteristics to find.
        gatt.connect(
            ctx,
            DeviceType.New,
            mainDevice,
            this.callback,
            bluetoothAdapter,
            services
        )
    }

    /**
     * Clears cached settings and all pending timers, and drops the caller's callback, so no
     * timeout or error reaches it after this call.
     */
    override fun disconnect() {
        mtu = 0
        serial = ""
        courseC = -1
        fwVersion = ""
        gatt.disconnect()
        handler.removeCallbacksAndMessages(null)
        connectionHandler.removeCallbacksAndMessages(null)
        connectionCallback = null
    }

    override fun disconnectFull() {
        disconnect()
    }

    /**
     * Reuses whatever connectionCallback is still set, which is null after a success or a
     * disconnect. It reads ctx, so init or connect must have run first, or the lateinit access
     * throws.
     */
    open fun reconnect() {
        addLog("mainDevice ${mainDevice?.address}")
        addLog("reconnect context for the device ${ctx == null}")
        connectionHandler.postDelayed({
            connectionCallback?.onError(if (bluetoothAdapter?.isEnabled == true) BluetoothError.CONNECT_ERROR else BluetoothError.BT_DISABLED)
            disconnect()
        }, BluetoothConstants.MAX_CONNECT_TIME.toLong())
        gatt.connect(
            ctx,
            DeviceType.New,
            mainDevice,
            this.callback,
            bluetoothAdapter,
            services
        )
    }

    open val deviceType: DeviceType
        get() = DeviceType.New

    /**
     * Must run before connect or reconnect, because both read ctx.
     */
    override fun init(ctx: Context) {
        this.ctx = ctx
    }

    /**
     * Payload bytes per upload packet: the MTU minus the 4-byte packet number and 3 more bytes.
     * For example, mtu 247 gives 240. The same value is used for the packet count and for the loop
     * bound mtu - 3 in the senders.
     */
    private fun getIONPacketSize(): Int = mtu - 4 - 3

    /**
     * Builds the little-endian header written before course data. Four ints, the target byte, two
     * shorts and the custom flag fill 22 of the 36 bytes, and the rest stay zero. The id and index
     * are cut to 16 bits.
     */
    private fun getIonCourseHeader(
        courseData: ByteArray,
        courseId: Int,
        courseIndex: Int,
        isCustom: Boolean
    ): ByteArray {
        val crc = CRC32()
        // The checksum covers the raw decoded course bytes. Its Long value is written as toInt,
        // which keeps the low 32 bits.
        crc.update(courseData)
        addLog("mtu size $mtu")

        val byteBuffer = ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN)
        byteBuffer.putInt(0) //version of header
            .putInt(courseData.size) // data size
            .putInt(0)  // compression type. 0 no compression
            .putInt(crc.value.toInt())  //checksum CRC32
            .put(TargetType.Course.value.toByte()) //type of target
            .putShort(courseId.toShort()) //course id
            .putShort(courseIndex.toShort())   //course index
            .put((if (isCustom) 1 else 0).toByte())
        return byteBuffer.array()
    }

    /**
     * Builds the firmware header. Four ints, the target byte, the 14-byte name field and the CRC
     * repeated as an int use 35 of the 36 bytes, so the last byte stays zero.
     */
    private fun getIonFWHeader(fwData: ByteArray): ByteArray {
        val crc = CRC32()
        crc.update(fwData)
        val byteBuffer = ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN)
        // The name field holds the 6 ASCII bytes of FW.bin followed by zeros, 14 bytes in total.
        val name = ByteArray(14)
        name.fill(0x0, 0, 13)
        "FW.bin".toByteArray(StandardCharsets.US_ASCII).forEachIndexed { index, byte ->
            name[index] = byte
        }

        byteBuffer.putInt(0) //version of header
            .putInt(fwData.size) // data size
            .putInt(0)  // compression type. 0 no compression
            .putInt(crc.value.toInt())  //checksum CRC32
            .put(TargetType.FW.value.toByte()) //type of target
            .put(name)
            .putInt(crc.value.toInt())
        return byteBuffer.array()
    }

    /**
     * Checks one incoming packet against a block transfer and returns how many payload bytes to
     * keep. It returns -1 when packet number 0 ends the transfer and 0 to skip the packet. The
     * first 2 bytes are a little-endian packet number.
     */
    private fun handleDataPacket(packetData: ByteArray, packetPosition: BlockTransfer): Int {
        val byteBuffer = ByteBuffer.wrap(packetData, 0, 2).order(ByteOrder.LITTLE_ENDIAN)
        val packetNumber = byteBuffer.short.toInt()
        if (packetNumber == 0) { // Terminate if no more data packets
            addLog("Zero packet received, cancelling")
            return -1
        }
        // A repeat of the last packet read is skipped while currentPacket is 0, except when it is
        // the block's first packet.
        if (packetNumber == packetPosition.lastReadPacket && packetNumber != packetPosition.firstBlockPacket && packetPosition.currentPacket == 0) {
            addLog("Packet wasn't updated, skipping")
            return 0
        }
        var toSave = packetData.size - 2
        // The final packet keeps only the remainder. For example, data of 2050 bytes gives 2050 %
        // 16 = 2 bytes to save for packet totalPackets.
        if (packetNumber == packetPosition.totalPackets && packetPosition.data.size % PACKET_DATA_SIZE > 0) {
            toSave = packetPosition.data.size % PACKET_DATA_SIZE
        }
        // The offset inside the block counts from the block's first packet. For example, packet
        // 130 with firstBlockPacket 129 starts at byte 16.
        val offset = (packetNumber - packetPosition.firstBlockPacket) * PACKET_DATA_SIZE
        addLog("packet: $packetNumber toSave: ${toSave} firstBlockPacket ${packetPosition.firstBlockPacket}")
        // Rejects packets from before this block and packets whose bytes would run past the
        // block's data array.
        if (packetNumber < packetPosition.firstBlockPacket || offset + toSave > packetPosition.data.size) {
            addLog("Packet $packetNumber is from another block$packetPosition")
            return 0
        }
        packetPosition.currentPacket = packetNumber
        // status is indexed by packet number minus one and marks received packets. A duplicate
        // still advances lastReadPacket and packetsRead but returns 0, so its bytes are not saved
        // twice.
        with(packetPosition) {
            lastReadPacket = currentPacket
            packetsRead++
            if (status[packetNumber - 1] != 1.toByte()) {
                status[packetNumber - 1] = 1
                return toSave
            } else {
                addLog("Packet #$packetNumber was already received")
                return 0
            }
        }
    }

    /**
     * Reads the settings characteristic and finishes connecting from its contents. It fills
     * fwVersion, mtu, courseC and serial, then reports success or READ_ERROR to
     * connectionCallback. A DataResult with null data returns without reporting anything.
     */
    private fun readIONSettings() {
        addLog("readIONSettings")
        gatt.readData(BluetoothConstants.UUID_SHORT_WRITE_NEW) {
            if (it is GattTask.Result.DataResult) {
                val settingsData = it.data ?: return@readData
                // 27 bytes is the last byte the parse reaches: 3 version bytes, 4 skipped bytes, a
                // 2-byte MTU, a 2-byte course count and 16 serial bytes.
                if (settingsData.size < 27) {
                    addLog("read data too short")
                    isAllDataDiscovered = false
                    handler.removeCallbacksAndMessages(null)
                    connectionHandler.removeCallbacksAndMessages(null)
                    connectionCallback?.onError(BluetoothError.READ_ERROR)
                    return@readData
                }
                addLog("readIONSettings2")
                val buffer = ByteBuffer.wrap(settingsData).order(ByteOrder.LITTLE_ENDIAN)
                // Each version part is one byte read as a character, so the bytes for 1, 2 and 3
                // give 1.2.3.
                val v1 = String(byteArrayOf(buffer.get()), Charsets.UTF_8)
                val v2 = String(byteArrayOf(buffer.get()), Charsets.UTF_8)
                val v3 = String(byteArrayOf(buffer.get()), Charsets.UTF_8)
                fwVersion = "$v1.$v2.$v3"
                // These 4 bytes are skipped but must still be consumed, because the MTU starts at
                // offset 7.
                buffer.get()
                buffer.get()
                buffer.get()
                buffer.get()
                val mtu = buffer.short
                val macAddress = ByteArray(16)
                // The course count is read as unsigned, so values up to 65535 are kept. The serial
                // bytes are read after it, even though their array was allocated one line earlier.
                val courses = buffer.short.toUShort().toInt()
                buffer.get(macAddress)
                // The 16 bytes become a hex string and are kept as the serial.
                serial = HexUtilKt.toHexString(macAddress)
                courseC = courses
                addLog("mtu ${mtu}")
                addLog("courseCount ${courseCount}")
                this.mtu = mtu.toInt()
                addLog("v1 ${v1}")
                addLog("v2 ${v2}")
                addLog("v3 ${v3}")
                // The settings count as valid only if the reported MTU is above 7, giving a
                // positive payload size, and the serial is not blank.
                if (getIONPacketSize() > 0 && serial.isNotBlank()) {
                    isAllDataDiscovered = true
                    handler.removeCallbacksAndMessages(null)
                    connectionHandler.removeCallbacksAndMessages(null)
                    connectionCallback?.onSuccess()
                    connectionCallback = null
                } else {
                    // An invalid read clears everything it just set, so a later upload cannot use
                    // a partial MTU or serial.
                    this.mtu = 0
                    courseC = -1
                    serial = ""
                    fwVersion = ""
                    isAllDataDiscovered = false
                    handler.removeCallbacksAndMessages(null)
                    connectionHandler.removeCallbacksAndMessages(null)
                    connectionCallback?.onError(BluetoothError.READ_ERROR)
                }
            } else if (it is GattTask.Result.ErrorResult) {
                // A failed read keeps the link marked unusable and passes the GATT error on.
                // connectionCallback stays set.
                isAllDataDiscovered = false
                handler.removeCallbacksAndMessages(null)
                connectionHandler.removeCallbacksAndMessages(null)
                connectionCallback?.onError(it.error)
            }
        }
    }

    /**
     * Works out the packet count and a reusable buffer of mtu - 3 bytes, then starts the chained
     * firmware send at offset 0 with packet number 1.
     */
    private fun writeIONFWDataPackets(
        data: ByteArray,
        listener: FirmwareListener,
    ) {
        var packetNumber = 1

        // Packet count rounds up; with a 240-byte payload, 480 bytes gives 2 and 481 gives 3.
        val packageCount =
            data.size / getIONPacketSize() + if (data.size % getIONPacketSize() == 0) 0 else 1

        var lastPercent = ((packetNumber * 100f) / packageCount).roundToInt()
        var packetData = ByteBuffer.allocate(mtu - 3)
        packetData.order(ByteOrder.LITTLE_ENDIAN)
        writeIONFWPacketsOneByOne(data, packetData, 0, packetNumber, packageCount, listener)
    }

    /**
     * All payload packets go to the bulk characteristic, the same one that takes the headers.
     */
    private fun writeIONDataPacket(data: ByteArray, onResult: (GattTask.Result) -> Unit) {
        gatt.writeData(BluetoothConstants.UUID_BULK_WRITE_NEW, data, onResult)
    }

    /**
     * The course counterpart of writeIONFWDataPackets. It reports progress through
     * CourseListener.onSync and finishes with onCourseWritten.
     */
    private fun writeIONDataPackets(
        data: ByteArray,
        listener: CourseListener,
    ) {
        var packetNumber = 1

        val packageCount =
            data.size / getIONPacketSize() + if (data.size % getIONPacketSize() == 0) 0 else 1

        var lastPercent = ((packetNumber * 100f) / packageCount).roundToInt()
        var packetData = ByteBuffer.allocate(mtu - 3)
        packetData.order(ByteOrder.LITTLE_ENDIAN)
        writeIONPacketsOneByOne(data, packetData, 0, packetNumber, packageCount, listener)
    }

    /**
     * Send data packets one by one recursively
     */
    private fun writeIONFWPacketsOneByOne(
        data: ByteArray,
        packet: ByteBuffer,
        start: Int,
        packetNumber: Int,
        packageCount: Int,
        listener: FirmwareListener
    ) {
        // Each call sends one packet and starts the next send only from the write result. So at
        // most one write is in flight, and any error ends the chain.
        var number = packetNumber
        var from = start

        if (from < data.size) {
            packet.clear()
            packet.putInt(number)
            var byteNumber = 4
            // The loop starts at 4 because the packet number fills the first 4 bytes. It then
            // copies mtu - 7 data bytes or whatever is left, for example 240 at mtu 247.
            while (byteNumber < mtu - 3 && from < data.size) {
                packet.put(data[from])
                byteNumber++
                from++
            }
            // copyOf gives each write its own array, so refilling the shared buffer for the next
            // packet does not change bytes already passed to a write. The whole mtu - 3 byte array
            // is sent, whatever the fill position.
            writeIONDataPacket(packet.array().copyOf()) { result ->
                if (result is GattTask.Result.DataResult) {
                    // Progress is the packet just sent over the total, rounded. With 3 packets
                    // this gives 33, 67 and then 100.
                    val percent = ((number * 100f) / packageCount).roundToInt()
                    listener.onUpdate(SyncStatus.SYNCING, percent)
                    // For example, 481 bytes at a 240-byte payload gives 3 packets. Packets 1 and
                    // 2 go through this function, and after packet 2 the number becomes 3, which
                    // is not below 3, so the rest goes to the last-packet sender.
                    number++
                    if (number < packageCount) {
                        writeIONFWPacketsOneByOne(
                            data,
                            packet,
                            from,
                            number,
                            packageCount,
                            listener
                        )
                    } else {
                        writeIONFWLastPacket(data, from, number, packageCount, listener)
                    }
                } else if (result is GattTask.Result.ErrorResult) {
                    listener.onError(result.error)
                }
            }
        } else {
            addLog("cursor bigger: $from total data size ${data.size}")
            // Reached once the offset has passed every byte. An exact match means all data went
            // out. An offset beyond the data size is reported as WRITE_ERROR.
            if (from == data.size) {
                listener.onUpdate(SyncStatus.COMPLETED)
            } else {
                listener.onError(BluetoothError.WRITE_ERROR)
            }
        }
    }

    /**
     * Sends the final, possibly short, packet in a buffer sized to exactly the remaining bytes
     * plus the 4-byte number. It then calls itself again at the end offset, and that call reports
     * completion.
     */
    private fun writeIONFWLastPacket(
        data: ByteArray,
        start: Int,
        packetNumber: Int,
        packageCount: Int,
        listener: FirmwareListener
    ) {
        var number = packetNumber
        var from = start
        // For example, 1 byte left at offset 480 gives a 5-byte packet. On the follow-up call the
        // offset equals the size, so only 4 bytes are allocated and nothing is sent.
        val packet = ByteBuffer.allocate(data.size - from + 4).order(ByteOrder.LITTLE_ENDIAN)
        if (from < data.size) {
            packet.clear()
            packet.putInt(number)
            var byteNumber = 4
            while (byteNumber < mtu - 3 && from < data.size) {
                packet.put(data[from])
                byteNumber++
                from++
            }
            writeIONDataPacket(packet.array().copyOf()) { result ->
                if (result is GattTask.Result.DataResult) {
                    val percent = ((number * 100f) / packageCount).roundToInt()
                    listener.onUpdate(SyncStatus.SYNCING, percent)
                    number++
                    if (number < packageCount) {
                        writeIONFWPacketsOneByOne(
                            data,
                            packet,
                            from,
                            number,
                            packageCount,
                            listener
                        )
                    } else {
                        // After the short packet, from equals data.size, so this call takes the
                        // else branch and reports COMPLETED.
                        writeIONFWLastPacket(data, from, number, packageCount, listener)
                    }
                } else if (result is GattTask.Result.ErrorResult) {
                    listener.onError(result.error)
                }
            }
        } else {
            addLog("cursor bigger: $from total data size ${data.size}")
            if (from == data.size) {
                listener.onUpdate(SyncStatus.COMPLETED)
            } else {
                listener.onError(BluetoothError.WRITE_ERROR)
            }
        }
    }

    /**
     * Send data packets one by one recursively
     */
    private fun writeIONPacketsOneByOne(
        data: ByteArray,
        packet: ByteBuffer,
        start: Int,
        packetNumber: Int,
        packageCount: Int,
        listener: CourseListener
    ) {
        // The same chained sender as the firmware one, with course progress and completion
        // callbacks.
        var number = packetNumber
        var from = start

        if (from < data.size) {
            packet.clear()
            packet.putInt(number)
            var byteNumber = 4
            while (byteNumber < mtu - 3 && from < data.size) {
                packet.put(data[from])
                byteNumber++
                from++
            }
            writeIONDataPacket(packet.array().copyOf()) { result ->
                if (result is GattTask.Result.DataResult) {
                    val percent = ((number * 100f) / packageCount).roundToInt()
                    listener.onSync(percent)
                    number++
                    if (number < packageCount) {
                        writeIONPacketsOneByOne(data, packet, from, number, packageCount, listener)
                    } else {
                        // Hands off once the packet number reaches packageCount. When there is
                        // only one packet, the first send already covers all data, and this call
                        // ends with onCourseWritten.
                        writeIONLastPacket(data, from, number, packageCount, listener)
                    }
                } else if (result is GattTask.Result.ErrorResult) {
                    listener.onError(result.error)
                }
            }
        } else {
            addLog("cursor bigger: $from total data size ${data.size}")
            if (from == data.size) {
                listener.onCourseWritten()
            } else {
                listener.onError(BluetoothError.WRITE_ERROR)
            }
        }
    }


    /**
     * Same exact-size final-packet logic as writeIONFWLastPacket, ending in onCourseWritten when
     * the offset equals the data size.
     */
    private fun writeIONLastPacket(
        data: ByteArray,
        start: Int,
        packetNumber: Int,
        packageCount: Int,
        listener: CourseListener
    ) {
        var number = packetNumber
        var from = start
        val packet = ByteBuffer.allocate(data.size - from + 4).order(ByteOrder.LITTLE_ENDIAN)
        if (from < data.size) {
            packet.clear()
            packet.putInt(number)
            var byteNumber = 4
            while (byteNumber < mtu - 3 && from < data.size) {
                packet.put(data[from])
                byteNumber++
                from++
            }
            writeIONDataPacket(packet.array().copyOf()) { result ->
                if (result is GattTask.Result.DataResult) {
                    val percent = ((number * 100f) / packageCount).roundToInt()
                    listener.onSync(percent)
                    number++
                    if (number < packageCount) {
                        writeIONPacketsOneByOne(data, packet, from, number, packageCount, listener)
                    } else {
                        writeIONLastPacket(data, from, number, packageCount, listener)
                    }
                } else if (result is GattTask.Result.ErrorResult) {
                    listener.onError(result.error)
                }
            }
        } else {
            addLog("cursor bigger: $from total data size ${data.size}")
            if (from == data.size) {
                listener.onCourseWritten()
            } else {
                listener.onError(BluetoothError.WRITE_ERROR)
            }
        }
    }

    /**
     * Decodes the course's Base64 GLF payload and then uploads the header followed by the data
     * packets. Only the new-device path sends anything, and an empty payload fails at once with
     * NOT_DATA.
     */
    override fun writeCourseData(
        courseInfo: CourseInfo?,
        courseWriteListener: CourseListener
    ) {
        // A null course or a missing GLF string decodes an empty input, which ends in the NOT_DATA
        // branch.
        val data = Base64.decode(courseInfo?.glfCourse?.glf ?: "", Base64.DEFAULT)
        if (data.isNotEmpty()) {
            if (isNewDevice) {
                gatt.writeData(
                    BluetoothConstants.UUID_BULK_WRITE_NEW, getIonCourseHeader(
                        data,
                        courseInfo!!.id_course,
                        courseInfo!!.glfCourse?.index ?: 0,
                        courseInfo!!.getbCustom()
                    )
                ) {
                    if (it is GattTask.Result.DataResult) {
                        addLog("header succes")
                        // The data packets start only after the header write succeeds, so the
                        // header always arrives before packet 1.
                        writeIONDataPackets(data, courseWriteListener)
                    } else if (it is GattTask.Result.ErrorResult) {
                        addLog("header error")
                        courseWriteListener.onError(it.error)
                    }
                }
            }
        } else {
            courseWriteListener.onError(BluetoothError.NOT_DATA)
        }
    }

    /**
     * Uploads firmware the same way as a course: after a successful header write,
     * writeIONFWDataPackets streams the image in numbered packets. Progress and errors go to the
     * FirmwareListener.
     */
    override fun updateFW(data: ByteArray, listener: FirmwareListener) {
        if (data.isEmpty()) {
            listener.onError(BluetoothError.NOT_DATA)
            return
        }
        if (isNewDevice) {
            gatt.writeData(BluetoothConstants.UUID_BULK_WRITE_NEW, getIonFWHeader(data)) {
                if (it is GattTask.Result.DataResult) {
                    addLog("header succes")
                    writeIONFWDataPackets(data, listener)
                } else if (it is GattTask.Result.ErrorResult) {
                    addLog("header error")
                    listener.onError(it.error)
                }
            }
        }
    }

    /**
     * The single service spec lists the bulk characteristic used for uploads and the short
     * characteristic read for settings. isNewDevice and isInitialized both depend on this list.
     */
    protected var services = arrayListOf(
        GattServiceSpec(
            BluetoothConstants.UUID_SERVICE_NEW,
            arrayListOf(BluetoothConstants.UUID_BULK_WRITE_NEW, BluetoothConstants.UUID_SHORT_WRITE_NEW),
            null
        ),
    )

    private val UNIX_2001_TIME = 978307200
    private val PACKAGE_SIZE = 14
    private val PACKAGE_SIZE_SWING = 16
    val packetSize: Int = 16
    val notificationPacketSize: Int = 14
    private val COBRA_ERROR = 712

    /**
     * Payload bytes per incoming packet in handleDataPacket, after its 2-byte packet number.
     */
    private val PACKET_DATA_SIZE = 16

    /**
     *  1 KiB = 1024 Byte <br></>
     *  2 KiB = 2048 Byte <br></>
     */
    private val BLOCK_SIZE = 2 * 1024

    /**
     * One incoming packet in full: 16 payload bytes plus the 2-byte packet number.
     */
    private val PACKET_FULL_SIZE = 18

    /**
     * BLOCK_SIZE/(PACKET_SIZE-2)
     *  2048/(18-2) = 128
     */
    private val PACKET_COUNT = 128

}
