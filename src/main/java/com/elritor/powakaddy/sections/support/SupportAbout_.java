/*
 * Prepares the About support screen for its base class. onCreate fills the inherited fields from
 * resources and getInstance calls, and loading the layout then fires onViewChanged. That callback
 * binds the title and version label, hooks the back and menu buttons, and finally calls
 * setupScreen. Creation must run in that order so setupScreen sees every field already set.
 */
package com.elritor.powakaddy.sections.support;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.controls.CustomFontTextView;
import com.elritor.powakaddy.bluetooth.BluetoothController;
import com.elritor.powakaddy.core.AppPreferences;
import com.elritor.powakaddy.core.LocationTracker;
import com.elritor.powakaddy.core.ResourceStrings;
import com.elritor.powakaddy.location.AppLocationHelper;
import com.elritor.powakaddy.network.NetworkClient;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The Class SupportAbout_.
 */
public final class SupportAbout_ extends com.elritor.powakaddy.sections.support.AppVersionSupport
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while this activity is being created; setContentView later
     * notifies this same notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this instance's notifier is current, the registration in init_ and any made during
        // super.onCreate land here; the previous notifier is put back afterwards so other objects
        // are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set last, so onViewChanged and setupScreen run only after init_ and super.onCreate have
        // filled the fields.
        setContentView(R.layout.activity_support_about);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        settings = new AppPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        no_internet_connection = resources_.getString(R.string.no_internet_connection);
        headerTitle = resources_.getString(R.string.support);
        delete_icon = ContextCompat.getDrawable(this, R.drawable.delete_icon);
        search_icon = ContextCompat.getDrawable(this, R.drawable.search_icon);
        globals = LocationTracker.getInstance(this);
        windowManager = ResourceStrings.getInstance(this);
        networkClient = NetworkClient.getInstance(this);
        bluetoothManager = BluetoothController.getInstance_(this);
        locationClient = AppLocationHelper.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so the views get bound whichever form is used; loading content
        // again rebinds them and reruns setupScreen.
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

    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a missing id yields null, and a view of the wrong type fails only where
        // the caller assigns it.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((CustomFontTextView) hasViews.internalFindViewById(R.id.title));
        versionLabel = ((TextView) hasViews.internalFindViewById(R.id.version));
        View view_buttonBack = hasViews.internalFindViewById(R.id.buttonBack);
        View view_onMnu = hasViews.internalFindViewById(R.id.onMenu);
        // A layout without this button simply gets no handler instead of failing.
        if (view_buttonBack!= null) {
            view_buttonBack.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    SupportAbout_.this.buttonBack();
                }

            });
        }
        if (view_onMnu!= null) {
            view_onMnu.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    SupportAbout_.this.toggleMenu();
                }

            });
        }
        setupScreen();
    }

}
