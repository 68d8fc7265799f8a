/*
 * Button that takes its typeface from the customFont XML attribute. It ignores a click that comes
 * within 700 ms of the last accepted one.
 */
package com.elritor.powakaddy.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomFontButton extends Button {
    private long lastClickTime = 0;

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // attrs is dereferenced directly, so this constructor needs an attribute set, as XML
        // inflation supplies.
        String fontName = attrs.getAttributeValue(
                "http://schemas.android.com/apk/res-auto",
                "customFont");
        if (fontName != null) {
            Typeface typeface = AppFont.fromName(fontName).loadTypeface(context);
            setTypeface(typeface);
        }
    }

    @Override
    public boolean performClick() {
        // prevent fast click
        if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
            // A rejected click does not reset the timer, so the 700 ms window counts from the last
            // accepted click.
            return false;
        }
        // elapsedRealtime is monotonic, so changes to the wall clock cannot open or close the
        // window.
        lastClickTime = SystemClock.elapsedRealtime();

        return super.performClick();
    }
}
