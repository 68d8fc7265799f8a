/*
 * Two-way callback: the header was written, or an error occurred with no detail passed.
 */
package com.elritor.powakaddy.ble.listener;

public interface HeaderListener {
    public void onHeaderWritten();

    public void onError();
}
