/*
 * Robolectric tests of reporting a course mapping issue from Support. The details form is reached
 * through a nearby or a name search, then filled in, and the JSON body the web API received is
 * checked through Session.webApi().mappingReports(). detailsForm must run before submitWithEmail,
 * since submitting expects the details screen to be current. One test instead binds a course row
 * directly and listens on the default EventBus for the LabelledValue it posts.
 */
package com.elritor.powakaddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elritor.powakaddy.core.EventDispatcher;
import com.elritor.powakaddy.list.course.CourseSearchItem;
import com.elritor.powakaddy.list.course.CourseSearchItemLayout;
import com.elritor.powakaddy.network.model.CourseLocation;
import com.elritor.powakaddy.screens.LabelledValue;
import com.elritor.powakaddy.sections.support.SupportMainActivity_;
import com.elritor.powakaddy.sections.support.SupportProductActivity_;
import com.elritor.powakaddy.sections.support.reportissue.SupportReportIssueListActivity_;
import com.elritor.powakaddy.sections.support.reportissue.SupportReportMappingIssueDetailsActivity_;
import com.elritor.powakaddy.sections.support.reportissue.SupportSelectHoleActivity_;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import launcher.Screens;

@RunWith(RobolectricTestRunner.class)
public class ReportIssueTest extends AppTest {
    /**
     * Filled by courseOpened while the test is registered on the EventBus, one entry per event,
     * null ids included.
     */
    private final List<String> openedCourseIds = new ArrayList<>();

    @Subscribe
    public void courseOpened(LabelledValue course) {
        openedCourseIds.add(course.getValue());
    }

