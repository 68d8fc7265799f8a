/*
 * Support menu that links to two in-app screens and to web pages opened by an outside app.
 * openManual picks a manual address from the product id stored in settings. Any id it does not
 * list falls back to a default document.
 */
package com.elritor.powakaddy.sections.support;

import android.content.Intent;
import android.net.Uri;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.base.BaseSearchActivity;
import com.elritor.powakaddy.core.DialogHelper;

public class TechSupportLinks extends BaseSearchActivity {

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
        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    protected void openTech(){

        windowManager.navigateToClearTop(this, DialogHelper.Screen.SupportTech);
    }

    protected void openCourse(){

        windowManager.navigateToClearTop(this, DialogHelper.Screen.SupportCourse);
    }

    protected void openWebsite(){

        // ACTION_VIEW with an http URI hands the page to an app that handles web links. If no such
        // app exists, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.trolleybrand.example/"));
        startActivity(intent);
    }

    protected void openFaq(){

        // The #t2 fragment points the viewer to an anchor inside the FAQ page.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.trolleybrand.example/faqs-and-technical/#t2"));
        startActivity(intent);
    }

    protected void openManual(){

        String url;
        // Unboxed with intValue, so a null from get() would throw here.
        int product = settings.getIdProduct().get().intValue();

        // The ids are tested in turn, and the first match decides the URL. For example, id 176
        // opens the second PDF, id 183 reaches the shared manuals page, and an unlisted id such as
        // 180 gets the default.
        if (product == 173){
            url = "https://www.trolleybrand-global.example/wp-content/uploads/2019/03/01564-03-04-FW7s-GPS-Bluetooth.pdf";
        } else if (product == 176){
            url = "https://www.trolleybrand-global.example/wp-content/uploads/2019/02/01558-02-04-FW5s-GPS-Rental-Bluetooth.pdf";
        }  else if (product == 177){
            url = "https://www.trolleybrand-global.example/wp-content/uploads/2019/03/01669-01-02-C2i-GPS-Owners-Manual.pdf";
        }  else if (product == 175){
            url = "https://www.trolleybrand-global.example/wp-content/uploads/2019/03/FW5s-GPS-Bluetooth-1.pdf";
        }
        // Below products all open the general manuals page
        else if (product == 181 || product == 182 || product == 183
                || product == 184 || product == 185 || product == 186
                || product == 187){
            url = "https://www.trolleybrand-global.example/manuals-and-instructions/";
        } // Catch all if it can't find a product and gives default manual
        else {

            url = "http://www.trolleybrand.example/wp-content/uploads/2018/09/FW5s-GPS-Rental-Bluetooth.pdf";
        }
        // Every branch assigns url, so it is always set when the intent is built.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }
}
