package com.elritor.powakaddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elritor.powakaddy.bluetooth.BluetoothController;
import com.elritor.powakaddy.core.AppPreferences;
import com.elritor.powakaddy.sections.main.HomeActivity_;
import com.elritor.powakaddy.sections.startscreens.GetStartedPairActivity_;
import com.elritor.powakaddy.sections.startscreens.GetStartedPairSuccessActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import launcher.Screens;
import stubs.device.GolfDevice;

@RunWith(RobolectricTestRunner.class)
public class PairingTest extends AppTest {
    /** Welcome, the two guide pages, then Pair: location allowed, Bluetooth on, the 6 s scan. */
    static Screens pairFromWelcome(Screens screens) {
        screens.current().findViewById(R.id.onNext).performClick();
        GetStartedPairActivity_ pair = screens.settle().waitFor(GetStartedPairActivity_.class, Duration.ofSeconds(1));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        pair.findViewById(R.id.onSumbit).performClick();
        screens.run(Duration.ofSeconds(1));
        pair.findViewById(R.id.onSumbit).performClick();
        return screens.run(Duration.ofSeconds(7));
    }

    static boolean appConnected() {
        return BluetoothController.getInstance_(RuntimeEnvironment.getApplication()).isDeviceConnected();
    }

    @Test
    public void pairsAnOldKindDeviceAndKeepsIt() {
        GolfDevice device = GolfDevice.oldKind().place();
        screens = pairFromWelcome(Session.signedIn(0, Session.OLD_SERIAL));
        screens.waitFor(GetStartedPairSuccessActivity_.class, Duration.ofSeconds(5)).findViewById(R.id.onNext).performClick();
        screens.settle().waitFor(HomeActivity_.class, Duration.ofSeconds(1));
        screens.run(Duration.ofSeconds(46));
        assertTrue(device.isConnected() && appConnected());
        assertEquals(device.address(), new AppPreferences(RuntimeEnvironment.getApplication()).getDeviceMac().get());
    }

    @Test
    public void pairsANewKindDevicePickedFromTheList() {
        GolfDevice picked = GolfDevice.newKind().place();
        GolfDevice.newKind().place();
        screens = pairFromWelcome(Session.signedIn(1, Session.NEW_SERIAL));
        RecyclerView list = Screens.showingDialog().findViewById(R.id.bleRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        list.getAdapter().notifyDataSetChanged();
        row.performClick();
        assertFalse(picked.isConnected());
        screens.settle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        screens.waitFor(GetStartedPairSuccessActivity_.class, Duration.ofSeconds(5));
        assertTrue(picked.isConnected() && appConnected());
    }

    @Test
    public void approximateLocationAloneDoesNotStartTheScan() {
        screens = Session.signedIn(0, Session.OLD_SERIAL);
        screens.current().findViewById(R.id.onNext).performClick();
        GetStartedPairActivity_ pair = screens.settle().waitFor(GetStartedPairActivity_.class, Duration.ofSeconds(1));
        pair.findViewById(R.id.onSumbit).performClick();
        screens.run(Duration.ofSeconds(1));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        pair.findViewById(R.id.onSumbit).performClick();
        String[] asked = shadowOf(pair).getLastRequestedPermission().requestedPermissions;
        pair.onRequestPermissionsResult(103, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(screens.settle().visibleText(), screens.visibleText().contains(RuntimeEnvironment.getApplication().getString(R.string.location_permission_denied)));
    }

    @Test
    public void noDeviceOfTheProductsKindGivesItsMessage() {
        GolfDevice.oldKind().place();
        screens = pairFromWelcome(Session.signedIn(1, Session.NEW_SERIAL));
        assertTrue(screens.visibleText(), screens.visibleText().contains(RuntimeEnvironment.getApplication().getString(R.string.no_device_ble_message)));
    }

    @Test
    public void bluetoothOffDisconnectsAndOnReconnects() {
        GolfDevice device = GolfDevice.oldKind().place();
        screens = pairFromWelcome(Session.signedIn(0, Session.OLD_SERIAL));
        screens.waitFor(GetStartedPairSuccessActivity_.class, Duration.ofSeconds(5));
        BluetoothAdapter.getDefaultAdapter().disable();
        screens.run(Duration.ofSeconds(1));
        assertFalse(device.isConnected() || appConnected());
        BluetoothAdapter.getDefaultAdapter().enable();
        screens.run(Duration.ofSeconds(2));
        assertTrue(device.isConnected() && appConnected());
    }
}
