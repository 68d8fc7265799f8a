/*
 * Builds BondStateMonitor instances tied to a Context by copying the given context into the
 * inherited context field, which getBondState reads at subscribe time. rebind affects only
 * subscriptions made after it, and existing receivers stay registered on their original context.
 */
package com.elritor.powakaddy.bluetooth2;

import android.content.Context;

public final class BondStateMonitorImpl extends BondStateMonitor {
  private Context context_;
  private Object rootFragment_;

  private BondStateMonitorImpl(Context context) {
    context_ = context;
    init_();
  }

  private BondStateMonitorImpl(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static BondStateMonitorImpl getInstance_(Context context) {
    return new BondStateMonitorImpl(context);
  }

  public static BondStateMonitorImpl getInstance_(Context context, Object rootFragment) {
    return new BondStateMonitorImpl(context, rootFragment);
  }

  private void init_() {
    context = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
