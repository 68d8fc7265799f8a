/*
 * Drives the support section after signing in with the old-kind serial. Each test clicks through
 * Support or Technical support, waits for the expected activity, or checks the outgoing intents
 * that Screens lists in reached(). The click helper performs the click, settles pending work, then
 * waits up to two seconds for the given activity class, so a wrong screen fails quickly. Links
 * inside text are fired by calling the first ClickableSpan directly. Between buttons the tests go
 * back with screens.back(), so the next click lands on the Support list again.
 */
package com.elritor.powakaddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.elritor.powakaddy.sections.startscreens.GetStartedPairActivity_;
import com.elritor.powakaddy.sections.support.SupportAbout_;
import com.elritor.powakaddy.sections.support.SupportMainActivity_;
import com.elritor.powakaddy.sections.support.SupportProductActivity_;
import com.elritor.powakaddy.sections.support.SupportTerms_;
import com.elritor.powakaddy.sections.support.SupportWarranty_;
import com.elritor.powakaddy.sections.support.TechnicalSupport_;
import com.elritor.powakaddy.sections.support.reportissue.SupportReportIssueListActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import launcher.Screens;

@RunWith(RobolectricTestRunner.class)
public class SupportTest extends AppTest {
    /**
     * Every test here needs a signed-in session; the Support list is opened over the welcome
     * screen that signedIn waits for.
     */
    private static Screens support() {
        return Session.signedIn(0, Session.OLD_SERIAL).open(SupportMainActivity_.class);
    }

    @Test
    public void supportOpensAboutTermsWarrantyAndGettingStarted() throws IOException {
        screens = support();
        Activity about = click(screens, R.id.onAbout, SupportAbout_.class);
        // The About screen must show the version exactly as "v 1.0"; a change to the version name
        // or its format breaks this.
        assertEquals("v 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        screens.back();
        Activity terms = click(screens, R.id.onTerms, SupportTerms_.class);
        // The shadow WebView only records the loaded URL, so the try block below opens the same
        // asset directly to check its content.
        assertEquals("file:///android_asset/powakaddy_licence.html",
                shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        // try-with-resources closes the asset stream even when the assertion fails.
        try (InputStream page = terms.getAssets().open("powakaddy_licence.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Terms and conditions"));
        }
        screens.back();
        Activity warranty = click(screens, R.id.onWarrantyReg, SupportWarranty_.class);
        // The warranty terms are a clickable span inside a TextView, not a button, so the link is
        // fired through the span.
        clickLink((TextView) warranty.findViewById(R.id.terms_textView));
        // The outgoing link is matched as "intent <action> <data>", the form in which reached()
        // records external intents in these tests.
        assertTrue(screens.settle().reached().contains("intent android.intent.action.VIEW http://example.com/warranty"));
        screens.back();
        click(screens, R.id.onProductSupport, SupportProductActivity_.class);
        screens.back();
        // The pairing tutorial opens the get-started pairing screen rather than a support screen
        // of its own.
        click(screens, R.id.onPairDeviceTutorial, GetStartedPairActivity_.class);
    }

    @Test
    public void productSupportOpensLinksAndScreens() {
        screens = support();
        click(screens, R.id.onProductSupport, SupportProductActivity_.class);
        // The three external links are clicked without settling in between; settle() runs once
        // afterward, and containsAll accepts the VIEW intents in any order.
        screens.current().findViewById(R.id.onPowaWebsite).performClick();
        screens.current().findViewById(R.id.onFaq).performClick();
        screens.current().findViewById(R.id.onUserManual).performClick();
        // The whole reached list is the failure message, so a mismatch shows what was actually
        // recorded.
        assertTrue(screens.settle().reached().toString(), screens.reached().containsAll(Arrays.asList(
                "intent android.intent.action.VIEW http://www.trolleybrand.example/",
                "intent android.intent.action.VIEW http://www.trolleybrand.example/faqs-and-technical/#t2",
                "intent android.intent.action.VIEW http://www.trolleybrand.example/wp-content/uploads/2018/09/FW5s-GPS-Rental-Bluetooth.pdf")));
        // Technical support and the mapping-issue list are both opened from the product support
        // screen.
        click(screens, R.id.onPowaTechSupport, TechnicalSupport_.class);
        screens.back();
        click(screens, R.id.onReportMappingIssue, SupportReportIssueListActivity_.class);
    }

    @Test
    public void techSupportCallsAfterPermissionAndEmails() {
        // Opens Technical support directly, skipping the Support list.
        screens = Session.signedIn(0, Session.OLD_SERIAL).open(TechnicalSupport_.class);
        Activity tech = screens.current();
        // Tapping the phone entry first requests CALL_PHONE; the request is read back from the
        // activity's shadow.
        tech.findViewById(R.id.tech2).performClick();
        String[] asked = shadowOf(tech).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CALL_PHONE, asked[0]);
        // Robolectric does not answer a permission request by itself, so the test grants the
        // permission and then replays the result by hand with request code 104 and a single
        // granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tech.onRequestPermissionsResult(104, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(screens.settle().reached().contains("intent android.intent.action.CALL tel:+15550100"));

        // With checkActivities(true), Robolectric makes startActivity throw when no activity
        // resolves the intent, so the first e-mail tap finds no mail app and the screen shows its
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TextView email = tech.findViewById(R.id.tech3);
        clickLink(email);
        assertTrue(screens.settle().visibleText().contains("[dialog]No e-mail app is installed"));
        // The dialog is dismissed so that the later visibleText checks do not still see it.
        Screens.showingDialog().dismiss();
        // Registers a compose activity for ACTION_SEND with type message/rfc822, so the second tap
        // resolves and the SEND intent starts; its data part is recorded as null.
        Intent send = new Intent(Intent.ACTION_SEND).setType("message/rfc822");
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, mailApp);
        clickLink(email);
        assertTrue(screens.settle().reached().contains("intent android.intent.action.SEND null"));
    }

    /**
     * Shared, package-private helper: click a view on the current screen, settle, and return the
     * activity of the expected class or fail after two seconds.
     */
    static Activity click(Screens screens, int button, Class<? extends Activity> expected) {
        screens.current().findViewById(button).performClick();
        return screens.settle().waitFor(expected, Duration.ofSeconds(2));
    }

    /**
     * Fires the first ClickableSpan over the whole text; text with no span throws
     * ArrayIndexOutOfBoundsException, and text that is not Spanned throws ClassCastException.
     */
    private static void clickLink(TextView text) {
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
    }
}
