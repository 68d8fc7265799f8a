/*
 * Builds, shows and dismisses the app's dialogs, and starts the activity that goes with each
 * Screen value. The four dialog references are static, so they are shared by every instance: each
 * show call overwrites its slot, and the later dismiss, update and query calls act on whichever
 * dialog was stored last. The protected text fields, linkColor and context are read when dialogs
 * are built, and several layout-based dialogs are inflated from context rather than from the
 * activity passed in. A sync run goes through showSyncDialog, then updateSyncProgress, then
 * dismissSyncDialog, dismissSyncDialogDelayed or dismissSyncAndRun. dismissSyncAndRun chains into
 * showCourseUpdatedDialog, which closes itself after two seconds.
 */
package com.elritor.powakaddy.core;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.adapters.DeviceListAdapter;
import com.elritor.powakaddy.controls.CircularProgressBar;
import com.elritor.powakaddy.controls.CustomFontTextView;
import com.elritor.powakaddy.screens.TextValue;
import com.elritor.powakaddy.sections.main.HomeActivity_;
import com.elritor.powakaddy.sections.mydevice.ChangeDeviceActivity_;
import com.elritor.powakaddy.sections.mydevice.MyDeviceMainActivity_;
import com.elritor.powakaddy.sections.startscreens.GetStartedDetailsActivity_;
import com.elritor.powakaddy.sections.startscreens.GetStartedPairActivity_;
import com.elritor.powakaddy.sections.startscreens.GetStartedPairSuccessActivity_;
import com.elritor.powakaddy.sections.startscreens.LogInActivity_;
import com.elritor.powakaddy.sections.support.SupportAbout_;
import com.elritor.powakaddy.sections.support.SupportMainActivity_;
import com.elritor.powakaddy.sections.support.SupportProductActivity_;
import com.elritor.powakaddy.sections.support.SupportTerms_;
import com.elritor.powakaddy.sections.support.SupportWarranty_;
import com.elritor.powakaddy.sections.support.TechnicalSupport_;
import com.elritor.powakaddy.sections.support.reportissue.SupportReportIssueListActivity_;
import com.elritor.powakaddy.sections.support.reportissue.SupportReportMappingIssueDetailsActivity_;
import com.elritor.powakaddy.sections.support.reportissue.SupportSelectHoleActivity_;
import com.elritor.powakaddy.sections.update_device.UpdateDeviceMainActivity_;
import com.elritor.powakaddy.sections.update_device.UpdateDeviceSuccessActivity_;
import com.elritor.powakaddy.sections.updatecourse.UpdateCourseMainScreen_;

import java.io.Serializable;
import java.util.Map;

/**
 * A class to simplify the boilerplates of AlertDialog.Builder
 *
 */
public class DialogHelper {
    /**
     * Holds the general dialog. Every message, retry, confirm, list, tip, loading and
     * issue-submitted dialog is stored here, and the earlier one is overwritten without being
     * dismissed. dismissMainDialog, addBleDevice and isMainDialogShowing therefore act on the most
     * recent one.
     */
    private static AlertDialog mainDialog;
    /**
     * Set only by showEnterEmailDialog. Because it is a separate slot, the validation-error
     * dialogs (which go into mainDialog) do not replace the reference to the open email dialog.
     */
    private static AlertDialog emailDialog;
    /**
     * Set by showSyncDialog and set back to null when the sync dialog is dismissed. While it is
     * null, updateSyncProgress and both delayed-dismiss methods do nothing.
     */
    private static AlertDialog syncDialog;
    /**
     * Set only by showCourseUpdatedDialog and read by dismissCourseUpdatedDialog.
     */
    private static AlertDialog courseUpdatedDialog;
    /**
     * Holds the pending two-second timer of showCourseUpdatedDialog, so a newer call can cancel
     * it. The initial no-argument Handler is bound to the looper of the thread that builds the
     * helper. The first showCourseUpdatedDialog call replaces it with a main-looper handler.
     */
    private Handler handler = new Handler();
    /**
     * Called by showRetryDialog only when the retry button is tapped, and only after that dialog
     * has been dismissed.
     */
    public interface RetryCallback {
        void onRetry();
    }

