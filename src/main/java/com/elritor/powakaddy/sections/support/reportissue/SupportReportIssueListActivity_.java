/*
 * Shows the course search screen used to report a mapping issue. Before the superclass onCreate
 * runs, it fills inherited CourseSearchActivity fields with preferences, localized strings, icons,
 * shared singletons and a course list adapter, and then it inflates the layout. Setting the
 * content view makes this instance's notifier call onViewChanged. That call binds the title, list,
 * status text and search views, wires the menu, back and search-clear clicks, and finally calls
 * setupViews. The injection has to come before super.onCreate so inherited code sees the fields,
 * and view binding can only happen after setContentView.
 */
package com.elritor.powakaddy.sections.support.reportissue;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.adapters.DefaultCourseListAdapter;
import com.elritor.powakaddy.bluetooth.BluetoothController;
import com.elritor.powakaddy.controls.CustomFontEditText;
import com.elritor.powakaddy.controls.CustomFontTextView;
import com.elritor.powakaddy.core.AppPreferences;
import com.elritor.powakaddy.core.LocationTracker;
import com.elritor.powakaddy.core.ResourceStrings;
import com.elritor.powakaddy.location.AppLocationHelper;
import com.elritor.powakaddy.network.NetworkClient;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SupportReportIssueListActivity_ extends CourseSearchActivity implements HasViews, OnViewChangedListener {
    /**
     * Holds this activity's view-changed listeners. onCreate makes it the current notifier while
     * init_ runs, so the registration inside init_ lands here and not on another notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Runs before the superclass onCreate, so every field here is ready when inherited code first
     * reads it. The bundle argument is not read. registerOnViewChangedListener adds this activity
     * to whichever notifier is current at the time of the call.
     */
    private void init_(Bundle bundle) {
        Resources resources = getResources();
        this.settings = new AppPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.no_internet_connection = resources.getString(R.string.no_internet_connection);
        this.headerTitle = resources.getString(R.string.report_mapping_issue);
        this.gpsOffMessage = resources.getString(R.string.gps_is_disabled);
        this.gpsOffTitle = resources.getString(R.string.gps_is_disabled_permission);
        this.gpsOnMessage = resources.getString(R.string.gps_not_found);
        this.searchHint = resources.getString(R.string.course_name_short);
        this.networkErrorMessage = resources.getString(R.string.internal_system_error_non_dialog);
        this.networkErrorTitle = resources.getString(R.string.no_internet_connection_non_dialog);
        this.delete_icon = ContextCompat.getDrawable(this, R.drawable.delete_icon);
        this.search_icon = ContextCompat.getDrawable(this, R.drawable.search_icon);
        this.globals = LocationTracker.getInstance(this);
        this.windowManager = ResourceStrings.getInstance(this);
        this.networkClient = NetworkClient.getInstance(this);
        this.bluetoothManager = BluetoothController.getInstance_(this);
        this.locationClient = AppLocationHelper.getInstance(this);
        this.courseAdapter = DefaultCourseListAdapter.create(this, null);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The previous notifier is kept so it can be restored once super.onCreate returns. Without
        // this swap, the listener registered in init_ would go to some other notifier and
        // onViewChanged would never run for this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the setContentView override below, which notifies this activity and so
        // triggers onViewChanged.
        setContentView(R.layout.activity_support_course_list);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.title = (CustomFontTextView) hasViews.internalFindViewById(R.id.title);
        this.courseList = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        this.statusText = (CustomFontTextView) hasViews.internalFindViewById(R.id.networkErrorMessage);
        this.searchContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.searchIconLayout);
        this.clearButton = (ImageView) hasViews.internalFindViewById(R.id.searchIcon);
        this.searchField = (CustomFontEditText) hasViews.internalFindViewById(R.id.searchEditText);
        this.focusContainer = (LinearLayout) hasViews.internalFindViewById(R.id.mainView);
        View menuView = hasViews.internalFindViewById(R.id.onMenu);
        View backView = hasViews.internalFindViewById(R.id.buttonBack);
        if (menuView != null) {
            menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SupportReportIssueListActivity_.this.toggleMenu();
                }
            });
        }
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SupportReportIssueListActivity_.this.buttonBack();
                }
            });
        }
        // Tapping the whole searchIconLayout container clears the search text, so the click target
        // is larger than the icon bound to clearButton.
        if (this.searchContainer != null) {
            this.searchContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SupportReportIssueListActivity_.this.clearSearchText();
                }
            });
        }
        // Runs last so setupViews sees every bound field and listener.
        setupViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The superclass is called first so the views exist before listeners look them up. Calling
        // any overload again rebinds the fields and runs setupViews again.
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }
}
