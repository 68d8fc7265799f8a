/*
 * Maps each Bluetooth failure to a user-facing string resource; read, write, connect,
 * not-connected, not-found and no-data all share the same sync_error message.
 */
package com.elritor.powakaddy.bluetooth;

import com.elritor.powakaddy.R;

public enum BluetoothError {
    INTERNAL (R.string.internal_system_error),
    BT_DISABLED( R.string.bluetooth_disabled),
    WRITE_ERROR ( R.string.sync_error),
    READ_ERROR ( R.string.sync_error),
    CONNECT_ERROR ( R.string.sync_error),
    NOT_CONNECTED ( R.string.sync_error),
    NOT_FOUND ( R.string.sync_error),
    NOT_DATA ( R.string.sync_error);

    private final int resId;

    BluetoothError(int resId) {
        this.resId = resId;
    }

    public final int getResId() {
        return this.resId;
    }
}
