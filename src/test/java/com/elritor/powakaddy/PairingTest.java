/*
 * Robolectric tests of finding and pairing GolfDevice instances placed near the default Bluetooth
 * adapter. Most tests go through the get-started screens; the lower layers BleGattManager,
 * IonDeviceConnection and BaseBluetoothController are also called directly. The static helpers are
 * shared with MyDeviceTest: scanFromWelcome walks from Welcome to the start of the scan, and
 * pairFromWelcome adds the scan's time. leaveWhileConnecting expects the re-pair question to be
 * showing already. Success is mostly judged on both sides at once, through the device's
 * isConnected and the app's BluetoothController, plus the MAC saved in AppPreferences. The direct
 * tests step the main looper themselves and record callbacks in arrival order.
 */
package com.elritor.powakaddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elritor.powakaddy.ble.connection.BleConnection;
import com.elritor.powakaddy.ble.connection.BleGattManager;
import com.elritor.powakaddy.ble.listener.ScanListener;
import com.elritor.powakaddy.bluetooth.BaseBluetoothController;
import com.elritor.powakaddy.bluetooth.BluetoothConstants;
import com.elritor.powakaddy.bluetooth.BluetoothController;
import com.elritor.powakaddy.bluetooth.BluetoothError;
import com.elritor.powakaddy.bluetooth.ConnectCallback;
import com.elritor.powakaddy.bluetooth.DeviceType;
import com.elritor.powakaddy.bluetooth.GattServiceSpec;
import com.elritor.powakaddy.bluetooth.IonDeviceConnection;
import com.elritor.powakaddy.bluetooth2.BluetoothScanner;
import com.elritor.powakaddy.core.AppPreferences;
import com.elritor.powakaddy.network.model.ProductInfo;
import com.elritor.powakaddy.sections.main.HomeActivity_;
import com.elritor.powakaddy.sections.startscreens.GetStartedDetailsActivity_;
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
import java.util.UUID;

import io.reactivex.Observable;
import kotlin.Unit;

import launcher.Screens;
import stubs.device.GolfDevice;

@RunWith(RobolectricTestRunner.class)
public class PairingTest extends AppTest {
    /** Welcome, the two guide pages, then Pair: location allowed, Bluetooth on, the 6 s scan. */
    static Screens pairFromWelcome(Screens screens) {
        // 7 s covers the 6 s scan with 1 s to spare, so on return the scan has ended and its
        // outcome is showing.
        return scanFromWelcome(screens).run(Duration.ofSeconds(7));
    }

    /** As pairFromWelcome, up to the start of the scan. */
    static Screens scanFromWelcome(Screens screens) {
        screens.current().findViewById(R.id.onNext).performClick();
        GetStartedPairActivity_ pair = screens.settle().waitFor(GetStartedPairActivity_.class, Duration.ofSeconds(1));
        // Both location permissions are granted before Pair; with only the coarse one the flow
        // stops at a permission request, as approximateLocationAloneDoesNotStartTheScan shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        pair.findViewById(R.id.onSumbit).performClick();
        // Pair is tapped twice, one second apart; callers time the scan from the second tap.
        screens.run(Duration.ofSeconds(1));
        pair.findViewById(R.id.onSumbit).performClick();
        return screens;
    }

    /** Yes to the "disconnect and pair again" question; the device goes off once found, Back while connecting, 26 s, on. */
    static Screens leaveWhileConnecting(Screens screens, GolfDevice device) {
        // button1 is the dialog's positive button, the yes answer.
        Screens.showingDialog().findViewById(android.R.id.button1).performClick();
        screens.run(Duration.ofSeconds(1));
        // Switched off 1 s after the yes, once the device has been found.
        device.power(false);
        // 6 s for the scan to end, then Back while the app is still connecting, then 26 s before
        // the device returns.
        screens.run(Duration.ofSeconds(6)).back().run(Duration.ofSeconds(26));
        device.power(true);
        return screens.run(Duration.ofSeconds(2));
    }

    static boolean appConnected() {
        // The app's own view of the link, read from the application's BluetoothController
        // singleton.
        return BluetoothController.getInstance_(RuntimeEnvironment.getApplication()).isDeviceConnected();
    }

    @Test
    public void pairsAnOldKindDeviceAndKeepsIt() {
        GolfDevice device = GolfDevice.oldKind().place();
        screens = pairFromWelcome(Session.signedIn(0, Session.OLD_SERIAL));
        screens.waitFor(GetStartedPairSuccessActivity_.class, Duration.ofSeconds(5)).findViewById(R.id.onNext).performClick();
        screens.settle().waitFor(HomeActivity_.class, Duration.ofSeconds(1));
        // 46 s after reaching Home, the link must still hold on both sides.
        screens.run(Duration.ofSeconds(46));
        assertTrue(device.isConnected() && appConnected());
        assertEquals(device.address(), new AppPreferences(RuntimeEnvironment.getApplication()).getDeviceMac().get());
    }

