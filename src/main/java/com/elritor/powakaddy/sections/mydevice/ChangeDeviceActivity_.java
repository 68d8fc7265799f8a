/*
 * Binds the change-device screen to SerialNumberActivity. Before the base onCreate runs, init_
 * fills inherited fields, including the success, serial-required and header strings that
 * SerialNumberActivity reads. Then activity_change_device is inflated, which triggers
 * onViewChanged through this activity's notifier. That callback stores the title, serial field and
 * product spinner, connects five buttons to submit, cancel, back, menu and serial-help actions,
 * and calls setupViews. The submit button and the keyboard's Done action both end in
 * submitSerialNumber, which starts the guest-login and product lookup chain in the base class.
 */
package com.elritor.powakaddy.sections.mydevice;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.bluetooth.BluetoothController;
import com.elritor.powakaddy.controls.CustomFontTextView;
import com.elritor.powakaddy.controls.DefaultTextSpinner;
import com.elritor.powakaddy.core.AppPreferences;
import com.elritor.powakaddy.core.LocationTracker;
import com.elritor.powakaddy.core.ResourceStrings;
import com.elritor.powakaddy.location.AppLocationHelper;
import com.elritor.powakaddy.network.NetworkClient;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeDeviceActivity_
    extends SerialNumberActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired by each setContentView overload below, so any content change reruns view binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        settings = new AppPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        no_internet_connection = resources_.getString(R.string.no_internet_connection);
        successMessage = resources_.getString(R.string.device_number_updated_success);
        serialRequiredMessage = resources_.getString(R.string.alert_required_device_serial_number);
        // headerTitle must be set here because setupViews passes it to initHeader once the layout
        // is bound.
        headerTitle = resources_.getString(R.string.change_device);
        delete_icon = ContextCompat.getDrawable(this, R.drawable.delete_icon);
        search_icon = ContextCompat.getDrawable(this, R.drawable.search_icon);
        globals = LocationTracker.getInstance(this);
        windowManager = ResourceStrings.getInstance(this);
        networkClient = NetworkClient.getInstance(this);
        bluetoothManager = BluetoothController.getInstance_(this);
        locationClient = AppLocationHelper.getInstance(this);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the register call in init_ attach to it; the
        // old notifier is restored once the base onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after init_ means the strings and services exist before onViewChanged
        // calls setupViews.
        setContentView(R.layout.activity_change_device);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((CustomFontTextView) hasViews.internalFindViewById(R.id.title));
        // deviceSerialNumber and productSpinner get no null check, and setupViews uses them
        // directly, so the layout must contain both ids.
        deviceSerialNumber = ((EditText) hasViews.internalFindViewById(R.id.deviceSerialNumber));
        productSpinner = ((DefaultTextSpinner) hasViews.internalFindViewById(R.id.productSpinner));
        View view_2 = hasViews.internalFindViewById(R.id.onSumbit);
        View view_3 = hasViews.internalFindViewById(R.id.onCancel);
        View view_4 = hasViews.internalFindViewById(R.id.buttonBack);
        View view_5 = hasViews.internalFindViewById(R.id.onMenu);
        View view_6 = hasViews.internalFindViewById(R.id.openDeviceSerialNumberHelp);
        // Button views are optional: any id missing from the layout simply gets no click handler.
        if (view_2 != null) {
            view_2.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSubmitClicked();
                }

            }
            );
        }
        if (view_3 != null) {
            view_3.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    goBack();
                }

            }
            );
        }
        // buttonBack closes an open side menu before going back, while the cancel button goes back
        // directly.
        if (view_4 != null) {
            view_4.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    buttonBack();
                }

            }
            );
        }
        if (view_5 != null) {
            view_5.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    openMenu();
                }

            }
            );
        }
        if (view_6 != null) {
            view_6.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    showSerialHelp();
                }

            }
            );
        }
        // Runs after every field above is bound, since it installs the spinner adapter and the
        // Done-key handler on these views.
        setupViews();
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

}
