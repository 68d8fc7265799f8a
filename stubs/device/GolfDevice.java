/*
 * A stand-in for the golf GPS device, for the tests and the start command under Robolectric.
 *
 * A plain object that plays one device in the phone's Bluetooth range, of the old kind (service
 * 9eb1669a-..., a command/reply pair of characteristics and a bulk one) or of the new kind (service
 * fb340100-..., a settings read and a bulk write). place() puts it in range: discovery finds it by
 * its name, which holds the product's Bluetooth name (FWCLASSIC or FWPRO, see PhoneAdapter),
 * bonding with it succeeds (PhoneDevice), and connectGatt links to it: the connection state comes
 * after the call has returned, then its services, and every GATT answer is posted to the main looper
 * and dropped once the app has closed that link. Replies come from its state (firmware version,
 * course count, serial, the outcome of the last transfer) and from what the app wrote: a bulk write
 * of the header's size starts a transfer (length, CRC32, target, course id, index, custom flag), the
 * packets that follow carry the data, and when the header's length has arrived the CRC32 is checked
 * and the course stored (the count, 3 from the factory, grows for a new course id) or the firmware
 * image taken (its version is the "x.y.z" text that ends the image). Switches play a device at
 * fault: an old-kind service that the next discoveries find incomplete, a refused packet, short
 * new-kind settings, and a refused firmware header.
 * PhoneStart readies the phone.
 */
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.zip.CRC32;

public final class GolfDevice {
    private static final UUID OLD_SERVICE = UUID.fromString("9eb1669a-0c20-0008-969e-e211e8f073d9");
    private static final UUID OLD_COMMAND = UUID.fromString("9eb1669a-0c20-0008-969e-e211e9f073d9");
    private static final UUID OLD_REPLY = UUID.fromString("9eb1669a-0c20-0008-969e-e211eaf073d9");
    private static final UUID OLD_BULK = UUID.fromString("9eb1669a-0c20-0008-969e-e211edf073d9");
    private static final UUID OLD_BULK_READ = UUID.fromString("9eb1669a-0c20-0008-969e-e211eef073d9");
    private static final UUID NEW_SERVICE = UUID.fromString("fb340100-8000-0080-0010-0000433500cf");
    private static final UUID NEW_BULK = UUID.fromString("fb340101-8000-0080-0010-0000433500cf");
    private static final UUID NEW_SETTINGS = UUID.fromString("fb340103-8000-0080-0010-0000433500cf");
    private static final int MTU = 23;
    private static int made;

    /** A course the device received: its id, index, custom flag, data and whether its CRC32 matched. */
    public static final class Course {
        public final int id;
        public final int index;
        public final boolean custom;
        public final byte[] data;
        public final boolean crcOk;

        Course(int id, int index, boolean custom, byte[] data, boolean crcOk) {
            this.id = id;
            this.index = index;
            this.custom = custom;
            this.data = data;
            this.crcOk = crcOk;
        }
    }

    public final boolean newKind;
    public final String name;
    public final String serial;
    private final BluetoothDevice device;
    private String firmware;
    private int courseCount = 3;
    private boolean on = true;
    private final List<Course> courses = new ArrayList<>();
    private final List<BluetoothGatt> links = new ArrayList<>();
    private byte[] reply = new byte[18];
    private ByteBuffer header;
    private ByteArrayOutputStream received;
    private int packets;
    private boolean inOrder;
    private boolean lastTransferOk;
    private int partialDiscoveries;
    private Runnable completeService;
    private int refusedPacket;
    private int settingsLength = 27;
    private boolean refusesFirmware;

    private GolfDevice(boolean newKind, String firmware) {
        made++;
        this.newKind = newKind;
        this.firmware = firmware;
        this.name = (newKind ? "FWPRO-" : "FWCLASSIC-") + String.format("%04d", made);
        this.serial = String.format("%016d", 7300 + made);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(String.format("F0:0D:00:00:00:%02X", made));
    }

    /** An old-kind device (product line 8), firmware 1.4.2. */
    public static GolfDevice oldKind() {
        return new GolfDevice(false, "1.4.2");
    }

    /** A new-kind device, firmware 2.0.9. */
    public static GolfDevice newKind() {
        return new GolfDevice(true, "2.0.9");
    }

