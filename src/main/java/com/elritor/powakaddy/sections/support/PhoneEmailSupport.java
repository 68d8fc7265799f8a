/*
 * Turns the sales address inside a message into a tappable email link, and places a phone call to
 * one of two numbers once the call permission is granted. The subclass must fill every field
 * before setupScreen, which registers this screen as the permission listener and then scans the
 * message. A call request first stores which number to use in callFromSales and then asks for
 * permission. onPermissionGranted reads that field later, so the two steps share it.
 */
package com.elritor.powakaddy.sections.support;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.base.BaseSearchActivity;
import com.elritor.powakaddy.base.PermissionActivity;
import com.elritor.powakaddy.controls.CustomFontTextView;

public class PhoneEmailSupport extends BaseSearchActivity implements PermissionActivity.PermissionListener {

    protected String headerTitle;
    protected CustomFontTextView messageText;
    protected int linkTextColor;
    protected int highlightColor;
    protected String phoneNumber;
    protected String salesEmail;
    protected String noEmailAppMessage;
    protected String supportEmail;
    /**
     * Written by requestCall and read in onPermissionGranted: true picks phoneNumber, false picks
     * techSupportNumber.
     */
    protected boolean callFromSales = false;
    protected String techSupportNumber;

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

        setPermissionListener(this);

        // Check for email
        String messageString = messageText.getText().toString().toLowerCase();
        String emailCheckString = salesEmail.toLowerCase();
        int emailIndex = messageString.indexOf(emailCheckString);
        if(emailIndex > -1){
            highlightEmailLink(emailIndex);
        }
    }

    protected void toggleMenu(){

        this.getMenu().toggle(true);
    }


    @Override
    public void onBackPressed() {
        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    private void requestCall(boolean fromSales){

        callFromSales = fromSales;
        checkCallPermission();
    }

    @Override
    public void onPermissionGranted() {

        String number = callFromSales ? phoneNumber : techSupportNumber;

        // ACTION_CALL dials straight away instead of opening the dialer, which is why CALL_PHONE
        // is checked again just before the call starts.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // No call without the phone permission
            return;
        }
        startActivity(callIntent);
    }

    @Override
    public void onPermissionDenied() {
    }

    @Override
    public void onPermissionRationale() {

    }

    private void highlightEmailLink(int emailIndex){

        // The whole message gets linkTextColor, then only the address range becomes clickable. For
        // index 9 and a 12-character address, the span covers 9 to 21.
        Spannable spannableText = new SpannableString(messageText.getText().toString());
        spannableText.setSpan(new ForegroundColorSpan(linkTextColor), 0, messageText.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpanEmail = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                sendEmail(true);
            }
        };
        messageText.setHighlightColor(highlightColor);

        spannableText.setSpan(clickableSpanEmail, emailIndex, emailIndex + salesEmail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod passes taps on the text to the ClickableSpan; without it the address
        // would be coloured but would not react. setText comes last so the view shows the spanned
        // copy.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        messageText.setHighlightColor(highlightColor);
        messageText.setText(spannableText);
    }

    private void sendEmail(boolean fromSales){
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{fromSales ? salesEmail : supportEmail});
        // The message/rfc822 type targets apps that handle email. If none is installed,
        // startActivity throws ActivityNotFoundException and noEmailAppMessage is shown instead.
        emailIntent.setType("message/rfc822");
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException ex) {
            windowManager.showMessageDialog(noEmailAppMessage, this);
        }
    }

    protected void requestSalesCall(){
        requestCall(true);
    }


}
