/*
 * Text view that loads the typeface named in its customFont XML attribute at construction. Its
 * only constructor takes an attribute set.
 */
package com.elritor.powakaddy.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomFontTextView extends AppCompatTextView {
    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // attrs is used without a null check, so a null attribute set throws here. A missing
        // attribute just leaves the default font.
        String fontName = attrs.getAttributeValue(
                "http://schemas.android.com/apk/res-auto",
                "customFont");
        if (fontName != null) {
            Typeface typeface = AppFont.fromName(fontName).loadTypeface(context);
            setTypeface(typeface);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
