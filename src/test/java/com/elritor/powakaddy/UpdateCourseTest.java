/*
 * Covers finding a course near a simulated fix and sending it to a paired golf device. Most tests
 * sign in with the old-kind serial, open Home, and press Update course with location granted and
 * GPS on. They then push a fix near Edinburgh and run two seconds of looper time so the nearby
 * list loads from the web API stub. Rows are found by the joined text of their TextViews. The
 * visibleText checks use Screens' form, with texts joined by " | " and dialogs marked "[dialog]".
 * The device tests also pair through the welcome flow, poll for the "Course updated" dialog, and
 * then inspect what the GolfDevice stored.
 */
package com.elritor.powakaddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elritor.powakaddy.adapters.DefaultSearchResultsAdapter;
import com.elritor.powakaddy.adapters.LocationView;
import com.elritor.powakaddy.adapters.SearchResultsAdapter;
import com.elritor.powakaddy.list.course.BoundViewHolder;
import com.elritor.powakaddy.location.AppLocationHelper;
import com.elritor.powakaddy.network.city.CityModel;
import com.elritor.powakaddy.network.model.CourseDetails;
import com.elritor.powakaddy.network.model.CoursePage;
import com.elritor.powakaddy.network.model.TeeTimeRate;
import com.elritor.powakaddy.network.model.TeeTimeResponse;
import com.elritor.powakaddy.sections.main.HomeActivity_;
import com.elritor.powakaddy.sections.startscreens.GetStartedPairActivity_;
import com.elritor.powakaddy.sections.startscreens.GetStartedPairSuccessActivity_;
import com.elritor.powakaddy.sections.updatecourse.UpdateCourseMainScreen_;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import launcher.Screens;
import stubs.device.GolfDevice;

@RunWith(RobolectricTestRunner.class)
public class UpdateCourseTest extends AppTest {
    @Test
    public void nearbyListsCoursesNearestFirst() {
        nearEdinburgh();
        String text = screens.visibleText();
        // Courses come nearest first, 2.4 then 2.8 then 5.4 miles, each row giving distance, name
        // and city in that order.
        assertTrue(text, text.contains("2.4 miles | Heather Links | Edinburgh, SCT | 2.8 miles | Braid Hill View | Edinburgh, SCT | 5.4 miles | Portside"));
        // Heather Links' GPS icon must have no colour filter and Portside's must have one; only
        // that difference between the two rows is checked.
        assertNull(((ImageView) row(screens, "Heather Links").findViewById(R.id.gpsAvailableImage)).getColorFilter());
        assertNotNull(((ImageView) row(screens, "Portside").findViewById(R.id.gpsAvailableImage)).getColorFilter());
    }

