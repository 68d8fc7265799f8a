/*
 * Drives the screen that finds a Bluetooth device and pairs it and connects it to the saved
 * product. The primary button starts a location permission check. Granting it leads to a request
 * to enable Bluetooth if needed, then a prompt to drop any current connection, then a scan. The
 * scan result either reports no device, goes straight to a single device, or opens a chooser whose
 * selection arrives as an EventBus event. An unbonded device is bonded first and connected once
 * its bond state reports bonded; a bonded one is connected directly under a 25 second timeout. The
 * stored device MAC is set before connecting and cleared on failure, and it decides whether the
 * button reads pair or update.
 */
package com.elritor.powakaddy.sections.mydevice;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import androidx.core.app.ActivityCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.adapters.DeviceListAdapter;
import com.elritor.powakaddy.bluetooth.BluetoothError;
import com.elritor.powakaddy.bluetooth.ConnectCallback;
import com.elritor.powakaddy.ble.listener.ScanListener;
import com.elritor.powakaddy.ble.state.DeviceBondState;
import com.elritor.powakaddy.controls.CustomFontButton;
import com.elritor.powakaddy.controls.CustomFontTextView;
import com.elritor.powakaddy.core.DialogHelper;
import com.elritor.powakaddy.core.KeyboardUtils;
import com.elritor.powakaddy.network.model.ProductInfo;
import com.elritor.powakaddy.base.EventBusActivity;
import com.elritor.powakaddy.base.PermissionActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/*
 *  Process for pairing
    1. Start scan for devices
    2. If one or more devices found
    3. Pair / bond with device
    4. Connect to device
*/

public class DevicePairActivity extends EventBusActivity implements PermissionActivity.PermissionListener
{
    /**
     * Put before the serial number, separated by a space, in the status line that onResume builds.
     */
    protected String statusPrefix;
    /**
     * Shown when the scan reports Bluetooth off and also when it reports no adapter, so both cases
     * look the same.
     */
    protected String bluetoothDisabledMessage;
    /**
     * Shown by onConnectionFailed, which is reached from a connect error, a failed bond or the
     * timeout.
     */
    protected String pairingFailedMessage;
    /**
     * Body of the dialog shown when a scan returns null or no devices; noDeviceTitle is its title.
     */
    protected String noDeviceMessage;

    protected CustomFontTextView nameView;
    protected CustomFontTextView statusView;
    protected CustomFontTextView pairHintView;

    protected String noDeviceTitle;

    /**
     * Set into deviceImage only when loading the remote image URL fails.
     */
    protected Drawable placeholderImage;

    protected CustomFontButton actionButton;
    protected CircleImageView deviceImage;
    /**
     * Adapter reused by each chooser; showDeviceChooser clears its list before a new set of scan
     * results is shown.
     */
    protected DeviceListAdapter deviceList;

    /**
     * Built with the no-argument Handler constructor, so it is tied to the looper of the thread
     * that constructs the activity, and the timeout runnable runs there.
     */
    private Handler mTimeoutConnectionHandler = new Handler();
    /**
     * Fires 25 seconds after connectToDevice starts if neither onConnected, onConnectionFailed nor
     * onDestroy has cleared it first.
     */
    private Runnable mTimeoutConnectionFinished = () ->
    {
        // Treats a connection that has not finished in time as a failure: the stored MAC is
        // cleared, Bluetooth is fully disconnected and the failure message is shown.
        onConnectionFailed();
    };


