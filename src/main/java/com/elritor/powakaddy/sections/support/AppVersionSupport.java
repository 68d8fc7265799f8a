/*
 * Shows the app's own version on a support screen with the shared header and menu. headerTitle and
 * versionLabel must be set before setupScreen, because it reads both.
 */
package com.elritor.powakaddy.sections.support;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.base.BaseSearchActivity;

public class AppVersionSupport extends BaseSearchActivity {

    protected String headerTitle;
    protected TextView versionLabel;

    protected void buttonBack(){
        // Close menu if open
        if(this.getMenu().isMenuShowing()){
            this.getMenu().toggle(true);
        }

        // call back button
        onBackPressed();
    }

    protected void setupScreen() {

        initMenu(R.layout.menu_home);
        initHeader(headerTitle);

        try {
            // Looks up this app's own package with no flags and shows versionName after "v ", so
            // "2.1" appears as "v 2.1". If the lookup fails, the trace is printed and the label is
            // left unchanged.
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String version = pInfo.versionName;
            versionLabel.setText("v "+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected void toggleMenu(){

        this.getMenu().toggle(true);
    }
}
