/*
 * Support section menu: each open method moves to another screen through windowManager using
 * clear-top navigation, and back closes the activity with its exit transition. headerTitle must be
 * set before setupScreen.
 */
package com.elritor.powakaddy.sections.support;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.base.BaseSearchActivity;
import com.elritor.powakaddy.core.DialogHelper;
import com.elritor.powakaddy.core.MapBuilder;

public class SupportNavigation extends BaseSearchActivity {

    protected String headerTitle;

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

    }

    protected void toggleMenu(){

        this.getMenu().toggle(true);
    }


    @Override
    public void onBackPressed() {
        // finishAfterTransition lets a shared-element return transition play before the activity
        // closes. On platforms without that feature it simply finishes.
        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    protected void openGetStarted(){

        MapBuilder<String, Object> params = new MapBuilder<String, Object>();
        // Marks the navigation as coming from the support section. The flag is passed as an extra
        // built from the map's entries.
        params.put("isFromSupportSection",true);

        windowManager.navigateToClearTopWithExtras(this, DialogHelper.Screen.GetStartedPairScreen,params.getEntries());
    }

    protected void openWarranty(){

        windowManager.navigateToClearTop(this, DialogHelper.Screen.SupportWarranty);
    }

    protected void openTerms(){

        windowManager.navigateToClearTop(this, DialogHelper.Screen.SupportTerms);
    }

    protected void openProduct(){

        windowManager.navigateToClearTop(this, DialogHelper.Screen.SupportProduct);
    }

    protected void openAbout(){

        windowManager.navigateToClearTop(this, DialogHelper.Screen.SupportAbout);
    }

}
