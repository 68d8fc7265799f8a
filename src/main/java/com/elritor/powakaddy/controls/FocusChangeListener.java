/*
 * Focus-change listener that FixedScrollView installs on the serial-number field.
 */
package com.elritor.powakaddy.controls;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener{

    FocusChangeListener(FixedScrollView scrollView){

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
