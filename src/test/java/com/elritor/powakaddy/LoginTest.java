/*
 * Robolectric tests of signing in and changing the saved device: the login form's checks and error
 * dialogs, where a start with a saved serial leads, and the serial and product id kept in
 * AppPreferences. Preferences are read through a new AppPreferences each time, and on-screen text
 * is compared with app string resources. Each dialog is dismissed before the next step, so the
 * next message checked is the only one showing.
 */
package com.elritor.powakaddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.elritor.powakaddy.core.AppPreferences;
import com.elritor.powakaddy.sections.main.HomeActivity_;
import com.elritor.powakaddy.sections.mydevice.ChangeDeviceActivity_;
import com.elritor.powakaddy.sections.mydevice.MyDeviceMainActivity_;
import com.elritor.powakaddy.sections.startscreens.LogInActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import launcher.Screens;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {
    private static AppPreferences settings() {
        return new AppPreferences(RuntimeEnvironment.getApplication());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void loginReachesWelcomeAndSavesTheDevice() {
        screens = Session.signedIn(1, Session.NEW_SERIAL);
        assertTrue(screens.visibleText().contains(text(R.string.welcome)));
        // The serial is saved with an N prefix before the typed NEW_SERIAL, and 102 is the product
        // id this test expects after the sign-in.
        assertEquals("N" + Session.NEW_SERIAL, settings().getUserDeviceSerialNumber().get());
        assertEquals(102, (int) settings().getIdProduct().get());
    }

    @Test
    public void loginChecksTheInputAndShowsTheWebApiError() {
        screens = new Screens().launch();
        // Only the serial field is filled in below, with no product chosen.
        LogInActivity_ login = screens.waitFor(LogInActivity_.class, Duration.ofSeconds(5));
        ((EditText) login.findViewById(R.id.deviceSerialNumber)).setText(Session.OLD_SERIAL);
        login.findViewById(R.id.onSingIn).performClick();
        assertTrue(screens.settle().visibleText().contains(text(R.string.product_not_selected)));
        Screens.showingDialog().dismiss();

        // A serial of two spaces must count as missing, so blank input is handled like empty
        // input.
        Session.fillLogin(screens, 0, "  ");
        assertTrue(screens.visibleText().contains(text(R.string.alert_required_device_serial_number)));
        Screens.showingDialog().dismiss();

        // This serial passes the form's own checks and needs the web API's answer, hence the 2 s
        // run before the invalid-serial dialog is read.
        Session.fillLogin(screens, 0, "ZZ000000").run(Duration.ofSeconds(2));
        assertTrue(screens.visibleText(), screens.visibleText().contains(text(R.string.serial_number_invalid)));
        Screens.showingDialog().dismiss();

        login.findViewById(R.id.openDeviceSerialNumberHelp).performClick();
        assertTrue(screens.settle().visibleText().contains(text(R.string.serial_number_tip)));
    }

    @Test
    public void startWithASavedSerialReachesHome() {
        // Signs in once and closes those screens, leaving the serial saved, so the fresh launch
        // starts from stored settings alone.
        Session.signedIn(0, Session.OLD_SERIAL).close();
        screens = new Screens().launch();
        screens.waitFor(HomeActivity_.class, Duration.ofSeconds(10));
    }

    @Test
    public void startWithAnUnknownSavedSerialClearsItAndGoesToLogin() {
        settings().getUserDeviceSerialNumber().put("ZZ000000");
        screens = new Screens().launch().run(Duration.ofSeconds(3));
        assertTrue(screens.visibleText().contains(text(R.string.serial_number_invalid)));
        // The unknown serial is already wiped from preferences while the error is showing, before
        // the dialog is answered.
        assertEquals("", settings().getUserDeviceSerialNumber().get());
        // button2 is the dialog's negative button; pressing it is what leads on to the login
        // screen.
        Screens.showingDialog().getWindow().getDecorView().findViewById(android.R.id.button2).performClick();
        screens.waitFor(LogInActivity_.class, Duration.ofSeconds(2));
    }

    @Test
    public void changeDeviceSavesTheNewSerial() {
        screens = Session.signedIn(0, Session.OLD_SERIAL).open(MyDeviceMainActivity_.class);
        screens.current().findViewById(R.id.onChangeDevice).performClick();
        ChangeDeviceActivity_ change = screens.settle().waitFor(ChangeDeviceActivity_.class, Duration.ofSeconds(2));
        ((Spinner) change.findViewById(R.id.productSpinner)).setSelection(1);
        ((EditText) change.findViewById(R.id.deviceSerialNumber)).setText(Session.NEW_SERIAL);
        // Submits product position 1 with NEW_SERIAL; the web API's answer needs the 2 s run that
        // follows.
        change.findViewById(R.id.onSumbit).performClick();
        screens.run(Duration.ofSeconds(2));
        assertTrue(screens.visibleText(), screens.visibleText().contains(text(R.string.device_number_updated_success)));
        assertEquals("N" + Session.NEW_SERIAL, settings().getUserDeviceSerialNumber().get());
    }
}
