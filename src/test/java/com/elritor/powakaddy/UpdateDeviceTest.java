/*
 * Tests firmware update on a paired new-kind device. Each test places a GolfDevice, signs in with
 * the new serial, pairs through PairingTest's welcome flow, opens Update device from My device,
 * and presses submit. Results are read from dialog text, from the version the device reports, and
 * from the success screen. Expected wording comes from string resources, so changing a resource's
 * text does not break these checks.
 */
package com.elritor.powakaddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elritor.powakaddy.sections.mydevice.MyDeviceMainActivity_;
import com.elritor.powakaddy.sections.startscreens.GetStartedPairActivity_;
import com.elritor.powakaddy.sections.startscreens.GetStartedPairSuccessActivity_;
import com.elritor.powakaddy.sections.update_device.UpdateDeviceMainActivity_;
import com.elritor.powakaddy.sections.update_device.UpdateDeviceSuccessActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import launcher.Screens;
import stubs.device.GolfDevice;

@RunWith(RobolectricTestRunner.class)
public class UpdateDeviceTest extends AppTest {
    @Test
    public void newerFirmwareIsWrittenToTheDevice() {
        GolfDevice device = GolfDevice.newKind().place();
        updateRequested();
        // The progress dialog must have reached 100%, and the device must end on 2.1.0.
        assertTrue(screens.visibleText(), screens.visibleText().contains("[dialog]Updating | software | 100%"));
        assertEquals("2.1.0", device.firmwareVersion());
        assertEquals(string(R.string.software_update_success), successText());
    }

    @Test
    public void sameVersionIsTheLatest() {
        // A device already on 2.1.0 gets the "latest" text instead of an update.
        GolfDevice.newKind().firmwareVersion("2.1.0").place();
        updateRequested();
        assertEquals(string(R.string.software_update_latest), successText());
    }

    @Test
    public void aFirmwareFileMissingOnTheServerShowsAnError() {
        GolfDevice.newKind().place();
        // Restoring the file in finally keeps a failure here from reaching later tests, which
        // share the single stub of this JVM.
        Session.webApi().serveFile("firmware-2.1.0.bin", false);
        try {
            updateRequested();
        } finally {
            Session.webApi().serveFile("firmware-2.1.0.bin", true);
        }
        assertTrue(screens.visibleText(), screens.visibleText().contains("[dialog]" + string(R.string.internal_system_error)));
    }

    @Test
    public void refusedFirmwareShowsItsErrorAndKeepsTheDevice() {
        GolfDevice device = GolfDevice.newKind().refusesFirmware().place();
        updateRequested();
        // After a refusal the device stays on 2.0.9, and both the device and the app must still be
        // connected.
        assertTrue(screens.visibleText(), screens.visibleText().contains("[dialog]" + string(R.string.sync_error)));
        assertEquals("2.0.9", device.firmwareVersion());
        assertTrue(device.isConnected() && PairingTest.appConnected());
    }

    @Test
    public void notConnectedOpensPairingOnce() {
        GolfDevice device = GolfDevice.newKind().place();
        pairAndOpenUpdate();
        // Power is cut after pairing, so submit finds no link and opens pairing.
        device.power(false);
        screens.run(Duration.ofSeconds(1)).current().findViewById(R.id.onSumbit).performClick();
        screens.settle().waitFor(GetStartedPairActivity_.class, Duration.ofSeconds(1));
        // Going back must land on Update device, which fails if a second pairing screen had been
        // stacked on top.
        screens.back().waitFor(UpdateDeviceMainActivity_.class, Duration.ofSeconds(1));
    }

    private void updateRequested() {
        // After submit, one second of work runs before callers inspect the screen.
        pairAndOpenUpdate().current().findViewById(R.id.onSumbit).performClick();
        screens.run(Duration.ofSeconds(1));
    }

    /** Signs in with the new kind, pairs the device, then opens Update device from My device. */
    private Screens pairAndOpenUpdate() {
        screens = PairingTest.pairFromWelcome(Session.signedIn(1, Session.NEW_SERIAL));
        screens.waitFor(GetStartedPairSuccessActivity_.class, Duration.ofSeconds(5));
        // My device gets a second of work before its button is pressed, which opens Update device.
        screens.open(MyDeviceMainActivity_.class).run(Duration.ofSeconds(1)).current().findViewById(R.id.onPairDevice).performClick();
        screens.settle().waitFor(UpdateDeviceMainActivity_.class, Duration.ofSeconds(1));
        return screens;
    }

    private String successText() {
        // Runs five seconds, then waits up to five more for the success screen, and returns its
        // message text.
        return screens.run(Duration.ofSeconds(5)).waitFor(UpdateDeviceSuccessActivity_.class, Duration.ofSeconds(5))
                .<TextView>findViewById(R.id.text).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
