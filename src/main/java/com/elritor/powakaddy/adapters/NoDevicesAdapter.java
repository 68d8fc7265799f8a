/*
 * Device list adapter built through a static factory that loads the no-devices message from
 * resources during construction.
 */
package com.elritor.powakaddy.adapters;

import android.content.Context;
import android.content.res.Resources;

import com.elritor.powakaddy.R;

public final class NoDevicesAdapter extends DeviceListAdapter {



    private Context context;
    private Object data;

    private NoDevicesAdapter(Context context, Object data) {
        this.context = context;
        this.data = data;
        loadEmptyMessage();
    }

    public static NoDevicesAdapter create(Context context, Object data) {
        return new NoDevicesAdapter(context, data);
    }

    /**
     * Runs in the constructor after context is assigned, because it reads resources through that
     * context.
     */
    private void loadEmptyMessage() {
        final Resources resources = context.getResources();
        emptyMessage = resources.getString(R.string.no_ble_devices);
    }
}
