/*
 * Turns ACTION_BOND_STATE_CHANGED broadcasts into DeviceBondState values for bonding, bonded and
 * none. Each subscription registers its own BondStateReceiver on the inherited context, and
 * BondStateDisposable unregisters it on dispose. Nothing is registered before subscribing, and the
 * stream ends only on dispose or on a broadcast that carries no action.
 */
package com.elritor.powakaddy.bluetooth2;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elritor.powakaddy.ble.state.DeviceBondState;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.MainThreadDisposable;

public class BondStateMonitor {

    protected Context context;

    private IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Priority only orders delivery of ordered broadcasts, and 999 ranks this receiver close
        // to the top of the range open to applications.
        filter.setPriority(999);
        return filter;
    }

    public Observable<DeviceBondState> getBondState() {
        return Observable.defer(() -> Observable.create(emitter -> {
            BroadcastReceiver receiver = new BondStateReceiver(emitter);
            context.registerReceiver(receiver, createFilter());
            emitter.setDisposable(new BondStateDisposable(context, receiver));
        }));
    }

    class BondStateReceiver extends BroadcastReceiver {

        ObservableEmitter<DeviceBondState> emitter;

        BondStateReceiver(ObservableEmitter<DeviceBondState> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A null action ends the stream with an error, so this subscriber receives no later
            // bond changes.
            if (action == null) {
                emitter.onError(new Throwable("action null"));
                return;
            }
            if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                // Any value other than the three bond states, including the ERROR default used
                // when the extra is missing, is dropped without an emission.
                final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                if (state == BluetoothDevice.BOND_BONDING) {
                    emitter.onNext(new DeviceBondState(DeviceBondState.BondState.STATE_BONDING));

                } else if (state == BluetoothDevice.BOND_BONDED) {
                    emitter.onNext(new DeviceBondState(DeviceBondState.BondState.STATE_BONDED));

                } else if (state == BluetoothDevice.BOND_NONE) {
                    emitter.onNext(new DeviceBondState(DeviceBondState.BondState.STATE_NONE));
                }
            }
        }
    }

    class BondStateDisposable extends MainThreadDisposable {
        private Context context;
        private BroadcastReceiver receiver;

        BondStateDisposable(Context context, BroadcastReceiver receiver) {
            this.context = context;
            this.receiver = receiver;
        }

        @Override
        protected void onDispose() {
            // Unregistering a receiver twice throws, so this relies on onDispose running only once
            // per disposable. It unregisters from the context that registered it, even after a
            // rebind.
            context.unregisterReceiver(receiver);
            dispose();
        }
    }
}
