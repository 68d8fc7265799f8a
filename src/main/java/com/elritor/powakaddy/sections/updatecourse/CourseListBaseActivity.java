/*
 * Shows a list of courses and lets the user search for them, then sends a chosen course to a
 * connected Bluetooth device. Network and location results arrive as EventBus events through the
 * @Subscribe methods. A location fix triggers requestCourses, and the CoursePage that comes back
 * is shown by showCourseList. Typed text runs a city search and then a course-name search, whose
 * CourseListResponse fills the adapter. A course click fetches details, then device course data,
 * then either re-syncs the course index or writes the course over Bluetooth. cityModel decides
 * which adapter data set a page fills, and mLastClickTime debounces all three click handlers.
 */
package com.elritor.powakaddy.sections.updatecourse;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.adapters.SearchResultsAdapter;
import com.elritor.powakaddy.bluetooth.BluetoothError;
import com.elritor.powakaddy.ble.listener.CourseListener;
import com.elritor.powakaddy.controls.CustomFontEditText;
import com.elritor.powakaddy.controls.CustomFontTextView;
import com.elritor.powakaddy.core.DialogHelper;
import com.elritor.powakaddy.core.KeyboardUtils;
import com.elritor.powakaddy.core.MapBuilder;
import com.elritor.powakaddy.network.NetworkError;
import com.elritor.powakaddy.network.model.CityListResponse;
import com.elritor.powakaddy.network.model.CourseDetail;
import com.elritor.powakaddy.network.model.CourseInfo;
import com.elritor.powakaddy.network.model.CourseItem;
import com.elritor.powakaddy.network.model.CourseListResponse;
import com.elritor.powakaddy.network.model.CoursePage;
import com.elritor.powakaddy.network.model.TeeTimeResponse;
import com.elritor.powakaddy.screens.LabelledValue;
import com.elritor.powakaddy.screens.LocationEvent;
import com.elritor.powakaddy.screens.Placeholder;
import com.elritor.powakaddy.screens.RequestHolder;
import com.elritor.powakaddy.base.EventBusActivity;
import com.elritor.powakaddy.base.PermissionActivity;

import org.greenrobot.eventbus.Subscribe;

import java.util.Objects;

public class CourseListBaseActivity extends EventBusActivity implements PermissionActivity.PermissionListener {

    /**
     * These message strings are read from resources by the subclass in init_, before onCreate, so
     * they are set before any handler uses them.
     */
    protected String updateCourseTitle;
    protected String gpsDisabledMessage;
    protected String gpsNotFoundMessage;
    protected String gpsDisabledPermissionMessage;
    protected String courseNameShortLabel;

    /**
     * The Internal Error message.
     */
    protected String internalErrorMessage;

    /**
     * The No Internet Connection message.
     */
    protected String noInternetMessage;
    protected String systemErrorMessage;
    protected String syncErrorMessage;

    /**
     * Last CourseInfo received; it is the data handed to bluetoothManager.writeCourseData.
     */
    private CourseInfo deviceCourseData;

    /**
     * Kept so courseSyncIndexRestore can fetch device course data again for the same course after
     * an index sync.
     */
    private CourseDetail selectedCourseDetails;

    /**
     * The Result list recycler view.
     */
    protected RecyclerView recyclerView;

    /**
     * The Network error message view.
     */
    protected CustomFontTextView networkErrorMessageView;

    /**
     * The Search icon layout.
     */
    protected RelativeLayout searchIconLayout;

    /**
     * The Search icon.
     */
    protected ImageView searchIcon;

    /**
     * The Search edit text.
     */
    protected CustomFontEditText searchEditText;

    /**
     * The Main view.
     */
    protected RelativeLayout mainView;

    /**
     * Created by the subclass before onCreate; the list, search and error handlers all feed this
     * one adapter.
     */
    protected SearchResultsAdapter courseAdapter;

    /**
     * Retry used by the search setup; it requests the list with the chosen city and shows the
     * loading dialog.
     */
    private Runnable retrySearchTask = () -> requestCourses(true, true);

    private Runnable cityNameSearchTask = this::searchByCityName;

    /**
     * Retry after a network error; it passes the city only when one was picked from smart search.
     */
    private Runnable cityListRetryTask = () -> requestCourses((cityModel != null), true);

    /**
     * The layout manager and adapter are set again on every page. A non-null cityModel means the
     * page belongs to a chosen city, so it goes in as secondary data and search mode is turned off
     * so the page is shown. Otherwise it replaces the primary list.
     */
    private void showCourseList(CoursePage coursePage) {

        networkErrorMessageView.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(courseAdapter);

        if (cityModel != null) {
            this.courseListFromSearchResponse = coursePage;
            courseAdapter.setSecondaryData(coursePage);
            courseAdapter.setSearchMode(false);
        } else {
            courseListResponse = coursePage;
            courseAdapter.setPrimaryData(coursePage);
        }
        windowManager.dismissMainDialog();

    }

