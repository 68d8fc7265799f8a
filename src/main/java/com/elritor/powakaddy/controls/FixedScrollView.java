/*
 * Scroll view that, after its first layout, fixes its own height, pushes a footer child down by
 * that same height, and puts a focus listener on the serial-number field.
 */
package com.elritor.powakaddy.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.elritor.powakaddy.R;

public class FixedScrollView extends ScrollView {
    public FixedScrollView(Context context) {
        super(context);
        fixHeightAndLayoutFooter();
    }

    public FixedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fixHeightAndLayoutFooter();
    }

    public FixedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fixHeightAndLayoutFooter();
    }


    private void fixHeightAndLayoutFooter(){
        this.post(()->{
            int resizeMargin = getBottom() - getTop();
            getLayoutParams().height = resizeMargin;
            requestLayout();
            View v = findViewById(R.id.footer);
            // The footer must sit in a RelativeLayout under this view; its top margin equals the
            // fixed height, so at 800 px the footer starts 800 px down, below the first screenful.
            RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams)v.getLayoutParams();
            ll.setMargins(0,resizeMargin,0,0);
            v.setLayoutParams(ll);
            v.requestLayout();

            // Both the footer and deviceSerialNumber ids must exist under this view, or the
            // lookups return null when the post runs.
            CustomFontEditText serialNumber = findViewById(R.id.deviceSerialNumber);
            serialNumber.setOnFocusChangeListener(new FocusChangeListener(this));
        });
    }

}