    /** Puts the device in the phone's Bluetooth range. */
    public GolfDevice place() {
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(device).setGattConnectionInterceptor(this::linked);
        ((PhoneDevice) Shadow.extract(device)).golf = this;
        PhoneAdapter.get().inRange.add(this);
        return this;
    }

    public String address() {
        return device.getAddress();
    }

    BluetoothDevice bluetoothDevice() {
        return device;
    }

    public String firmwareVersion() {
        return firmware;
    }

    /** Sets the firmware version the device reports ("x.y.z"). */
    public GolfDevice firmwareVersion(String version) {
        firmware = version;
        return this;
    }

    /** Old kind: the next n service discoveries find the service still without its bulk-read characteristic. */
    public GolfDevice partialDiscoveries(int n) {
        partialDiscoveries = n;
        return this;
    }

    /** The data packet of that number in the next transfer is refused: answered with a failure and not taken. */
    public GolfDevice refusePacket(int number) {
        refusedPacket = number;
        return this;
    }

    /** Sets how many bytes of its 27-byte settings a new-kind device answers (its leading part). */
    public GolfDevice settingsLength(int length) {
        settingsLength = length;
        return this;
    }

    /** A new-kind device that refuses a firmware update: the write of the firmware header fails. */
    public GolfDevice refusesFirmware() {
        refusesFirmware = true;
        return this;
    }

    public int courseCount() {
        return courseCount;
    }

    public List<Course> courses() {
        return courses;
    }

    public boolean isOn() {
        return on;
    }

    /** True while the app holds an open, connected link to the device. */
    public boolean isConnected() {
        for (BluetoothGatt gatt : links) {
            if (shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed()) {
                return true;
            }
        }
        return false;
    }

    /** Switched off the device drops its links and is no longer found; switched on, open links connect again. */
    public void power(boolean on) {
        this.on = on;
        for (BluetoothGatt gatt : links) {
            if (!shadowOf(gatt).isClosed() && shadowOf(gatt).isConnected() != on) {
                if (on) {
                    post(() -> shadowOf(gatt).notifyConnection(address()));
                } else {
                    shadowOf(gatt).notifyDisconnection(address());
                }
            }
        }
    }

    /** The phone's Bluetooth went off: every link is gone for good. */
    void radioOff() {
        boolean wasOn = on;
        power(false);
        links.clear();
        on = wasOn;
    }

    /** connectGatt: the link connects after the call has returned, if the device is on. */
    private void linked(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.setGattCallback(new Link(gatt, shadow.getGattCallback()));
        BluetoothGattService service = new BluetoothGattService(newKind ? NEW_SERVICE : OLD_SERVICE, 0);
        if (newKind) {
            service.addCharacteristic(characteristic(NEW_BULK, BluetoothGattCharacteristic.PROPERTY_WRITE));
            service.addCharacteristic(characteristic(NEW_SETTINGS, BluetoothGattCharacteristic.PROPERTY_READ));
        } else {
            service.addCharacteristic(characteristic(OLD_COMMAND, BluetoothGattCharacteristic.PROPERTY_WRITE));
            service.addCharacteristic(characteristic(OLD_REPLY, BluetoothGattCharacteristic.PROPERTY_READ));
            service.addCharacteristic(characteristic(OLD_BULK, BluetoothGattCharacteristic.PROPERTY_WRITE));
            BluetoothGattCharacteristic bulkRead = characteristic(OLD_BULK_READ, BluetoothGattCharacteristic.PROPERTY_READ);
            completeService = () -> service.addCharacteristic(bulkRead);
            if (partialDiscoveries == 0) {
                completeService.run();
            }
        }
        shadow.addDiscoverableService(service);
        links.add(gatt);
        if (on) {
            post(() -> shadow.notifyConnection(address()));
        }
    }

