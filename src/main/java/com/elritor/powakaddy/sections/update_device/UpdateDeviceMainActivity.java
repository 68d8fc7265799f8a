/*
 * Drives the firmware update screen: it checks that a new-type device is connected, asks the
 * server for the product's latest firmware, compares versions, downloads the file and hands the
 * bytes to the Bluetooth controller. Control moves through event-bus callbacks. onUpdateRequested
 * starts the version request, onProductFirmwareVersionDetailsResponse chooses between downloading
 * and reporting that the device is up to date, and onFileLoaded starts the transfer that
 * UpdateProgressListener follows. If the device check fails, the code opens pairing instead, and a
 * successful pairing result re-enters onUpdateRequested. The loading dialog opened before the
 * request is dismissed by whichever callback ends that step.
 */
package com.elritor.powakaddy.sections.update_device;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.controls.CustomFontTextView;
import com.elritor.powakaddy.base.EventBusActivity;
import com.elritor.powakaddy.core.VersionComparator;
import com.elritor.powakaddy.core.MapBuilder;
import com.elritor.powakaddy.core.DialogHelper;
import com.elritor.powakaddy.network.NetworkError;
import com.elritor.powakaddy.network.model.FirmwareInfo;
import com.elritor.powakaddy.sections.mydevice.SerialNumberActivity;

import org.greenrobot.eventbus.Subscribe;

public class UpdateDeviceMainActivity extends EventBusActivity {
    protected CustomFontTextView screenName;

    /**
     * Splits at the first ".com". The base runs through the five characters of ".com/" and the
     * path is the rest. For example, "ab.com/fw.bin" has ".com" at index 2, so the cut falls at 7,
     * giving "ab.com/" and "fw.bin". A null url, or one without ".com", returns null.
     */
    protected String[] splitFirmwareUrl(String url) {
        if (url == null)
            return null;
        if (!url.contains(".com"))
            return null;
        // the base part keeps the character that follows ".com"
        String base = url.substring(0, url.indexOf(".com") + ".com/".length());
        String path = url.substring(url.indexOf(".com") + ".com/".length(), url.length());
        return new String[]{base, path};
    }

    protected void setupHeader() {
        screenName.setText(getString(R.string.update_device_header));
        if (!bluetoothManager.isBluetoothEnabled()) {
            bluetoothManager.enableBluetooth();
        }
    }

    protected void onBack() {
        super.onBackPressed();
    }

    protected void onUpdateRequested() {
        // Firmware is fetched only when a device is connected, has reported a non-empty version,
        // and its saved product is flagged as new; any other case opens pairing.
        if (bluetoothManager.isDeviceConnected() &&
                !bluetoothManager.getFWVersion().isEmpty() &&
                bluetoothManager.getSavedProduct() != null &&
                bluetoothManager.getSavedProduct().isNewDevice()) {
            windowManager.showLoadingDialog(this);
            networkClient.fetchProductFirmwareVersion(settings.getIdProduct().get());
        } else {
            MapBuilder pairExtras = new MapBuilder<>();
            pairExtras.put("needParent", true);
            // onActivityResult matches this code, so a successful pairing retries the update.
            pairExtras.put("resultCode", SerialNumberActivity.SUCCESS_REQUEST_CODE);
            pairExtras.put("FromChangeDevice", true);
            windowManager.navigateWithExtras(this, DialogHelper.Screen.GetStartedPairScreen, pairExtras.getEntries());
        }
    }

    @Subscribe
    public void networkError(NetworkError error) {
        windowManager.dismissMainDialog();
        windowManager.showMessageDialog(error.getFinalErrorMessage(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SerialNumberActivity.SUCCESS_REQUEST_CODE &&
                resultCode == Activity.RESULT_OK) {
            onUpdateRequested();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onFileLoaded(byte[] data) {
        addLog("onFileLoaded");
        // Posted to the main looper because this block works with dialogs and the event may arrive
        // on another thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            windowManager.dismissMainDialog();
            windowManager.showSyncDialog(UpdateDeviceMainActivity.this, 3);
            bluetoothManager.updateFW(data, new UpdateProgressListener(this));
        });
    }

    @Subscribe
    public void onProductFirmwareVersionDetailsResponse(FirmwareInfo info) {
        String[] splits = splitFirmwareUrl(info.firmwareUrl);
        if (VersionComparator.instance.isUpdateAvailable(bluetoothManager.getFWVersion(), info.firmwareVersion)) {
            addLog("downloadElevationFile");
            // splitFirmwareUrl returns either null or a two-element array, so this branch is the
            // null case, where there is no address to download from.
            if (splits == null || splits.length == 0) {
                windowManager.dismissMainDialog();
                windowManager.showMessageDialog(getString(R.string.internal_system_error), this);
            } else
                networkClient.downloadFile(splits[0], splits[1]);
        } else {
            //Dismiss main dialog
            windowManager.dismissMainDialog();
            MapBuilder extras = new MapBuilder<>();
            extras.put("FW_UPDATED", false);
            windowManager.navigateWithExtras(this, DialogHelper.Screen.UpdateDeviceSuccess, extras.getEntries());
        }
    }

}
