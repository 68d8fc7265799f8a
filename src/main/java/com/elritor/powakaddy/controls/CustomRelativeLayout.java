/*
 * Relative layout that drops a click arriving less than 700 ms after the last one it accepted. A
 * quick double tap therefore runs the click handler once.
 */
package com.elritor.powakaddy.controls;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {
    private long lastClickTime = 0;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
            // A rejected click leaves the timer alone, so the window is measured from the last
            // accepted click on the monotonic clock.
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        return super.performClick();
    }
}
