/*
 * Provides the single ApiRequestManager instance. It fills the error message fields from string
 * resources, then wires in the shared signer, the location tracker and the application context,
 * and runs initService last. saveDownloadedFile moves the inherited save onto a background task
 * and hands any failure to the default uncaught exception handler.
 */
package com.elritor.powakaddy.network;

import android.content.Context;
import android.content.res.Resources;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.core.AppPreferences;
import com.elritor.powakaddy.core.LocationTracker;

import okhttp3.ResponseBody;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit2.Response;

public final class NetworkClient extends ApiRequestManager {
    private static NetworkClient instance;
    private Context appContext;

    /**
     * Only the first call's context is used; later calls return the same instance regardless of
     * the context given.
     */
    public static NetworkClient getInstance(Context context) {
        if (instance == null) {
            // The active view-change notifier is cleared while the instance is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new NetworkClient(context.getApplicationContext());
            instance.loadStrings();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private NetworkClient(Context appContext) {
        this.appContext = appContext;
    }

    private final void loadStrings() {

        final Resources resources = appContext.getResources();
        final AppPreferences appPreferences = new AppPreferences(appContext);
        emailNotFoundError = resources.getString(R.string.error_email_not_found);
        defaultError = resources.getString(R.string.internal_system_error);
        emailFormatError = resources.getString(R.string.email_bad_formatted);
        noInternetError = resources.getString(R.string.no_internet_connection);
        serialNumberError = resources.getString(R.string.serial_number_invalid);
        productLineError = resources.getString(R.string.no_product_line);
        emailInUseError = resources.getString(R.string.error_email_exists);
        deviceNumberError  = resources.getString(R.string.error_device_serial_number_exists);
        passwordLengthError = resources.getString(R.string.error_password_length);
        unavailableError = resources.getString(R.string.not_enough_download_credits);
        cardNumberError = resources.getString(R.string.invalid_credit_card_number_2);
        cvvError = resources.getString(R.string.cvn_is_required);
        teeTimeUnavailableError = resources.getString(R.string.error_tee_time_not_available);
        invalidLoginError = resources.getString(R.string.invalid_username_or_pass);
        // The signer and location tracker are their own singletons, so every holder shares the
        // same objects.
        signer = SignerInstance.getInstance(appContext);
        locationProvider = LocationTracker.getInstance(appContext);
        context = appContext;
        // Called last, after every field above has been assigned.
        initService();
    }

    @Override
    public void saveDownloadedFile(Response<ResponseBody> response) {
        // The empty id, zero delay and empty serial make the task run at once, without being
        // queued behind other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                // Any throwable from the save goes to the default uncaught exception handler on
                // the executor thread instead of being lost there.
                try {
                    NetworkClient.super.saveDownloadedFile(response);
                } catch (Throwable throwable) {
                    Thread.UncaughtExceptionHandler handler=Thread.getDefaultUncaughtExceptionHandler();
                    handler.uncaughtException(Thread.currentThread(), throwable);
                }

            }
        });
    }
}