    /**
     * When cityAvailable is false, null is passed instead of cityModel, so the request carries no
     * city.
     */
    private void requestCourses(Boolean cityAvailable , Boolean showDialog) {
        if (showDialog) {
            windowManager.showLoadingDialog(this);
        }
        networkClient.fetchCourseList(cityAvailable ? cityModel : null);
    }

    /**
     * Checks run in a fixed order. If Bluetooth is off, the system enable request is opened. If
     * location permission is missing or no device is connected, the pair screen opens with
     * isFromSupportSection. A busy device is only disconnected and nothing is fetched, so the user
     * must tap again. Only a connected, idle device leads to fetchCourseDetails.
     */
    private void connectAndSelectCourse(String idCourse) {
        if (!bluetoothManager.isBluetoothEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(enableBtIntent);
        } else if (!hasLocationPermission()) {
            MapBuilder extras = new MapBuilder();
            extras.put("isFromSupportSection", Boolean.valueOf(true));
            windowManager.navigateToClearTopWithExtras(this,
                    DialogHelper.Screen.GetStartedPairScreen, extras.getEntries());
        } else if (bluetoothManager.isDeviceBusy()) {
            bluetoothManager.disconnectFull();
        } else if (bluetoothManager.isDeviceConnected()) {
            windowManager.showLoadingDialog(this);
            networkClient.fetchCourseDetails(idCourse);
        } else {
            MapBuilder extras = new MapBuilder();
            extras.put("isFromSupportSection", Boolean.valueOf(true));
            windowManager.navigateToClearTopWithExtras(this,
                    DialogHelper.Screen.GetStartedPairScreen, extras.getEntries());
        }
    }

    protected void buttonBack() {
        onBackPressed();
    }

    /**
     * Closes all three dialogs first, so the message is not hidden behind a loading or sync
     * dialog. The subclass runs this on the UI thread because the Bluetooth listener calls it.
     */
    protected void showError(BluetoothError error) {
        windowManager.dismissMainDialog();
        windowManager.dismissSyncDialog();
        windowManager.dismissCourseUpdatedDialog();
        windowManager.showMessageDialog(getString(error.getResId()), this);
    }

    /**
     * Both views are hidden, so nothing shows until a list, search or error arrives.
     */
    private void clearSearchField() {
        if (searchEditText != null) {
            if (searchEditText.getText() != null) {
                searchEditText.getText().clear();
            }
            searchEditText.clearFocus();
        }
        networkErrorMessageView.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Empty text only leaves search mode and sends no request. Otherwise the adapter shows a
     * loading state and isLastRequestLoadCourses is cleared, which marks the last request as a
     * search rather than a list load. The text sent is remembered in lastSearchText.
     */
    private void searchByCityName() {
        if (cityNameSearchText.length() == 0) {
            courseAdapter.setSearchMode(false);
        } else {
            courseAdapter.setSearchMode(true);
            courseAdapter.setLoading(true);
            isLastRequestLoadCourses = false;
            networkErrorMessageView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            networkClient.searchCities(cityNameSearchText, null, 3);
            lastSearchText = cityNameSearchText;
        }
    }


    private Runnable hideKeyboardTask = () -> KeyboardUtils.hideKeyboard(this);

    @Override
    public void onPermissionGranted() { }

    @Override
    public void onPermissionDenied() {
        // Dialogs are shown only when isOnCreate is set.
        if (isOnCreate) {
            windowManager.showPermissionDenied(this, R.string.location_permission_denied);
        }
    }

    @Override
    public void onPermissionRationale() {
        // The retry asks for both coarse and fine location again under the same request code.
        if (isOnCreate) {
            windowManager.showRetryDialog(this, R.string.location_permission_rationale,
                    () -> ActivityCompat.requestPermissions(this,
                            new String[]{
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            }, PERMISSION_LOCATION)
            );
        }
    }

    /**
     * Step one of a search: cities go to the adapter, then a course-name search starts with the
     * same text. Its result comes back through courseQuickSearch.
     */
    @Subscribe
    public void citySearch(CityListResponse citySearchResponse) {
        courseAdapter.setCities(citySearchResponse.getCityList());
        this.citySearchResponse = citySearchResponse;
        networkClient.searchCoursesByName(cityNameSearchText, null);
    }

    /**
     * Step two of a course selection: the detail is kept, then the device course data is requested
     * for this product and serial number. Both are read with get() from settings.
     */
    @Subscribe
    public void courseDetails(CourseDetail courseDetail) {
        this.selectedCourseDetails = courseDetail;
        networkClient.fetchDeviceCourseData(settings.getIdProduct().get().intValue(),
                courseDetail.getId_course(),
                settings.getUserDeviceSerialNumber().get());
    }

    /**
     * A search can finish before any course page has set up the list, so the adapter and layout
     * manager are attached here only when they are missing.
     */
    @Subscribe
    public void courseQuickSearch(CourseListResponse coursePageQuick) {
        this.courseQuickSearchResponse = coursePageQuick;
        windowManager.dismissMainDialog();
        courseAdapter.setCourses(coursePageQuick.getCourseList());
        courseAdapter.setSearchMode(false);
        courseAdapter.notifyDataSetChanged();
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(courseAdapter);
        }
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        isLastRequestLoadCourses = true;
    }

