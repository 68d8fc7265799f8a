/*
 * Robolectric tests of which screen a launch opens, the home screen's three section buttons and
 * side-menu rows, and two custom controls measured at xhdpi. Each navigation check clicks,
 * settles, then waits for the expected activity with a short timeout. clickThenBack also presses
 * Back and expects Home again. menu reopens the side menu on whatever screen is current, so its
 * calls run as one chain across screens.
 */
package com.elritor.powakaddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.elritor.powakaddy.base.BaseSearchActivity;
import com.elritor.powakaddy.controls.AutoResizeTextView;
import com.elritor.powakaddy.controls.ScreenHeightLayout;
import com.elritor.powakaddy.sections.main.HomeActivity_;
import com.elritor.powakaddy.sections.mydevice.MyDeviceMainActivity_;
import com.elritor.powakaddy.sections.startscreens.LogInActivity_;
import com.elritor.powakaddy.sections.support.SupportMainActivity_;
import com.elritor.powakaddy.sections.updatecourse.UpdateCourseMainScreen_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import launcher.Screens;

@RunWith(RobolectricTestRunner.class)
public class HomeAndMenuTest extends AppTest {
    @Test
    public void startsToLoginWithNothingSaved() {
        // With nothing saved from an earlier sign-in, launching must land on the login screen
        // within 5 s.
        screens = new Screens().launch();
        screens.waitFor(LogInActivity_.class, Duration.ofSeconds(5));
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        screens = Session.signedIn(0, Session.OLD_SERIAL).open(HomeActivity_.class);
        // Each button is clicked from Home, because clickThenBack ends by pressing Back and
        // waiting for HomeActivity_ before the next click.
        clickThenBack(screens, R.id.onUpdateCourse, UpdateCourseMainScreen_.class);
        clickThenBack(screens, R.id.onMyDevice, MyDeviceMainActivity_.class);
        clickThenBack(screens, R.id.onSupport, SupportMainActivity_.class);
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        screens = Session.signedIn(0, Session.OLD_SERIAL).open(HomeActivity_.class);
        screens.current().findViewById(R.id.onMenu).performClick();
        // The onMenu button must open the side menu, since the row click that follows needs it
        // shown.
        assertTrue(((BaseSearchActivity) screens.current()).getMenu().isMenuShowing());
        screens.current().findViewById(R.id.menuUpdateCourse).performClick();
        screens.settle().waitFor(UpdateCourseMainScreen_.class, Duration.ofSeconds(1));
        // Opening a section from the menu must leave the new screen with its menu closed.
        assertFalse(((BaseSearchActivity) screens.current()).getMenu().isMenuShowing());
        menu(screens, R.id.menuMyDevice, MyDeviceMainActivity_.class);
        menu(screens, R.id.menuSupport, SupportMainActivity_.class);
        // The Home row ends the chain back on HomeActivity_.
        menu(screens, R.id.menuHome, HomeActivity_.class);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void controlsKeepToTheScreenHeightAndTakeTextSizesInSp() {
        Context app = RuntimeEnvironment.getApplication();
        ScreenHeightLayout layout = new ScreenHeightLayout(app);
        // The parent offers an exact height of 5000 px, yet the layout must measure to the display
        // height, so a layout that took its parent's height would fail here.
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        assertEquals(((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight(), layout.getMeasuredHeight());

        // 20 sp is 40 px at this density; taken as pixels it would fall below the 12 sp (24 px) minimum.
        AutoResizeTextView text = new AutoResizeTextView(app);
        text.setText("Par 4");
        text.setSingleLine();
        text.setTextSize(20);
        text.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 400, 200);
        // The assertion message is the measured size, so a failure shows the pixel value that was
        // reached.
        assertTrue(String.valueOf(text.getTextSize()), text.getTextSize() > 30);
    }

    private static void clickThenBack(Screens screens, int button, Class<? extends Activity> expected) {
        screens.current().findViewById(button).performClick();
        screens.settle().waitFor(expected, Duration.ofSeconds(1));
        screens.back().waitFor(HomeActivity_.class, Duration.ofSeconds(1));
    }

    /**
     * Reopens the side menu on the current screen before tapping the row, because the previous
     * navigation left the new screen with its menu closed.
     */
    private static void menu(Screens screens, int row, Class<? extends Activity> expected) {
        ((BaseSearchActivity) screens.current()).getMenu().toggle(true);
        screens.current().findViewById(row).performClick();
        screens.settle().waitFor(expected, Duration.ofSeconds(1));
    }
}
