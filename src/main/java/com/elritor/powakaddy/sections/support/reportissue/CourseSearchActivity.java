/*
 * Shows golf courses for support reporting, found either near the device location or by a typed or
 * picked city name. Location events and search callbacks start network requests, and results come
 * back as event-bus messages that fill one shared adapter. The cityModel field decides which path
 * a result page takes and which list the retry action reloads. Picking a course asks for its
 * details, and the details event opens the course-details screen. The three click handlers share
 * one timestamp to drop rapid repeat taps.
 */
package com.elritor.powakaddy.sections.support.reportissue;

import android.Manifest;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.adapters.CourseListAdapter;
import com.elritor.powakaddy.controls.CustomFontEditText;
import com.elritor.powakaddy.controls.CustomFontTextView;
import com.elritor.powakaddy.core.DialogHelper;
import com.elritor.powakaddy.core.KeyboardUtils;
import com.elritor.powakaddy.core.MapBuilder;
import com.elritor.powakaddy.network.NetworkError;
import com.elritor.powakaddy.network.model.CourseDetail;
import com.elritor.powakaddy.network.model.CourseItem;
import com.elritor.powakaddy.network.model.CourseListResponse;
import com.elritor.powakaddy.network.model.CoursePage;
import com.elritor.powakaddy.screens.LabelledValue;
import com.elritor.powakaddy.screens.LocationEvent;
import com.elritor.powakaddy.screens.Placeholder;
import com.elritor.powakaddy.screens.RequestHolder;
import com.elritor.powakaddy.base.EventBusActivity;
import com.elritor.powakaddy.base.PermissionActivity;

import org.greenrobot.eventbus.Subscribe;

public class CourseSearchActivity extends EventBusActivity implements PermissionActivity.PermissionListener {
    /**
     * These actions are handed to initializeSearch and proceedNetworkError. retryLoadAction reads
     * cityModel only when it runs, so a city picked after setup is still used on retry.
     */
    private Runnable refreshCoursesAction = () -> loadCourses(true, true);
    private Runnable searchCityAction = () -> searchCityName();
    private Runnable retryLoadAction = () -> loadCourses(cityModel != null, true);
    private Runnable hideKeyboardAction = () -> KeyboardUtils.hideKeyboard(this, this.searchField);

    protected RecyclerView courseList;

    protected CustomFontTextView statusText;

    protected RelativeLayout searchContainer;

    protected ImageView clearButton;

    protected CustomFontEditText searchField;

    protected LinearLayout focusContainer;

    protected CourseListAdapter courseAdapter;

    protected String headerTitle;

    protected String networkErrorTitle;

    protected String networkErrorMessage;

    protected String searchHint;

    protected String gpsOnMessage;

    protected String gpsOffMessage;

    protected String gpsOffTitle;

    /**
     * A layout manager and the adapter are attached on every call. With a cityModel the page is
     * kept as the search result, fed as secondary data and the spinner stops. Otherwise it becomes
     * the primary nearby list. The main dialog is dismissed in both cases.
     */
    private void showCourseList(CoursePage coursePage) {
        statusText.setVisibility(View.INVISIBLE);
        courseList.setVisibility(View.VISIBLE);
        courseList.setLayoutManager(new LinearLayoutManager(this));
        courseList.setAdapter(courseAdapter);

        if (cityModel != null) {
            this.courseListFromSearchResponse = coursePage;
            courseAdapter.setSecondaryData(coursePage);
            courseAdapter.setLoading(false);
        } else {
            this.courseListResponse = coursePage;
            courseAdapter.setPrimaryData(courseListResponse);
        }

        windowManager.dismissMainDialog();
    }

    /**
     * useCityModel picks between filtering by cityModel and passing null for the unfiltered list.
     * showDialog false lets a caller that already has a dialog up avoid opening a second one.
     */
    private void loadCourses(Boolean useCityModel, Boolean showDialog) {
        if (showDialog) windowManager.showLoadingDialog(this);

        if (useCityModel)
            networkClient.fetchCourseList(cityModel);
        else
            networkClient.fetchCourseList(null);
    }

