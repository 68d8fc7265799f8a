/*
 * Forwards events to the default EventBus. While paused it queues them instead, and replays them
 * in arrival order once unpaused.
 */
package com.elritor.powakaddy.core;

import java.util.Iterator;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public enum EventDispatcher {
    instance;

    private final Vector<Object> pendingEvents = new Vector<>();
    private boolean paused;

    public <T> void post(T event) {
        if (this.paused) {
            this.pendingEvents.add(event);
        } else {
            EventBus.getDefault().post(event);
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // paused is already false here, so each replayed post goes straight to the bus instead
            // of back into the queue.
            for (Iterator it = this.pendingEvents.iterator(); it.hasNext(); ) {
                post(it.next());
                it.remove();
            }
        }
    }
}