    /**
     * Arrives after syncCourseIndex. Fetching the device data again brings the flow back to
     * onDeviceCourseDataDetails. Without a stored course id, the flow stops with the system error.
     */
    @Subscribe
    public void courseSyncIndexRestore(TeeTimeResponse response) {
        //Course Sync Index Restore is OK, Proceed with the one that is choosed
        if (selectedCourseDetails != null && selectedCourseDetails.getId_course() != null) {
            networkClient.fetchDeviceCourseData(settings.getIdProduct().get().intValue(),
                    selectedCourseDetails.getId_course(),
                    settings.getUserDeviceSerialNumber().get());
        } else {
            windowManager.dismissMainDialog();
            windowManager.showMessageDialog(systemErrorMessage, this);
        }
    }

    /**
     * The field is cleared before initializeSearch wires the search tasks to the views.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        clearSearchField();

        initializeSearch(this, courseAdapter, searchEditText, recyclerView,
                networkErrorMessageView, courseNameShortLabel, searchIcon, retrySearchTask, cityNameSearchTask,
                hideKeyboardTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeActivityWithList(this, networkErrorMessageView, recyclerView,
                courseAdapter, 1);
    }

    /**
     * Called by the subclass once views are bound. The permission listener is set before
     * initLocation, so permission callbacks reach this class.
     */
    protected void setupScreen() {
        setPermissionListener(this);
        mainView.requestFocus();
        initMenu(R.layout.menu_home);
        initHeader(updateCourseTitle);
        initLocation();
    }

    /**
     * The loading dialog opens only when location is available; locationEvent closes it or reuses
     * it.
     */
    @Override
    public void initLocation() {
        setNeedLocation(true);

        if (locationClient.isLocationAvailable(this)) {
            windowManager.showLoadingDialog(this);
        }

        locationClient.startLocation(this);
    }

    protected void openMenu() {
        getMenu().toggle(true);
    }

    /**
     * Bound to the search icon; an already empty field is left alone.
     */
    protected void clearSearchText() {
        if (!searchEditText.getText().toString().equals("")) {
            searchEditText.getText().clear();
        }
    }

    protected void finishSync() {
        windowManager.dismissSyncAndRun(this, 1, null);
    }

    /**
     * Cases: a timeout while location is available shows gpsNotFoundMessage. GPS on without a fix
     * shows gpsDisabledMessage. GPS on with a fix loads the list, opening a dialog only if none is
     * already showing. A fix with GPS off returns and does nothing. Neither GPS nor a fix shows
     * gpsDisabledMessage. Every error path stops updates and closes the dialog before
     * showGPSerror.
     */
    @Subscribe
    public void locationEvent(LocationEvent locationEvent) {
        String errorMessage = null;

        if (locationEvent.isTimedOut() && locationClient.isLocationAvailable(this)) {
            locationClient.stopLocationUpdates();
            if (windowManager.isMainDialogShowing()) {
                windowManager.dismissMainDialog();
            }
            errorMessage = gpsNotFoundMessage;
        } else if (locationEvent.isGpsEnabled() || locationEvent.hasLocation()) {
            if (locationEvent.isGpsEnabled() && !locationEvent.hasLocation()) {
                locationClient.stopLocationUpdates();
                if (windowManager.isMainDialogShowing()) {
                    windowManager.dismissMainDialog();
                }
                errorMessage = gpsDisabledMessage;
            } else {
                if (locationEvent.isGpsEnabled() && locationEvent.hasLocation()) {
                    boolean showDialog = !windowManager.isMainDialogShowing();
                    requestCourses(false, showDialog);
                }
                return;
            }
        } else {
            locationClient.stopLocationUpdates();
            if (windowManager.isMainDialogShowing()) {
                windowManager.dismissMainDialog();
            }
            errorMessage = gpsDisabledMessage;
        }
        showGPSerror(this, errorMessage,
                gpsDisabledPermissionMessage, networkErrorMessageView, recyclerView);
    }

