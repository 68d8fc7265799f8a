/*
 * Wires the setup-complete screen: init_ fills the description text, shared services and
 * preferences, then copies the isFromSupportSection extra into returnToHome. As on the other start
 * screens, onCreate swaps in viewInjector while init_ and super.onCreate run. Setting the layout
 * calls onViewChanged, which binds the title views, makes the onNext view call goBack and then
 * calls updateContent. setIntent re-reads the extra for a new intent.
 */
package com.elritor.powakaddy.sections.startscreens;

import android.content.Intent;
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

public final class GetStartedPairSuccessActivity_ extends ChangeDeviceScreen implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  private void init_(Bundle savedInstanceState) {
    Resources resources_ = this.getResources();
    this.settings = new AppPreferences(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.no_internet_connection = resources_.getString(R.string.no_internet_connection);
    // Resolved once in init_, before super.onCreate runs.
    this.descriptionText = resources_.getString(R.string.setup_complete);
    this.delete_icon = ContextCompat.getDrawable(this, R.drawable.delete_icon);
    this.search_icon = ContextCompat.getDrawable(this, R.drawable.search_icon);
    this.globals = LocationTracker.getInstance(this);
    this.windowManager = ResourceStrings.getInstance(this);
    this.networkClient = NetworkClient.getInstance(this);
    this.bluetoothManager = BluetoothController.getInstance_(this);
    this.locationClient = AppLocationHelper.getInstance(this);
    injectExtras_();
  }

  private void injectExtras_() {
    // Missing extras or a missing key leave returnToHome unchanged.
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey("isFromSupportSection")) {
        // The extra named isFromSupportSection is stored as returnToHome; a non-Boolean value
        // there throws ClassCastException on the cast.
        this.returnToHome = (Boolean) extras_.getSerializable("isFromSupportSection");
      }
    }
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier swap attaches the registration in init_ to viewInjector, and the earlier
    // notifier is restored once super.onCreate returns.
    OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    setContentView(R.layout.activity_get_started_pair_success);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    title = (CustomFontTextView) hasViews.internalFindViewById(R.id.title);
    titleView = (CustomFontTextView) hasViews.internalFindViewById(R.id.screenName);
    // Only onNext gets a listener, and only if the layout contains it.
    View onNext = hasViews.internalFindViewById(R.id.onNext);
    if (onNext != null) {
      onNext.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GetStartedPairSuccessActivity_.this.goBack();
        }
      });
    }
    // Called after both title fields are assigned.
    updateContent();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each overload notifies after the content is set, so onViewChanged finds the new views.
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // A new intent changes returnToHome only when it carries the key.
    injectExtras_();
  }

}