    /**
     * The null check guards an unbound field. Both views are hidden so nothing shows until data or
     * an error arrives.
     */
    private void resetSearch() {
        if (searchField != null) {
            if (searchField.getText() != null) searchField.getText().clear();
            searchField.clearFocus();
        }

        statusText.setVisibility(View.INVISIBLE);
        courseList.setVisibility(View.INVISIBLE);
    }

    /**
     * Empty text only stops the spinner and sends no request. Otherwise the adapter is marked
     * loading and empty and the list made visible before the name search goes out.
     * isLastRequestLoadCourses is set false here and back to true by courseQuickSearch.
     */
    private void searchCityName() {
        if (cityNameSearchText.length() == 0) {
            courseAdapter.setLoading(false);
            return;
        }
        courseAdapter.setLoading(true);
        courseAdapter.setEmpty(true);
        isLastRequestLoadCourses = false;
        statusText.setVisibility(View.INVISIBLE);
        courseList.setVisibility(View.VISIBLE);
        networkClient.searchCoursesByName(cityNameSearchText, null);
        lastSearchText = cityNameSearchText;
    }

    @Override
    public void onPermissionDenied() {
        // Only acts while isOnCreate is set.
        if (isOnCreate) {
            windowManager.showPermissionDenied(this, R.string.location_permission_denied);
        }
    }

    @Override
    public void onPermissionGranted() {
    }

    protected void buttonBack() {
        onBackPressed();
    }

    @Override
    public void onPermissionRationale() {
        if (isOnCreate) {
            // Retry re-requests both coarse and fine location under PERMISSION_LOCATION.
            windowManager.showRetryDialog(this, R.string.location_permission_rationale, () ->
                    ActivityCompat.requestPermissions(CourseSearchActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_LOCATION));
        }
    }

    @Subscribe
    public void courseDetails(CourseDetail courseDetailsResponse) {
        // Closes the loading dialog opened by a course click, then passes the details and
        // needParent=true to the details screen.
        windowManager.dismissMainDialog();
        MapBuilder extras = new MapBuilder();
        extras.put("courseDetailsResponse", courseDetailsResponse);
        extras.put("needParent", true);
        windowManager.navigateWithExtras(this, DialogHelper.Screen.SupportCourseDetails, extras.getEntries());
    }

    @Subscribe
    public void courseQuickSearch(CourseListResponse courseQuickSearchResponse) {
        // The adapter and layout manager are attached only if missing, because this result can
        // arrive before showCourseList has ever run.
        this.courseQuickSearchResponse = courseQuickSearchResponse;
        windowManager.dismissMainDialog();
        courseAdapter.setCourses(courseQuickSearchResponse.getCourseList());
        courseAdapter.setLoading(false);
        courseAdapter.notifyDataSetChanged();

        if (courseList.getAdapter() == null)
            courseList.setAdapter(courseAdapter);

        if (courseList.getLayoutManager() == null)
            courseList.setLayoutManager(new LinearLayoutManager(this));
        isLastRequestLoadCourses = true;
    }

    protected void setupViews() {
        // The listener is registered before initLocation so permission callbacks from starting
        // location reach this activity.
        setPermissionListener(this);
        focusContainer.requestFocus();
        courseAdapter.setSelectable(true);
        courseAdapter.setHasMore(true);
        initMenu(R.layout.menu_home);
        initHeader(headerTitle);

        initLocation();
    }

    @Override
    public void initLocation() {
        // The loading dialog appears only if permission is already held, but startLocation runs
        // either way.
        if (locationClient.hasLocationPermission(this))
            windowManager.showLoadingDialog(this);

        locationClient.startLocation(this);
    }

    protected void toggleMenu() {
        getMenu().toggle(true);
    }

    protected void clearSearchText() {
        if (!searchField.getText().equals(""))
            searchField.getText().clear();
    }

