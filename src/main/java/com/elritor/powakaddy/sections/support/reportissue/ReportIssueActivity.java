/*
 * Collects a course mapping-issue report made of chosen holes, two switches, a note and an
 * optional attachment, then submits it. Submit runs validateNote, asks for an email, and the
 * TextValue event stores it and schedules the send. buildReportRequest assembles the payload and
 * copies the attachment into globals. Success clears the attachment globals and shows a
 * confirmation, and a network error shows its message. Leaving through buttonBack or
 * clearAndGoBack also clears the attachment globals.
 */
package com.elritor.powakaddy.sections.support.reportissue;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.elritor.powakaddy.R;
import com.elritor.powakaddy.controls.SwitchButton;
import com.elritor.powakaddy.core.DialogHelper;
import com.elritor.powakaddy.core.KeyboardUtils;
import com.elritor.powakaddy.core.MapBuilder;
import com.elritor.powakaddy.network.NetworkError;
import com.elritor.powakaddy.network.city.MappingSupportCreateRequest;
import com.elritor.powakaddy.network.model.CourseDetail;
import com.elritor.powakaddy.network.model.EmptyModel;
import com.elritor.powakaddy.screens.TextValue;
import com.elritor.powakaddy.base.EventBusActivity;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class ReportIssueActivity extends EventBusActivity {

    protected CourseDetail selectedCourse = null;
    /**
     * Default until setupViews reads the course's layout hole count.
     */
    private int holeCount = 18;
    protected ArrayList<Integer> selectedHoles = new ArrayList<>();
    private String attachmentPath = null;
    private boolean firstFocusPending = true;
    private String email = "";

    protected EditText noteField;

    protected SwitchButton gpsSwitch;

    protected SwitchButton autoAdvanceSwitch;

    protected LinearLayout contentLayout;

    protected String headerTitle;

    protected String validationMessage;

    /**
     * Null keeps the current list; otherwise the old list is emptied and then replaced by the
     * given one.
     */
    protected void setSelectedHoles(ArrayList<Integer> selectedHoles) {
        if (selectedHoles != null) {
            this.selectedHoles.clear();
            this.selectedHoles = selectedHoles;
        }
    }

    protected void buttonBack() {
        onBackPressed();
        globals.setAttachmentFile(null);
        globals.setAttachmentPath(null);
    }

    /**
     * With a selected course both switches start checked and holeCount takes its layout holes when
     * present.
     */
    protected void setupViews() {
        initHeader(headerTitle);
        initMenu(R.layout.menu_home);
        configureSlidingMenu();

        if (selectedCourse == null) {
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            gpsSwitch.setChecked(true);
            autoAdvanceSwitch.setChecked(true);

            if (selectedCourse.getLayoutHoles() != null)
                holeCount = selectedCourse.getLayoutHoles();
        }
    }

    protected void configureSlidingMenu() {
        // Turning off touch mode above the content stops swipe-open, so the menu opens only
        // through toggleMenu.
        if (menu != null)
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    /**
     * The course id is set only when there is a course. Holes and note are only set when they are
     * non-empty.
     */
    public MappingSupportCreateRequest buildReportRequest() {
        MappingSupportCreateRequest request = new MappingSupportCreateRequest();
        request.setEmail(email);
        if (selectedCourse != null) request.setId_course(selectedCourse.getId_course());
        // Holes and note are left unset when empty.
        if (selectedHoles.size() > 0) request.setHoleArray(selectedHoles);

        // A checked switch sends 0 and an unchecked one 1; for example GPS checked and
        // auto-advance unchecked gives gpsDistances 0 and autoAdvance 1.
        request.setGpsDistances(!gpsSwitch.isChecked() ? 1 : 0);
        request.setAutoAdvance(!autoAdvanceSwitch.isChecked() ? 1 : 0);
        if (!noteField.getText().toString().isEmpty())
            request.setNote(noteField.getText().toString());

        // Path and File go to globals rather than the request object.
        if (attachmentPath != null) {
            globals.setAttachmentPath(attachmentPath);
            globals.setAttachmentFile(new File(attachmentPath));
        }
        return request;
    }

    /**
     * Spaces are stripped before the length test, so a note of "  " fails when both switches are
     * checked and shows validationMessage. If either switch is off, any note passes.
     */
    public boolean validateNote() {
        if (gpsSwitch.isChecked() && autoAdvanceSwitch.isChecked() &&
                noteField.getText().toString().trim().replace(" ", "").length() <= 0) {
            windowManager.showMessageDialog(validationMessage, this);
            return false;
        }
        return true;
    }

    protected void clearAndGoBack() {
        globals.setAttachmentFile(null);
        globals.setAttachmentPath(null);
        onBackPressed();
    }

    protected void toggleMenu() {
        getMenu().toggle(true);
    }

    protected void openHoleSelection() {
        MapBuilder extras = new MapBuilder();
        // Hole count and current selection let the selection screen show the range and preselect
        // holes.
        extras.put("numberOfHoles", holeCount);
        extras.put("holesList", selectedHoles);
        extras.put("resultCode", 3001);
        windowManager.navigateWithExtras(this, DialogHelper.Screen.SupportSelectHole, extras.getEntries());
    }

    protected void onSubmitClicked() {
        checkNoteAndSend();
    }

    @Subscribe
    public void mappingSupport(EmptyModel emptyModel) {
        windowManager.dismissMainDialog();
        globals.setAttachmentFile(null);
        globals.setAttachmentPath(null);
        windowManager.dismissEmailDialog();
        windowManager.showMappingIssueSubmitted(this);
    }

    @Subscribe
    public void networkError(NetworkError error) {
        windowManager.dismissMainDialog();
        windowManager.showMessageDialog(error.getFinalErrorMessage(), this);
    }

    @Override
    public void onBackPressed() {
        // super is not called; the keyboard is hidden and the activity finishes after any shared
        // transition.
        KeyboardUtils.hideKeyboard(this);
        ActivityCompat.finishAfterTransition(this);
    }

    private void checkNoteAndSend() {
        if (validateNote()) {
            windowManager.showEnterEmailDialog(this);
        }
    }

    @Subscribe
    public void onEmailEntered(TextValue email) {
        this.email = email.getValue();
        sendReportDelayed();
    }

    private void sendReportDelayed() {
        windowManager.showLoadingDialog(this);
        // The delay is 8000 ms with an attachment and 0 without. The request is built when the
        // task runs, after email has been stored.
        new Handler(Looper.getMainLooper()).postDelayed(() -> networkClient.submitMappingSupport(buildReportRequest()), attachmentPath == null ? 0 : 8000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Pins the content height once, at the first focus where it is positive. An exception
        // leaves firstFocusPending set so a later focus tries again.
        if (firstFocusPending && hasFocus) {
            try {
                Integer calculatedHeight = contentLayout.getHeight();
                if (calculatedHeight != null && calculatedHeight > 0)
                    contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, calculatedHeight));
                firstFocusPending = false;
            } catch (Exception ignored) {
            }
        }
    }
}
