/*
 * Shows a licence page in a WebView under the shared header and menu. headerTitle and
 * licenceWebView must be set before setupScreen runs.
 */
package com.elritor.powakaddy.sections.support;

import android.webkit.WebView;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.base.BaseSearchActivity;

public class LicenceScreen extends BaseSearchActivity {

    protected String headerTitle;
    protected WebView licenceWebView;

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

        // Show the bundled licence HTML
        try {
            // The android_asset path reads HTML packed in the app's assets, so no network is used.
            // Any exception from the load is ignored.
            licenceWebView.loadUrl("file:///android_asset/powakaddy_licence.html");

        } catch (Exception ignored) {

        }

    }

    protected void toggleMenu(){

        this.getMenu().toggle(true);
    }

}
