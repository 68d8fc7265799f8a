/*
 * Builds the GPS-aware course row in code: create constructs it and calls onFinishInflate, which
 * inflates the updated course layout once and lets this instance's notifier run onViewChanged.
 * That step fills the name, location, distance, main-layout and GPS icon fields and makes a click
 * on the main layout call openCourse. The constructor loads the distance unit from the miles
 * string resource.
 */
package com.elritor.powakaddy.list.course;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.controls.CustomRelativeLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GpsCourseItemLayout extends GpsCourseItem implements HasViews, OnViewChangedListener {
    private boolean inflated = false;

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public static GpsCourseItem create(Context context) {
        GpsCourseItemLayout instance = new GpsCourseItemLayout(context);
        // Views built in code get no onFinishInflate from the inflater, so create calls it;
        // without it every view field stays null and bind fails.
        instance.onFinishInflate();
        return instance;
    }

    public GpsCourseItemLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Registration goes to the current notifier, so viewHelper is installed first and the
        // previous notifier restored last.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        Resources resources = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        distanceUnit = resources.getString(R.string.miles);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating the layout and re-binding fields on a repeated call.
        if (!inflated) {
            inflated = true;
            RelativeLayout.inflate(getContext(), R.layout.list_item_course_update, this);

            viewHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        courseNameView = (TextView) hasViews.internalFindViewById(R.id.courseName);
        courseLocationView = (TextView) hasViews.internalFindViewById(R.id.courseLocation);
        distanceView = (TextView) hasViews.internalFindViewById(R.id.distanceToCourse);
        mainLayout = (CustomRelativeLayout) hasViews.internalFindViewById(R.id.mainView);
        gpsImage=(ImageView) hasViews.internalFindViewById(R.id.gpsAvailableImage);

        if (mainLayout != null) {
            mainLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCourse();
                }
            });
        }
    }
}
