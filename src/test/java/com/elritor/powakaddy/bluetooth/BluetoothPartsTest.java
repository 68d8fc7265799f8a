package com.elritor.powakaddy.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Parts of the Bluetooth link that a run through the screens cannot show. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPartsTest {
    @Test
    public void clearedTaskTimeoutSparesTheNextTask() {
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



    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
