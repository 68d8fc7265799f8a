/*
 * Edit text whose typeface comes from the customFont attribute when built from XML. Built from
 * code with a context only, it keeps the inherited font.
 */
package com.elritor.powakaddy.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomFontEditText extends AppCompatEditText {
    public CustomFontEditText(Context context) {
        super(context);
    }

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        String fontName = attrs.getAttributeValue(
                "http://schemas.android.com/apk/res-auto",
                "customFont");
        // Without the attribute, the inherited typeface is left unchanged.
        if (fontName != null) {
            Typeface typeface = AppFont.fromName(fontName).loadTypeface(context);
            setTypeface(typeface);
        }
    }
}
