package com.elritor.powakaddy.network;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton signer created through the application context. It keeps no state of its own.
 */
public final class SignerInstance extends RequestSigner {
    private static SignerInstance instance;

    /**
     * Only the first call's context matters, and later calls return the same instance.
     */
    public static SignerInstance getInstance(Context context5) {
        if (instance == null) {
            OnViewChangedNotifier instance2 = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            instance = new SignerInstance(context5.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(instance2);
        }
        return instance;
    }

    private SignerInstance(Context context5) {
    }

    private final void init() {
    }

}
