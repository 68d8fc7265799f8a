/*
 * Shows the outcome of an update: the FW_UPDATED extra picks the update-succeeded or
 * already-latest message, and the submit button closes the screen.
 */
package com.elritor.powakaddy.sections.update_device;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.controls.CustomFontTextView;
import com.elritor.powakaddy.base.EventBusActivity;
import com.elritor.powakaddy.network.NetworkError;

import org.greenrobot.eventbus.Subscribe;

public class UpdateDeviceSuccessActivity extends EventBusActivity {
    protected CustomFontTextView screenName;
    protected CustomFontTextView messageText;

    private Boolean fwUpdated = false;

    protected void setupHeader() {
        screenName.setText(getString(R.string.update_device_header));
        if (!bluetoothManager.isBluetoothEnabled()) {
            bluetoothManager.enableBluetooth();
        }
    }

    protected void onBack() {
       finish();
    }
    /**
     * The body is empty, so network errors are ignored on this screen.
     */
    @Subscribe
    public void networkError(NetworkError error) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The extra is true after a completed transfer and false when no newer version was found.
        fwUpdated = getIntent().getExtras().getBoolean("FW_UPDATED", false);
        messageText.setText(fwUpdated ? R.string.software_update_success : R.string.software_update_latest);
    }
}
