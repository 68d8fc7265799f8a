package com.elritor.powakaddy.sections.main;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.base.BaseSearchActivity;
import com.elritor.powakaddy.core.DialogHelper;

/**
 * Home screen: the side menu and the three sections. Sections open with clear-top, so Home stays
 * underneath them.
 */
public class HomeBaseActivity extends BaseSearchActivity {

    protected void setupViews() {
        initMenu(R.layout.menu_home);
    }

    protected void openMenu() {
        getMenu().toggle(true);
    }

    protected void openUpdateCourse() {
        windowManager.navigateToClearTop(this, DialogHelper.Screen.UpdateCourseScreen);
    }

    protected void openMyDevice() {
        windowManager.navigateToClearTop(this, DialogHelper.Screen.MyDeviceMainScreen);
    }

    /**
     * Support goes through the shared base handler, not the clear-top navigation used for the
     * other two sections.
     */
    protected void openSupport() {
        onSupportClick();
    }
}
