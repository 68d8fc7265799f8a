/*
 * Shows the form for describing a mapping issue on one course. Before the superclass onCreate
 * runs, it injects preferences, strings, icons and shared singletons into ReportIssueActivity
 * fields, and it reads the selected course from the launch intent. Inflating the layout fires
 * onViewChanged, which binds the switches, the note field and the container. It then wires the
 * menu, back, hole selection, cancel and submit clicks, and calls setupViews. A result with
 * request code 3001 carries the chosen holes back to setSelectedHoles. Replacing the intent
 * through setIntent reads the course extra again.
 */
package com.elritor.powakaddy.sections.support.reportissue;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.bluetooth.BluetoothController;
import com.elritor.powakaddy.controls.CustomFontTextView;
import com.elritor.powakaddy.controls.SwitchButton;
import com.elritor.powakaddy.core.AppPreferences;
import com.elritor.powakaddy.core.LocationTracker;
import com.elritor.powakaddy.core.ResourceStrings;
import com.elritor.powakaddy.location.AppLocationHelper;
import com.elritor.powakaddy.network.NetworkClient;
import com.elritor.powakaddy.network.model.CourseDetail;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SupportReportMappingIssueDetailsActivity_ extends ReportIssueActivity implements HasViews, OnViewChangedListener {
    /**
     * Made the current notifier during init_ so the listener registration there reaches this
     * instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Everything here is set before super.onCreate, and the bundle argument is unused.
     * injectExtras_ is called last, so selectedCourse is already in place when the superclass and
     * setupViews run.
     */
    private void init_(Bundle bundle) {
        Resources resources = getResources();
        this.settings = new AppPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.no_internet_connection = resources.getString(R.string.no_internet_connection);
        this.headerTitle = resources.getString(R.string.report_mapping_issue);
        this.validationMessage = resources.getString(R.string.mapping_issue_need_reason);
        this.delete_icon = ContextCompat.getDrawable(this, R.drawable.delete_icon);
        this.search_icon = ContextCompat.getDrawable(this, R.drawable.search_icon);
        this.globals = LocationTracker.getInstance(this);
        this.windowManager = ResourceStrings.getInstance(this);
        this.networkClient = NetworkClient.getInstance(this);
        this.bluetoothManager = BluetoothController.getInstance_(this);
        this.locationClient = AppLocationHelper.getInstance(this);
        injectExtras_();
    }

    /**
     * Reads the course only when the extras exist and contain the "courseDetailsResponse" key.
     * Otherwise selectedCourse keeps its current value. A serializable of another type under that
     * key fails with ClassCastException at the cast.
     */
    private void injectExtras_() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("courseDetailsResponse")) {
            this.selectedCourse = (CourseDetail) extras.getSerializable("courseDetailsResponse");
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The superclass sees every result before this method filters on the request code.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 3001) {
            Bundle extras = new Bundle();
            if (intent != null && intent.getExtras() != null) {
                extras = intent.getExtras();
            }
            setSelectedHoles(extras.getIntegerArrayList("holesList"));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The previous notifier is restored once super.onCreate has returned.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the setContentView override, which notifies this activity and binds the
        // views through onViewChanged.
        setContentView(R.layout.activity_support_report_mapping_issue_details);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.title = (CustomFontTextView) hasViews.internalFindViewById(R.id.title);
        this.gpsSwitch = (SwitchButton) hasViews.internalFindViewById(R.id.switchGPSCorrect);
        this.autoAdvanceSwitch = (SwitchButton) hasViews.internalFindViewById(R.id.switchHoleAdvance);
        this.noteField = (EditText) hasViews.internalFindViewById(R.id.editReportDetails);
        this.contentLayout = (LinearLayout) hasViews.internalFindViewById(R.id.existingCourseLay);
        View menuView = hasViews.internalFindViewById(R.id.onMenu);
        View backView = hasViews.internalFindViewById(R.id.buttonBack);
        View selectHolesView = hasViews.internalFindViewById(R.id.onSelectHoles);
        View cancelView = hasViews.internalFindViewById(R.id.onCancel);
        View submitView = hasViews.internalFindViewById(R.id.onSubmit);
        if (menuView != null) {
            menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SupportReportMappingIssueDetailsActivity_.this.toggleMenu();
                }
            });
        }
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SupportReportMappingIssueDetailsActivity_.this.buttonBack();
                }
            });
        }
        if (selectHolesView != null) {
            selectHolesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SupportReportMappingIssueDetailsActivity_.this.openHoleSelection();
                }
            });
        }
        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SupportReportMappingIssueDetailsActivity_.this.clearAndGoBack();
                }
            });
        }
        if (submitView != null) {
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SupportReportMappingIssueDetailsActivity_.this.onSubmitClicked();
                }
            });
        }
        // Called only after every field and click listener is in place.
        setupViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The views must exist before the notification so the lookups in onViewChanged can find
        // them. Each overload rebinds everything when it is called.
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

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        injectExtras_();
    }
}
