package com.elritor.powakaddy;

import android.widget.EditText;
import android.widget.Spinner;

import com.elritor.powakaddy.sections.startscreens.GetStartedDetailsActivity_;
import com.elritor.powakaddy.sections.startscreens.LogInActivity_;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;

import launcher.Screens;
import stubs.webapi.WebApiStub;

/** The web API stand-in for the tests (one per test JVM), and signing in through the Login screen. */
public final class Session {
    public static final String OLD_SERIAL = "A1B2C3D4";
    public static final String NEW_SERIAL = "7F3A9C2";

    /**
     * Created on first use and then kept for every test in the JVM.
     */
    private static WebApiStub webApi;

    /**
     * Synchronized so concurrent first calls start only one stub.
     */
    public static synchronized WebApiStub webApi() {
        if (webApi == null) {
            try {
                webApi = WebApiStub.start();
            } catch (IOException e) {
                // Wrapped unchecked so callers need not declare IOException.
                throw new UncheckedIOException(e);
            }
            // The base URL property is set once the stub has started; signedIn calls this before
            // launching the app.
            System.setProperty("api.base.url", webApi.baseUrl());
        }
        return webApi;
    }

    /** Fills the Login screen (product type: 0 the old kind, 1 the new kind with its "N" prefix) and signs in. */
    public static Screens fillLogin(Screens screens, int productType, String serial) {
        LogInActivity_ login = screens.waitFor(LogInActivity_.class, Duration.ofSeconds(5));
        ((Spinner) login.findViewById(R.id.productSpinner)).setSelection(productType);
        ((EditText) login.findViewById(R.id.deviceSerialNumber)).setText(serial);
        login.findViewById(R.id.onSingIn).performClick();
        return screens.settle();
    }

    /** Starts the app, signs in with the old-kind device and reaches the welcome screen. */
    public static Screens signedIn(int productType, String serial) {
        // Makes sure the stub and its URL exist before the app starts.
        webApi();
        Screens screens = fillLogin(new Screens().launch(), productType, serial);
        // Signing in can take up to 10 s to reach the welcome screen.
        screens.waitFor(GetStartedDetailsActivity_.class, Duration.ofSeconds(10));
        return screens;
    }
}
