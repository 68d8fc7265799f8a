/*
 * Decides where the app goes on launch. With a stored device serial it logs in as a guest and
 * chains three network requests, each answered through an event-bus handler, and ends on the home
 * screen; without a serial it opens the login screen. The chain runs DeviceStatus, then
 * DeviceProductDetails, then ProductInfo. Each handler keeps its result in a field so the last one
 * can save all three together. Any NetworkError along the way clears the stored serial and returns
 * to login.
 */
package com.elritor.powakaddy.sections.startscreens;

import com.elritor.powakaddy.core.DialogHelper.Screen;
import com.elritor.powakaddy.network.NetworkError;
import com.elritor.powakaddy.network.model.DeviceProductDetails;
import com.elritor.powakaddy.network.model.DeviceStatus;
import com.elritor.powakaddy.network.model.ProductInfo;
import com.elritor.powakaddy.base.EventBusActivity;

import org.greenrobot.eventbus.Subscribe;

public class SplashActivity extends EventBusActivity {
    private DeviceProductDetails serialProductDetails;
    private ProductInfo productDetails;
    private DeviceStatus guestMember;

    protected void onInitialize() {
        routeToNextScreen();
    }

    public void routeToNextScreen() {
        // A serial made only of spaces trims to empty and goes to login, but the untrimmed stored
        // value is what gets sent.
        if (!settings.getUserDeviceSerialNumber().get().trim().isEmpty()) {
            windowManager.showLoadingDialog(this);
            networkClient.guestLogin(settings.getUserDeviceSerialNumber().get());

        } else {
            windowManager.navigateTo(this, Screen.LoginScreen);
        }
    }

    @Subscribe
    public void networkError(NetworkError error) {
        bluetoothManager.disconnectFull();
        windowManager.dismissMainDialog();
        // Clearing the serial means the next launch skips guest login and opens the login screen.
        settings.getUserDeviceSerialNumber().put("");
        windowManager.showMessageDialogThenNavigate(error.getFinalErrorMessage(), this, Screen.LoginScreen);
    }

    @Override
    public void onBackPressed() {
        //Do nothing in this screen...
    }

    // ---------- Guest Member Login ---------- //
    @Subscribe
    public void onGuestMemberLogin(DeviceStatus deviceStatus) {
        networkClient.fetchSerialNumberProduct(deviceStatus.getId_product().intValue(), settings.getUserDeviceSerialNumber().get());
        this.guestMember = deviceStatus;
    }

    @Subscribe
    public void onProductDetailsLoaded(ProductInfo productDetails) {
        this.productDetails = productDetails;
        
        this.saveSerialNumberDetails(guestMember,serialProductDetails,productDetails);
        
        windowManager.dismissMainDialog();
        windowManager.navigateTo(this, Screen.HomeScreen);
    }
    
    @Subscribe
    public void onSerialNumberProductDetails(DeviceProductDetails serialProductDetails) {
        // Relies on guestMember having been set by the DeviceStatus handler earlier in the chain.
        networkClient.fetchProductDetails(guestMember.getId_product());
        this.serialProductDetails = serialProductDetails;
    }
}
