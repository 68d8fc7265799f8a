/*
 * Robolectric tests of the My Device screen with a GolfDevice placed nearby. The first test checks
 * that the saved product and serial are shown, pairs from the Pair button, and follows the links
 * to product support and change device. The second pairs once through the welcome flow, then pairs
 * again from My Device and leaves mid-connection through PairingTest.leaveWhileConnecting. It then
 * checks that the link and the saved MAC survive.
 */
package com.elritor.powakaddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.elritor.powakaddy.core.AppPreferences;
import com.elritor.powakaddy.sections.mydevice.ChangeDeviceActivity_;
import com.elritor.powakaddy.sections.mydevice.MyDeviceMainActivity_;
import com.elritor.powakaddy.sections.startscreens.GetStartedPairSuccessActivity_;
import com.elritor.powakaddy.sections.support.SupportProductActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.device.GolfDevice;

@RunWith(RobolectricTestRunner.class)
public class MyDeviceTest extends AppTest {
    @Test
    public void showsTheSavedDevicePairsItAndLinksOn() {
        GolfDevice device = GolfDevice.oldKind().place();
        screens = Session.signedIn(0, Session.OLD_SERIAL).open(MyDeviceMainActivity_.class).run(Duration.ofSeconds(1));
        // The product name and the serial shown come from the session signed in with OLD_SERIAL.
        assertTrue(screens.visibleText(), screens.visibleText().contains("Fairway GPS Classic") && screens.visibleText().contains(Session.OLD_SERIAL));
        ImageView image = screens.current().findViewById(R.id.deviceImageView);
        // The image must have been set as a BitmapDrawable, or the cast fails the test before the
        // width is compared.
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // Both location permissions are granted first, so the Pair tap goes on to scanning instead
        // of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        screens.current().findViewById(R.id.onPairDevice).performClick();
        String paired = RuntimeEnvironment.getApplication().getString(R.string.device_paired);
        // Runs at most ten one-second steps, stopping as soon as the paired message shows.
        for (int second = 0; second < 10 && !screens.visibleText().contains(paired); second++) {
            screens.run(Duration.ofSeconds(1));
        }
        assertTrue(screens.visibleText(), screens.visibleText().contains(paired) && device.isConnected() && PairingTest.appConnected());
        // After 46 s more, both the device and the app's controller must still report the link.
        screens.run(Duration.ofSeconds(46));
        assertTrue(device.isConnected() && PairingTest.appConnected());

        screens.current().findViewById(R.id.support_section).performClick();
        screens.settle().waitFor(SupportProductActivity_.class, Duration.ofSeconds(1));
        // Back from product support must return to My Device, whose change-device button is then
        // tapped.
        screens.back().waitFor(MyDeviceMainActivity_.class, Duration.ofSeconds(1)).findViewById(R.id.onChangeDevice).performClick();
        screens.settle().waitFor(ChangeDeviceActivity_.class, Duration.ofSeconds(1));
    }

    @Test
    public void leavingWhileConnectingKeepsTheDevice() {
        GolfDevice device = GolfDevice.oldKind().place();
        screens = PairingTest.pairFromWelcome(Session.signedIn(0, Session.OLD_SERIAL));
        screens.waitFor(GetStartedPairSuccessActivity_.class, Duration.ofSeconds(5));
        // A second pairing from My Device while the first device is connected, which raises the
        // question leaveWhileConnecting answers.
        screens.open(MyDeviceMainActivity_.class).run(Duration.ofSeconds(1)).current().findViewById(R.id.onPairDevice).performClick();
        PairingTest.leaveWhileConnecting(screens.settle(), device);
        assertTrue(device.isConnected() && PairingTest.appConnected());
        assertEquals(device.address(), new AppPreferences(RuntimeEnvironment.getApplication()).getDeviceMac().get());
    }
}