    @Subscribe
    public void locationEvent(LocationEvent e) {
        // On a timeout with permission held, updates stop and the gpsOnMessage error replaces
        // any open dialog.
        if (e.isTimedOut() && locationClient.hasLocationPermission(this)) {
            locationClient.stopLocationUpdates();

            if (windowManager.isMainDialogShowing())
                windowManager.dismissMainDialog();
            showGPSerror(this, gpsOnMessage, gpsOffTitle, statusText, courseList);
        } else if (e.isGpsEnabled() || e.hasLocation()) {
            // GPS on without a location is treated as GPS off.
            if (e.isGpsEnabled() && !e.hasLocation()) {
                locationClient.stopLocationUpdates();

                if (windowManager.isMainDialogShowing())
                    windowManager.dismissMainDialog();
                showGPSerror(this, gpsOffMessage, gpsOffTitle, statusText, courseList);
            } else if (e.isGpsEnabled() && e.hasLocation()) {
                // GPS on with a fix loads the nearby list (not the city list). A loading dialog is
                // shown only if none is up, so dialogs are never stacked.
                loadCourses(false, !windowManager.isMainDialogShowing());
            }
        } else {
            // Neither GPS nor a location is handled like the GPS-off case.
            locationClient.stopLocationUpdates();

            if (windowManager.isMainDialogShowing())
                windowManager.dismissMainDialog();
            showGPSerror(this, gpsOffMessage, gpsOffTitle, statusText, courseList);
        }
    }

    @Subscribe
    public void networkError(NetworkError networkError) {
        // All error display and retry wiring is delegated, with retryLoadAction as the retry.
        proceedNetworkError(networkError, courseAdapter, this, courseList, searchField,
                networkErrorTitle, networkErrorMessage, statusText, retryLoadAction);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityCompat.finishAfterTransition(this);
    }

    @Subscribe
    public void onClearSearchFieldEvent(Placeholder placeholder) {
        searchField.getText().clear();
    }

    @Subscribe
    public void onCourseClicked(CourseItem course) {
        // elapsedRealtime is monotonic, so wall-clock changes cannot open or close the window.
        // mLastClickTime moves only on an accepted tap and is shared with the two smart-search
        // handlers, so a tap on any of them blocks the others briefly.
        long now = SystemClock.elapsedRealtime();
        // Ignore repeated taps within 700 ms
        if (now - mLastClickTime < CLICK_TIME_INTERVAL) {
            return;
        }
        mLastClickTime = now;
        windowManager.showLoadingDialog(this);
        networkClient.fetchCourseDetails(course.getId_course());
    }

    @Subscribe
    public void onCourseListReceive(CoursePage coursePage) {
        // Every course page goes through showCourseList, which chooses the nearby or search slot.
        showCourseList(coursePage);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Resetting first means the search is initialised with an empty field and hidden views.
        resetSearch();
        initializeSearch(this, courseAdapter, searchField, courseList, statusText,
                searchHint, clearButton, refreshCoursesAction, searchCityAction, hideKeyboardAction);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeActivityWithList(this, statusText, courseList, courseAdapter, 2);
    }

    @Subscribe
    public void onSmartSearchCourseClicked(LabelledValue coursePair) {
        long now = SystemClock.elapsedRealtime();
        // Uses the same shared click timestamp as onCourseClicked.
        if (now - mLastClickTime < CLICK_TIME_INTERVAL) {
            return;
        }
        mLastClickTime = now;
        windowManager.showLoadingDialog(this);
        // The pair's value is the course id.
        networkClient.fetchCourseDetails(coursePair.getValue());
    }

    @Subscribe
    public void onSmartSearchItemClicked(RequestHolder holder) {
        long now = SystemClock.elapsedRealtime();

        if (now - mLastClickTime < CLICK_TIME_INTERVAL) {
            return;
        }

        mLastClickTime = now;
        // No request is sent here. Setting cityModel routes later pages to the search slot, and
        // the city's coordinates replace the global latitude and longitude. Setting the field text
        // may trigger the search via the field's listeners, and the cursor is placed at the end.
        isTextFromSmartSearch = true;
        cityModel = holder.getRequest();
        globals.setLatitude(cityModel.getLatitude());
        globals.setLongitude(cityModel.getLongitude());
        searchField.setText(holder.getRequest().getAddress1());
        searchField.setSelection(searchField.length());
    }
}
