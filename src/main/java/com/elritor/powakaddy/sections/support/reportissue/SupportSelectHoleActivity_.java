/*
 * Adds the startup wiring for the hole picker. Before the superclass onCreate runs, it loads
 * preferences, strings, icons, the two state colors and shared singletons, and it reads
 * "numberOfHoles" and "holesList" from the launch intent. Inflating the layout fires
 * onViewChanged. That call binds the title, the select-all checkbox and the 18 hole layouts, wires
 * the back and select-all clicks, and then calls afterViewsSelectHolesActivity. IntentBuilder_
 * builds a launch intent carrying the same two extras. It starts that intent for a result from a
 * support fragment, a platform fragment, or an activity context. Each instance also keeps a small
 * map of objects keyed by class.
 */
package com.elritor.powakaddy.sections.support.reportissue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.bluetooth.BluetoothController;
import com.elritor.powakaddy.controls.CustomFontTextView;
import com.elritor.powakaddy.core.AppPreferences;
import com.elritor.powakaddy.core.LocationTracker;
import com.elritor.powakaddy.core.ResourceStrings;
import com.elritor.powakaddy.location.AppLocationHelper;
import com.elritor.powakaddy.network.NetworkClient;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SupportSelectHoleActivity_ extends SupportSelectHoleActivity implements HasViews, OnViewChangedListener {
    /**
     * This key is shared by the launch extra, injectExtras_, and the result bundle built in
     * onBackPressed.
     */
    public static final String HOLES_LIST_EXTRA = "holesList";
    /**
     * Read in injectExtras_ as a Serializable and cast to Integer.
     */
    public static final String NUMBER_OF_HOLES_EXTRA = "numberOfHoles";
    /**
     * Made the current notifier during init_ so the registration there reaches this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds at most one object per class. putBean replaces any earlier entry, and getBean returns
     * null for a class never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    /**
     * Each extra method writes into the builder's intent and returns the builder, so calls can be
     * chained before startForResult.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SupportSelectHoleActivity_.class);
        }

        public IntentBuilder_ holesList(ArrayList<Integer> arrayList) {
            return super.extra("holesList", arrayList);
        }

        public IntentBuilder_ numberOfHoles(Integer num) {
            return super.extra("numberOfHoles", num);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            androidx.fragment.app.Fragment supportFragment = this.fragmentSupport_;
            if (supportFragment != null) {
                supportFragment.startActivityForResult(this.intent, requestCode);
            } else {
                Fragment fragment = this.fragment_;
                if (fragment != null) {
                    fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
                } else {
                    Context context = this.context;
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, this.intent, requestCode, this.lastOptions);
                    } else {
                        context.startActivity(this.intent, this.lastOptions);
                    }
                }
            }
            return new PostActivityStarter(this.context);
        }

        /**
         * The context comes from the fragment's activity. The fragment itself is kept so
         * startForResult can deliver the result to it.
         */
        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SupportSelectHoleActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SupportSelectHoleActivity_.class);
            this.fragment_ = fragment;
        }
    }

    /**
     * The two colors must be loaded here because afterViewsSelectHolesActivity, run during view
     * binding, paints the holes with them. The bundle argument is unused.
     */
    private void init_(Bundle bundle) {
        Resources resources = getResources();
        this.settings = new AppPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.no_internet_connection = resources.getString(R.string.no_internet_connection);
        this.delete_icon = ContextCompat.getDrawable(this, R.drawable.delete_icon);
        this.search_icon = ContextCompat.getDrawable(this, R.drawable.search_icon);
        this.dark_grey = ContextCompat.getColor(this, R.color.dark_grey);
        this.yellow = ContextCompat.getColor(this, R.color.yellow);
        this.globals = LocationTracker.getInstance(this);
        this.windowManager = ResourceStrings.getInstance(this);
        this.networkClient = NetworkClient.getInstance(this);
        this.bluetoothManager = BluetoothController.getInstance_(this);
        this.locationClient = AppLocationHelper.getInstance(this);
        // Called last, so numberOfHoles and holesList are set before the superclass onCreate and
        // view binding read them.
        injectExtras_();
    }

    /**
     * A value is replaced only when its key is present. Both extras must have been supplied by the
     * time the views bind, since the parent reads numberOfHoles and iterates holesList there.
     */
    private void injectExtras_() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("numberOfHoles")) {
                this.numberOfHoles = (Integer) extras.getSerializable("numberOfHoles");
            }
            if (extras.containsKey("holesList")) {
                this.holesList = extras.getIntegerArrayList("holesList");
            }
        }
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * The cast is unchecked. It matches the stored object only because putBean pairs each class
     * with an instance of that class.
     */
    public <T> T getBean(Class<T> cls) {
        return (T) this.beans_.get(cls);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public <T> void putBean(Class<T> cls, T bean) {
        this.beans_.put(cls, bean);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The previous notifier is saved here and restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the setContentView override, which notifies this activity and so triggers
        // onViewChanged.
        setContentView(R.layout.activity_support_select_hole);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.title = (CustomFontTextView) hasViews.internalFindViewById(R.id.title);
        this.buttonSetHolesWithIssues = (AppCompatCheckBox) hasViews.internalFindViewById(R.id.buttonSetHolesWithIssues);
        this.button1 = (RelativeLayout) hasViews.internalFindViewById(R.id.button1);
        this.button2 = (RelativeLayout) hasViews.internalFindViewById(R.id.button2);
        this.button3 = (RelativeLayout) hasViews.internalFindViewById(R.id.button3);
        this.button4 = (RelativeLayout) hasViews.internalFindViewById(R.id.button4);
        this.button5 = (RelativeLayout) hasViews.internalFindViewById(R.id.button5);
        this.button6 = (RelativeLayout) hasViews.internalFindViewById(R.id.button6);
        this.button7 = (RelativeLayout) hasViews.internalFindViewById(R.id.button7);
        this.button8 = (RelativeLayout) hasViews.internalFindViewById(R.id.button8);
        this.button9 = (RelativeLayout) hasViews.internalFindViewById(R.id.button9);
        this.button10 = (RelativeLayout) hasViews.internalFindViewById(R.id.button10);
        this.button11 = (RelativeLayout) hasViews.internalFindViewById(R.id.button11);
        this.button12 = (RelativeLayout) hasViews.internalFindViewById(R.id.button12);
        this.button13 = (RelativeLayout) hasViews.internalFindViewById(R.id.button13);
        this.button14 = (RelativeLayout) hasViews.internalFindViewById(R.id.button14);
        this.button15 = (RelativeLayout) hasViews.internalFindViewById(R.id.button15);
        this.button16 = (RelativeLayout) hasViews.internalFindViewById(R.id.button16);
        this.button17 = (RelativeLayout) hasViews.internalFindViewById(R.id.button17);
        this.button18 = (RelativeLayout) hasViews.internalFindViewById(R.id.button18);
        View backView = hasViews.internalFindViewById(R.id.buttonBack);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SupportSelectHoleActivity_.this.buttonBack();
                }
            });
        }
        // The select-all click is wired only when the layout contains the checkbox.
        if (this.buttonSetHolesWithIssues != null) {
            this.buttonSetHolesWithIssues.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SupportSelectHoleActivity_.this.buttonSetHolesWithIssues();
                }
            });
        }
        // Runs after the checkbox is bound, because selectHole, called from inside it, sets the
        // checkbox's checked state.
        afterViewsSelectHolesActivity();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The views exist before the notification, so the bindings in onViewChanged can find them.
        // Calling any overload again rebinds everything and marks holesList again through
        // selectHole, which toggles holes that are already marked.
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent intent) {
        // Re-reads the extras so numberOfHoles and holesList follow the replacement intent.
        // Already bound views are not refreshed.
        super.setIntent(intent);
        injectExtras_();
    }

    /**
     * Builds an intent whose result returns to the given platform fragment.
     */
    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Builds an intent whose result returns to the given support fragment.
     */
    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }
}
