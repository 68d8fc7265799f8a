/*
 * Lets the user register a device by choosing a product type and entering its serial number.
 * Submitting validates the input, hides the keyboard and sends a guest login. The replies arrive
 * as event-bus events that drive a chain: DeviceStatus requests the serial-number product,
 * DeviceProductDetails requests product details, and ProductInfo disconnects Bluetooth, clears
 * settings, saves all three results and shows the success dialog. Product-list errors are retried
 * on a main-thread Handler, and other errors close the loading dialog and show the message.
 */
package com.elritor.powakaddy.sections.mydevice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.base.EventBusActivity;
import com.elritor.powakaddy.controls.DefaultTextSpinner;
import com.elritor.powakaddy.controls.PlaceholderArrayAdapter;
import com.elritor.powakaddy.core.DeviceType;
import com.elritor.powakaddy.core.KeyboardUtils;
import com.elritor.powakaddy.network.NetworkError;
import com.elritor.powakaddy.network.city.RequestType;
import com.elritor.powakaddy.network.model.DeviceProductDetails;
import com.elritor.powakaddy.network.model.DeviceStatus;
import com.elritor.powakaddy.network.model.ProductInfo;
import com.elritor.powakaddy.network.model.ProductListPage;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class SerialNumberActivity extends EventBusActivity {

    public static int SUCCESS_REQUEST_CODE = 10;

    protected String successMessage;
    protected String serialRequiredMessage;

    protected EditText deviceSerialNumber;
    protected String headerTitle;

    protected DefaultTextSpinner productSpinner;

    private PlaceholderArrayAdapter productAdapter;
    private DeviceProductDetails serialDetails;
    private ProductInfo deviceDetails;
    private DeviceStatus guestLogin;

    /**
     * Bound to the main looper, so the retry runs on the main thread; onDestroy clears it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable retryListRequest = () -> networkClient.fetchProductList();

    /**
     * Starts as NotSelected, so validateInput rejects submission until the user picks a product.
     */
    private DeviceType productType = DeviceType.NotSelected;

    private boolean validateInput() {
        // The product is checked before the serial, so with both missing only the product message
        // appears; a serial made only of spaces counts as empty after trim.
        if (productType == DeviceType.NotSelected) {
            windowManager.showMessageDialog(getString(R.string.product_not_selected), SerialNumberActivity.this);
            return false;
        }

        if (deviceSerialNumber.getText().toString().trim().isEmpty()) {
            windowManager.showMessageDialog(serialRequiredMessage, SerialNumberActivity.this);
            return false;
        }

        return true;
    }

    protected void buttonBack() {
        if (getMenu().isMenuShowing()) getMenu().toggle(true);
        onBackPressed();
    }

    protected void setupViews() {
        initMenu(R.layout.menu_home);
        initHeader(headerTitle);

        deviceSerialNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Done action submits and is reported as handled; returning false lets
                // the system process other actions.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitSerialNumber();
                    return true;
                }

                return false;
            }
        });

        ArrayList<String> productNameList = new ArrayList<String>();
        // Positions follow insertion order, with 0 for NotSelected, 1 for Epson and 2 for Nordic;
        // the selected position is passed to DeviceType.fromCode, so reordering this list changes
        // which type each row maps to.
        productNameList.add(getString(DeviceType.NotSelected.titleResId));
        productNameList.add(getString(DeviceType.Epson.titleResId));
        productNameList.add(getString(DeviceType.Nordic.titleResId));

        productAdapter = new PlaceholderArrayAdapter(this, R.layout.view_product_dropdown_white, productNameList);

        productSpinner.setAdapter(productAdapter);

        productSpinner.refreshEnabledWhenNotEmpty();

        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                addLog("position selected " + position);
                productType = DeviceType.fromCode(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    protected void submitSerialNumber() {
        if (!validateInput()) return;

        try {
            InputMethodManager imm = (InputMethodManager)this.getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(deviceSerialNumber.getWindowToken(), 0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // Nordic serial numbers are sent with an "N" prefix
        String prefix = productType == DeviceType.Nordic ? "N" : "";
        // The serial is trimmed and lowercased but the prefix is not: a Nordic entry of " AB12 "
        // is sent as "Nab12", an Epson one as "ab12".
        networkClient.guestLogin(prefix + deviceSerialNumber.getText().toString().trim().toLowerCase());
        // The loading dialog stays up until a non-product-list error or the final ProductInfo
        // event dismisses it.
        windowManager.showLoadingDialog(this);
    }

    protected void goBack() {
        onBackPressed();
    }

    protected void openMenu() {
        getMenu().toggle(true);
    }

    protected void onSubmitClicked() {
        submitSerialNumber();
    }

    protected void showSerialHelp() {
        windowManager.showSerialNumberTip(this);
    }

    @Subscribe
    public void networkError(NetworkError e) {

        // Product-list failures never reach the user: the list is requested again after 2000 ms,
        // and no dialog is closed or shown.
        if (e.getLastRequestName().equalsIgnoreCase(RequestType.ProductList.getRequestName())) {
            handler.postDelayed(retryListRequest, 2000);
            return;
        }
        else {
            windowManager.dismissMainDialog();
        }

        windowManager.showMessageDialog(e.getFinalErrorMessage(), SerialNumberActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the code and RESULT_OK must match; any other combination goes to the base class.
        if (requestCode == SUCCESS_REQUEST_CODE && resultCode == RESULT_OK) {
            windowManager.showMessageDialogWithListener(successMessage, SerialNumberActivity.this,
                    (dialog, which) -> onBackPressed());
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            KeyboardUtils.hideKeyboard(this);
        } catch (Exception ignored) {}

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending retry so it cannot call the network client after the activity is gone;
        // the second call clears anything else posted to this handler.
        handler.removeCallbacks(retryListRequest);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Subscribe
    public void onGuestMemberLogin(DeviceStatus guestLogin) {
        String prefix = productType == DeviceType.Nordic ? "N" : "";
        // The serial here has all spaces removed and keeps its case, unlike submitSerialNumber, so
        // " AB 12" on a Nordic unit becomes "NAB12".
        networkClient.fetchSerialNumberProduct(guestLogin.getId_product(), prefix + deviceSerialNumber.getText().toString().replace(" ", ""));
        // Stored after the request is issued; serialNumberDetails reads it to request product
        // details.
        this.guestLogin = guestLogin;
    }

    @Subscribe
    public void serialNumberDetails(DeviceProductDetails details) {
        this.serialDetails = details;
        // Expects guestLogin to be set by onGuestMemberLogin; if the events arrive out of order
        // this dereferences null.
        networkClient.fetchProductDetails(guestLogin.getId_product());
    }

    @Subscribe
    public void onProductListLoading(ProductListPage page) {
    }

    @Subscribe
    public void onProductDetailsLoaded(ProductInfo details) {
        deviceSerialNumber.getText().clear();

        deviceDetails = details;

        bluetoothManager.disconnectFull();
        // Disconnecting and clearing settings come before saving, so the save starts from cleared
        // preferences.
        settings.clear();

        saveSerialNumberDetails(guestLogin, serialDetails, deviceDetails);
        windowManager.dismissMainDialog();

        windowManager.showMessageDialogWithListener(successMessage, SerialNumberActivity.this,
                (dialog, which) -> onBackPressed());
    }
}
