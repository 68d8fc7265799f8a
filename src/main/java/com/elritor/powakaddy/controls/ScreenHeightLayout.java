/*
 * RelativeLayout whose height is capped at the display height. Measuring repeats with an exact
 * screen-height spec when the content is taller, and size changes are passed on with the same cap.
 * If the display size cannot be read, the cap is skipped.
 */
package com.elritor.powakaddy.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class ScreenHeightLayout extends RelativeLayout {

    public ScreenHeightLayout(Context context) {
        super(context);
    }

    public ScreenHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenHeightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScreenHeightLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns -1 when there is no context or window manager, which turns off the cap in both
     * callers.
     */
    private int getScreenHeight(){
        if(getContext() == null) return-1;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return -1;
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    /**
     * The height is capped here, where a size can still change; onSizeChanged only reports it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int screenHeight = getScreenHeight();
        if(screenHeight != -1 && screenHeight < getMeasuredHeight()){
            // Measures again with an exact spec: content 2400 px tall on a 1920 px display ends
            // measured at 1920.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int screenHeight = getScreenHeight();
        //高度取视图高度与屏幕高度中较小的值
        if(screenHeight != -1 && screenHeight <= h){
            // Passes the screen height on in place of h, so h = 2400 on a 1920 display is reported
            // as 1920; equal heights take this branch with the same value.
            super.onSizeChanged(w, screenHeight, oldw, oldh);
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
