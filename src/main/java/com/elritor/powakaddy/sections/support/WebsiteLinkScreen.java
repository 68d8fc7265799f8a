/*
 * Turns the site address inside a message into a tappable link that opens in an outside app.
 * headerTitle, messageText, siteUrl and both colours must be set before setupScreen. setupScreen
 * searches the message and, on a match, rebuilds its text with spans.
 */
package com.elritor.powakaddy.sections.support;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.base.BaseSearchActivity;
import com.elritor.powakaddy.controls.CustomFontTextView;

public class WebsiteLinkScreen extends  BaseSearchActivity {

    protected String headerTitle;
    protected CustomFontTextView messageText;
    protected int linkTextColor;
    protected int highlightColor;

    protected String siteUrl;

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

        // Check for the website address
        String messageString = messageText.getText().toString().toLowerCase();
        String siteCheckString = siteUrl.toLowerCase();
        int siteIndex = messageString.indexOf(siteCheckString);
        addLog("siteIndex "+siteIndex);
        if(siteIndex > -1){
            highlightSiteLink(siteIndex);
        }
    }

    protected void toggleMenu(){

        this.getMenu().toggle(true);
    }

    private void highlightSiteLink(int siteIndex){

        // The whole text is shown in linkTextColor, then siteUrl.length() characters from the
        // match are made clickable. A match at 10 with an 8-character address covers 10 to 18.
        Spannable spannableText = new SpannableString(messageText.getText().toString());
        spannableText.setSpan(new ForegroundColorSpan(linkTextColor), 0, messageText.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan siteLinkSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                String url = "http://"+siteUrl;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        };
        messageText.setHighlightColor(highlightColor);

        spannableText.setSpan(siteLinkSpan, siteIndex, siteIndex + siteUrl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        messageText.setHighlightColor(highlightColor);
        messageText.setText(spannableText);
        // This runs only after a match, so the main dialog is dismissed only when a link was
        // added.
        windowManager.dismissMainDialog();
    }

}
