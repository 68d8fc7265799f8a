/*
 * The phone's Bluetooth adapter, for the golf device stand-in (GolfDevice) under Robolectric: a
 * shadow registered in src/test/resources/robolectric.properties. The phone's Bluetooth is on from
 * the start; discovery finds the devices placed in range (ACTION_FOUND); switching Bluetooth off or
 * on tells the app (ACTION_STATE_CHANGED), and off drops every link.
 */
package stubs.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Implements(BluetoothAdapter.class)
public class PhoneAdapter extends ShadowBluetoothAdapter {
    final List<GolfDevice> inRange = new ArrayList<>();

    public PhoneAdapter() {
        setState(BluetoothAdapter.STATE_ON);
    }

    static PhoneAdapter get() {
        return Shadow.extract(BluetoothAdapter.getDefaultAdapter());
    }

    @Implementation
    protected boolean startDiscovery() {
        for (GolfDevice golf : inRange) {
            if (golf.isOn()) {
                // Only EXTRA_DEVICE is sent; Android's ACTION_FOUND also carries EXTRA_CLASS and,
                // where known, EXTRA_NAME and EXTRA_RSSI.
                send(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, golf.bluetoothDevice()), 500);
            }
        }
        return super.startDiscovery();
    }

    @Implementation
    protected boolean enable() {
        return switched(BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON);
    }

    @Implementation
    protected boolean disable() {
        return switched(BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF);
    }

    /** As Android does: the turning state is told first, then links drop (when going off), then the end state. */
    private boolean switched(int turning, int state) {
        if (isEnabled() == (state == BluetoothAdapter.STATE_ON)) {
            return true;
        }
        setState(turning);
        // No EXTRA_PREVIOUS_STATE is sent, unlike Android.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, turning));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (state == BluetoothAdapter.STATE_OFF) {
                inRange.forEach(GolfDevice::radioOff);
            }
            setState(state);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        });
        return true;
    }

    void bond(BluetoothDevice device) {
        Set<BluetoothDevice> bonded = new HashSet<>(getBondedDevices());
        bonded.add(device);
        setBondedDevices(bonded);
    }

    private static void send(Intent intent, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> RuntimeEnvironment.getApplication().sendBroadcast(intent), delayMillis);
    }
}
