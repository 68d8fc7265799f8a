/*
 * The concrete technical-support screen built on PhoneEmailSupport. It fills the inherited fields
 * from app resources and shared instances, then wires up the views once the layout is set.
 * onCreate installs its own OnViewChangedNotifier while init_ runs, so the registration inside
 * init_ lands on it, and then restores the previous notifier. Every setContentView call notifies
 * that helper, which calls onViewChanged to find the views, attach click handlers and finally run
 * setupScreen. Fields must be filled before the layout is set, because setupScreen reads
 * headerTitle, salesEmail and messageText.
 */
package com.elritor.powakaddy.sections.support;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.bluetooth.BluetoothController;
import com.elritor.powakaddy.controls.CustomFontTextView;
import com.elritor.powakaddy.core.AppPreferences;
import com.elritor.powakaddy.core.LocationTracker;
import com.elritor.powakaddy.core.ResourceStrings;
import com.elritor.powakaddy.location.AppLocationHelper;
import com.elritor.powakaddy.network.NetworkClient;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TechnicalSupport_ extends PhoneEmailSupport implements HasViews, OnViewChangedListener {
    /**
     * Holds the listeners registered during init_. Each setContentView override asks it to notify
     * them.
     */
    private final OnViewChangedNotifier injectionHelper;

    public TechnicalSupport_() {
        this.injectionHelper = new OnViewChangedNotifier();
    }

    private void init_(Bundle bundle) {
        Resources resources = this.getResources();
        this.settings = new AppPreferences(this);
        // Registers with whichever notifier is current, and onCreate has made that injectionHelper
        // by this point.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.no_internet_connection = resources.getString(R.string.no_internet_connection);
        this.headerTitle = resources.getString(R.string.tech_support);
        this.phoneNumber = resources.getString(R.string.powa_tel_number);
        this.salesEmail = resources.getString(R.string.powa_sales_email);
        this.noEmailAppMessage = resources.getString(R.string.no_email_applications_installed);
        this.supportEmail = resources.getString(R.string.support_email);
        // Used when a call is requested with fromSales false; phoneNumber is used for sales calls.
        this.techSupportNumber = resources.getString(R.string.igolf_tech_number);
        this.delete_icon = ContextCompat.getDrawable(this, R.drawable.delete_icon);
        this.search_icon = ContextCompat.getDrawable(this, R.drawable.search_icon);
        this.linkTextColor = ContextCompat.getColor(this, R.color.dark_grey);
        this.highlightColor = ContextCompat.getColor(this, R.color.link_color);
        this.globals = LocationTracker.getInstance(this);
        this.windowManager = ResourceStrings.getInstance(this);
        this.networkClient = NetworkClient.getInstance(this);
        this.bluetoothManager = BluetoothController.getInstance_(this);
        this.locationClient = AppLocationHelper.getInstance(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier look up views by id in this activity's content.
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // replaceNotifier returns the notifier it replaces, so that one can be restored after
        // init_ and super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here, after init_, fires onViewChanged with the resource fields
        // already filled.
        setContentView(R.layout.activity_support_tech);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.title = (CustomFontTextView) hasViews.internalFindViewById(R.id.title);
        // tech3 is the message whose sales address setupScreen turns into a link.
        this.messageText = (CustomFontTextView) hasViews.internalFindViewById(R.id.tech3);
        View onMenuView = hasViews.internalFindViewById(R.id.onMenu);
        View buttonBackView = hasViews.internalFindViewById(R.id.buttonBack);
        View tech2View = hasViews.internalFindViewById(R.id.tech2);
        // A view may be missing from the layout, so a handler is attached only to each view that
        // is found.
        if (onMenuView != null) {
            onMenuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TechnicalSupport_.this.toggleMenu();
                }
            });
        }
        if (buttonBackView != null) {
            buttonBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TechnicalSupport_.this.buttonBack();
                }
            });
        }
        if (tech2View != null) {
            tech2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // tech2 starts the sales call, which first goes through the call-permission
                    // check.
                    TechnicalSupport_.this.requestSalesCall();
                }
            });
        }
        // Runs last so that title and messageText are assigned before setupScreen reads them.
        setupScreen();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.injectionHelper.notifyViewChanged(this);
    }
}
