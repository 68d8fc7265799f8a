/*
 * No-op base for start and finish callbacks keyed by request name; subclasses override only what
 * they need.
 */
package com.elritor.powakaddy.network;

public class RequestListener {
    public void onStarted(String lastRequestName) {

    }

    public void onFinished(String lastRequestName) {

    }
}
