/*
 * Builds BluetoothScanner instances tied to a Context by copying the given context into the
 * inherited context field, which scanDevices reads at subscribe time. rebind swaps that context
 * only for subscriptions made afterwards, while running scans keep the context they registered
 * with.
 */
package com.elritor.powakaddy.bluetooth2;

import android.content.Context;

public final class BluetoothScannerImpl extends BluetoothScanner {
  private Context context_;
  private Object rootFragment_;

  private BluetoothScannerImpl(Context context) {
    context_ = context;
    init_();
  }

  private BluetoothScannerImpl(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static BluetoothScannerImpl getInstance_(Context context) {
    return new BluetoothScannerImpl(context);
  }

  public static BluetoothScannerImpl getInstance_(Context context, Object rootFragment) {
    return new BluetoothScannerImpl(context, rootFragment);
  }

  private void init_() {
    context = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
