/*
 * Wires the home screen. Before the base onCreate runs, init_ fills the inherited preference,
 * string, icon and service fields. Then activity_home is inflated, which fires this activity's
 * OnViewChangedNotifier. Its onViewChanged callback looks up the title and four button views,
 * attaches clicks that call openMenu, openUpdateCourse, openMyDevice and openSupport, and finally
 * calls setupViews. All state lives in fields inherited from HomeBaseActivity, and every one of
 * them is assigned before the layout is set.
 */
package com.elritor.powakaddy.sections.main;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

public final class HomeActivity_
    extends HomeBaseActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that every setContentView overload fires, so any content change
     * rebinds views through onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Registers this activity with whichever notifier is current, so it must run while
     * onViewChangedNotifier_ is installed; the services come from getInstance calls made with this
     * activity as context.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        settings = new AppPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        no_internet_connection = resources_.getString(R.string.no_internet_connection);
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
        // Installing this activity's notifier first makes the registration inside init_ attach to
        // it; the previous notifier is put back right after the base onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set last, so onViewChanged, and with it setupViews, only runs after every field assigned
        // in init_ is in place.
        setContentView(R.layout.activity_home);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((CustomFontTextView) hasViews.internalFindViewById(R.id.title));
        View view_ = hasViews.internalFindViewById(R.id.onMenu);
        View view_2 = hasViews.internalFindViewById(R.id.onUpdateCourse);
        View view_3 = hasViews.internalFindViewById(R.id.onMyDevice);
        View view_4 = hasViews.internalFindViewById(R.id.onSupport);
        // A view missing from the layout gets no listener instead of causing a failure.
        if (view_!= null) {
            view_.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    openMenu();
                }

            }
            );
        }
        if (view_2 != null) {
            view_2.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    openUpdateCourse();
                }

            }
            );
        }
        if (view_3 != null) {
            view_3.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    openMyDevice();
                }

            }
            );
        }
        if (view_4 != null) {
            view_4.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    openSupport();
                }

            }
            );
        }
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
