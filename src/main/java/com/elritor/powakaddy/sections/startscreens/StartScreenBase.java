/*
 * Base start screen that sets its title and action label and makes sure Bluetooth is on. The
 * "FromChangeDevice" extra, read in updateContent, picks the button label (back or cancel) and the
 * behaviour of goBack. The system back key and network errors are ignored. A successful
 * serial-number result closes the screen with RESULT_OK.
 */
package com.elritor.powakaddy.sections.startscreens;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.base.EventBusActivity;
import com.elritor.powakaddy.controls.CustomFontButton;
import com.elritor.powakaddy.controls.CustomFontTextView;
import com.elritor.powakaddy.core.DialogHelper;
import com.elritor.powakaddy.network.NetworkError;
import com.elritor.powakaddy.sections.mydevice.SerialNumberActivity;

import org.greenrobot.eventbus.Subscribe;

public class StartScreenBase extends EventBusActivity {
    protected CustomFontTextView titleLabel;
    protected CustomFontButton actionButton;

    protected String titleText;

    private Boolean fromChangeDevice = false;

    /**
     * Without extras, fromChangeDevice stays false, giving the cancel label and the home route. A
     * disabled adapter opens the system enable prompt each time this runs.
     */
    protected void updateContent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromChangeDevice = getIntent().getExtras().getBoolean("FromChangeDevice", false);
        }
        actionButton.setText(fromChangeDevice ? R.string.back : R.string.cancel);
        titleLabel.setText(titleText);

        if (!bluetoothManager.isBluetoothEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), ENABLE_BLUETOOTH_CODE);
        }
    }

    protected void goBack() {
        if (fromChangeDevice) {
            // Calls the inherited back handling directly, because this class's own onBackPressed
            // does nothing.
            super.onBackPressed();
        } else {
            windowManager.navigateTo(this, DialogHelper.Screen.HomeScreen);
        }
    }

    protected void goToPairScreen() {
        // Clears the screens above the pair screen if it is already in the stack.
        windowManager.navigateToClearTop(this, DialogHelper.Screen.GetStartedPairScreen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the serial-number success result closes this screen. Every other result goes to the
        // base class.
        if (requestCode == SerialNumberActivity.SUCCESS_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
    }

    @Subscribe
    public void networkError(NetworkError error) {
    }
}
