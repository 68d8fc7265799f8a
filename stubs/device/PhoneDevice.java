/*
 * A remote device as the phone sees it, for the golf device stand-in (GolfDevice) under
 * Robolectric: a shadow registered in src/test/resources/robolectric.properties. Bonding with a
 * placed device that is on succeeds a second later: the device joins the adapter's bonded set and
 * the app hears ACTION_BOND_STATE_CHANGED (bonded); otherwise it hears that the bond failed (none).
 */
package stubs.device;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

@Implements(BluetoothDevice.class)
public class PhoneDevice extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice real;
    GolfDevice golf;

    @Implementation
    protected boolean createBond() {
        boolean accepted = golf != null && golf.isOn();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (accepted) {
                setBondState(BluetoothDevice.BOND_BONDED);
                PhoneAdapter.get().bond(real);
            }
            // Unlike Android, no BOND_BONDING broadcast comes first and no
            // EXTRA_PREVIOUS_BOND_STATE is sent.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, real)
                    .putExtra(BluetoothDevice.EXTRA_BOND_STATE, accepted ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE));
        }, 1000);
        return true;
    }
}
