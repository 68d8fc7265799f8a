package com.elritor.powakaddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.elritor.powakaddy.ble.listener.ScanListener;
import com.elritor.powakaddy.bluetooth.BaseBluetoothController;
import com.elritor.powakaddy.bluetooth.BluetoothController;
import com.elritor.powakaddy.bluetooth.BluetoothError;
import com.elritor.powakaddy.bluetooth.ConnectCallback;
import com.elritor.powakaddy.bluetooth.IonDeviceConnection;
import com.elritor.powakaddy.bluetooth2.BluetoothScanner;
import com.elritor.powakaddy.core.AppPreferences;
import com.elritor.powakaddy.network.model.ProductInfo;
import com.elritor.powakaddy.sections.main.HomeActivity_;
import com.elritor.powakaddy.sections.startscreens.GetStartedPairActivity_;
import com.elritor.powakaddy.sections.startscreens.GetStartedPairSuccessActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;

import launcher.Screens;
import stubs.device.GolfDevice;

@RunWith(RobolectricTestRunner.class)
public class PairingTest extends AppTest {
    /** Welcome, the two guide pages, then Pair: location allowed, Bluetooth on, the 6 s scan. */
    static Screens pairFromWelcome(Screens screens) {
        return scanFromWelcome(screens).run(Duration.ofSeconds(7));
    }

    /** As pairFromWelcome, up to the start of the scan. */
    static Screens scanFromWelcome(Screens screens) {
        screens.current().findViewById(R.id.onNext).performClick();
        GetStartedPairActivity_ pair = screens.settle().waitFor(GetStartedPairActivity_.class, Duration.ofSeconds(1));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        pair.findViewById(R.id.onSumbit).performClick();
        screens.run(Duration.ofSeconds(1));
        pair.findViewById(R.id.onSumbit).performClick();
        return screens;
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
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        screens.waitFor(GetStartedPairSuccessActivity_.class, Duration.ofSeconds(5));
        assertTrue(picked.isConnected() && appConnected());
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

    @Test
    public void aShortSettingsReplyFailsThePairing() {
        GolfDevice.newKind().settingsLength(11).place();
        screens = pairFromWelcome(Session.signedIn(1, Session.NEW_SERIAL)).run(Duration.ofSeconds(1));
        assertTrue(screens.visibleText(), screens.visibleText().contains("[dialog]" + RuntimeEnvironment.getApplication().getString(R.string.pairing_failed)));
        assertFalse(appConnected());
    }

    /** Bluetooth goes off during a scan and on again, and Pair is tapped before the first scan's 6 s are up. */
    @Test
    public void aScanStartedAgainRunsItsFullTime() {
        GolfDevice.oldKind().place();
        screens = scanFromWelcome(Session.signedIn(0, Session.OLD_SERIAL)).run(Duration.ofSeconds(1));
        BluetoothAdapter.getDefaultAdapter().disable();
        screens.run(Duration.ofSeconds(1));
        BluetoothAdapter.getDefaultAdapter().enable();
        Screens.showingDialog().dismiss();
        screens.run(Duration.ofMillis(3800)).current().findViewById(R.id.onSumbit).performClick();
        screens.run(Duration.ofSeconds(7)).waitFor(GetStartedPairSuccessActivity_.class, Duration.ofSeconds(5));
    }

    /** A paired new-kind device is switched off and on again. */
    @Test
    public void aNewKindDeviceSwitchedOffStaysSavedAndComesBack() {
        GolfDevice device = GolfDevice.newKind().place();
        screens = pairFromWelcome(Session.signedIn(1, Session.NEW_SERIAL));
        screens.waitFor(GetStartedPairSuccessActivity_.class, Duration.ofSeconds(5));
        device.power(false);
        screens.run(Duration.ofSeconds(1));
        device.power(true);
        screens.run(Duration.ofSeconds(1));
        assertTrue(device.isConnected() && appConnected());
        assertEquals(device.address(), new AppPreferences(RuntimeEnvironment.getApplication()).getDeviceMac().get());
    }

    /** A scan that fails for a reason other than the adapter, with or without a message, still ends. */
    @Test
    public void aScanFailingOtherwiseEnds() throws InterruptedException {
        List<Throwable> failures = Arrays.asList(new Throwable("SCAN_FAILED"), new SecurityException());
        List<Throwable> ended = new ArrayList<>();
        for (Throwable failure : failures) {
            BaseBluetoothController controller = new BaseBluetoothController() {{
                bleScanner = new BluetoothScanner() {
                    @Override
                    public Observable<BluetoothDevice> scanDevices(ProductInfo product) {
                        return Observable.error(failure);
                    }
                };
            }};
            controller.startScan(new ScanListener() {
                @Override
                public void onScanFinished(ArrayList<BluetoothDevice> foundDevices) {
                    ended.add(failure);
                }

                @Override
                public void onBtAdapterNull() {
                }

                @Override
                public void onBtDisabled() {
                }
            }, new ProductInfo());
            for (int i = 0; i < 100 && !ended.contains(failure); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertEquals(failures, ended);
    }

    /** The link drops while the app connects a new-kind device: one error, and the link stays to come back. */
    @Test
    public void aLinkLostWhileConnectingIsOneErrorAndComesBack() {
        GolfDevice device = GolfDevice.newKind().place();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        IonDeviceConnection connection = new IonDeviceConnection(adapter, adapter.getRemoteDevice(device.address()));
        connection.init(RuntimeEnvironment.getApplication());
        List<String> outcomes = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        connection.connect(new ConnectCallback() {
            @Override
            public void onError(BluetoothError error) {
                outcomes.add(error.name());
            }

            @Override
            public void onSuccess() {
                outcomes.add("connected");
            }
        });
        while (!device.isConnected()) {
            looper.runOneTask();
        }
        looper.runOneTask(); // the app hears of the link and discovers the services; the settings read is next
        device.power(false);
        looper.idleFor(Duration.ofSeconds(20));
        device.power(true);
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("CONNECT_ERROR", "connected"), outcomes);
    }
}
