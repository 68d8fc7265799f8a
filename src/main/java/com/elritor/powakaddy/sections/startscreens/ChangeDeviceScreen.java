/*
 * Sets the title text and handles leaving a device-change screen. The "FromChangeDevice" extra,
 * read in updateContent, decides in goBack whether to return RESULT_OK, go to the home screen, or
 * just close.
 */
package com.elritor.powakaddy.sections.startscreens;

import com.elritor.powakaddy.base.BaseSearchActivity;
import com.elritor.powakaddy.controls.CustomFontTextView;
import com.elritor.powakaddy.core.DialogHelper;

public class ChangeDeviceScreen extends BaseSearchActivity {
    protected CustomFontTextView titleView;
    protected String descriptionText;
    protected Boolean returnToHome;
    private Boolean fromChangeDevice = false;

    protected void updateContent() {
        fromChangeDevice = getIntent().getExtras().getBoolean("FromChangeDevice", false);
        titleView.setText(descriptionText);
    }

    /**
     * Coming from a device change, it returns RESULT_OK and finishes. Otherwise a null or false
     * returnToHome navigates home without finishing. Only returnToHome == true reaches finish with
     * no result set.
     */
    protected void goBack() {
        if (fromChangeDevice) {
            setResult(RESULT_OK);
        } else if (returnToHome == null || !returnToHome) {
            windowManager.navigateTo(this, DialogHelper.Screen.HomeScreen);
            return;
        }

        finish();
    }

    /**
     * The system back key does nothing here, so goBack is the only way out.
     */
    @Override
    public void onBackPressed() {
    }
}
