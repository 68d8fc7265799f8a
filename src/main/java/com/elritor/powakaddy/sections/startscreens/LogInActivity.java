/*
 * Registers a device by product type and serial number. submitSerialNumber validates the input and
 * starts a guest login. Three event-bus replies then chain together. The DeviceStatus reply
 * triggers the serial-number product request. That reply triggers the product details request, and
 * the details are saved with both earlier replies before moving to the details screen.
 * lastGuestLogin and lastSerialNumberProduct carry the earlier replies forward. Errors from the
 * product list request are retried every two seconds, and any other error closes the loading
 * dialog and shows the message.
 */
package com.elritor.powakaddy.sections.startscreens;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.base.EventBusActivity;
import com.elritor.powakaddy.controls.CustomFontEditText;
import com.elritor.powakaddy.controls.DefaultTextSpinner;
import com.elritor.powakaddy.controls.FixedScrollView;
import com.elritor.powakaddy.controls.PlaceholderArrayAdapter;
import com.elritor.powakaddy.core.DeviceType;
import com.elritor.powakaddy.core.DialogHelper;
import com.elritor.powakaddy.core.KeyboardUtils;
import com.elritor.powakaddy.network.NetworkError;
import com.elritor.powakaddy.network.city.RequestType;
import com.elritor.powakaddy.network.model.DeviceProductDetails;
import com.elritor.powakaddy.network.model.DeviceStatus;
import com.elritor.powakaddy.network.model.ProductInfo;
import com.elritor.powakaddy.network.model.ProductListPage;

import java.util.ArrayList;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import org.greenrobot.eventbus.Subscribe;

public class LogInActivity extends EventBusActivity {
    protected CustomFontEditText serialNumberInput;
    protected DefaultTextSpinner productSpinner;
    private PlaceholderArrayAdapter productAdapter;
    protected FixedScrollView scrollView;

    protected String serialNumberError;

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted from networkError and removed in onDestroy.
     */
    private Runnable productListRetry = () -> networkClient.fetchProductList();

    private DeviceStatus lastGuestLogin;
    private DeviceProductDetails lastSerialNumberProduct;
    private ProductInfo productDetails;

    /**
     * Stays NotSelected until the spinner reports a pick. It drives validation and the "N" prefix.
     */
    private DeviceType selectedProduct = DeviceType.NotSelected;

    /**
     * The product is checked before the serial. Only the first failure is shown. A serial of only
     * spaces counts as empty.
     */
    private boolean validateInput() {
        if (this.selectedProduct == DeviceType.NotSelected) {
            windowManager.showMessageDialog(this.getString(R.string.product_not_selected), this);
            return false;
        }

        if (serialNumberInput.getText().toString().trim().isEmpty()) {
            windowManager.showMessageDialog(serialNumberError, this);
            return false;
        }

        return true;
    }

    protected void setupViews() {
        serialNumberInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtils.hideKeyboard(LogInActivity.this);
                submitSerialNumber();
                return true;
            }

            return false;
        });

        KeyboardVisibilityEvent.setEventListener(this, isOpen -> {
            if (isOpen) {
                scrollView.fullScroll(View.FOCUS_DOWN);
                serialNumberInput.requestFocus();
            }
        });

        // The spinner position is handed to DeviceType.fromCode, so this order is what maps a pick
        // to a type. Position 0 is the not-selected placeholder.
        ArrayList<String> products = new ArrayList<>();
        products.add(this.getString(DeviceType.NotSelected.titleResId));
        products.add(this.getString(DeviceType.Epson.titleResId));
        products.add(this.getString(DeviceType.Nordic.titleResId));

        this.productAdapter = new PlaceholderArrayAdapter(this, R.layout.view_product_dropdown, products);
        productSpinner.setAdapter(this.productAdapter);
        productSpinner.refreshEnabledWhenNotEmpty();
        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                addLog("position selected " + position);
                // Ignores callbacks while the adapter is empty or no position is set.
                if (productAdapter.getCount() > 0) {
                    if (position > -1) {
                        selectedProduct = DeviceType.fromCode(position);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Spaces are kept in the login request but removed in the later product request. For Nordic
     * input "12 34", the guest login gets "N12 34" and fetchSerialNumberProduct gets "N1234".
     */
    protected void submitSerialNumber() {
        if (validateInput()) {
            KeyboardUtils.hideKeyboard(this);
            windowManager.showLoadingDialog(this);

            // Nordic serial numbers are sent with an "N" prefix
            String preSerial = this.selectedProduct == DeviceType.Nordic ? "N" : "";
            networkClient.guestLogin(preSerial + serialNumberInput.getText().toString());
        }
    }

    protected void showSerialNumberHelp() {
        windowManager.showSerialNumberTip(this);
    }

    /**
     * The reply is kept so the next step can use its product id.
     */
    @Subscribe
    public void onGuestMemberLogin(DeviceStatus item) {
        String preSerial = this.selectedProduct == DeviceType.Nordic ? "N" : "";
        networkClient.fetchSerialNumberProduct(item.getId_product(), preSerial + serialNumberInput.getText().toString().replace(" ", ""));
        lastGuestLogin = item;
    }

    /**
     * Depends on lastGuestLogin from the previous reply. Reaching this first would find it still
     * null.
     */
    @Subscribe
    public void onSerialNumberProductDetails(DeviceProductDetails item) {
        networkClient.fetchProductDetails(lastGuestLogin.getId_product());
        lastSerialNumberProduct = item;
    }

    @Subscribe
    public void onProductListLoading(ProductListPage item) {
    }

    /**
     * Saves all three replies together, then closes the loading dialog and moves on.
     */
    @Subscribe
    public void onProductDetailsLoaded(ProductInfo productDetails) {
        this.productDetails = productDetails;
        saveSerialNumberDetails(lastGuestLogin, lastSerialNumberProduct, productDetails);

        windowManager.dismissMainDialog();
        windowManager.navigateTo(LogInActivity.this, DialogHelper.Screen.GetStartedDetailsScreen);
    }

    /**
     * Matching on the request name ignores case. Product-list failures keep the loading dialog up
     * and retry silently.
     */
    @Subscribe
    public void networkError(NetworkError error) {
        // A failed product list request is retried after two seconds
        if (error.getLastRequestName().equalsIgnoreCase(RequestType.ProductList.getRequestName())) {
            handler.postDelayed(productListRetry, 2000);
            return;
        }

        windowManager.dismissMainDialog();
        windowManager.showMessageDialog(error.getFinalErrorMessage(), this);
    }

    /**
     * The back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending product-list retry, so the fetch never runs after the screen is gone.
        handler.removeCallbacks(productListRetry);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
