package com.elritor.powakaddy;

import org.junit.After;
import org.junit.Before;

import launcher.Screens;

/** Base of the app's tests: the web API stand-in is up before any screen opens, and a test's screens close after it. */
public abstract class AppTest {
    protected Screens screens;

    @Before
    public void startWebApi() {
        Session.webApi();
    }

    @After
    public void closeScreens() {
        // A test that fails before it opens any screen leaves this null.
        if (screens != null) {
            screens.close();
        }
    }
}
