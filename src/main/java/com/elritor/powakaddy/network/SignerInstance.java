/*
 * Gives one shared RequestSigner, created on the first getInstance call. Its constructor ignores
 * the context and init does nothing, so it behaves as a plain RequestSigner.
 */
package com.elritor.powakaddy.network;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignerInstance extends RequestSigner {
    private static SignerInstance instance;

    public static SignerInstance getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new SignerInstance(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private SignerInstance(Context context) {
    }

    private final void init() {
    }

}
