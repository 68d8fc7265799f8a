/*
 * Lets layouts declare a SwitchCompat under this app's own class name, inflated through its
 * two-argument constructor.
 */
package com.elritor.powakaddy.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch used in layouts.
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
