/*
 * Wires LogInActivity to its layout and its shared services. onCreate fills the inherited fields
 * in init_ before the base onCreate runs, then sets the layout. Every setContentView overload
 * notifies onViewChanged. That method binds the views and click handlers and only then calls
 * setupViews, which needs them. networkError is moved onto the UI thread before the base handler
 * runs.
 */
package com.elritor.powakaddy.sections.startscreens;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.bluetooth.BluetoothController;
import com.elritor.powakaddy.controls.CustomFontEditText;
import com.elritor.powakaddy.controls.CustomFontTextView;
import com.elritor.powakaddy.controls.DefaultTextSpinner;
import com.elritor.powakaddy.controls.FixedScrollView;
import com.elritor.powakaddy.core.AppPreferences;
import com.elritor.powakaddy.core.LocationTracker;
import com.elritor.powakaddy.core.ResourceStrings;
import com.elritor.powakaddy.location.AppLocationHelper;
import com.elritor.powakaddy.network.NetworkClient;
import com.elritor.powakaddy.network.NetworkError;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import org.greenrobot.eventbus.Subscribe;

public final class LogInActivity_
    extends LogInActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is active only while init_ registers the listener and the base
        // onCreate runs. The previous notifier is restored afterwards, so the registration stays
        // with this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged. That is what binds the views and runs
        // setupViews.
        setContentView(R.layout.activity_login);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Runs before the base onCreate, so preferences, singletons, strings and icons are already set
     * when base code first uses them.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        settings = new AppPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        no_internet_connection = resources_.getString(R.string.no_internet_connection);
        serialNumberError = resources_.getString(R.string.alert_required_device_serial_number);
        delete_icon = ContextCompat.getDrawable(this, R.drawable.delete_icon);
        search_icon = ContextCompat.getDrawable(this, R.drawable.search_icon);
        globals = LocationTracker.getInstance(this);
        windowManager = ResourceStrings.getInstance(this);
        networkClient = NetworkClient.getInstance(this);
        bluetoothManager = BluetoothController.getInstance_(this);
        locationClient = AppLocationHelper.getInstance(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookups return null for ids missing from the layout. Only the two click targets are
        // null-checked before use.
        title = ((CustomFontTextView) hasViews.internalFindViewById(R.id.title));
        scrollView = ((FixedScrollView) hasViews.internalFindViewById(R.id.scrollView));
        serialNumberInput = ((CustomFontEditText) hasViews.internalFindViewById(R.id.deviceSerialNumber));
        productSpinner = ((DefaultTextSpinner) hasViews.internalFindViewById(R.id.productSpinner));
        View view_onSingIn = hasViews.internalFindViewById(R.id.onSingIn);
        View view_openDeviceSerialNumberHelp = hasViews.internalFindViewById(R.id.openDeviceSerialNumberHelp);
        // Tapping sign-in takes the same path as the keyboard's Done action, through
        // submitSerialNumber.
        if (view_onSingIn!= null) {
            view_onSingIn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LogInActivity_.this.submitSerialNumber();
                }

            }
            );
        }
        if (view_openDeviceSerialNumberHelp!= null) {
            view_openDeviceSerialNumberHelp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LogInActivity_.this.showSerialNumberHelp();
                }

            }
            );
        }
        // Called last, because setupViews uses serialNumberInput, productSpinner and scrollView
        // bound just above.
        setupViews();
    }

    @Override
    @Subscribe
    public void networkError(final NetworkError error) {
        // Re-posts the base handler to the UI thread with no delay, so its dialog calls run there
        // whichever thread delivered the event.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LogInActivity_.super.networkError(error);
            }

        }
        , 0);
    }

}
