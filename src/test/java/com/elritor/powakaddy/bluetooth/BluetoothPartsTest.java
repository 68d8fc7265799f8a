/*
 * Checks Bluetooth pieces on Robolectric's main looper, with idle() advancing virtual time. The
 * tests cover the command queue's timeout after its tasks are cleared, the packet-status reset of
 * a block transfer, and the closing of the old GATT link on reconnect.
 */
package com.elritor.powakaddy.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Looper;

import com.elritor.powakaddy.core.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.device.GolfDevice;

/** Parts of the Bluetooth link that a run through the screens cannot show. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPartsTest {
    @Test
    public void clearedTaskTimeoutSparesTheNextTask() {
        // First task added at t=0, then cleared; second added at t=1 s. At t=2.5 s the first
        // callback has Timeout and the second none; by t=3.5 s the second has timed out. The
        // timeout therefore falls between 1.5 and 2.5 s after a task is added, and the cleared
        // task's timer must not end the next task early.
        BleGattManager queue = new BleGattManager();
        List<CommandProtocol.OperationStatus> first = new ArrayList<>();
        List<CommandProtocol.OperationStatus> second = new ArrayList<>();
        queue.addTask(() -> { }, result -> first.add(result.getStatus()));
        queue.clearTasks();
        idle(Duration.ofSeconds(1));
        queue.addTask(() -> { }, result -> second.add(result.getStatus()));
        idle(Duration.ofMillis(1500));
        assertEquals(Collections.singletonList(CommandProtocol.OperationStatus.Timeout), first);
        assertTrue(second.isEmpty());
        idle(Duration.ofSeconds(1));
        assertEquals(Collections.singletonList(CommandProtocol.OperationStatus.Timeout), second);
    }

    @Test
    public void blockReadClearsEveryPacketOfTheBlock() {
        byte[] status = {1, 1, 1, 1, 1, 1};
        // With block packets 2 to 5, status entries 1 to 4 are zeroed and the outer entries stay
        // 1, so positions in the status array run one below the packet numbers.
        BlockTransfer transfer = new BlockTransfer(0, 6, new byte[96], status, 2);
        transfer.setFirstBlockPacket(2);
        transfer.setLastBlockPacket(5);
        transfer.prepareForPacketReading();
        assertArrayEquals(new byte[] {1, 0, 0, 0, 0, 1}, status);
    }

    @Test
    public void reconnectClosesTheOldLink() {
        Context app = RuntimeEnvironment.getApplication();
        GolfDevice golf = GolfDevice.oldKind().place();
        // Bonds the placed device and saves its address as the device MAC, then idles two seconds
        // before the BleCourseDevice is built.
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(golf.address()).createBond();
        AppPreferences settings = new AppPreferences(app);
        settings.getDeviceMac().put(golf.address());
        idle(Duration.ofSeconds(2));
        BleCourseDevice device = new BleCourseDevice(ContextualGattManager.getInstance_(app), settings);
        device.init(app);
        device.connect(null);
        idle(Duration.ofSeconds(2));
        // Keeps the first GATT so the test can check it was closed once reconnect replaced it.
        BluetoothGatt first = device.mGATT;
        device.reconnect();
        idle(Duration.ofSeconds(2));
        assertTrue(shadowOf(first).isClosed());
        assertTrue(device.isConnected() && golf.isConnected());
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