    /**
     * Maps each navigation target to an activity class. The navigation methods build their Intent
     * from this class and compare its simple name with the current activity's simple name.
     */
    public enum Screen {
        LoginScreen(LogInActivity_.class),
        GetStartedDetailsScreen(GetStartedDetailsActivity_.class),
        GetStartedPairScreen(GetStartedPairActivity_.class),
        GetStartedPairSuccessScreen(GetStartedPairSuccessActivity_.class),
        HomeScreen(HomeActivity_.class),
        SupportScreen(SupportMainActivity_.class),
        SupportTerms(SupportTerms_.class),
        SupportWarranty(SupportWarranty_.class),
        SupportAbout(SupportAbout_.class),
        SupportProduct(SupportProductActivity_.class),
        SupportTech(TechnicalSupport_.class),
        SupportCourse(SupportReportIssueListActivity_.class),
        SupportCourseDetails(SupportReportMappingIssueDetailsActivity_.class),
        SupportSelectHole(SupportSelectHoleActivity_.class),
        MyDeviceMainScreen(MyDeviceMainActivity_.class),
        ChangeDevice(ChangeDeviceActivity_.class),
        UpdateDevice(UpdateDeviceMainActivity_.class),
        UpdateDeviceSuccess(UpdateDeviceSuccessActivity_.class),
        UpdateCourseScreen(UpdateCourseMainScreen_.class);

        private Class screenClass;

        Screen(Class clazz) {
            this.screenClass = clazz;
        }

        public Class getScreenClass() {
            return screenClass;
        }
    }

    /**
     * Text colour given to the dialog buttons when a message uses the alert theme.
     */
    protected int linkColor;
    protected String invalidEmailMessage;
    protected String noEmailAppMessage;
    /**
     * A message exactly equal to this string, with case counting, switches showMessageDialog and
     * showMessageDialogThenNavigate to the alert theme and the clickable-link treatment.
     */
    protected String alertMessage;
    protected String emptyEmailMessage;
    /**
     * Searched for inside alert messages. When found, that text becomes clickable and is itself
     * used as the recipient address of the email intent.
     */
    protected String firstLinkText;
    /**
     * Opened with ACTION_VIEW when the span made from secondLinkText is tapped.
     */
    protected String linkUrl;
    /**
     * The first case-sensitive occurrence of this text is shown in bold by showTitledDialog.
     */
    protected String boldText;
    protected String secondLinkText;
    /**
     * The sync title and subtitle fields are chosen by the state argument of showSyncDialog.
     */
    protected String syncTitle;
    protected String syncSubtitle;
    protected String syncDefaultSubtitle;
    protected String syncErrorTitle;
    protected String syncErrorSubtitle;
    protected String confirmMessage;
    /**
     * Text for dialogState 1 in showCourseUpdatedDialog; courseUpdatedAltMessage is the text for
     * state 2.
     */
    protected String courseUpdatedMessage;
    protected String courseUpdatedAltMessage;
    /**
     * Used by LayoutInflater.from in the attention, BLE list, serial tip, email and
     * issue-submitted dialogs. The sync, loading and course dialogs inflate from the activity
     * instead.
     */
    protected Context context;


