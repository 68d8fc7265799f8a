/*
 * Builds the smart-search row in code: create constructs it and calls onFinishInflate, which
 * inflates the smart-search layout once and, through this instance's notifier, runs onViewChanged.
 * That step fills the main layout and both address views and makes a click on the main layout call
 * openCourse, which posts only when the row was bound as clickable.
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

public final class SmartSearchCourseItemLayout extends SmartSearchCourseItem implements HasViews, OnViewChangedListener {
    private boolean inflated = false;

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public static SmartSearchCourseItem create(Context context) {
        SmartSearchCourseItemLayout instance = new SmartSearchCourseItemLayout(context);
        // Called directly because a view made in code gets no onFinishInflate from the inflater;
        // skipping it leaves the address views null.
        instance.onFinishInflate();
        return instance;
    }

    public SmartSearchCourseItemLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Swapping viewHelper in around registration binds the callback to this instance and
        // leaves the previous notifier in place afterwards.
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
            RelativeLayout.inflate(getContext(), R.layout.list_item_smart_search_course_update, this);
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
