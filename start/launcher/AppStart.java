package launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import com.elritor.powakaddy.Session;
import com.elritor.powakaddy.sections.startscreens.GetStartedDetailsActivity_;

import stubs.device.GolfDevice;
import stubs.webapi.WebApiStub;

/**
 * The start command (see README): runs the app in Robolectric as Android starts it, from the manifest's
 * launcher activity and its Application class, and prints each screen reached with its visible text and a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Pictures go to the folder in start.screens, by default target/screens.
        File folder = new File(System.getProperty("start.screens", "target/screens"));
        WebApiStub webApi = WebApiStub.start();
        // The URL is set before launch so that the app's first web call already goes to this
        // server.
        System.setProperty("api.base.url", webApi.baseUrl());
        System.out.println("web API stand-in: " + webApi.baseUrl());
        // start.type 0 (the default) places the old kind and any other value the new kind. The
        // same value is the product type used to sign in.
        GolfDevice device = (Integer.getInteger("start.type", 0) == 0 ? GolfDevice.oldKind() : GolfDevice.newKind()).place();
        System.out.println("golf device stand-in: " + device.name + " (" + device.address() + "), on, in range");
        Screens screens = new Screens().launch();
        String serial = System.getProperty("start.serial");
        if (serial != null) {
            // signs in on the Login screen, then starts again: the saved serial leads to Home
            Session.fillLogin(screens, Integer.getInteger("start.type", 0), serial)
                    .waitFor(GetStartedDetailsActivity_.class, Duration.ofSeconds(10));
            System.out.println("signed in with " + serial + "; starting again");
            // close finishes every screen, so the second launch starts from an empty stack.
            screens.close();
            screens = new Screens().launch();
        }
        String shown = "";
        int count = 0;
        long seconds = Long.getLong("start.seconds", 10);
        // Takes a look once per second of looper time, seconds + 1 looks in all (0 to seconds
        // inclusive).
        for (long s = 0; s <= seconds; s++) {
            String now = screens.current().getClass().getSimpleName() + ": " + screens.visibleText();
            // A screen is saved only when its class or text changed. Files are numbered from 01,
            // e.g. "01-" followed by the activity's simple name.
            if (!now.equals(shown)) {
                shown = now;
                File png = screens.savePng(folder, String.format("%02d-%s", ++count, screens.current().getClass().getSimpleName()));
                System.out.println("SCREEN " + now);
                System.out.println("  picture: " + png.getPath());
            }
            screens.run(Duration.ofSeconds(1));
        }
        System.out.println("screens reached: " + screens.reached());
    }
}
