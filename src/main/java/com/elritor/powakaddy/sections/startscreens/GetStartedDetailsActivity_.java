/*
 * Wires the getting-started details screen to its resources, services and views. onCreate makes
 * viewInjector the current notifier so that init_ can register this activity with it. It runs
 * init_ before the superclass onCreate and restores the previous notifier afterwards. Setting the
 * layout fires viewInjector, which calls onViewChanged to look up the title views and the two
 * buttons and then calls updateContent. Network error events are passed on to the superclass on
 * the UI thread.
 */
package com.elritor.powakaddy.sections.startscreens;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.elritor.powakaddy.R;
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

import org.greenrobot.eventbus.Subscribe;

public final class GetStartedDetailsActivity_ extends StartScreenBase implements HasViews, OnViewChangedListener {
  /**
   * Each setContentView override fires this notifier, which calls back onViewChanged on this
   * activity.
   */
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  /**
   * Fills fields with resource strings, drawables, preferences and singleton helpers before
   * super.onCreate runs.
   */
  private void init_(Bundle savedInstanceState) {
    Resources resources_ = this.getResources();
    this.settings = new AppPreferences(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.no_internet_connection = resources_.getString(R.string.no_internet_connection);
    this.titleText = resources_.getString(R.string.welcome);
    this.delete_icon = ContextCompat.getDrawable(this, R.drawable.delete_icon);
    this.search_icon = ContextCompat.getDrawable(this, R.drawable.search_icon);
    this.globals = LocationTracker.getInstance(this);
    this.windowManager = ResourceStrings.getInstance(this);
    this.networkClient = NetworkClient.getInstance(this);
    this.bluetoothManager = BluetoothController.getInstance_(this);
    this.locationClient = AppLocationHelper.getInstance(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a view of another type only fails at the cast in onViewChanged, with
    // ClassCastException.
    return (T) findViewById(id);
  }

  @Subscribe
  @Override
  public void networkError(final NetworkError error) {
    // EventBus delivers a plain @Subscribe event on the posting thread, so the superclass handler
    // is queued onto the UI thread instead.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GetStartedDetailsActivity_.super.networkError(error);
      }
    }, 0);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier it replaced; restoring that one below keeps
    // registrations made elsewhere from landing on this activity's notifier.
    OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    // Setting the layout here triggers onViewChanged through the overrides below.
    setContentView(R.layout.activity_get_started_details);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    title = (CustomFontTextView) hasViews.internalFindViewById(R.id.title);
    titleLabel = (CustomFontTextView) hasViews.internalFindViewById(R.id.screenName);
    // The view with id onCancel is held as actionButton and goes back, while onNext goes to the
    // pair screen; a view missing from the layout gets no listener.
    actionButton = (CustomFontButton) hasViews.internalFindViewById(R.id.onCancel);
    View onNext = hasViews.internalFindViewById(R.id.onNext);
    if (actionButton != null) {
      actionButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GetStartedDetailsActivity_.this.goBack();
        }
      });
    }
    if (onNext != null) {
      onNext.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GetStartedDetailsActivity_.this.goToPairScreen();
        }
      });
    }
    // Called only once the view fields above are assigned.
    updateContent();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifying after super.setContentView lets onViewChanged find the newly set views; each
    // overload does the same.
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

}
