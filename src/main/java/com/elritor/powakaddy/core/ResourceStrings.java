/*
 * Keeps a single DialogHelper instance whose message, title, link, color and context fields are
 * filled from app resources once, the first time getInstance runs. Later callers get that same,
 * already loaded instance.
 */
package com.elritor.powakaddy.core;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import com.elritor.powakaddy.R;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResourceStrings extends DialogHelper {
    private static ResourceStrings instance;
    private Context appContext;

    /**
     * Only the first call's context is used, and only its application context is kept. Later calls
     * with any other context return the same instance unchanged.
     */
    public static ResourceStrings getInstance(Context context) {
        if (instance == null) {
            // The current view-change notifier is cleared during construction and restored
            // afterwards, so the caller's notifier is left as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new ResourceStrings(context.getApplicationContext());
            instance.loadStrings();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private ResourceStrings(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Fills the inherited fields from resources. It must run before the instance is handed out,
     * which getInstance ensures by calling it right after the constructor.
     */
    private final void loadStrings() {

        final Resources resources = appContext.getResources();
        invalidEmailMessage = resources.getString(R.string.alert_required_valid_email);
        emptyEmailMessage  = resources.getString(R.string.alert_required_email);
        syncTitle = resources.getString(R.string.updating);
        syncSubtitle = resources.getString(R.string.course);
        syncDefaultSubtitle = resources.getString(R.string.software);
        syncErrorTitle = resources.getString(R.string.pairing);
        syncErrorSubtitle = resources.getString(R.string.device);

        courseUpdatedAltMessage = resources.getString(R.string.device_paired);
        courseUpdatedMessage = resources.getString(R.string.course_updated);
        confirmMessage = resources.getString(R.string.error_device_connected);

        firstLinkText = resources.getString(R.string.powa_sales_email);
        secondLinkText = resources.getString(R.string.faq);
        noEmailAppMessage = resources.getString(R.string.no_email_applications_installed);
        alertMessage = resources.getString(R.string.serial_number_invalid);
        linkUrl = resources.getString(R.string.powakaddy_faq_link);
        boldText = resources.getString(R.string.pair_device);
        // The color resource is resolved to an int once, here, and stored in the field.
        linkColor = ContextCompat.getColor(appContext, R.color.yellow);
        // The inherited context field receives the application context, not the caller's.
        context = appContext;

    }

}
