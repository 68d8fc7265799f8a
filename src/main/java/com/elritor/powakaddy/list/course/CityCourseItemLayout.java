/*
 * Builds the city row in code: create constructs the view and calls onFinishInflate itself, which
 * inflates the city-course layout into this view once and fills the inherited fields. This
 * instance's notifier routes the view-ready callback here, where onViewChanged looks up the views
 * and makes a click on the main layout call openCourse. Rows must come from create, or a path that
 * calls onFinishInflate, before bind is used.
 */
package com.elritor.powakaddy.list.course;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.controls.CustomRelativeLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CityCourseItemLayout extends CityCourseItem implements HasViews, OnViewChangedListener {
    private boolean inflated = false;

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public static CityCourseItem create(Context context) {
        CityCourseItemLayout instance = new CityCourseItemLayout(context);
        // Called directly because a view built in code, not from XML, does not receive
        // onFinishInflate from the inflater.
        instance.onFinishInflate();
        return instance;
    }

    public CityCourseItemLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Swapping in this instance's notifier makes the registration below land on viewHelper;
        // the previous notifier is restored so other views being set up are unaffected.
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
            RelativeLayout.inflate(getContext(), R.layout.list_item_quick_search_city_course_update, this);
            viewHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mainLayout = (CustomRelativeLayout) hasViews.internalFindViewById(R.id.mainLay);
        address1View = (TextView) hasViews.internalFindViewById(R.id.address1);
        address2View = (TextView) hasViews.internalFindViewById(R.id.address2);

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