    /** A characteristic whose value, when it is one the app reads, is the device's reply at that moment. */
    private BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        return new BluetoothGattCharacteristic(uuid, properties, 0) {
            @Override
            public byte[] getValue() {
                // Unlike Android, where getValue gives the value cached by the last read, a
                // readable characteristic here gives the device's current reply without any read.
                return properties == PROPERTY_READ ? read(uuid) : super.getValue();
            }
        };
    }

    private byte[] read(UUID uuid) {
        if (uuid.equals(NEW_SETTINGS)) {
            byte[] version = firmware.replace(".", "").getBytes(StandardCharsets.US_ASCII);
            return Arrays.copyOfRange(ByteBuffer.allocate(27).order(ByteOrder.LITTLE_ENDIAN).put(version, 0, 3).putInt(0)
                    .putShort((short) MTU).putShort((short) courseCount)
                    .put(serial.getBytes(StandardCharsets.US_ASCII), 0, 16).array(), 0, settingsLength);
        }
        return uuid.equals(OLD_REPLY) ? reply.clone() : new byte[0];
    }

    /** Takes what the app wrote; false when the device refuses it. */
    private boolean write(UUID uuid, byte[] value) {
        if (uuid.equals(OLD_COMMAND)) {
            command(value);
        } else if (value.length == (newKind ? 36 : 16)) {
            header = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
            received = new ByteArrayOutputStream();
            packets = 0;
            inOrder = true;
        } else if (received != null) {
            ByteBuffer packet = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
            int number = newKind ? packet.getInt() : packet.getShort() & 0xFFFF;
            if (number == refusedPacket) {
                refusedPacket = 0;
                return false;
            }
            inOrder &= number == ++packets;
            int length = header.getInt(newKind ? 4 : 2);
            int take = Math.min(Math.min(newKind ? MTU - 7 : 16, packet.remaining()), length - received.size());
            received.write(value, packet.position(), take);
            if (received.size() == length) {
                finish();
            }
        }
        return true;
    }

    /** The whole transfer has arrived: check it and keep the course or take the firmware. */
    private void finish() {
        byte[] data = received.toByteArray();
        received = null;
        CRC32 crc = new CRC32();
        crc.update(data);
        lastTransferOk = inOrder && (int) crc.getValue() == header.getInt(newKind ? 12 : 6);
        if (newKind && header.get(16) == 2) {
            String version = new String(Arrays.copyOfRange(data, Math.max(0, data.length - 5), data.length), StandardCharsets.US_ASCII);
            if (lastTransferOk && version.matches("\\d\\.\\d\\.\\d")) {
                firmware = version;
            }
            return;
        }
        int id = header.getShort(newKind ? 17 : 11) & 0xFFFF;
        if (lastTransferOk && courses.stream().noneMatch(c -> c.id == id && c.crcOk)) {
            courseCount++;
        }
        courses.add(new Course(id, header.getShort(newKind ? 19 : 13), header.get(newKind ? 21 : 15) != 0, data, lastTransferOk));
    }

    /** Old kind: [0x04, command] asks for a reply, read next from the reply characteristic. */
    private void command(byte[] value) {
        byte command = value.length > 1 ? value[1] : 0;
        ByteBuffer answer = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN).put(command);
        if (command == 0x0A) {
            answer.put(firmware.replace(".", "").getBytes(StandardCharsets.US_ASCII), 0, 3);
        } else if (command == 0x0B) {
            answer.putShort((short) courseCount).put("Classic".getBytes(StandardCharsets.US_ASCII));
        } else if (command == 0x0E) {
            answer.put((byte) (received == null && lastTransferOk ? 0 : 1));
            received = null;
        } else {
            answer.put((byte) 0xFF);
        }
        reply = answer.array();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Stands between the link and the app's callback: the device sees each write, and each answer is posted. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback app;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }

        private void answer(Runnable runnable) {
            post(() -> {
                if (!shadowOf(gatt).isClosed()) {
                    runnable.run();
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            answer(() -> app.onConnectionStateChange(g, status, state));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            answer(() -> {
                app.onServicesDiscovered(g, status);
                if (partialDiscoveries > 0 && --partialDiscoveries == 0) {
                    completeService.run();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            boolean refused = refusesFirmware && c.getValue().length == 36 && c.getValue()[16] == 2;
            int result = !refused && write(c.getUuid(), c.getValue()) ? status : BluetoothGatt.GATT_FAILURE;
            answer(() -> app.onCharacteristicWrite(g, c, result));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            answer(() -> app.onCharacteristicRead(g, c, value, status));
        }
    }
}
