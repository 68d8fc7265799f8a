/*
 * Receives firmware-transfer callbacks for UpdateDeviceMainActivity and turns them into dialog
 * updates and navigation, reaching the activity's windowManager and settings directly.
 */
package com.elritor.powakaddy.sections.update_device;

import com.elritor.powakaddy.bluetooth.BluetoothError;
import com.elritor.powakaddy.bluetooth.SyncStatus;
import com.elritor.powakaddy.bluetooth.FirmwareListener;
import com.elritor.powakaddy.core.MapBuilder;
import com.elritor.powakaddy.core.DialogHelper;

class UpdateProgressListener implements FirmwareListener {
    final UpdateDeviceMainActivity activity;

    UpdateProgressListener(UpdateDeviceMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(BluetoothError error) {
        // On failure, overwrites the pending-firmware preference, closes the loading, sync and
        // course-updated dialogs, and shows the error's string resource.
        activity.addLog("onError ");
        activity.settings.getPendingFirmware().put("");
        activity.windowManager.dismissMainDialog();
        activity.windowManager.dismissSyncDialog();
        activity.windowManager.dismissCourseUpdatedDialog();
        activity.windowManager.showMessageDialog(activity.getString(error.getResId()), activity);
    }

    @Override
    public void onUpdate(SyncStatus status, int percentDone) {
        // COMPLETED sets the bar to 100 before the sync dialog closes and the success screen opens
        // with FW_UPDATED true. SYNCING passes percentDone on, and any other status is ignored.
        if (status == SyncStatus.COMPLETED) {
            activity.windowManager.updateSyncProgress(100);
            activity.windowManager.dismissSyncAndRun(activity, 3, () -> {
                MapBuilder extras = new MapBuilder<>();
                extras.put("FW_UPDATED", true);
                activity.windowManager.navigateWithExtras(activity, DialogHelper.Screen.UpdateDeviceSuccess, extras.getEntries());
            });
        } else if (status == SyncStatus.SYNCING) {
            activity.windowManager.updateSyncProgress(percentDone);
        }
    }
}
