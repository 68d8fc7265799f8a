/*
 * Builds the no-results message row in code: create constructs it and calls onFinishInflate, which
 * inflates the no-results layout once and, via this instance's notifier, runs onViewChanged to
 * bind the message view. The constructor sets the dark grey text colour and yellow highlight
 * colour that setMessage uses, so the row is ready for setMessage once create returns.
 */
package com.elritor.powakaddy.list.course;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.controls.CustomFontTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NoResultsItemLayout extends ErrorMessageItem implements HasViews, OnViewChangedListener {
    private boolean inflated = false;

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public static ErrorMessageItem create(Context context) {
        NoResultsItemLayout instance = new NoResultsItemLayout(context);
        instance.onFinishInflate();
        return instance;
    }

    public NoResultsItemLayout(Context context) {
        super(context);
        initColors();
    }

    private void initColors() {
        // The listener registration lands on viewHelper only while it is the current notifier;
        // restoring the previous one keeps other views unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        textColor = ContextCompat.getColor(getContext(), R.color.dark_grey);
        highlightColor = ContextCompat.getColor(getContext(), R.color.yellow);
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
            RelativeLayout.inflate(getContext(), R.layout.list_item_no_results, this);

            viewHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No click handling is wired here; taps reach the app only through the link span that
        // setMessage adds.
        messageView = (CustomFontTextView) hasViews.internalFindViewById(R.id.errorMessage);
    }
}