    /**
     * Opens an ACTION_SEND intent with one recipient, typed message/rfc822 so only apps that
     * handle that type can take it. If no app can, startActivity throws ActivityNotFoundException
     * and the user sees noEmailAppMessage in a dialog that replaces mainDialog.
     */
    private void sendEmailIntent(Activity activity, String email) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.setType("message/rfc822");
        try {
            activity.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            showMessageDialog(noEmailAppMessage, activity);
        }
    }

    /**
     * Returns false for null. Otherwise matches() requires the whole sequence to fit the platform
     * EMAIL_ADDRESS pattern, so leading or trailing spaces fail; validateEmailInput trims before
     * calling.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }


    /**
     * Uses message.equals, so a null message throws NullPointerException here, before any dialog
     * is built.
     */
    private boolean isAlertMessage(String message) {
        return message.equals(alertMessage);
    }

    /**
     * Returns 40% of the default display height reported by getSize, in pixels. For example, 1920
     * gives 768.0, and the callers take intValue 768 as the card's minimum height.
     */
    public Double getDialogMinHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return (double) size.y * 0.4;
    }

    /**
     * Does not close the dialog at once. It tells the progress bar to stop on a full circle and
     * waits for the bar's listener. The listener removes itself so it runs only once, hides
     * sync_lay, and then dismisses the dialog after delay milliseconds. Does nothing if no sync
     * dialog is tracked.
     */
    public void dismissSyncDialogDelayed(final int delay) {
        if(syncDialog!=null) {
            CircularProgressBar circularProgressBar =(CircularProgressBar) syncDialog.getWindow().getDecorView().findViewById(R.id.circularProgressBar);
            circularProgressBar.setStopOnFullCircle(true);
            ((CircularProgressBar) syncDialog.getWindow().getDecorView().findViewById(R.id.circularProgressBar)).setListener(() -> {
                ((CircularProgressBar)syncDialog.getWindow().getDecorView().findViewById(R.id.circularProgressBar)).setListener(null);
                // Hides the sync content while the dialog window itself stays open for the delay.
                syncDialog.getWindow().getDecorView().findViewById(R.id.sync_lay).setVisibility(View.INVISIBLE);
                Handler handler=new Handler();
                handler.postDelayed(()->{
                    // Checked again because dismissSyncDialog or another path may have cleared
                    // syncDialog during the delay.
                    if(syncDialog != null) {
                        syncDialog.dismiss();
                        syncDialog = null;
                    }
                },delay);
            });
        }
    }

    /**
     * Leaves the reference in place; isMainDialogShowing still reports false afterwards because
     * isShowing becomes false.
     */
    public void dismissMainDialog() {
        if (mainDialog != null) {
            mainDialog.dismiss();
        }
    }


    /**
     * A full-screen overlay. Tapping backLay, the area around the card, or negativeButton
     * dismisses mainDialog. The card is given 40% of the screen height as its minimum height.
     */
    public void showAttentionDialog(Activity activity, int message) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_attention, null);
        //For click outside
        layout.findViewById(R.id.backLay).setOnClickListener(v -> {
            if (mainDialog != null) {
                mainDialog.dismiss();
            }
        });

        // An empty listener that consumes taps inside the card so they do not fall through to
        // backLay and dismiss the dialog.
        layout.findViewById(R.id.dialogLay).setOnClickListener(v -> {
        });

        layout.findViewById(R.id.negativeButton).setOnClickListener(view -> {
            if (mainDialog != null) {
                mainDialog.dismiss();
            }
        });

        ((LinearLayout) layout.findViewById(R.id.dialogLay)).setMinimumHeight(getDialogMinHeight(activity).intValue());
        // LoadingDialogTheme supplies the dialog frame; the inflated layout draws its own card and
        // background.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.LoadingDialogTheme);
        builder.setView(layout);
        mainDialog = builder.create();
        // The dialog is always created and stored in mainDialog, but it is shown only while the
        // activity is not finishing.
        if (activity != null && !activity.isFinishing()) {
            mainDialog.show();
            // Stretches the window to the whole screen so backLay covers everything around the
            // card. Any failure here, such as a missing window, is ignored.
            try {
                mainDialog.getWindow().setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A message from a string resource with Close and Retry buttons. Retry dismisses first and
     * then calls the callback, so a callback that opens another dialog replaces mainDialog after
     * this one has closed.
     */
    public void showRetryDialog(Activity activity, int message, RetryCallback retry) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.MyDialogTheme);

        builder.setMessage(message);
        builder.setNegativeButton(R.string.close, (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton(R.string.retry, (dialog, which) -> {
            dialog.dismiss();
            if (retry != null) {
                retry.onRetry();
            }
        });
        mainDialog = builder.create();
        if (activity != null && !activity.isFinishing()) {
            mainDialog.show();
        }
    }


    /**
     * Waits, like dismissSyncDialogDelayed, for the progress bar to finish its circle. It then
     * dismisses the sync dialog 10 ms later, clears the reference and shows the course-updated
     * dialog. The message argument becomes that dialog's state (1, 2, or other for the
     * software-updated text), and runOnDismiss runs when that dialog closes itself two seconds
     * later.
     */
    public void dismissSyncAndRun(Activity activity, int message, Runnable runOnDismiss) {
        if(syncDialog!=null) {
            CircularProgressBar circularProgressBar =(CircularProgressBar) syncDialog.getWindow().getDecorView().findViewById(R.id.circularProgressBar);
            circularProgressBar.setStopOnFullCircle(true);
            ((CircularProgressBar) syncDialog.getWindow().getDecorView().findViewById(R.id.circularProgressBar)).setListener(() -> {
                ((CircularProgressBar)syncDialog.getWindow().getDecorView().findViewById(R.id.circularProgressBar)).setListener(null);

                Handler handler=new Handler();
                handler.postDelayed(()->{
                    syncDialog.dismiss();
                    syncDialog = null;
                    showCourseUpdatedDialog(activity, message, runOnDismiss);
                },10);


            });
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by its which argument
     * (BUTTON_NEGATIVE or BUTTON_POSITIVE). AlertDialog closes itself after a button's listener
     * runs.
     */
    public void showConfirmDialog(Activity activity, DialogInterface.OnClickListener confirmListener) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        builder.setMessage(confirmMessage);
        builder.setNegativeButton(R.string.cancel, confirmListener);
        builder.setPositiveButton(R.string.yes, confirmListener);
        mainDialog = builder.create();
        if (activity != null && !activity.isFinishing()) {
            mainDialog.show();
        }
    }


    /**
     * Shows the caller's adapter in a list dialog stored in mainDialog. Devices found later are
     * added through addBleDevice. Unlike the attention dialog, its window is not stretched after
     * show.
     */
    public void showBleDeviceList(Activity activity, DeviceListAdapter adapter) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_ble_list, null);
        final RecyclerView mRecyclerView = (RecyclerView) layout.findViewById(R.id.bleRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(adapter);

        //For click outside
        layout.findViewById(R.id.backLay).setOnClickListener(v -> {
            if (mainDialog != null) {
                mainDialog.dismiss();
            }
        });

        layout.findViewById(R.id.dialogLay).setOnClickListener(v -> {
        });

        layout.findViewById(R.id.negativeButton).setOnClickListener(view -> {
            if (mainDialog != null) {
                mainDialog.dismiss();
            }
        });

        ((LinearLayout) layout.findViewById(R.id.dialogLay)).setMinimumHeight(getDialogMinHeight(activity).intValue());
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.LoadingDialogTheme);
        builder.setView(layout);
        mainDialog = builder.create();
        if (activity != null && !activity.isFinishing()) {
            mainDialog.show();
        }
    }

    /**
     * Skips the call when the current activity already has the target's simple name; for example,
     * HomeActivity_ asking for HomeScreen does nothing. Otherwise it starts the target and
     * finishes the current activity, so Back does not return to it.
     */
    public void navigateTo(Activity activity, Screen screen) {
        if (!activity.getClass().getSimpleName().equals(screen.getScreenClass().getSimpleName())) {
            Intent intent = new Intent(activity, screen.getScreenClass());
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Every entry is put on the intent as a Serializable extra, so a value of any other type
     * throws ClassCastException. Three keys also steer navigation: resultCode, needParent and
     * reloadActivity.
     */
    public void navigateWithExtras(Activity activity, Screen screen, Map<String, Object> extras) {
        if (!activity.getClass().getSimpleName().equals(screen.getScreenClass().getSimpleName())) {
            Intent intent = new Intent(activity, screen.getScreenClass());
            Boolean parentNeeded = null;
            int resultCode = -1;
            if (extras != null) {
                for (String key : extras.keySet()) {
                    // An Integer under resultCode becomes the request code; any other type throws
                    // ClassCastException on unboxing. Any non-null value under needParent, even
                    // false, keeps the current activity open. The key reloadActivity adds
                    // CLEAR_TOP whatever its value.
                    if(key.equals("resultCode")) resultCode=(int)extras.get(key);
                    if(key.equals("needParent"))  parentNeeded=(Boolean)extras.get(key);
                    if(key.equals("reloadActivity")) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(key, (Serializable) extras.get(key));
                }
            }
            // -1 means no resultCode was given, so passing -1 behaves the same as leaving it out.
            // For example, {resultCode: 5} calls startActivityForResult(intent, 5) and never
            // finishes the current activity.
            if(resultCode==-1) {
                activity.startActivity(intent);
                if(parentNeeded ==null) activity.finish();
            } else {
                activity.startActivityForResult(intent,resultCode);
            }
        }
    }

    /**
     * Posts to the UI thread so the adapter is changed on the main thread. mainDialog is read when
     * the posted task runs, and it is used only if that dialog's layout contains bleRecyclerView,
     * that is, the one from showBleDeviceList.
     */
    public void addBleDevice(BluetoothDevice device, Activity activity) {
        if (mainDialog != null) {
            activity.runOnUiThread(() -> {
                if (mainDialog.getWindow().getDecorView().findViewById(R.id.bleRecyclerView) != null)
                    ((DeviceListAdapter) ((RecyclerView) mainDialog.getWindow().getDecorView().findViewById(R.id.bleRecyclerView)).getAdapter()).addDevice(device);
            });
        }
    }

    /**
     * Writes the value followed by a percent sign, so 42 becomes 42% and null becomes null%. Does
     * nothing unless the sync dialog is tracked and showing.
     */
    public void updateSyncProgress(Integer progress) {
        if (syncDialog != null && syncDialog.isShowing()) {
            if(syncDialog.getWindow()!=null) {
                ((CustomFontTextView) syncDialog.getWindow().findViewById(R.id.progress)).setText(progress+"%");
            }
        }
    }

    /**
     * Ordinary messages get a plain dialog with a Close button. The alert message uses its own
     * theme. After the dialog is shown, its text is replaced with a spannable in which the link
     * texts, if present, become tappable.
     */
    public void showMessageDialog(String message, Activity activity) {
        if (!isAlertMessage(message)) {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(activity, R.style.MyDialogTheme);
            builder.setMessage(message);
            builder.setNegativeButton(R.string.close, (dialog, which) -> dialog.dismiss());
            mainDialog = builder.create();
            if (activity != null && !activity.isFinishing()) {
                mainDialog.show();
            }
        } else {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(activity, R.style.AlertMyDialogTheme);
            builder.setMessage(message);
            builder.setNegativeButton(R.string.close, (dialog, which) -> dialog.dismiss());
            mainDialog = builder.create();
            if (activity != null && !activity.isFinishing()) {
                mainDialog.show();
            }
            try {
                TextView messageText = mainDialog.findViewById(android.R.id.message);
                // The message TextView is looked up only after show. If show was skipped because
                // the activity was finishing, this can throw, and the catch prints the stack
                // trace.
                int firstLinkStart = message.toLowerCase().indexOf(firstLinkText, 0);
                // The message is searched in lower case. firstLinkText is used as-is, while
                // secondLinkText is lower-cased too. The indices found are applied to the original
                // message. For example, a match at index 20 with a link text of length 8 covers
                // characters 20 to 28.
                int secondLinkStart = message.toLowerCase().indexOf(secondLinkText.toLowerCase(), 0);


                Spannable spannable = new SpannableString(message);
                // Set before the spans are added; ClickableSpan receives taps only when the
                // TextView uses LinkMovementMethod.
                messageText.setMovementMethod(LinkMovementMethod.getInstance());

                if (firstLinkStart > -1){
                    spannable.setSpan(new ClickableSpan() {
                        public void onClick(View view) {
                            sendEmailIntent(activity, firstLinkText);
                        }
                    }, firstLinkStart, firstLinkStart + firstLinkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageText.setMovementMethod(LinkMovementMethod.getInstance());

                }

                if (secondLinkStart > -1){
                    spannable.setSpan(new ClickableSpan() {
                        public void onClick(View view) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                            activity.startActivity(browserIntent);

                        }
                    }, secondLinkStart, secondLinkStart + secondLinkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                messageText.setText(spannable);
                // Recolours the dialog button with linkColor after the text has been replaced.
                mainDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(linkColor);
                mainDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(linkColor);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cannot be cancelled by Back or an outside tap, so the only way out is Close, which runs the
     * caller's listener before AlertDialog dismisses itself.
     */
    public void showMessageDialogWithListener(String message, Activity activity, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.close, listener);
        mainDialog = builder.create();
        if (activity != null && !activity.isFinishing()) {
            mainDialog.show();
        }
    }

    /**
     * Same display as showMessageDialog, but it cannot be cancelled, and Close dismisses the
     * dialog and then calls navigateTo. That starts the screen and finishes the current activity,
     * unless it is already that screen.
     */
    public void showMessageDialogThenNavigate(String message, Activity activity, Screen screen) {
        if (!isAlertMessage(message)) {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(activity, R.style.MyDialogTheme);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.close, (dialog, which) -> {
                dialog.dismiss();
                navigateTo(activity, screen);
            });
            mainDialog = builder.create();
            if (activity != null && !activity.isFinishing()) {
                mainDialog.show();
            }
        } else {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(activity, R.style.AlertMyDialogTheme);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.close, (dialog, which) -> {
                dialog.dismiss();
                navigateTo(activity, screen);
            });
            mainDialog = builder.create();
            if (activity != null && !activity.isFinishing()) {
                mainDialog.show();
            }
            // The same link lookup and span treatment as in showMessageDialog, done after show.
            try {
                TextView messageText = mainDialog.findViewById(android.R.id.message);
                int firstLinkStart = message.toLowerCase().indexOf(firstLinkText, 0);
                int secondLinkStart = message.toLowerCase().indexOf(secondLinkText.toLowerCase(), 0);


                Spannable spannable = new SpannableString(message);
                messageText.setMovementMethod(LinkMovementMethod.getInstance());

                if (firstLinkStart > -1){
                    spannable.setSpan(new ClickableSpan() {
                        public void onClick(View view) {
                            sendEmailIntent(activity, firstLinkText);
                        }
                    }, firstLinkStart, firstLinkStart + firstLinkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageText.setMovementMethod(LinkMovementMethod.getInstance());

                }

                if (secondLinkStart > -1){
                    spannable.setSpan(new ClickableSpan() {
                        public void onClick(View view) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                            activity.startActivity(browserIntent);

                        }
                    }, secondLinkStart, secondLinkStart + secondLinkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                messageText.setText(spannable);
                mainDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(linkColor);
                mainDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(linkColor);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a dialog with a title and a message. The first case-sensitive occurrence of boldText
     * is made bold; for example, a start of 10 with boldText length 5 bolds characters 10 to 15.
     * If the text is absent, the plain message stays and nothing is restyled.
     */
    public void showTitledDialog(String title, String message, Activity activity) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.close, (dialog, which) -> dialog.dismiss());
        mainDialog = builder.create();
        if (activity != null && !activity.isFinishing()) {
            mainDialog.show();
        }
        try {
            TextView messageText = mainDialog.findViewById(android.R.id.message);
            int boldStart = message.indexOf(boldText);
            int boldFinish = boldStart + boldText.length();
            if (boldStart > -1) {
                SpannableStringBuilder texter = new SpannableStringBuilder(message);
                texter.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), boldStart, boldFinish,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageText.setText(texter);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Trims the input first. Whitespace-only text counts as empty and shows emptyEmailMessage;
     * text that passes isValidEmail returns true with no dialog; anything else shows
     * invalidEmailMessage. The error dialog goes into mainDialog, so the email dialog stays open
     * underneath.
     */
    boolean validateEmailInput(EditText emailInput, Activity activity) {
        String errorMessage;
        if (emailInput.getText().toString().trim().equals("")) {
            errorMessage = emptyEmailMessage;
        } else if (isValidEmail(emailInput.getText().toString().trim())) {
            return true;
        } else {
            errorMessage = invalidEmailMessage;
        }

        showMessageDialog(errorMessage, activity);

        return false;
    }

    /**
     * Dismisses without clearing the reference.
     */
    public void dismissEmailDialog() {
        if (emailDialog != null) emailDialog.dismiss();
    }

    /**
     * Same overlay pattern as showAttentionDialog: tapping backLay or negativeButton closes it,
     * and the card keeps its own taps.
     */
    public void showSerialNumberTip(Activity activity){
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_device_serial_number_tip, null);

        //For click outside
        layout.findViewById(R.id.backLay).setOnClickListener(v -> {
            if(mainDialog!=null){
                mainDialog.dismiss();
            }
        });

        layout.findViewById(R.id.dialogLay).setOnClickListener(v -> {});

        layout.findViewById(R.id.negativeButton).setOnClickListener(view -> {
            if(mainDialog!=null){
                mainDialog.dismiss();
            }
        });

        ((LinearLayout)layout.findViewById(R.id.dialogLay)).setMinimumHeight(getDialogMinHeight(activity).intValue());
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.LoadingDialogTheme);
        builder.setView(layout);
        mainDialog = builder.create();
        if (activity != null && !activity.isFinishing()) {
            mainDialog.show();
            try {
                mainDialog.getWindow().setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }catch (Exception e){}
        }
    }

    /**
     * A Close-only dialog whose title is always the permission-denied string and whose message is
     * a resource.
     */
    public void showPermissionDenied(Activity activity, int message){
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        builder.setTitle(R.string.permission_denied);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.close, (dialog, which) -> dialog.dismiss());
        mainDialog = builder.create();
        if (activity != null && !activity.isFinishing()) {
            mainDialog.show();
        }
    }

    /**
     * Unlike navigateTo, this never finishes the current activity. For the home screen, setFlags
     * replaces any flags with CLEAR_TASK plus NEW_TASK, which empties the task so home becomes its
     * only activity, and addFlags then adds CLEAR_TOP. Other screens are started normally on top.
     */
    public void navigateToClearTop(Activity activity, Screen screen) {
        if (!activity.getClass().getSimpleName().equals(screen.getScreenClass().getSimpleName())) {
            Intent listIntent = new Intent(activity, screen.getScreenClass());
            if (screen.getScreenClass().getSimpleName().equals(Screen.HomeScreen.getScreenClass().getSimpleName())) {
                listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            activity.startActivity(listIntent);
        }
    }

    /**
     * Uses the same flag rules as navigateToClearTop. Every extra is put as Serializable, and no
     * key has special meaning here.
     */
    public void navigateToClearTopWithExtras(Activity activity, Screen screen, Map<String, Object> extras) {
        if (!activity.getClass().getSimpleName().equals(screen.getScreenClass().getSimpleName())) {
            Intent listIntent = new Intent(activity, screen.getScreenClass());
            if (screen.getScreenClass().getSimpleName().equals(Screen.HomeScreen.getScreenClass().getSimpleName())) {
                listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            if (extras != null) {
                for (String key : extras.keySet()) {
                    listIntent.putExtra(key, (Serializable) extras.get(key));
                }
            }
            activity.startActivity(listIntent);
        }
    }

    /**
     * Called by the two-second timer and available to callers. Does nothing unless the dialog
     * exists and is showing.
     */
    public void dismissCourseUpdatedDialog(){
        if(courseUpdatedDialog!=null && courseUpdatedDialog.isShowing()){
            courseUpdatedDialog.dismiss();
        }
    }



    /**
     * Stored in emailDialog, not mainDialog. The Continue button and the keyboard's Done action
     * both validate and, on success, post the trimmed text as a TextValue and hide the keyboard.
     */
    public void showEnterEmailDialog(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_enter_email, null);
        EditText emailInput = (EditText)layout.findViewById(R.id.email);
        //For click outside
        layout.findViewById(R.id.backLay).setOnClickListener(v -> {
            if (emailDialog != null) {
                emailDialog.dismiss();
            }
        });

        layout.findViewById(R.id.dialogLay).setOnClickListener(v -> {
        });

        layout.findViewById(R.id.negativeButton).setOnClickListener(view -> {
            emailDialog.dismiss();
        });
        layout.findViewById(R.id.positiveButton).setOnClickListener(view -> {
            if (validateEmailInput(emailInput, activity)) {
                // Posts the trimmed text that was validated. The email dialog stays open until
                // dismissEmailDialog is called.
                EventDispatcher.instance.post(new TextValue(emailInput.getText().toString().trim()));
                KeyboardUtils.hideKeyboard(activity, emailInput);

            }
        });



        // Returns true for Done even when the input is invalid, which consumes the action. Any
        // other action returns false and is left to the default handling.
        emailInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (validateEmailInput(emailInput, activity)) {
                    EventDispatcher.instance.post(new TextValue(emailInput.getText().toString().trim()));
                    KeyboardUtils.hideKeyboard(activity, emailInput);
                }
                return true;
            }
            return false;
        });




        ((LinearLayout)layout.findViewById(R.id.dialogLay)).setMinimumHeight(getDialogMinHeight(activity).intValue());
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.LoadingDialogTheme);
        builder.setView(layout);
        emailDialog = builder.create();
        if (activity != null && !activity.isFinishing()) {
            emailDialog.show();
            try {
                emailDialog.getWindow().setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }catch (Exception e){}
        }
    }

    /**
     * Creates the sync dialog and stores it before the show is posted to the UI thread.
     * updateSyncProgress needs isShowing, so progress values sent before that posted show runs are
     * dropped.
     */
    public void showSyncDialog(Activity activity, int state) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_sync, null);
        CircularProgressBar circularProgressBar = view.findViewById(R.id.circularProgressBar);
        TextView mainText=view.findViewById(R.id.mainText);
        TextView secondText=view.findViewById(R.id.secondText);
        TextView progressText=view.findViewById(R.id.progress);
        if(mainText!=null && secondText!=null){
            // Case order does not matter in a switch: 1 picks the normal subtitle, 2 picks the
            // error texts, and any other value, such as 0, reaches default. Only default resets
            // the progress text to 0% and makes it visible.
            switch (state){
                default: mainText.setText(syncTitle);
                secondText.setText(syncDefaultSubtitle);
                progressText.setText("0%");
                progressText.setVisibility(View.VISIBLE);
                break;
                case 1: mainText.setText(syncTitle);
                    secondText.setText(syncSubtitle);
                    break;
                case 2: mainText.setText(syncErrorTitle);
                    secondText.setText(syncErrorSubtitle);
                    break;
            }
        }
        // The animation starts before the dialog is shown. The delayed-dismiss methods later make
        // it stop on a full circle.
        circularProgressBar.startAnimating();
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.LoadingDialogTheme);
        builder.setView(view);
        builder.setCancelable(false);
        syncDialog = builder.create();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> {
                syncDialog.show();
                try {
                    syncDialog.getWindow().setLayout(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }catch (Exception e){}
            });
        }
    }

    /**
     * Dismisses at once and clears the reference, so later progress updates and delayed dismissals
     * do nothing.
     */
    public void dismissSyncDialog() {
        if (syncDialog != null) {
            syncDialog.dismiss();
            syncDialog = null;
        }
    }

    /**
     * A non-cancellable spinner stored in mainDialog; it stays until dismissMainDialog or another
     * mainDialog replaces the reference. WRAP_CONTENT sizes the window to the spinner.
     */
    public void showLoadingDialog(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_loading, null);
        CircularProgressBar circularProgressBar = (CircularProgressBar) view.findViewById(R.id.circularProgressBar);
        circularProgressBar.startAnimating();
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.LoadingDialogTheme);
        builder.setView(view);
        builder.setCancelable(false);
        mainDialog = builder.create();
        if (activity != null && !activity.isFinishing()) {
            mainDialog.show();
            try {
                mainDialog.getWindow().setLayout(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * dialogState 1 or 2 picks one of the two course texts, and any other value shows the
     * software-updated string. The dialog cannot be cancelled and closes itself after 2000 ms,
     * after which onFinish runs.
     */
    public void showCourseUpdatedDialog(Activity activity, int dialogState, Runnable onFinish) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_course_updated, null);
        TextView textTV=view.findViewById(R.id.textTV);
        if(textTV!=null){
            String text="";
            switch (dialogState){
                case 1: text=courseUpdatedMessage; break;
                case 2: text=courseUpdatedAltMessage; break;
                default: text=activity.getString(R.string.software_updated);
            }
            textTV.setText(text);

        }
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.LoadingDialogTheme);
        builder.setView(view);
        builder.setCancelable(false);
        courseUpdatedDialog = builder.create();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> {
                courseUpdatedDialog.show();
                try {
                    courseUpdatedDialog.getWindow().setLayout(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } catch (Exception e) {
                }
            });
        }

        // An earlier two-second timer is cancelled with its handler, so it neither dismisses the
        // newer dialog nor runs its own onFinish.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }
        // Bound to the main looper so the dismiss and onFinish run on the UI thread whatever
        // thread called this method.
        handler= new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissCourseUpdatedDialog();
                if(onFinish!=null){
                    onFinish.run();
                }
            }
        }, 2000);
    }

    /**
     * Cannot be cancelled and has no outside-tap handler, so the button is the only way out. It
     * dismisses the dialog and navigates to the support screen, finishing the current activity.
     */
    public void showMappingIssueSubmitted(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_mapping_issue_submitted, null);

        layout.findViewById(R.id.negativeButton).setOnClickListener(view -> {
            if (mainDialog != null) {
                mainDialog.dismiss();
                navigateTo(activity, Screen.SupportScreen);

            }
        });

        ((LinearLayout) layout.findViewById(R.id.dialogLay)).setMinimumHeight(getDialogMinHeight(activity).intValue());
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.LoadingDialogTheme);
        builder.setView(layout);
        builder.setCancelable(false);
        mainDialog = builder.create();
        if (activity != null && !activity.isFinishing()) {
            mainDialog.show();
            try {
                mainDialog.getWindow().setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }catch (Exception e){}
        }
    }

    /**
     * True only while the last dialog stored in mainDialog is showing. Dialogs in the email, sync
     * and course slots are not counted.
     */
    public boolean isMainDialogShowing(){
        return mainDialog!=null && mainDialog.isShowing();
    }
  }
