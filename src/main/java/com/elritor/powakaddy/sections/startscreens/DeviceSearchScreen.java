/*
 * Walks the user through pairing a device. A two-page pager shows intro text. On the last page,
 * the primary button starts the location-permission check. A grant leads to the Bluetooth enable
 * request, then an optional disconnect prompt, then a scan. Scan results either go straight to
 * pairing or connecting for a single device, or open a chooser whose pick arrives as an event.
 * Connecting stores the device address in settings and arms a timeout on the shared handler.
 * onConnected and onConnectionFailed both cancel that timeout. Success navigates to the
 * pair-success screen, and failure clears the stored address and shows an error.
 */
package com.elritor.powakaddy.sections.startscreens;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.adapters.DeviceListAdapter;
import com.elritor.powakaddy.adapters.views.TextPagerAdapter;
import com.elritor.powakaddy.base.EventBusActivity;
import com.elritor.powakaddy.base.PermissionActivity;
import com.elritor.powakaddy.bluetooth.BluetoothError;
import com.elritor.powakaddy.bluetooth.ConnectCallback;
import com.elritor.powakaddy.ble.listener.ScanListener;
import com.elritor.powakaddy.ble.state.DeviceBondState;
import com.elritor.powakaddy.controls.CustomFontButton;
import com.elritor.powakaddy.controls.CustomFontTextView;
import com.elritor.powakaddy.core.DialogHelper;
import com.elritor.powakaddy.core.KeyboardUtils;
import com.elritor.powakaddy.core.MapBuilder;
import com.elritor.powakaddy.network.NetworkError;
import com.elritor.powakaddy.sections.mydevice.SerialNumberActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class DeviceSearchScreen extends EventBusActivity implements PermissionActivity.PermissionListener {
    protected ViewPager viewPager;
    protected TextPagerAdapter pagerAdapter;

    protected ImageView primaryImage;
    protected ImageView secondaryImage;

    protected CustomFontButton primaryButton;
    protected CustomFontButton secondaryButton;
    protected CustomFontTextView descriptionView;

    protected String firstPageText;
    protected String secondPageText;

    protected String confirmButtonText;
    protected String nextButtonText;

    protected String noDevicesTitle;
    protected String noDevicesMessage;

    protected String bluetoothUnavailableMessage;
    protected String errorMessage;

    protected Drawable firstPageIcon;
    protected Drawable secondPageIcon;

    /**
     * Created during construction, so it posts to the activity's main thread. It holds only the
     * connect timeout, and several methods clear it wholesale.
     */
    private Handler handler = new Handler();
    /**
     * Fires onConnectionFailed when a connect attempt takes too long; see connectToDevice.
     */
    private Runnable connectTimeout = this::onConnectionFailed;
    protected DeviceListAdapter deviceList;

    /**
     * Read from the intent in setupViews. It decides whether successRunnable adds the
     * change-device result extras.
     */
    private Boolean fromChangeDevice = false;
    /**
     * Passed on unchanged as "isFromSupportSection" when navigating after a successful connection.
     */
    protected Boolean fromSupportSection;

    /**
     * Any index other than 0 is treated as the second page. The two icons swap places, so the
     * current page's icon always fills primaryImage.
     */
    private void showPage(int index) {
        // Page 0 shows the next-button text, which onPrimaryButtonClick compares against to tell
        // the pages apart.
        primaryButton.setText(index == 0 ? nextButtonText : confirmButtonText);
        descriptionView.setText(index == 0 ? firstPageText : secondPageText);

        if (index == 0) {
            primaryImage.setImageDrawable(firstPageIcon);
            secondaryImage.setImageDrawable(secondPageIcon);
        } else {
            primaryImage.setImageDrawable(secondPageIcon);
            secondaryImage.setImageDrawable(firstPageIcon);
        }
    }

    private void showFirstPage() {
        showPage(0);
    }

    /**
     * Does nothing while a main dialog is already up, so repeated triggers don't stack prompts.
     * With a device connected, only the positive button clears the stored address, fully
     * disconnects and scans. Other buttons leave the connection as it is and start no scan.
     */
    private void promptDisconnectThenScan() {
        if (windowManager.isMainDialogShowing()) return;
        if (bluetoothManager.isDeviceConnected()) {
            windowManager.showConfirmDialog(this, (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    settings.getDeviceMac().put("");
                    bluetoothManager.disconnectFull();
                    startScan();
                }
            });
        } else {
            startScan();
        }
    }

    /**
     * A granted location permission moves on to making sure Bluetooth is on.
     */
    @Override
    public void onPermissionGranted() {
        addLog("onPermissionAlreadyGranted");
        requestBluetoothEnable();
    }

    @Override
    public void onPermissionDenied() {
        addLog("onNeverAskAgain");
        windowManager.showPermissionDenied(this, R.string.location_permission_denied);
    }

    @Override
    public void onPermissionRationale() {
        addLog("onShouldShowRequestPermissionRationale");
        // The retry action asks again for both coarse and fine location, tagged with
        // PERMISSION_LOCATION.
        windowManager.showRetryDialog(this, R.string.location_permission_rationale, () -> ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                }, PERMISSION_LOCATION
        ));
    }

    /**
     * Only RESULT_OK continues to the scan. A refusal leaves the screen idle.
     */
    public void onBluetoothEnabled(int result) {
        if (result == RESULT_OK) {
            promptDisconnectThenScan();
        }
    }

    /**
     * Any current link is dropped before scanning. Each scan callback dismisses the loading dialog
     * shown here before it shows its own outcome. A disabled adapter and a missing adapter get the
     * same message.
     */
    public void startScan() {
        bluetoothManager.disconnect();

        windowManager.showLoadingDialog(this);
        bluetoothManager.startScan(new ScanListener() {
            @Override
            public void onBtDisabled() {
                windowManager.dismissMainDialog();
                windowManager.showMessageDialog(bluetoothUnavailableMessage, DeviceSearchScreen.this);
            }

            @Override
            public void onBtAdapterNull() {
                windowManager.dismissMainDialog();
                windowManager.showMessageDialog(bluetoothUnavailableMessage, DeviceSearchScreen.this);
            }

            @Override
            public void onScanFinished(ArrayList<BluetoothDevice> devices) {
                windowManager.dismissMainDialog();
                handleScanResults(devices);
            }

        }, getSavedProduct());
    }

    /**
     * A null or empty list shows the no-devices dialog. With exactly one device, say one already
     * bonded, the sync dialog opens at step 2 and connectToDevice runs. An unbonded single device
     * goes through pairToDevice. Two or more devices open the chooser.
     */
    protected void handleScanResults(ArrayList<BluetoothDevice> devices) {
        if (devices == null || devices.size() == 0) {
            windowManager.showTitledDialog(noDevicesTitle, noDevicesMessage, this);
        } else {
            // A single device found is used directly, otherwise the user picks one
            if (devices.size() == 1) {
                windowManager.showSyncDialog(this, 2);
                boolean deviceBounded = bluetoothManager.isDeviceBounded(devices.get(0).getAddress());
                BluetoothDevice device = devices.get(0);
                if (deviceBounded) {
                    connectToDevice(device);
                } else {
                    pairToDevice(device);
                }
                return;
            }

            showDeviceChooser(devices);
        }
    }

    public void addDeviceToList(BluetoothDevice device) {
        windowManager.addBleDevice(device, this);
    }

    /**
     * The adapter's old entries are cleared first, so devices from an earlier scan don't reappear.
     * Devices are added one at a time after the list dialog is shown.
     */
    public void showDeviceChooser(ArrayList<BluetoothDevice> devices) {
        if (deviceList.getDevices() != null) {
            deviceList.getDevices().clear();
        }
        windowManager.showBleDeviceList(this, deviceList);
        for (int i = 0; i < devices.size(); i++) {
            addDeviceToList(devices.get(i));
        }
    }

    /**
     * Receives the device posted on the event bus and takes the same bonded-or-pair branch as the
     * single-device case in handleScanResults.
     */
    @Subscribe
    public void onDeviceSelected(BluetoothDevice device) {
        windowManager.dismissMainDialog();
        windowManager.showSyncDialog(this, 2);
        if (bluetoothManager.isDeviceBounded(device.getAddress())) {
            connectToDevice(device);
        } else {
            pairToDevice(device);
        }
    }

    /**
     * Clearing every pending callback first keeps at most one timeout alive, even when connect is
     * retried. connect receives only the saved product, and the device enters this attempt only
     * through the address stored below.
     */
    protected void connectToDevice(BluetoothDevice device) {
        handler.removeCallbacksAndMessages(null);
        handler.removeCallbacks(connectTimeout);
        // Give up if the connection has not succeeded within 25 seconds
        handler.postDelayed(connectTimeout, 25000L);
        addLog("connectToDevice ");
        // The address is stored before connecting; onConnectionFailed clears it again on
        // failure or timeout.
        settings.getDeviceMac().put(device.getAddress());
        bluetoothManager.connect(getSavedProduct(), new ConnectCallback() {
            @Override
            public void onSuccess() {
                onConnected();
            }

            @Override
            public void onError(BluetoothError error) {
                onConnectionFailed();
            }
        });
    }

    /**
     * The bond-state listener is registered before createBond is called, so state changes caused
     * by the bond request reach it. Once bonded, the connection goes through
     * DeviceConnectListener, which calls back into onConnected or onConnectionFailed.
     */
    protected void pairToDevice(BluetoothDevice device) {
        addLog("pairToDevice ");
        // Bonded means stop checking, store the address and connect; a bond state of none means
        // the pairing failed, so the error is shown and checking stops.
        bluetoothManager.startBondChecking(deviceBondState -> {
            if (deviceBondState.getState() == DeviceBondState.BondState.STATE_BONDED) {
                bluetoothManager.stopBondChecking();
                settings.getDeviceMac().put(device.getAddress());
                bluetoothManager.connect(getSavedProduct(), new DeviceConnectListener(this));
            } else if (deviceBondState.getState() == DeviceBondState.BondState.STATE_NONE) {
                KeyboardUtils.hideKeyboardDelayed(this);
                onConnectionFailed();
                bluetoothManager.stopBondChecking();
            }
        });
        bluetoothManager.createBond(device);
    }

    /**
     * Null checks on the intent and its extras leave fromChangeDevice false when no extras were
     * passed. Page 0 is drawn before the adapter is attached, so the button text is right from the
     * start. The page listener redraws on both scroll and select, so the button text and icons
     * follow the pager during a drag.
     */
    protected void setupViews() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromChangeDevice = getIntent().getExtras().getBoolean("FromChangeDevice", false);
        }
        showFirstPage();
        setPermissionListener(this);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                showPage(position);
            }

            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Goes through onBackPressed so that bond checking is stopped as well.
     */
    protected void goBack() {
        onBackPressed();
    }

    /**
     * The comparison ignores case. A button showing "NEXT" against a nextButtonText of "Next"
     * still matches and moves to page 1. Any other text means the confirm page, which starts the
     * permission check. This screen registered itself as the permission listener in setupViews.
     */
    protected void onPrimaryButtonClick() {
        String buttonText = primaryButton.getText().toString().toLowerCase();
        if (buttonText.equals(nextButtonText.toLowerCase())) {
            viewPager.setCurrentItem(1, true);
        } else {
            checkLocationPermission();
        }
    }

    /**
     * Reached from a connect error, from the 25-second timeout, and from a bond state of none. It
     * cancels the timeout, forgets the stored address and fully disconnects. It then closes every
     * dialog the connect flow may have opened before showing errorMessage.
     */
    protected void onConnectionFailed() {
        handler.removeCallbacksAndMessages(null);
        handler.removeCallbacks(connectTimeout);
        addLog("onError ");
        settings.getDeviceMac().put("");
        bluetoothManager.disconnectFull();
        windowManager.dismissMainDialog();
        windowManager.dismissSyncDialog();
        windowManager.dismissCourseUpdatedDialog();
        windowManager.showMessageDialog(errorMessage, this);
    }

    /**
     * The timeout is cancelled first, so a late firing can't undo a successful connection.
     * dismissSyncAndRun closes the step-2 sync dialog and runs successRunnable.
     */
    public void onConnected() {
        handler.removeCallbacksAndMessages(null);
        handler.removeCallbacks(connectTimeout);
        KeyboardUtils.hideKeyboard(this);
        windowManager.dismissSyncAndRun(
                this,
                2,
                successRunnable
        );
    }

    /**
     * The change-device extras are added only when fromChangeDevice is set. isFromSupportSection
     * is always added, even when it is null.
     */
    private Runnable successRunnable = new Runnable() {
        @Override
        public void run() {
            MapBuilder<String, Object> extras = new MapBuilder<>();
            if (fromChangeDevice) {
                extras.put("resultCode", SerialNumberActivity.SUCCESS_REQUEST_CODE);
                extras.put("FromChangeDevice", Boolean.TRUE);
            }
            extras.put("isFromSupportSection", fromSupportSection);
            windowManager.navigateWithExtras(DeviceSearchScreen.this, DialogHelper.Screen.GetStartedPairSuccessScreen, extras.getEntries());
        }
    };

    /**
     * With Bluetooth off, the system enable prompt opens under ENABLE_BLUETOOTH_CODE. Otherwise
     * the flow goes straight to the disconnect prompt and scan.
     */
    protected void requestBluetoothEnable() {
        if (!bluetoothManager.isBluetoothEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), ENABLE_BLUETOOTH_CODE);
        } else {
            promptDisconnectThenScan();
        }
    }

    /**
     * Closes the loading and sync dialogs before showing the network message, so it doesn't appear
     * behind them.
     */
    @Subscribe
    public void networkError(NetworkError error) {
        windowManager.dismissMainDialog();
        windowManager.dismissSyncDialogDelayed(0);
        windowManager.showMessageDialog(error.getFinalErrorMessage(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful serial-number result with RESULT_OK closes this screen and passes
        // RESULT_OK up. Every other result goes to the base class.
        if (requestCode == SerialNumberActivity.SUCCESS_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stopping bond checking keeps a pairing in progress from calling back into a screen that is
     * closing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        bluetoothManager.stopBondChecking();
    }

    @Override
    protected void onDestroy() {
        // A pending connect timeout must not run on a screen that is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