    private void requestBluetoothEnable() {
        // When Bluetooth is off, the system enable request is started under ENABLE_BLUETOOTH_CODE
        // and nothing else happens here; scanning resumes only when onBluetoothEnabled gets
        // RESULT_OK.
        if (!bluetoothManager.isBluetoothEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, ENABLE_BLUETOOTH_CODE);
        }
        else
        {
            promptDisconnectThenScan();
        }
    }


    /*
      Ask to disconnect the currently connected device before scanning,
      so that pairing and disconnecting do not overlap
     */
    private void promptDisconnectThenScan() {
        // A visible main dialog means another step is already on screen, so this call does nothing
        // rather than stack a second prompt or scan.
        if (windowManager.isMainDialogShowing()) {
            return;
        }

        if (bluetoothManager.isDeviceConnected()) {
            windowManager.showConfirmDialog(DevicePairActivity.this, (dialog, which) -> {
                // Only the positive button proceeds; any other choice leaves the connection as it
                // is and starts no scan.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The stored MAC is cleared before the full disconnect, so onResume and
                    // onPrimaryButtonClick treat the product as unpaired from here on.
                    settings.getDeviceMac().put("");
                    bluetoothManager.disconnectFull();
                    startScan();
                }
            });
            return;
        }

        startScan();
    }


    //
    //
    // start scan for devices
    //
    //
    public void startScan() {
        // Any current connection is dropped with the plain disconnect before scanning, even on the
        // path where a full disconnect has just been done.
        bluetoothManager.disconnect();
        // The loading dialog stays up until one of the three listener callbacks dismisses it.
        windowManager.showLoadingDialog(DevicePairActivity.this);
        bluetoothManager.startScan(new ScanListener() {
            @Override
            public void onScanFinished(ArrayList<BluetoothDevice> scannedDevices) {
                windowManager.dismissMainDialog();
                // Dismissing first lets handleScanResults open its own dialog in place of the
                // loading one.
                handleScanResults(scannedDevices);
            }

            @Override
            public void onBtDisabled() {
                windowManager.dismissMainDialog();
                windowManager.showMessageDialog(bluetoothDisabledMessage, DevicePairActivity.this);
            }

            @Override
            public void onBtAdapterNull() {
                windowManager.dismissMainDialog();
                windowManager.showMessageDialog(bluetoothDisabledMessage, DevicePairActivity.this);
            }
        }, getSavedProduct());
    }




    public void onBluetoothEnabled(int result) {
        // Any other result, such as RESULT_CANCELED when the user refuses, ends the flow with no
        // message.
        if (result == RESULT_OK) {
            promptDisconnectThenScan();
        }
    }

    @Override
    public void onPermissionGranted() {
        addLog("onPermissionGranted");
        // Permission is the first step; Bluetooth enabling, the disconnect prompt and the scan all
        // follow from here.
        requestBluetoothEnable();
    }







    @Override
    public void onPermissionDenied() {
        addLog("onNeverAskAgain");
        // Shows the denial notice with the location permission text; no scan is started.
        windowManager.showPermissionDenied(this, R.string.location_permission_denied);
    }





    //
    //
    // Connect to device after it has been paired
    //
    //
    protected void connectToDevice(BluetoothDevice bluetoothDevice)
    {
        addLog("connectToDevice "    );

        // Drops any pending timeout or message from an earlier attempt so only this attempt's
        // timeout can fire.
        mTimeoutConnectionHandler.removeCallbacksAndMessages(null);
        // connection timeout
        mTimeoutConnectionHandler.removeCallbacks(mTimeoutConnectionFinished);

        // 25000 ms is 25 seconds; if neither onConnected nor onConnectionFailed clears it first,
        // the attempt is failed.
        mTimeoutConnectionHandler.postDelayed(mTimeoutConnectionFinished, 25000L);


        // The address is stored before connecting, and connect itself is given only the saved
        // product, not the device.
        settings.getDeviceMac().put(bluetoothDevice.getAddress());

        // Success goes to onConnected and error to onConnectionFailed, and both of them cancel the
        // timeout.
        bluetoothManager.connect(getSavedProduct(), new ConnectCallback() {

            @Override
            public void onSuccess() {
                onConnected();
            }

            @Override
            public void onError(BluetoothError error)
            {
                addLog("onError "    );

                onConnectionFailed();
            }
        });
    }


    //
    //
    // Pair to device
    //
    //
    /*
        Bond with the device; once bonding is complete, start the connection process
    */
    protected void pairToDevice(final BluetoothDevice bluetoothDevice, ProductInfo productInfo)
    {
        addLog("pairToDevice "    );

        // The listener is stopped once bonding succeeds or fails, or when back is pressed.
        bluetoothManager.startBondChecking(ev ->
        {
            addLog(" BondStateChangeEvent "+ev.getState()    );

            // Bonded: bond checking stops, the address is saved and a connection starts, whose
            // outcome DevicePairConnectCallback passes to onConnected or onConnectionFailed.
            if (ev.getState() == DeviceBondState.BondState.STATE_BONDED)
            {
                bluetoothManager.stopBondChecking();
                settings.getDeviceMac().put(bluetoothDevice.getAddress());
                // Unlike connectToDevice, this connect posts no 25 second timeout.
                bluetoothManager.connect(getSavedProduct(), new DevicePairConnectCallback(DevicePairActivity.this));
            }
            else if (ev.getState() == DeviceBondState.BondState.STATE_NONE)
            {
                // STATE_NONE ends the attempt: the keyboard is hidden after a delay and the
                // failure is reported before checking stops. Any other state is ignored and the
                // listener keeps waiting.
                KeyboardUtils.hideKeyboardDelayed(DevicePairActivity.this);

                onConnectionFailed();
                bluetoothManager.stopBondChecking();
            }
        });

        // The listener is registered before bonding starts, so it is in place from the first state
        // change that bonding produces.
        bluetoothManager.createBond(bluetoothDevice);
    }


    protected void handleScanResults(ArrayList<BluetoothDevice> bluetoothDevices)
    {
        // Null and empty results are handled alike, as no device found.
        if (bluetoothDevices == null || bluetoothDevices.size() == 0)
        {
            // no devices found
            windowManager.showTitledDialog(noDeviceTitle, noDeviceMessage, DevicePairActivity.this);
        }
        else if (bluetoothDevices.size() == 1)
        {
            // There is only 1 device, so connect to this one
            windowManager.showSyncDialog(this, 2);

            // The sync dialog opened just above is the one onConnected and onConnectionFailed
            // later dismiss. A device already bonded by this address goes straight to connecting;
            // otherwise it is bonded first.
            boolean isDeviceBounded = bluetoothManager.isDeviceBounded(bluetoothDevices.get(0).getAddress());
            BluetoothDevice deviceToConnect = bluetoothDevices.get(0);

            if (isDeviceBounded)
            {
                connectToDevice(deviceToConnect);
            }
            else
            {
                pairToDevice(deviceToConnect, getSavedProduct());
            }
        }
        else if (bluetoothDevices.size() > 1)
        {
            // more than 1 bluetooth device found
            // show chooser to choose the device to be paired
            showDeviceChooser(bluetoothDevices);
            return;
        }
    }


    public void showDeviceChooser(ArrayList<BluetoothDevice> bluetoothDevices)
    {
        // Entries from a previous chooser are cleared before the dialog is shown; a null list is
        // left alone.
        if (deviceList.getDevices() != null)
        {
            deviceList.getDevices().clear();
        }

        // The dialog is shown first, then devices are added one by one in scan order.
        windowManager.showBleDeviceList(this, deviceList);

        // Add devices to adapter
        for (int i = 0; i < bluetoothDevices.size(); i++)
        {
            addDeviceToList(bluetoothDevices.get(i));
        }
    }

    public void addDeviceToList(BluetoothDevice bluetoothDevice)
    {
        // Add device to the device list
        windowManager.addBleDevice(bluetoothDevice, this);
    }


    protected void setupViews()
    {
        // Registers this activity for the permission callbacks that start the scan flow.
        setPermissionListener(this);

        initMenu(R.layout.menu_home);

        loadDeviceImage();
        // OR-ing the underline flag into the current flags keeps the view's other paint flags.
        pairHintView.setPaintFlags(pairHintView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }


    //
    //
    // Handle returning from bluetooth device selection dialog upon selecting item
    //
    //
    @Subscribe
    public void onDeviceSelected(BluetoothDevice device)
    {
        // Closes the chooser, then opens the sync dialog that the connect and failure handlers
        // dismiss.
        windowManager.dismissMainDialog();
        windowManager.showSyncDialog(this, 2);

        // Same bonded-or-not choice as the single-device case in handleScanResults.
        boolean isDeviceBounded = bluetoothManager.isDeviceBounded(device.getAddress());

        if (isDeviceBounded)
        {
            connectToDevice(device);
        }
        else
        {
            pairToDevice(device, getSavedProduct());
        }
    }



    @Override
    public void onBackPressed()
    {
        // Bond checking is stopped after the finish request, so a bond result arriving later does
        // not start a connection from a closing screen.
        ActivityCompat.finishAfterTransition(this);

        bluetoothManager.stopBondChecking();
    }

    @Override
    protected void onDestroy()
    {
        // A pending connection timeout must not run on a screen that is gone.
        mTimeoutConnectionHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPermissionRationale()
    {
        windowManager.showRetryDialog(this, R.string.location_permission_rationale,
                                      () -> ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION }, PERMISSION_LOCATION));
    }


    protected void buttonBack() {
        // An open menu is closed before leaving.
        if (getMenu().isMenuShowing()) {
            getMenu().toggle(true);
        }
        onBackPressed();
    }

    protected void openProductSupport() {
        windowManager.navigateToClearTop(this, DialogHelper.Screen.SupportProduct);
    }



    @Override
    protected void onResume() {
        super.onResume();

        // A null name shows as empty text.
        String deviceName = getSerialNumberDetails().getDeviceFullName();
        nameView.setText(deviceName != null ? deviceName : "");

        loadDeviceImage();

        // show serial number
        if (getSavedProduct().isNewDevice()) {
            // split the serial number over two lines
            String serialNumber = settings.getUserDeviceSerialNumber().get().toUpperCase();

            StringBuilder builder = new StringBuilder(serialNumber);
            // Integer halving sets where the newline goes: an 8-character serial such as ABCDEFGH
            // becomes ABCD and EFGH. A 7-character serial gets 3 characters on the first line and
            // 4 on the second.
            int middle = (serialNumber.length()/2);
            builder.insert(middle, "\n");

            statusView.setText(statusPrefix + " " + builder.toString());
        }
        else {
            // Other products show the uppercased serial on one line.
            statusView.setText(statusPrefix + " " + settings.getUserDeviceSerialNumber().get().toUpperCase());
        }

        String deviceAddress = settings.getDeviceMac().get();
        // A null or empty stored MAC means no device is paired yet.
        boolean hasExistingAddress = deviceAddress != null && deviceAddress.length() > 0;

        // Only a new-device product with a stored MAC shows the update label; everything else
        // shows pair. onConnected and onPrimaryButtonClick apply the same test.
        if (getSavedProduct().isNewDevice() && hasExistingAddress) {
            actionButton.setText(R.string.update_device);
        }
        else {
            actionButton.setText(R.string.pair_device);
        }
    }


    public void loadDeviceImage() {
        String url = getSerialNumberDetails().getDeviceImageUrl();
        // A null or empty URL falls through to the bundled device drawable.
        if (url != null && !url.equals("")) {
            Picasso.with(this)
                    .load(url)
                    .into(deviceImage, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            // On a failed download the placeholder is set; success needs no extra
                            // step.
                            deviceImage.setImageDrawable(placeholderImage);
                        }
                    });
            // Returning here keeps the bundled drawable from being loaded over the remote image
            // request.
            return;
        }

        Picasso.with(this)
                .load(R.drawable.ic_device)
                .into(deviceImage);
    }


    protected void openChangeDevice() {
        windowManager.navigateToClearTop(this, DialogHelper.Screen.ChangeDevice);
    }


    protected void onConnectionFailed()
    {
        addLog("onError "    );

        // Cancels the pending timeout so it cannot report a second failure for this attempt.
        mTimeoutConnectionHandler.removeCallbacksAndMessages(null);
        // connection timeout
        mTimeoutConnectionHandler.removeCallbacks(mTimeoutConnectionFinished);

        // Clearing the stored MAC makes onResume and onConnected show the pair label and sends the
        // next primary button press into the pairing flow again.
        settings.getDeviceMac().put("");
        bluetoothManager.disconnectFull();

        // Whichever of the main, sync and course-updated dialogs is open is closed before the
        // failure message is shown.
        windowManager.dismissMainDialog();
        windowManager.dismissSyncDialog();
        windowManager.dismissCourseUpdatedDialog();
        windowManager.showMessageDialog(pairingFailedMessage, DevicePairActivity.this);
    }


    protected void onConnected()
    {
        // The connection finished before the timeout, so the pending timeout is dropped.
        mTimeoutConnectionHandler.removeCallbacksAndMessages(null);
        // connection timeout
        mTimeoutConnectionHandler.removeCallbacks(mTimeoutConnectionFinished);

        windowManager.dismissSyncAndRun(this, 2, null);

        // Reads back the MAC stored before connecting, so a new-device product now shows the
        // update label.
        String deviceAddress = settings.getDeviceMac().get();
        boolean hasExistingAddress = deviceAddress != null && deviceAddress.length() > 0;

        if (getSavedProduct().isNewDevice() && hasExistingAddress) {
            actionButton.setText(R.string.update_device);
        } else {
            actionButton.setText(R.string.pair_device);
        }
    }

    protected void openMenu() {
        getMenu().toggle(true);
    }

    protected void onPrimaryButtonClick() {
        // A new-device product that already has a stored MAC goes to the update screen instead of
        // pairing again.
        if (getSavedProduct().isNewDevice()) {
            String deviceAddress = settings.getDeviceMac().get();
            boolean hasExistingAddress = deviceAddress != null && deviceAddress.length() > 0;

            if (hasExistingAddress) {
                windowManager.navigateToClearTop(DevicePairActivity.this, DialogHelper.Screen.UpdateDevice);
                return;
            }
        }

        // Otherwise pairing starts with the location permission check, whose outcome is handled by
        // the permission callbacks above.
        checkLocationPermission();
    }
}
