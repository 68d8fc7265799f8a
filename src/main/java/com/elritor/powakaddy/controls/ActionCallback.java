/*
 * Single-method callback for an action that takes and returns nothing.
 */
package com.elritor.powakaddy.controls;

public interface ActionCallback {

    void onAction();

}
