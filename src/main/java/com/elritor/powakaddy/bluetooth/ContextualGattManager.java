/*
 * Adds a held Context and an optional root object to BleGattManager; instances come only from the
 * getInstance_ factories, each call building a new manager with its own queue and timeout handler,
 * and rebind swaps the context and reruns initialize.
 */
package com.elritor.powakaddy.bluetooth;

import android.content.Context;

public final class ContextualGattManager extends BleGattManager {

    private Context context;
    private Object rootFragment;

    //#region Constructors
    private ContextualGattManager(Context context) {
        this.context = context;
        initialize();
    }

    private ContextualGattManager(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
        initialize();
    }

    public static ContextualGattManager getInstance_(Context context) {
        return new ContextualGattManager(context);
    }

    public static ContextualGattManager getInstance_(Context context, Object rootFragment) {
        return new ContextualGattManager(context, rootFragment);
    }
    //#endregion Constructors

    public void rebind(Context context) {
        this.context = context;
        this.initialize();
    }

    //#region Private Methods

    private void initialize() {

    }
}