    @Test
    public void noFixThenGpsOffGiveTheirRetryMessages() {
        screens = Session.signedIn(0, Session.OLD_SERIAL).open(HomeActivity_.class);
        updateCourse();
        // No fix is simulated, so after 11 seconds of looper time the lookup has given up and the
        // not-found message shows.
        TextView message = screens.run(Duration.ofSeconds(11)).current().findViewById(R.id.networkErrorMessage);
        assertEquals("Your location could not be found. Please try again.", message.getText().toString());
        // Both providers are turned off before the retry, so the retry finds location services off
        // and offers to turn them on.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        assertTrue(screens.settle().visibleText().contains("[dialog]Location services are turned off. Turn them on now?"));
        ((AlertDialog) Screens.showingDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        screens.settle();
        assertEquals("Location services are turned off. Turn them on, then try again.", message.getText().toString());
        screens.back().waitFor(HomeActivity_.class, Duration.ofSeconds(1));
        // After the screen is left, the shared AppLocationHelper instance must no longer hold a
        // dialog; the field named "dialog" is read by reflection.
        assertNull(ReflectionHelpers.getField(AppLocationHelper.getInstance(RuntimeEnvironment.getApplication()), "dialog"));
    }

    @Test
    public void searchRowsBindBeforeAnyPageArrives() {
        Context app = RuntimeEnvironment.getApplication();
        // Builds the search adapter with no screen, no course page (null primary data), the empty
        // flag set and one city, then binds position 0.
        SearchResultsAdapter adapter = DefaultSearchResultsAdapter.create(app, null);
        adapter.setPrimaryData(null);
        adapter.setEmpty(true);
        adapter.setCities(new ArrayList<>(Collections.singletonList(new Gson().fromJson(
                "{\"cityName\":\"Leeds\",\"stateShort\":\"ENG\",\"countryShort\":\"GB\"}", CityModel.class))));
        BoundViewHolder<LocationView> row = adapter.onCreateViewHolder(new FrameLayout(app), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        // The bound row must show "Leeds, ENG" even though no page has arrived, so binding a city
        // row cannot depend on course data.
        assertTrue(texts(row.getContent()), texts(row.getContent()).contains("Leeds, ENG"));
    }

    @Test
    public void nameSearchListsCitiesAndCourses() {
        nearEdinburgh();
        EditText search = screens.current().findViewById(R.id.searchEditText);
        search.setText("Ed");
        // Two letters submitted with the search key must bring up the minimum-length dialog.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(screens.settle().visibleText().contains("[dialog]Please enter at least 3 letters"));
        Screens.showingDialog().dismiss();
        search.setText("Lee");
        // Typing three letters lists matching cities within one second, with no search key
        // pressed, and the nearby courses are gone.
        String text = screens.run(Duration.ofSeconds(1)).visibleText();
        assertTrue(text, text.contains("Leeds, ENG | GB | Leek, ENG") && !text.contains("Heather"));
        search.setText("Links");
        text = screens.run(Duration.ofSeconds(1)).visibleText();
        // "Links" matches course names, so course rows replace the city rows.
        assertTrue(text, text.contains("Heather Links | Edinburgh, SCT | Aire Valley Links") && !text.contains("Leek"));
        screens.current().findViewById(R.id.searchIconLayout).performClick();
        text = screens.settle().visibleText();
        // After the search icon is tapped, the list shows Heather Links again with its 2.4-mile
        // distance.
        assertTrue(text, text.contains("2.4 miles | Heather Links"));
    }

    @Test
    public void pickedCityListsItsCourses() {
        nearEdinburgh();
        ((EditText) screens.current().findViewById(R.id.searchEditText)).setText("Gla");
        // Choosing the Glasgow city row loads that city's courses in place of the Edinburgh ones.
        row(screens.run(Duration.ofSeconds(1)), "Glasgow, SCT").findViewById(R.id.mainLay).performClick();
        String text = screens.run(Duration.ofSeconds(1)).visibleText();
        assertTrue(text, text.contains("2.2 miles | Kelvin Meadows | Glasgow, SCT") && !text.contains("Heather"));
    }

    @Test
    public void courseWithNoDeviceOpensPairing() {
        nearEdinburgh();
        row(screens, "Heather Links").findViewById(R.id.mainView).performClick();
        // With no device paired, choosing a course opens pairing instead of sending.
        screens.settle().waitFor(GetStartedPairActivity_.class, Duration.ofSeconds(1));
    }

    @Test
    public void courseIsWrittenToAnOldKindDevice() {
        GolfDevice device = GolfDevice.oldKind().place();
        sendHeatherLinks(device, 0, Session.OLD_SERIAL);
        // After one send, the web API stub's count for the old serial must be 3.
        assertEquals(Integer.valueOf(3), Session.webApi().courseCount(Session.OLD_SERIAL));
    }

    @Test
    public void courseIsWrittenToANewKindDevice() {
        GolfDevice device = GolfDevice.newKind().place();
        sendHeatherLinks(device, 1, Session.NEW_SERIAL);
        // The new kind is counted under the serial with its "N" prefix, matching product type 1 on
        // the Login screen.
        assertEquals(Integer.valueOf(3), Session.webApi().courseCount("N" + Session.NEW_SERIAL));
    }

    @Test
    public void courseRepliesParseSortAndSerialize() throws Exception {
        Gson gson = new Gson();
        TeeTimeResponse reply = gson.fromJson("{\"Status\":1,\"ErrorMessage\":\"\",\"ErrorDetails\":[]}", TeeTimeResponse.class);
        CoursePage page = gson.fromJson("{\"courseList\":[{\"distance\":2.8},{\"distance\":2.4}],\"page\":1,\"totalpages\":1}", CoursePage.class);
        page.sort();
        // writeObject throws NotSerializableException if either reply class, or anything it holds,
        // is not Serializable; the sorted page is serialized too.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new Object[]{reply, page});

        CourseDetails details = new CourseDetails();
        List<TeeTimeRate> rates = new ArrayList<>();
        // Hours cycle 07, 08, 09 by i % 3 over 32 rates: 11 at 07:00, 11 at 08:00 and 10 at 09:00.
        for (int i = 0; i < 32; i++) {
            rates.add(gson.fromJson("{\"dateTime\":\"2025-05-04 0" + (7 + i % 3) + ":00:00\"}", TeeTimeRate.class));
        }
        details.setFilteredTeeTimeList(rates);
        details.sort();
        // After sorting, index 10 must be the last 07:00 and index 11 the first 08:00; this holds
        // only if sort orders the same list that was passed in, ascending by time.
        assertEquals("2025-05-04 07:00:00 2025-05-04 08:00:00", rates.get(10).getDateTime() + " " + rates.get(11).getDateTime());
    }

    @Test
    public void refusedPacketEndsInTheSyncError() {
        // The device is set to refuse packet 2; after five seconds the sync-error dialog must show
        // and the device must have stored no course.
        GolfDevice device = GolfDevice.oldKind().refusePacket(2).place();
        pickHeatherLinksOnAPairedDevice(0, Session.OLD_SERIAL);
        screens.run(Duration.ofSeconds(5));
        String error = RuntimeEnvironment.getApplication().getString(R.string.sync_error);
        assertTrue(screens.visibleText(), screens.visibleText().contains("[dialog]" + error));
        assertTrue(device.courses().isEmpty());
    }

    private void sendHeatherLinks(GolfDevice device, int productType, String serial) {
        pickHeatherLinksOnAPairedDevice(productType, serial);
        // Polls up to 20 times at 500 ms, ten seconds in all, and stops as soon as the dialog
        // shows; the assertion after the loop fails with the visible text if it never did.
        for (int i = 0; i < 20 && !screens.visibleText().contains("[dialog]Course updated"); i++) {
            screens.run(Duration.ofMillis(500));
        }
        assertTrue(screens.visibleText(), screens.visibleText().contains("[dialog]Course updated"));
        // The first stored course must be id 1001 at index 1, with 48 data bytes and a passing
        // CRC.
        GolfDevice.Course sent = device.courses().get(0);
        assertEquals(1001, sent.id);
        assertEquals(1, sent.index);
        assertEquals(48, sent.data.length);
        assertTrue(sent.crcOk);
    }

    /** Signs in, pairs the device from the welcome screen, then picks Heather Links near Edinburgh. */
    private void pickHeatherLinksOnAPairedDevice(int productType, String serial) {
        // Setting screens here makes the later nearEdinburgh call reuse this paired session
        // instead of signing in again.
        screens = Session.signedIn(productType, serial);
        screens.current().findViewById(R.id.onNext).performClick();
        GetStartedPairActivity_ pair = screens.settle().waitFor(GetStartedPairActivity_.class, Duration.ofSeconds(1));
        grantLocation();
        // Submit is pressed twice with a second of work between the presses; seven more seconds
        // run before the success screen is awaited.
        pair.findViewById(R.id.onSumbit).performClick();
        screens.run(Duration.ofSeconds(1));
        pair.findViewById(R.id.onSumbit).performClick();
        screens.run(Duration.ofSeconds(7)).waitFor(GetStartedPairSuccessActivity_.class, Duration.ofSeconds(5))
                .findViewById(R.id.onNext).performClick();
        screens.settle().waitFor(HomeActivity_.class, Duration.ofSeconds(1));
        nearEdinburgh();
        row(screens, "Heather Links").findViewById(R.id.mainView).performClick();
    }

    /** Update course from Home (signed in with the old kind unless the test has started), with a fix near Edinburgh. */
    private Screens nearEdinburgh() {
        // A session is started only when the test has none, so the pairing path keeps its own
        // signed-in session.
        if (screens == null) {
            screens = Session.signedIn(0, Session.OLD_SERIAL).open(HomeActivity_.class);
        }
        updateCourse();
        // The fix is simulated only after the Update course screen is open; two seconds of looper
        // time then let the nearby list load before callers read it.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(55.95);
        here.setLongitude(-3.19);
        here.setAccuracy(10);
        shadowOf(locationManager()).simulateLocation(here);
        return screens.run(Duration.ofSeconds(2));
    }

    /**
     * Grants both fine and coarse location.
     */
    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** From Home: location allowed and on, then the Update course button. */
    private Screens updateCourse() {
        grantLocation();
        // GPS is switched on each time, so a provider turned off earlier does not send the screen
        // down its services-off path.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        screens.current().findViewById(R.id.onUpdateCourse).performClick();
        screens.settle().waitFor(UpdateCourseMainScreen_.class, Duration.ofSeconds(1));
        return screens;
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The list row that shows the given text. */
    private static View row(Screens screens, String text) {
        // Only rows that are laid out as children are searched, so a row scrolled out of view is
        // not found; the failure lists the visible text.
        RecyclerView list = screens.current().findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + screens.visibleText());
    }

    /**
     * Collects text depth-first, each TextView's text followed by a space; a TextView's children
     * are not visited, and any other non-group view adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
