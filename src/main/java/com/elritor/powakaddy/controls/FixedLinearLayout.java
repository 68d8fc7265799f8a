/*
 * LinearLayout that, after its first layout, pins its height to the pixels it was given, so later
 * parent size changes leave it unchanged.
 */
package com.elritor.powakaddy.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FixedLinearLayout extends LinearLayout {
    public FixedLinearLayout(Context context) {
        super(context);
        fixHeightToParent();
    }

    public FixedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        fixHeightToParent();
    }

    public FixedLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fixHeightToParent();
    }

    private void fixHeightToParent(){
        // Posted so top and bottom hold laid-out values; a layout 900 px tall gets a fixed height
        // of 900.
        this.post(()->{
            int resizeMargin = getBottom() - getTop();
            getLayoutParams().height = resizeMargin;
            requestLayout();
        });
    }

}
