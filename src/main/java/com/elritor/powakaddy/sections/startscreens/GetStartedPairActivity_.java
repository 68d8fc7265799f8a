/*
 * Wires the getting-started pairing screen. init_ fills page texts, dialog messages, indicator
 * drawables, services and two adapters, then reads the support-section flag from the intent
 * extras. onCreate uses the same notifier swap as the other start screens, and setting the layout
 * calls onViewChanged, which binds the pager, buttons and images and then calls setupViews. Scan
 * handling, connecting, pairing and both connection outcomes are overridden only to hand the
 * superclass method to the UI thread. The Bluetooth enable result is forwarded to
 * onBluetoothEnabled.
 */
package com.elritor.powakaddy.sections.startscreens;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.adapters.NoDevicesAdapter;
import com.elritor.powakaddy.adapters.views.PairingPagerAdapter;
import com.elritor.powakaddy.bluetooth.BluetoothController;
import com.elritor.powakaddy.controls.CustomFontButton;
import com.elritor.powakaddy.controls.CustomFontTextView;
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

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public final class GetStartedPairActivity_ extends DeviceSearchScreen implements HasViews, OnViewChangedListener {
  /**
   * Notifier fired by each setContentView override; init_ registers this activity with it.
   */
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  private void init_(Bundle savedInstanceState) {
    Resources resources_ = this.getResources();
    this.settings = new AppPreferences(this);
    // Registers with the current notifier, which onCreate has set to viewInjector just before
    // init_ runs.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.no_internet_connection = resources_.getString(R.string.no_internet_connection);
    this.firstPageText = resources_.getString(R.string.getting_started);
    this.secondPageText = resources_.getString(R.string.pairing_your_device);
    this.confirmButtonText = resources_.getString(R.string.pair);
    this.nextButtonText = resources_.getString(R.string.next);
    this.noDevicesTitle = resources_.getString(R.string.no_device_ble_title);
    this.noDevicesMessage = resources_.getString(R.string.no_device_ble_message);
    this.bluetoothUnavailableMessage = resources_.getString(R.string.bluetooth_disabled);
    this.errorMessage = resources_.getString(R.string.pairing_failed);
    this.delete_icon = ContextCompat.getDrawable(this, R.drawable.delete_icon);
    this.search_icon = ContextCompat.getDrawable(this, R.drawable.search_icon);
    this.firstPageIcon = ContextCompat.getDrawable(this, R.drawable.circle);
    this.secondPageIcon = ContextCompat.getDrawable(this, R.drawable.circle_grey);
    this.globals = LocationTracker.getInstance(this);
    this.windowManager = ResourceStrings.getInstance(this);
    this.networkClient = NetworkClient.getInstance(this);
    this.bluetoothManager = BluetoothController.getInstance_(this);
    this.locationClient = AppLocationHelper.getInstance(this);
    this.pagerAdapter = PairingPagerAdapter.create(this, null);
    this.deviceList = NoDevicesAdapter.create(this, null);
    // Extras are read last, after every other field here is set.
    injectExtras_();
  }

  private void injectExtras_() {
    // With no extras at all, fromSupportSection keeps its current value.
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey("isFromSupportSection")) {
        // The value is cast to Boolean, so a non-Boolean value under this key throws
        // ClassCastException.
        this.fromSupportSection = (Boolean) extras_.getSerializable("isFromSupportSection");
      }
    }
  }

  @Override
  protected void handleScanResults(final ArrayList<BluetoothDevice> bluetoothDevices) {
    // UiThreadExecutor posts the superclass call to the UI thread's queue, so it runs after this
    // method returns, even when called on the UI thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GetStartedPairActivity_.super.handleScanResults(bluetoothDevices);
      }
    }, 0);
  }

  @Override
  protected void connectToDevice(final BluetoothDevice bluetoothDevice) {
    // Connecting, pairing and both connection outcomes below get the same hand-off, so the
    // superclass work for each runs on the UI thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GetStartedPairActivity_.super.connectToDevice(bluetoothDevice);
      }
    }, 0);
  }

  @Override
  protected void pairToDevice(final BluetoothDevice bluetoothDevice) {
    // This override takes only the device, and the superclass method it queues has the same
    // one-argument form.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GetStartedPairActivity_.super.pairToDevice(bluetoothDevice);
      }
    }, 0);
  }

  @Override
  protected void onConnectionFailed() {
    // A failure reported from any thread reaches the superclass on the UI thread after a trip
    // through its queue.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GetStartedPairActivity_.super.onConnectionFailed();
      }
    }, 0);
  }

  @Override
  public void onConnected() {
    // Public here, while the other queued overrides are protected; the superclass call is still
    // queued on the UI thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GetStartedPairActivity_.super.onConnected();
      }
    }, 0);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Subscribe
  @Override
  public void networkError(final NetworkError error) {
    // Same UI-thread hand-off for network error events, which EventBus delivers on the posting
    // thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GetStartedPairActivity_.super.networkError(error);
      }
    }, 0);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result reaches super.onActivityResult first; only the Bluetooth enable request is also
    // forwarded.
    if (requestCode == ENABLE_BLUETOOTH_CODE) {
      onBluetoothEnabled(resultCode);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in viewInjector around init_ and super.onCreate attaches the registration in init_
    // to this activity's notifier; the previous notifier is restored afterwards.
    OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    // Setting the layout fires onViewChanged through the overrides below.
    setContentView(R.layout.activity_get_started_pair);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    title = (CustomFontTextView) hasViews.internalFindViewById(R.id.title);
    viewPager = (ViewPager) hasViews.internalFindViewById(R.id.viewPager);
    // The ids onSumbit and onCancel map to the primary and secondary buttons.
    primaryButton = (CustomFontButton) hasViews.internalFindViewById(R.id.onSumbit);
    secondaryButton = (CustomFontButton) hasViews.internalFindViewById(R.id.onCancel);
    descriptionView = (CustomFontTextView) hasViews.internalFindViewById(R.id.screenName);
    primaryImage = (ImageView) hasViews.internalFindViewById(R.id.circleOne);
    secondaryImage = (ImageView) hasViews.internalFindViewById(R.id.circleTwo);
    // Listeners are attached only to views found in the layout.
    if (secondaryButton != null) {
      secondaryButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The secondary button goes back, and the primary button moves on to pairing.
          GetStartedPairActivity_.this.goBack();
        }
      });
    }
    if (primaryButton != null) {
      primaryButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GetStartedPairActivity_.this.onPrimaryButtonClick();
        }
      });
    }
    // setupViews runs once every view field here is assigned.
    setupViews();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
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
    // Re-reading the extras keeps fromSupportSection in step with a replacement intent; a new
    // intent without the key leaves the old value.
    super.setIntent(newIntent);
    injectExtras_();
  }

}
