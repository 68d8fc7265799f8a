/*
 * Supplies this result screen's service fields and view bindings. The fields are set before
 * super.onCreate. Once the layout is set, viewHelper calls onViewChanged, which looks up the
 * title, header and message views, makes the submit button finish the screen, and runs
 * setupHeader. onCreate finishes before onResume, so messageText is already bound when the parent
 * reads the FW_UPDATED extra.
 */
package com.elritor.powakaddy.sections.update_device;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.controls.CustomFontTextView;
import com.elritor.powakaddy.bluetooth.BluetoothController;
import com.elritor.powakaddy.core.LocationTracker;
import com.elritor.powakaddy.core.AppPreferences;
import com.elritor.powakaddy.core.ResourceStrings;
import com.elritor.powakaddy.location.AppLocationHelper;
import com.elritor.powakaddy.network.NetworkClient;
import com.elritor.powakaddy.network.NetworkError;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.Subscribe;

public final class UpdateDeviceSuccessActivity_
    extends UpdateDeviceSuccessActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    /**
     * Fills the inherited fields the parent relies on, including bluetoothManager for setupHeader;
     * the bundle is ignored.
     */
    private void init_(Bundle bundle) {
        Resources resources = getResources();
        settings = new AppPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        no_internet_connection = resources.getString(R.string.no_internet_connection);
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
    @Subscribe
    public void networkError(final NetworkError error) {
        // The parent's handler is empty, but the call is still moved to the UI thread with zero
        // delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UpdateDeviceSuccessActivity_.super.networkError(error);
            }
        }, 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ goes to whichever notifier is current, so viewHelper is
        // installed for that call and the previous notifier is restored afterwards.
        OnViewChangedNotifier saved = OnViewChangedNotifier.replaceNotifier(viewHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(saved);
        // Setting the layout fires notifyViewChanged through the override, and that call performs
        // the view binding.
        setContentView(R.layout.activity_update_device_success);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((CustomFontTextView) hasViews.internalFindViewById(R.id.title));
        screenName = ((CustomFontTextView) hasViews.internalFindViewById(R.id.screenName));
        // The message view has the id text; a layout without it leaves messageText null.
        messageText = ((CustomFontTextView) hasViews.internalFindViewById(R.id.text));
        View view = hasViews.internalFindViewById(R.id.onSumbit);
        // Only the submit button is wired here, and it closes the screen instead of starting
        // anything.
        if (view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    onBack();
                }
            });
        setupHeader();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying from every overload keeps the bindings in step with whatever content is set.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams) {
        super.setContentView(view, layoutparams);
        viewHelper.notifyViewChanged(this);
    }
}
