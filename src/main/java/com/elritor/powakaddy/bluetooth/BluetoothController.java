/*
 * Process-wide single instance of ConnectionManager, created lazily on first request from the
 * application context and wired to the scanner, both state monitors, preferences and the GATT
 * callback queue. Its base context field is still unset until init(Context) is called.
 */
package com.elritor.powakaddy.bluetooth;

import android.content.Context;

import com.elritor.powakaddy.bluetooth2.BluetoothScannerImpl;
import com.elritor.powakaddy.bluetooth2.BluetoothStateMonitorImpl;
import com.elritor.powakaddy.bluetooth2.BondStateMonitorImpl;
import com.elritor.powakaddy.core.AppPreferences;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BluetoothController extends ConnectionManager {
    private static BluetoothController instance_;
    private Context context_;
    private Object rootFragment_;

    private BluetoothController(Context context) {
        context_ = context;
    }

    private BluetoothController(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static BluetoothController getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the current view-change notifier while the instance is built and wired, then
            // restores the previous one.
            OnViewChangedNotifier previousScope = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept so the single instance does not hold an Activity.
            instance_ = new BluetoothController(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousScope);
        }
        return instance_;
    }

    private void init_() {
        settings = new AppPreferences(context_);
        // rootFragment_ is null here, since getInstance_ builds the instance with the context-only
        // constructor.
        bleScanner = BluetoothScannerImpl.getInstance_(context_, rootFragment_);
        bleStateChecker = BluetoothStateMonitorImpl.getInstance_(context_, rootFragment_);
        bleBondStateChecker = BondStateMonitorImpl.getInstance_(context_, rootFragment_);
        callbackQueue = ContextualGattManager.getInstance_(context_, rootFragment_);
    }
}
