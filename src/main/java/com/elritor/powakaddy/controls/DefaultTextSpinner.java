/*
 * Spinner that turns itself off when its adapter has too few items and shifts every requested
 * selection by one, so callers' index 0 lands on adapter item 1.
 */
package com.elritor.powakaddy.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

public final class DefaultTextSpinner extends AppCompatSpinner {
    public DefaultTextSpinner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Needs an adapter; enabled and clickable only with at least two items, which setAdapter
     * applies.
     */
    public void refreshEnabledForMultipleItems() {
        setClickable(getAdapter().getCount() > 1);

        setEnabled(getAdapter().getCount() > 1);
    }

    /**
     * Variant that allows a single item.
     */
    public void refreshEnabledWhenNotEmpty() {
        setClickable(getAdapter().getCount() > 0);

        setEnabled(getAdapter().getCount() > 0);
    }

    @Override
    public void setAdapter(SpinnerAdapter spinnerAdapter) {
        super.setAdapter(spinnerAdapter);
        refreshEnabledForMultipleItems();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    @Override
    public void setSelection(int position) {
        // setSelection(2) selects adapter position 3.
        super.setSelection(position + 1);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        super.setSelection(position + 1, animate);
    }
}
