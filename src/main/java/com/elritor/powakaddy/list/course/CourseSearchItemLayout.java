/*
 * Builds the search-result row in code by reusing the plain course-row layout: create constructs
 * it and calls onFinishInflate, which inflates that layout once and, through this instance's
 * notifier, runs onViewChanged. There the course name and course location views of that layout
 * become the first and second address lines, and a click on its main view calls openCourse.
 */
package com.elritor.powakaddy.list.course;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elritor.powakaddy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CourseSearchItemLayout extends CourseSearchItem implements HasViews, OnViewChangedListener {
    private boolean inflated = false;

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public static CourseSearchItem create(Context context) {
        CourseSearchItemLayout instance = new CourseSearchItemLayout(context);
        instance.onFinishInflate();
        return instance;
    }

    public CourseSearchItemLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Swapping the notifier in around registration ties the view-ready callback to this
        // instance's viewHelper without disturbing the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // The same layout as the plain course row; its distance view is never filled here, so
            // it keeps whatever the layout sets.
            RelativeLayout.inflate(getContext(), R.layout.list_item_course, this);
            viewHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        address1View = (TextView) hasViews.internalFindViewById(R.id.courseName);
        address2View = (TextView) hasViews.internalFindViewById(R.id.courseLocation);
        View mainLay = hasViews.internalFindViewById(R.id.mainView);
        if (mainLay != null) {
            mainLay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCourse();
                }
            });
        }
    }
}
