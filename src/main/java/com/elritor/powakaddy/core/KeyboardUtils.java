/*
 * Hides the soft keyboard through the system InputMethodManager. It can do this right away for a
 * given view's window, or after a 50 ms delay for whichever view currently holds focus.
 */
package com.elritor.powakaddy.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    private static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            hideKeyboard(activity, decorView);
        }
    }

    /**
     * Does nothing when either argument is null; the view's window token selects which window's
     * input is closed.
     */
    public static void hideKeyboard(Context context, View view) {
        if (context != null && view != null) {
            getInputMethodManager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns early when there is no activity or no focused view, since then there is no window
     * token to close.
     */
    public static void hideKeyboardDelayed(Activity activity) {
        if (activity == null) return;

        final View focusedView = activity.getCurrentFocus();
        if (focusedView == null) return;

        // Posting on the focused view runs the hide on that view's message queue once the delay
        // has passed.
        focusedView.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);

                if (inputMethodManager != null && focusedView != null) inputMethodManager
                        .hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }, 50); // short delay before hiding the keyboard
    }

}