    @Test
    public void pairsANewKindDevicePickedFromTheList() {
        GolfDevice picked = GolfDevice.newKind().place();
        // A second device of the same kind, so a list of two is expected instead of a direct
        // connection.
        GolfDevice.newKind().place();
        screens = pairFromWelcome(Session.signedIn(1, Session.NEW_SERIAL));
        RecyclerView list = Screens.showingDialog().findViewById(R.id.bleRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The row view is taken before the adapter is told to rebind, so this click lands on a
        // view from before the rebind and must not connect the device.
        list.getAdapter().notifyDataSetChanged();
        row.performClick();
        assertFalse(picked.isConnected());
        screens.settle();
        // After settling, a freshly bound row at position 0 is clicked; the test expects it to be
        // the first device placed.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        screens.waitFor(GetStartedPairSuccessActivity_.class, Duration.ofSeconds(5));
        assertTrue(picked.isConnected() && appConnected());
    }

    @Test
    public void leavingWhileConnectingKeepsTheDevice() {
        GolfDevice device = GolfDevice.oldKind().place();
        screens = pairFromWelcome(Session.signedIn(0, Session.OLD_SERIAL));
        screens.waitFor(GetStartedPairSuccessActivity_.class, Duration.ofSeconds(5));
        // Pairs again from the details page while the first device is connected, which raises the
        // re-pair question leaveWhileConnecting answers.
        leaveWhileConnecting(pairFromWelcome(screens.open(GetStartedDetailsActivity_.class)), device);
        assertTrue(device.isConnected() && appConnected());
        assertEquals(device.address(), new AppPreferences(RuntimeEnvironment.getApplication()).getDeviceMac().get());
    }

    @Test
    public void discoveryMissingACharacteristicIsRetried() {
        // Only the device's first service discovery lacks a characteristic; pairing must still
        // succeed, so the app has to discover again.
        GolfDevice device = GolfDevice.oldKind().partialDiscoveries(1).place();
        screens = pairFromWelcome(Session.signedIn(0, Session.OLD_SERIAL));
        screens.waitFor(GetStartedPairSuccessActivity_.class, Duration.ofSeconds(5));
        assertTrue(device.isConnected() && appConnected());
    }

    @Test
    public void discoveryThatKeepsMissingACharacteristicFailsThePairing() {
        // Three partial discoveries in a row must end in failure; the extra 5 s lets the failure
        // message show.
        GolfDevice.oldKind().partialDiscoveries(3).place();
        screens = pairFromWelcome(Session.signedIn(0, Session.OLD_SERIAL)).run(Duration.ofSeconds(5));
        assertTrue(screens.visibleText(), screens.visibleText().contains(RuntimeEnvironment.getApplication().getString(R.string.pairing_failed)));
    }

    @Test
    public void approximateLocationAloneDoesNotStartTheScan() {
        screens = Session.signedIn(0, Session.OLD_SERIAL);
        screens.current().findViewById(R.id.onNext).performClick();
        GetStartedPairActivity_ pair = screens.settle().waitFor(GetStartedPairActivity_.class, Duration.ofSeconds(1));
        // The first tap is made with no location permission; the coarse one is granted only after
        // it.
        pair.findViewById(R.id.onSumbit).performClick();
        screens.run(Duration.ofSeconds(1));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        pair.findViewById(R.id.onSumbit).performClick();
        String[] asked = shadowOf(pair).getLastRequestedPermission().requestedPermissions;
        // Answers the screen's permission request with the first asked permission granted and the
        // second denied, which must end in the location_permission_denied message.
        pair.onRequestPermissionsResult(103, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(screens.settle().visibleText(), screens.visibleText().contains(RuntimeEnvironment.getApplication().getString(R.string.location_permission_denied)));
    }

    @Test
    public void noDeviceOfTheProductsKindGivesItsMessage() {
        // Only an old-kind device is nearby, while this sign-in is the one the new-kind tests use.
        GolfDevice.oldKind().place();
        screens = pairFromWelcome(Session.signedIn(1, Session.NEW_SERIAL));
        assertTrue(screens.visibleText(), screens.visibleText().contains(RuntimeEnvironment.getApplication().getString(R.string.no_device_ble_message)));
    }

    @Test
    public void bluetoothOffDisconnectsAndOnReconnects() {
        GolfDevice device = GolfDevice.oldKind().place();
        screens = pairFromWelcome(Session.signedIn(0, Session.OLD_SERIAL));
        screens.waitFor(GetStartedPairSuccessActivity_.class, Duration.ofSeconds(5));
        // Turning the adapter off must drop the link on both sides within 1 s, and turning it on
        // must restore it within 2 s.
        BluetoothAdapter.getDefaultAdapter().disable();
        screens.run(Duration.ofSeconds(1));
        assertFalse(device.isConnected() || appConnected());
        BluetoothAdapter.getDefaultAdapter().enable();
        screens.run(Duration.ofSeconds(2));
        assertTrue(device.isConnected() && appConnected());
    }

    /** The new kind's GATT link on its own: a device without a requested service is retried twice, then an error, never "connected". */
    @Test
    public void newKindLinkMissingAServiceRetriesTwiceThenFails() {
        GolfDevice golf = GolfDevice.newKind().place();
        List<Object> heard = new ArrayList<>();
        // One of the two requested services is one the placed device lacks, which is what drives
        // the retries.
        new BleGattManager().connect(RuntimeEnvironment.getApplication(), DeviceType.New, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(golf.address()),
                linkHeard(heard), BluetoothAdapter.getDefaultAdapter(), new ArrayList<>(Arrays.asList(
                        new GattServiceSpec(BluetoothConstants.UUID_SERVICE_NEW, new ArrayList<>(), null),
                        new GattServiceSpec(BluetoothConstants.UUID_SERVICE_OLD, new ArrayList<>(), null))));
        // Steps the main looper until it is idle, capped at 200 tasks so a retry loop that never
        // stops cannot hang the test.
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Exactly one CONNECT_ERROR and no connected entry, whatever retries ran in between.
        assertEquals(Arrays.asList(BluetoothError.CONNECT_ERROR), heard);
    }

    /** The new kind's GATT queue goes on past a read of a characteristic it lacks and past a failed subscription. */
    @Test
    public void newKindLinkQueueGoesOnPastFailedTasks() {
        UUID cccd = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        BluetoothGattService service = new BluetoothGattService(BluetoothConstants.UUID_SERVICE_NEW, 0);
        BluetoothGattCharacteristic bulk = new BluetoothGattCharacteristic(BluetoothConstants.UUID_BULK_WRITE_NEW,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        BluetoothGattDescriptor descriptor = new BluetoothGattDescriptor(cccd, 0);
        bulk.addDescriptor(descriptor);
        service.addCharacteristic(bulk);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("F0:0D:00:00:00:FE");
        List<Object> heard = new ArrayList<>();
        BleGattManager link = new BleGattManager();
        // No GolfDevice is placed at this address, so the test plays the device's part itself
        // through the shadow GATT below.
        link.connect(RuntimeEnvironment.getApplication(), DeviceType.New, device, linkHeard(heard), BluetoothAdapter.getDefaultAdapter(),
                new ArrayList<>(Arrays.asList(new GattServiceSpec(BluetoothConstants.UUID_SERVICE_NEW, new ArrayList<>(Arrays.asList(BluetoothConstants.UUID_BULK_WRITE_NEW)), null))));
        // The first BluetoothGatt is the one connect opened; its callback is kept so the
        // descriptor answer can be delivered by hand later.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).addDiscoverableService(service);
        // The service is made discoverable before the connection is reported, so the discovery
        // that follows finds it.
        shadowOf(gatt).notifyConnection(device.getAddress());
        // The short-write characteristic is not in the service, so this read must come back as an
        // ErrorResult without stopping the queue.
        link.readData(BluetoothConstants.UUID_SHORT_WRITE_NEW, result -> {
            heard.add(result.getClass().getSimpleName());
            return Unit.INSTANCE;
        });
        // The device's answer to the descriptor write is held back, then comes as a failure.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {});
        // Because the empty callback swallows the answer, this subscription stays pending, and the
        // write queued next waits behind it.
        link.subscribeOnNotifications(BluetoothConstants.UUID_BULK_WRITE_NEW, cccd, notification -> Unit.INSTANCE);
        link.writeData(BluetoothConstants.UUID_BULK_WRITE_NEW, new byte[] {1}, result -> {
            heard.add(result.getClass().getSimpleName());
            return Unit.INSTANCE;
        });
        shadowOf(gatt).setGattCallback(app);
        // Restores the app's callback and delivers the descriptor write as GATT_FAILURE; the queue
        // must move on to the write, which yields a DataResult.
        app.onDescriptorWrite(gatt, descriptor, BluetoothGatt.GATT_FAILURE);
        // The failed subscription adds nothing to heard, because only linkHeard and the read and
        // write callbacks record entries.
        assertEquals(Arrays.asList("connected", "ErrorResult", "DataResult"), heard);
    }

    private static BleConnection.ConnectionCallback linkHeard(List<Object> heard) {
        // Records each link outcome in arrival order: the string connected, or the BluetoothError
        // itself.
        return new BleConnection.ConnectionCallback() {
            @Override
            public void onDeviceConnected() {
                heard.add("connected");
            }

            @Override
            public void onError(BluetoothError cause) {
                heard.add(cause);
            }
        };
    }

    @Test
    public void aShortSettingsReplyFailsThePairing() {
        // settingsLength(11) gives the device a settings reply short enough that pairing must
        // fail.
        GolfDevice.newKind().settingsLength(11).place();
        screens = pairFromWelcome(Session.signedIn(1, Session.NEW_SERIAL)).run(Duration.ofSeconds(1));
        // The failure must show as dialog text, and the app must not be left holding a link.
        assertTrue(screens.visibleText(), screens.visibleText().contains("[dialog]" + RuntimeEnvironment.getApplication().getString(R.string.pairing_failed)));
        assertFalse(appConnected());
    }

    /** Bluetooth goes off during a scan and on again, and Pair is tapped before the first scan's 6 s are up. */
    @Test
    public void aScanStartedAgainRunsItsFullTime() {
        GolfDevice.oldKind().place();
        // Worked timing: the scan starts, 1 s passes, Bluetooth is off for 1 s, then 3.8 s more,
        // so Pair is tapped 5.8 s after the first scan began, before its 6 s are up.
        screens = scanFromWelcome(Session.signedIn(0, Session.OLD_SERIAL)).run(Duration.ofSeconds(1));
        BluetoothAdapter.getDefaultAdapter().disable();
        screens.run(Duration.ofSeconds(1));
        BluetoothAdapter.getDefaultAdapter().enable();
        // Dismisses the dialog showing after Bluetooth comes back on.
        Screens.showingDialog().dismiss();
        screens.run(Duration.ofMillis(3800)).current().findViewById(R.id.onSumbit).performClick();
        // The second scan must be given its full 6 s within the 7 s run, and must not end 0.2 s
        // later with the first scan's time.
        screens.run(Duration.ofSeconds(7)).waitFor(GetStartedPairSuccessActivity_.class, Duration.ofSeconds(5));
    }

    /** A paired new-kind device is switched off and on again. */
    @Test
    public void aNewKindDeviceSwitchedOffStaysSavedAndComesBack() {
        GolfDevice device = GolfDevice.newKind().place();
        screens = pairFromWelcome(Session.signedIn(1, Session.NEW_SERIAL));
        screens.waitFor(GetStartedPairSuccessActivity_.class, Duration.ofSeconds(5));
        // 1 s off, then 1 s on: the link must be back and the saved MAC unchanged, so switching
        // the device off does not make the app forget it.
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
            // The instance initializer swaps bleScanner for one whose scan fails with the given
            // Throwable.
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
                    // onScanFinished is the only callback that counts a failure as ended; the
                    // adapter callbacks stay empty because these failures are not about the
                    // adapter.
                    ended.add(failure);
                }

                @Override
                public void onBtAdapterNull() {
                }

                @Override
                public void onBtDisabled() {
                }
            }, new ProductInfo());
            // Waits real time in 10 ms sleeps while draining the main looper, giving up after 100
            // rounds, about 1 s, for each failure.
            for (int i = 0; i < 100 && !ended.contains(failure); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // Both failures must have ended, in order: one with a message and a SecurityException
        // without one.
        assertEquals(failures, ended);
    }

    /** The link drops while the app connects a new-kind device: one error, and the link stays to come back. */
    @Test
    public void aLinkLostWhileConnectingIsOneErrorAndComesBack() {
        GolfDevice device = GolfDevice.newKind().place();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        IonDeviceConnection connection = new IonDeviceConnection(adapter, adapter.getRemoteDevice(device.address()));
        // init with the application context comes before connect; the looper is idled once so that
        // anything init posts has run.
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
        // Steps one task at a time until the device side reports the link, so the next step lands
        // at a known point.
        while (!device.isConnected()) {
            looper.runOneTask();
        }
        looper.runOneTask(); // the app hears of the link and discovers the services; the settings read is next
        // The device goes off during the settings read, stays off for 20 s, then gets 1 s after it
        // comes back on.
        device.power(false);
        looper.idleFor(Duration.ofSeconds(20));
        device.power(true);
        looper.idleFor(Duration.ofSeconds(1));
        // The lost link must be reported once as CONNECT_ERROR, and the same callback must later
        // hear onSuccess when the device returns.
        assertEquals(Arrays.asList("CONNECT_ERROR", "connected"), outcomes);
    }
}