    /** Support → product support → report a mapping issue → a course (nearby, or found by name) → the details form. */
    private Screens detailsForm(boolean nearby) {
        screens = Session.signedIn(0, Session.OLD_SERIAL).open(SupportMainActivity_.class);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        if (nearby) {
            // On the nearby path only, location is allowed and the GPS provider is switched on
            // before the list screen opens.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        }
        SupportTest.click(screens, R.id.onProductSupport, SupportProductActivity_.class);
        Activity list = SupportTest.click(screens, R.id.onReportMappingIssue, SupportReportIssueListActivity_.class);
        if (nearby) {
            // The position is set after the list screen is open, so the screen's location request
            // receives it and the list shows courses near it.
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(55.94);
            here.setLongitude(-3.25);
            shadowOf(locations).simulateLocation(here);
        } else {
            ((EditText) list.findViewById(R.id.searchEditText)).setText("Heather");
        }
        RecyclerView courses = list.findViewById(R.id.recyclerView);
        // Either way the list needs the 1 s run to fill before its first row's mainView is tapped.
        screens.run(Duration.ofSeconds(1));
        courses.getChildAt(0).findViewById(R.id.mainView).performClick();
        screens.run(Duration.ofSeconds(1)).waitFor(SupportReportMappingIssueDetailsActivity_.class, Duration.ofSeconds(3));
        return screens;
    }

    private static void submitWithEmail(Screens screens, String email) {
        screens.current().findViewById(R.id.onSubmit).performClick();
        // Submit opens a dialog with an email field, and its positive button sends the report.
        Dialog dialog = Screens.showingDialog();
        ((EditText) dialog.findViewById(R.id.email)).setText(email);
        dialog.findViewById(R.id.positiveButton).performClick();
        screens.run(Duration.ofSeconds(1));
    }

    @Test
    public void reportReachesTheWebApiThenBackToSupport() {
        screens = detailsForm(true);
        // Counts reports beforehand, so the check below needs exactly one more instead of a fixed
        // total.
        int before = Session.webApi().mappingReports().size();
        Activity details = screens.current();
        // Toggles one switch from its default; the gpsDistances and autoAdvance values asserted
        // below are what the form sends after this single tap.
        details.findViewById(R.id.switchHoleAdvance).performClick();
        ((EditText) details.findViewById(R.id.editReportDetails)).setText("Green 3 is misplaced");
        // Holes 3 and 7 are tapped on the hole picker, then Back returns to the same details form.
        Activity holes = SupportTest.click(screens, R.id.onSelectHoles, SupportSelectHoleActivity_.class);
        holes.findViewById(R.id.button3).performClick();
        holes.findViewById(R.id.button7).performClick();
        screens.back().waitFor(SupportReportMappingIssueDetailsActivity_.class, Duration.ofSeconds(1));

        submitWithEmail(screens, "golfer@example.org");
        List<JsonObject> reports = Session.webApi().mappingReports();
        assertEquals(before + 1, reports.size());
        JsonObject report = reports.get(reports.size() - 1);
        // 1001 is the id of the course picked from the nearby list.
        assertEquals("1001", report.get("id_course").getAsString());
        // The hole list is compared as JSON text, so both its order and its format count.
        assertEquals("[3,7]", report.get("holeArray").toString());
        assertEquals(0, report.get("gpsDistances").getAsInt());
        assertEquals(1, report.get("autoAdvance").getAsInt());
        assertEquals("Green 3 is misplaced", report.get("note").getAsString());
        assertEquals("golfer@example.org", report.get("email").getAsString());

        // On success a dialog confirms the report, and its negative button leads back to
        // SupportMainActivity_.
        assertTrue(screens.visibleText(), screens.visibleText().contains("Your report has been submitted."));
        Screens.showingDialog().findViewById(R.id.negativeButton).performClick();
        screens.settle().waitFor(SupportMainActivity_.class, Duration.ofSeconds(1));
    }

    @Test
    public void aFormWithoutACourseIsSentToo() {
        // Opens the form with no course chosen at all, by going straight to the details screen.
        screens = Session.signedIn(0, Session.OLD_SERIAL).open(SupportReportMappingIssueDetailsActivity_.class);
        ((EditText) screens.current().findViewById(R.id.editReportDetails)).setText("A course that is not listed");
        submitWithEmail(screens, "golfer@example.org");
        // Without a course the submission still goes ahead and ends in the internal_system_error
        // dialog.
        assertTrue(screens.visibleText(), screens.visibleText().contains("[dialog]" + RuntimeEnvironment.getApplication().getString(R.string.internal_system_error)));
    }

    @Test
    public void noteNeededWithBothSwitchesOnAndEmailChecked() {
        screens = detailsForm(false);
        int before = Session.webApi().mappingReports().size();
        // Submitting the untouched form, with both switches on, must first ask for a note.
        screens.current().findViewById(R.id.onSubmit).performClick();
        assertTrue(screens.settle().visibleText().contains("[dialog]Please describe the issue in the note."));
        Screens.showingDialog().dismiss();

        ((EditText) screens.current().findViewById(R.id.editReportDetails)).setText("Tee 1 is off");
        // golfer@example has no dot after the @ and must be refused; the report count stays as it
        // was, so nothing reached the web API.
        submitWithEmail(screens, "golfer@example");
        assertTrue(screens.visibleText().contains("[dialog]Please enter a valid e-mail address."));
        assertEquals(before, Session.webApi().mappingReports().size());
    }

    @Test
    public void courseRowReboundToACourseWithoutIdDropsTheOldId() {
        CourseSearchItem row = CourseSearchItemLayout.create(RuntimeEnvironment.getApplication());
        // The row is first bound to a course with id 1001, then rebound to one with no id_course
        // field at all.
        row.bind(new Gson().fromJson("{\"id_course\":\"1001\",\"courseName\":\"Heather Links\"}", CourseLocation.class), 0, false, true);
        row.bind(new Gson().fromJson("{\"courseName\":\"Unlisted Links\"}", CourseLocation.class), 1, false, true);
        // The dispatcher is unpaused and the test registered only around openCourse, so the one
        // event counted is the rebound row's.
        EventDispatcher.instance.setPaused(false);
        EventBus.getDefault().register(this);
        row.openCourse();
        EventBus.getDefault().unregister(this);
        // A single null value: the old id 1001 must not carry over to the row's new course.
        assertEquals(Collections.singletonList(null), openedCourseIds);
    }
}
