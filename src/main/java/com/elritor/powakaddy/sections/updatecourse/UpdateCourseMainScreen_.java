/*
 * Screen that fills the base activity's messages, services and adapter from resources and
 * singletons before super.onCreate, then sets the update-course layout. Each setContentView
 * variant notifies viewHelper, which calls onViewChanged to bind the views and click listeners and
 * then run setupScreen. showError and finishSync are posted to the UI thread, since the Bluetooth
 * listener calls them.
 */
package com.elritor.powakaddy.sections.updatecourse;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.adapters.DefaultSearchResultsAdapter;
import com.elritor.powakaddy.bluetooth.BluetoothController;
import com.elritor.powakaddy.bluetooth.BluetoothError;
import com.elritor.powakaddy.controls.CustomFontEditText;
import com.elritor.powakaddy.controls.CustomFontTextView;
import com.elritor.powakaddy.core.AppPreferences;
import com.elritor.powakaddy.core.LocationTracker;
import com.elritor.powakaddy.core.ResourceStrings;
import com.elritor.powakaddy.location.AppLocationHelper;
import com.elritor.powakaddy.network.NetworkClient;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UpdateCourseMainScreen_ extends CourseListBaseActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier used only while onCreate runs, so that the registration in init_ goes to this
     * activity's own notifier.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    /**
     * Must run before super.onCreate, because the base class and its handlers expect these fields
     * to be set. The listener is registered on whatever notifier is active, which onCreate swaps
     * to viewHelper.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        settings = new AppPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        no_internet_connection = resources_.getString(R.string.no_internet_connection);
        updateCourseTitle = resources_.getString(R.string.update_course);

        gpsDisabledMessage = resources_.getString(R.string.gps_is_disabled);
        gpsNotFoundMessage = resources_.getString(R.string.gps_not_found);
        gpsDisabledPermissionMessage = resources_.getString(R.string.gps_is_disabled_permission);
        courseNameShortLabel = resources_.getString(R.string.course_name_short);
        internalErrorMessage = resources_.getString(R.string.internal_system_error_non_dialog);
        noInternetMessage = resources_.getString(R.string.no_internet_connection_non_dialog);

        systemErrorMessage = resources_.getString(R.string.internal_system_error);

        syncErrorMessage = resources_.getString(R.string.sync_error);

        delete_icon = ContextCompat.getDrawable(this, R.drawable.delete_icon);
        search_icon = ContextCompat.getDrawable(this, R.drawable.search_icon);

        globals = LocationTracker.getInstance(this);
        windowManager = ResourceStrings.getInstance(this);
        networkClient = NetworkClient.getInstance(this);
        bluetoothManager = BluetoothController.getInstance_(this);

        locationClient = AppLocationHelper.getInstance(this);
        courseAdapter = DefaultSearchResultsAdapter.create(this, null);
    }

    @Override
    protected void showError(final BluetoothError error) {
        // A delay of 0 posts the call to the main thread, where dialogs can be changed safely.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UpdateCourseMainScreen_.super.showError(error);
            }
        }, 0);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }


    @Override
    protected void finishSync() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UpdateCourseMainScreen_.super.finishSync();
            }
        }, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ go to viewHelper; the previous notifier is
        // restored afterwards. The layout is set after super.onCreate, so views are bound only
        // then.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        setContentView(R.layout.activity_update_course);
    }

    /**
     * Optional views are null-checked before listeners are set. setupScreen runs last because it
     * calls mainView.requestFocus and the menu and header setup.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {

        title = (CustomFontTextView) hasViews.internalFindViewById(R.id.title);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        networkErrorMessageView = (CustomFontTextView) hasViews.internalFindViewById(R.id.networkErrorMessage);
        searchIconLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.searchIconLayout);
        searchIcon = (ImageView) hasViews.internalFindViewById(R.id.searchIcon);
        searchEditText = (CustomFontEditText) hasViews.internalFindViewById(R.id.searchEditText);
        mainView = (RelativeLayout) hasViews.internalFindViewById(R.id.mainView);
        View onMenu = hasViews.internalFindViewById(R.id.onMenu);
        View buttonBack = hasViews.internalFindViewById(R.id.buttonBack);

        if (onMenu != null) {
            onMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateCourseMainScreen_.this.openMenu();
                }
            });
        }
        if (buttonBack != null) {
            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateCourseMainScreen_.this.buttonBack();
                }
            });
        }

        if (searchIconLayout != null) {
            searchIconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateCourseMainScreen_.this.clearSearchText();
                }
            });
        }
        setupScreen();
    }

    /**
     * All three overloads notify viewHelper, so views are bound however the layout is set.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

}
