/*
 * Builds BluetoothStateMonitor instances tied to a Context by copying the given context into the
 * inherited context field, which scanBluetoothState reads at subscribe time. rebind changes that
 * context only for later subscriptions, and receivers already registered stay on their original
 * context.
 */
package com.elritor.powakaddy.bluetooth2;

import android.content.Context;

public final class BluetoothStateMonitorImpl extends BluetoothStateMonitor {
  private Context context_;
  private Object rootFragment_;

  private BluetoothStateMonitorImpl(Context context) {
    context_ = context;
    init_();
  }

  private BluetoothStateMonitorImpl(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static BluetoothStateMonitorImpl getInstance_(Context context) {
    return new BluetoothStateMonitorImpl(context);
  }

  public static BluetoothStateMonitorImpl getInstance_(Context context, Object rootFragment) {
    return new BluetoothStateMonitorImpl(context, rootFragment);
  }

  private void init_() {
    context = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
