/*
 * Builds the My Device screen on top of DevicePairActivity. init_ fills inherited fields with
 * no-device, Bluetooth-disabled and pairing-failure texts, a placeholder device image, services
 * and a device list adapter. Then activity_my_device_main is inflated, and onViewChanged binds the
 * image, name, hint, status and action views and wires their clicks. The pairing, scan-result,
 * connection and failure methods are overridden so that the base logic is queued onto the main
 * thread whatever thread calls them. Results of the enable-Bluetooth request are forwarded to
 * onBluetoothEnabled.
 */
package com.elritor.powakaddy.sections.mydevice;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.adapters.NoDevicesAdapter;
import com.elritor.powakaddy.bluetooth.BluetoothController;
import com.elritor.powakaddy.controls.CustomFontButton;
import com.elritor.powakaddy.controls.CustomFontTextView;
import com.elritor.powakaddy.core.AppPreferences;
import com.elritor.powakaddy.core.LocationTracker;
import com.elritor.powakaddy.core.ResourceStrings;
import com.elritor.powakaddy.location.AppLocationHelper;
import com.elritor.powakaddy.network.NetworkClient;
import com.elritor.powakaddy.network.model.ProductInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.ArrayList;

public final class MyDeviceMainActivity_
    extends DevicePairActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notified after each setContentView overload; that notification is what calls onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        settings = new AppPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        no_internet_connection = resources_.getString(R.string.no_internet_connection);
        noDeviceTitle = resources_.getString(R.string.no_device_ble_title);
        noDeviceMessage = resources_.getString(R.string.no_device_ble_message);
        bluetoothDisabledMessage = resources_.getString(R.string.bluetooth_disabled);
        pairingFailedMessage = resources_.getString(R.string.pairing_failed);
        statusPrefix = resources_.getString(R.string.sn);
        delete_icon = ContextCompat.getDrawable(this, R.drawable.delete_icon);
        search_icon = ContextCompat.getDrawable(this, R.drawable.search_icon);
        placeholderImage = ContextCompat.getDrawable(this, R.drawable.ic_device);
        globals = LocationTracker.getInstance(this);
        windowManager = ResourceStrings.getInstance(this);
        networkClient = NetworkClient.getInstance(this);
        bluetoothManager = BluetoothController.getInstance_(this);
        locationClient = AppLocationHelper.getInstance(this);
        deviceList = NoDevicesAdapter.create(this, null);
    }

    // The overrides below run the base implementation on the UI thread.
    @Override
    protected void pairToDevice(final BluetoothDevice device, final ProductInfo productInfo) {
        // runTask queues the Runnable on the main looper with zero delay, so this method returns
        // before the base pairToDevice runs, even when called on the main thread; the parameters
        // are final so the Runnable can capture them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyDeviceMainActivity_.super.pairToDevice(device, productInfo);
            }

        }
        , 0L);
    }

    @Override
    protected void handleScanResults(final ArrayList<BluetoothDevice> devices) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The same list object reaches the base method later, so whatever the caller does
                // to it before the task runs is what the base method sees.
                MyDeviceMainActivity_.super.handleScanResults(devices);
            }

        }
        , 0L);
    }

    @Override
    protected void connectToDevice(final BluetoothDevice device) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyDeviceMainActivity_.super.connectToDevice(device);
            }

        }
        , 0L);
    }

    @Override
    protected void onConnectionFailed() {
        // Queued like the other overrides, so failure handling and onConnected run in the order
        // they were posted.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyDeviceMainActivity_.super.onConnectionFailed();
            }

        }
        , 0L);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    protected void onConnected() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyDeviceMainActivity_.super.onConnected();
            }

        }
        , 0L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees the result first; only ENABLE_BLUETOOTH_CODE is then forwarded with
        // its resultCode, and other codes get no further handling here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ENABLE_BLUETOOTH_CODE:
                onBluetoothEnabled(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current while init_ registers the listener and the base
        // onCreate runs, then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last makes onViewChanged, and then setupViews, run with every field
        // from init_ in place.
        setContentView(R.layout.activity_my_device_main);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((CustomFontTextView) hasViews.internalFindViewById(R.id.title));
        deviceImage = ((CircleImageView) hasViews.internalFindViewById(R.id.deviceImageView));
        nameView = ((CustomFontTextView) hasViews.internalFindViewById(R.id.device_name));
        // pairHintView is kept in a field and is also made clickable, opening product support.
        pairHintView = ((CustomFontTextView) hasViews.internalFindViewById(R.id.support_section));
        statusView = ((CustomFontTextView) hasViews.internalFindViewById(R.id.device_serial_number));
        // actionButton is also kept as a field as well as wired below, so the base class can reach
        // it later.
        actionButton = ((CustomFontButton) hasViews.internalFindViewById(R.id.onPairDevice));
        View view_ = hasViews.internalFindViewById(R.id.onChangeDevice);
        View view_2 = hasViews.internalFindViewById(R.id.onMenu);
        View view_3 = hasViews.internalFindViewById(R.id.buttonBack);
        // Each view is checked for null, so a layout without one of these ids just leaves that
        // action unwired.
        if (view_ != null) {
            view_.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    openChangeDevice();
                }

            }
            );
        }
        if (pairHintView != null) {
            pairHintView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    openProductSupport();
                }

            }
            );
        }
        if (actionButton != null) {
            actionButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onPrimaryButtonClick();
                }

            }
            );
        }
        if (view_2 != null) {
            view_2.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    openMenu();
                }

            }
            );
        }
        if (view_3 != null) {
            view_3.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    buttonBack();
                }

            }
            );
        }
        // Runs after all bindings, so it can read these fields and the click listeners are already
        // attached.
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
