/*
 * Builds the course row in code: create constructs it and calls onFinishInflate, which inflates
 * the course layout once and, through this instance's notifier, runs onViewChanged to fill the
 * inherited name, location, distance and main-layout fields. The constructor also loads the
 * distance unit from the miles string resource. A click on the main layout calls openCourse, so
 * bind must have supplied a course first.
 */
package com.elritor.powakaddy.list.course;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.controls.CustomRelativeLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CourseItemLayout extends BaseCourseItem implements HasViews, OnViewChangedListener {
    private boolean inflated = false;

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public static BaseCourseItem create(Context context) {
        CourseItemLayout instance = new CourseItemLayout(context);
        instance.onFinishInflate();
        return instance;
    }

    public CourseItemLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        // registerOnViewChangedListener adds to whichever notifier is current, so viewHelper is
        // swapped in around it and the earlier one is put back afterwards.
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
        // The flag keeps any repeated onFinishInflate call from inflating the layout a second time
        // and re-binding the fields.
        if (!inflated) {
            inflated = true;
            RelativeLayout.inflate(getContext(), R.layout.list_item_course, this);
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

        // If the layout lacks the main view, the row stays unclickable.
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
