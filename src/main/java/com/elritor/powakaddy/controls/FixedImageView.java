/*
 * Image view that, once laid out, keeps a fixed pixel height and then shows ic_background, with
 * the same setup started from each constructor.
 */
package com.elritor.powakaddy.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.elritor.powakaddy.R;

/**
 * Pins the view's height to its first laid-out height, then sets the background image.
 * */
public class FixedImageView extends AppCompatImageView {
    public FixedImageView(Context context) {
        super(context);
        fixHeightToParent();
    }

    public FixedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fixHeightToParent();
    }

    public FixedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fixHeightToParent();
    }

    private void fixHeightToParent(){
        // Posted so it runs after the view has a layout; during construction top and bottom are
        // both 0.
        this.post(()->{
            int resizeMargin = getBottom() - getTop();
            // Writing pixels into the layout params, 640 for a view laid out 640 tall, stops later
            // parent size changes from resizing it; layout params must exist by then.
            getLayoutParams().height = resizeMargin;
            requestLayout();
            setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_background));
        });
    }

}