    /**
     * Any network failure closes all three dialogs, because it can end a list load, a search or a
     * sync.
     */
    @Subscribe
    public void networkError(NetworkError networkError) {
        windowManager.dismissMainDialog();
        windowManager.dismissSyncDialog();
        windowManager.dismissCourseUpdatedDialog();
        proceedNetworkError(networkError, courseAdapter,
                this, recyclerView, searchEditText, noInternetMessage, internalErrorMessage,
                networkErrorMessageView, cityListRetryTask);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    @Subscribe
    public void onClearSearchFieldEvent(Placeholder placeholder) {
        searchEditText.getText().clear();
    }

    /**
     * A tap that comes less than CLICK_TIME_INTERVAL after the last accepted tap is dropped.
     * mLastClickTime is shared with the two smart-search handlers, so a tap on any of them blocks
     * the others within that window.
     */
    @Subscribe
    public void onCourseClicked(final CourseItem courseItem) {
        long currentClickTime = SystemClock.elapsedRealtime();
        if (currentClickTime - mLastClickTime < CLICK_TIME_INTERVAL) {
            return;
        }
        mLastClickTime = currentClickTime;
        connectAndSelectCourse(courseItem.getId_course());
    }

    @Subscribe
    public void onCourseListReceive(CoursePage coursePage) {
        showCourseList(coursePage);
    }

    /**
     * Objects.equals compares the server total with the device course count, and null on both
     * sides counts as equal. A mismatch syncs the course index, passing -1 and the device count;
     * the result arrives in courseSyncIndexRestore. A match closes the loading dialog, opens the
     * sync dialog and writes the course.
     */
    @Subscribe
    public void onDeviceCourseDataDetails(CourseInfo courseInfo) {
        this.deviceCourseData = courseInfo;
        if (bluetoothManager.isDeviceConnected()) {
            if (!Objects.equals(courseInfo.getTotalCourses(), bluetoothManager.getCourseCount())) {
                networkClient.syncCourseIndex(
                        settings.getIdProduct().get().intValue(),
                        -1,
                        settings.getUserDeviceSerialNumber().get(),
                        bluetoothManager.getCourseCount().intValue(),
                        String.valueOf(courseInfo.getId_course())
                );
            } else {
                KeyboardUtils.hideKeyboard(this);
                windowManager.dismissMainDialog();
                windowManager.showSyncDialog(this, 1);
                bluetoothManager.writeCourseData(deviceCourseData, new CourseListener() {
                    @Override
                    public void onCourseWritten() {
                        finishSync();
                    }

                    // Progress values are ignored; only completion and error change the screen.
                    @Override
                    public void onSync(Integer value) {
                    }

                    @Override
                    public void onError(BluetoothError error) {
                        showError(error);
                    }
                });
            }
        } else {
            // The device disconnected while data was being fetched, so all dialogs close and the
            // sync error is shown.
            windowManager.dismissMainDialog();
            windowManager.dismissSyncDialog();
            windowManager.dismissCourseUpdatedDialog();
            windowManager.showMessageDialog(syncErrorMessage, this);
        }
    }

    @Subscribe
    public void onSmartSearchCourseClicked(LabelledValue labelledValue) {
        long currentClickTime = SystemClock.elapsedRealtime();
        if (currentClickTime - mLastClickTime < CLICK_TIME_INTERVAL) {
            return;
        }
        mLastClickTime = currentClickTime;
        connectAndSelectCourse(labelledValue.getValue());
    }

    /**
     * The flag is set before setText, so the text change can be told apart from typing. The chosen
     * city's coordinates are stored in globals, and the cursor is moved to the end of the text.
     */
    @Subscribe
    public void onSmartSearchItemClicked(RequestHolder requestHolder) {
        long currentClickTime = SystemClock.elapsedRealtime();
        if (currentClickTime - mLastClickTime < CLICK_TIME_INTERVAL) {
            return;
        }
        mLastClickTime = currentClickTime;
        KeyboardUtils.hideKeyboard(this);
        searchEditText.clearFocus();
        isTextFromSmartSearch = true;
        cityModel = requestHolder.getRequest();
        globals.setLatitude(cityModel.getLatitude());
        globals.setLongitude(cityModel.getLongitude());
        searchEditText.setText(requestHolder.getRequest().getAddress1());
        searchEditText.setSelection(searchEditText.length());

    }
}
