/*
 * Keeps the activity registered with the default EventBus from onStart or onPostResume until
 * onPause or onStop, checking isRegistered each time so it is never registered twice, and marks
 * EventDispatcher paused while the activity is paused.
 */
package com.elritor.powakaddy.base;

import com.elritor.powakaddy.core.EventDispatcher;

import org.greenrobot.eventbus.EventBus;

public class EventBusActivity extends BaseSearchActivity {

    @Override
    protected void onPause() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        // The paused flag is set before super.onPause and cleared before super.onPostResume.
        EventDispatcher.instance.setPaused(true);
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        EventDispatcher.instance.setPaused(false);
        super.onPostResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
