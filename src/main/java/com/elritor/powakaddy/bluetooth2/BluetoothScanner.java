/*
 * Finds Bluetooth devices through discovery and emits each one whose name contains the product's
 * Bluetooth name. Each subscription fetches the default adapter and fails with an error if it is
 * missing or switched off. Otherwise it registers a DeviceFoundReceiver for ACTION_FOUND
 * broadcasts and starts discovery. Disposing runs ScanDisposable, which removes that receiver and
 * cancels discovery. The context field must be set before subscribing; the Impl subclass sets it
 * when built and on rebind.
 */
package com.elritor.powakaddy.bluetooth2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elritor.powakaddy.bluetooth.BluetoothConstants;
import com.elritor.powakaddy.network.model.ProductInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.MainThreadDisposable;

public class BluetoothScanner {

    protected Context context;

    /**
     * Shared by all subscriptions: each subscribe overwrites it, and ScanDisposable reads it at
     * dispose time to cancel discovery.
     */
    private BluetoothAdapter bluetoothAdapter;

    static void addLog(String msg){

    }

    private IntentFilter createFilter() {
        return new IntentFilter(BluetoothDevice.ACTION_FOUND);
    }

    public Observable<BluetoothDevice> scanDevices(ProductInfo product) {
        // With defer plus create, every subscriber gets its own receiver and discovery run, and
        // nothing happens before subscribe.
        return Observable.defer(() -> Observable.create(emitter -> {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            BroadcastReceiver receiver = new DeviceFoundReceiver(product, emitter);
            // Both checks come before registerReceiver, so an error path registers no receiver and
            // sets no disposable.
            if (bluetoothAdapter == null) {
                emitter.onError(new Throwable(BluetoothConstants.ADAPTER_NULL_ERROR));
                return;
            }
            if (!bluetoothAdapter.isEnabled()) {
                emitter.onError(new Throwable(BluetoothConstants.BT_DISABLED_ERROR));
                return;
            }
            context.registerReceiver(receiver, createFilter());
            // Discovery is started here and cancelled on dispose, when the receiver is removed.
            bluetoothAdapter.startDiscovery();
            addLog("strarting scan ");
            emitter.setDisposable(new ScanDisposable(context, receiver));
        }));
    }


    class DeviceFoundReceiver extends BroadcastReceiver {

        ObservableEmitter<BluetoothDevice> emitter;
        ProductInfo product;

        DeviceFoundReceiver(ProductInfo product, ObservableEmitter<BluetoothDevice> emitter) {
            this.product = product;
            this.emitter = emitter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                // Discovery has found a device. Get the BluetoothDevice
                // object and its info from the Intent.
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                addLog("received "+device.getName());
                // A missing name, or the literal text null, is skipped before the match, so
                // toLowerCase is never called on a null name.
                if (device.getName() == null || device.getName().equals("null")) {
                    return;
                }
                // Case-insensitive substring match: a product Bluetooth name of ABC matches a
                // device named xabc-12. No code here completes the stream, so it ends only on
                // error or dispose.
                if (device.getName().toLowerCase().contains(product.getBluetoothName().toLowerCase())) {
                    emitter.onNext(device);
                }
            }
        }
    }

    class ScanDisposable extends MainThreadDisposable {
        private Context context;
        private BroadcastReceiver receiver;

        ScanDisposable(Context context, BroadcastReceiver receiver) {
            this.context = context;
            this.receiver = receiver;
        }

        @Override
        protected void onDispose() {
            // Unregisters from the context that registered the receiver, even after a rebind.
            context.unregisterReceiver(receiver);
            bluetoothAdapter.cancelDiscovery();
            dispose();
        }
    }

}
