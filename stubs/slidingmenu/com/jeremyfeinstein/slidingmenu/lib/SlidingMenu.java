/*
 * Stand-in for the SlidingMenu library, which no package registry serves: a small working
 * replacement with the members the app calls, under the library's names. The menu layout is laid
 * over one side of the content and shown or hidden by toggle; its four rows (ids menuHome,
 * menuSupport, menuUpdateCourse, menuMyDevice) call the app's OnMenuItemClickListener.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elritor.powakaddy.R;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_CONTENT = 1;

    /**
     * The app's menu rows: Home, Support, Update course and My device.
     */
    public interface OnMenuItemClickListener {
        void onHomeItemClick();

        void onSupportItemClick();

        void onUpdateCourseItemClick();

        void onMyDeviceItemClick();
    }

    private final FrameLayout behind;
    private final LinearLayout panel;
    private final View shadow;
    private final FrameLayout menuFrame;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_NONE;
    private OnMenuItemClickListener listener;
    private float downX, downY;

    public SlidingMenu(Activity activity) {
        super(activity);
        shadow = new View(activity);
        menuFrame = new FrameLayout(activity);
        menuFrame.setClickable(true);
        panel = new LinearLayout(activity);
        panel.addView(menuFrame, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        panel.addView(shadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
        // Covers the content while the menu shows; a tap beside the menu closes it.
        behind = new FrameLayout(activity);
        behind.addView(panel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        behind.setOnClickListener(v -> showContent());
        behind.setVisibility(GONE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Moves the activity's content view into this layout (SLIDING_CONTENT).
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored and the content view is always moved, as the library does only for
        // SLIDING_CONTENT.
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        addView(content, 0);
        contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
        ((LayoutParams) panel.getLayoutParams()).gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        // The shadow sits on the side that faces the content.
        panel.removeView(shadow);
        panel.addView(shadow, mode == RIGHT ? 0 : 1);
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setBehindWidthRes(int res) {
        menuFrame.getLayoutParams().width = getResources().getDimensionPixelSize(res);
    }

    public void setShadowDrawable(int res) {
        shadow.setBackgroundResource(res);
    }

    public void setShadowWidthRes(int res) {
        shadow.getLayoutParams().width = getResources().getDimensionPixelSize(res);
    }

    public void setMenu(int res) {
        menuFrame.removeAllViews();
        View menu = LayoutInflater.from(getContext()).inflate(res, menuFrame, false);
        menuFrame.addView(menu);
        OnClickListener rowClick = v -> {
            showContent();
            if (listener == null) return;
            if (v.getId() == R.id.menuHome) listener.onHomeItemClick();
            else if (v.getId() == R.id.menuSupport) listener.onSupportItemClick();
            else if (v.getId() == R.id.menuUpdateCourse) listener.onUpdateCourseItemClick();
            else listener.onMyDeviceItemClick();
        };
        for (int id : new int[]{R.id.menuHome, R.id.menuSupport, R.id.menuUpdateCourse, R.id.menuMyDevice}) {
            View row = menu.findViewById(id);
            if (row != null) row.setOnClickListener(rowClick);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public boolean isMenuShowing() {
        return behind.getVisibility() == VISIBLE;
    }

    public void showMenu() {
        behind.setVisibility(VISIBLE);
    }

    public void showContent() {
        behind.setVisibility(GONE);
    }

    public void toggle(boolean animate) {
        // animate is ignored: the menu shows or hides at once, where the library slides it when
        // animate is true.
        if (isMenuShowing()) showContent();
        else showMenu();
    }

    /**
     * With TOUCHMODE_FULLSCREEN a horizontal swipe anywhere on the content, towards the menu's
     * opposite side, opens the menu.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchModeAbove != TOUCHMODE_FULLSCREEN || isMenuShowing()) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = (ev.getX() - downX) * (mode == RIGHT ? -1 : 1);
            // Unlike the library, the content does not follow the finger: the menu opens at once
            // past the touch slop.
            if (dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(ev.getY() - downY)) {
                showMenu();
                return true;
            }
        }
        return false;
    }
}
