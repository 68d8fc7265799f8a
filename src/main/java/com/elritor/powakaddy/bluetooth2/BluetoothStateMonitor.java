/*
 * Reports Bluetooth adapter state changes as integer states taken from ACTION_STATE_CHANGED
 * broadcasts. Each subscription registers its own StateChangedReceiver on the inherited context
 * and hands a StateDisposable to the emitter, so disposing unregisters it. On a device without the
 * Bluetooth LE feature, the subscription registers nothing and emits nothing, neither erroring nor
 * completing.
 */
package com.elritor.powakaddy.bluetooth2;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.MainThreadDisposable;

public class BluetoothStateMonitor {

    protected Context context;

    private IntentFilter createFilter() {
        return new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    }

    public Observable<Integer> scanBluetoothState() {
        return Observable.defer(() -> Observable.create(emitter -> {
            PackageManager packageManager = context.getPackageManager();
            if (!packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                return;
            }
            BroadcastReceiver receiver = new StateChangedReceiver(emitter);
            context.registerReceiver(receiver, createFilter());
            emitter.setDisposable(new StateDisposable(context, receiver));
        }));
    }

    class StateChangedReceiver extends BroadcastReceiver {

        ObservableEmitter<Integer> emitter;

        StateChangedReceiver(ObservableEmitter<Integer> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // A broadcast without EXTRA_STATE yields -1, and the default branch emits that
                // value too.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                // Every branch emits the state it read, so all values pass through unchanged; for
                // example STATE_TURNING_ON reaches the default branch and is emitted as itself.
                switch (state) {
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        emitter.onNext(BluetoothAdapter.STATE_TURNING_OFF);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        emitter.onNext(BluetoothAdapter.STATE_ON);
                        break;
                    default:
                        // Reads the extra a second time with the same key and default, so the
                        // value equals state.
                        emitter.onNext(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1));
                        break;
                }
            }
        }
    }

    class StateDisposable extends MainThreadDisposable {
        private Context context;
        private BroadcastReceiver receiver;

        StateDisposable(Context context, BroadcastReceiver receiver) {
            this.context = context;
            this.receiver = receiver;
        }

        @Override
        protected void onDispose() {
            // Unregisters from the context that registered the receiver, even after a rebind.
            context.unregisterReceiver(receiver);
            dispose();
        }
    }

}
