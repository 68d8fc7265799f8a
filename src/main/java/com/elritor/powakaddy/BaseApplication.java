/*
 * Base application whose startup calls init on a connection component that subclasses must assign
 * before this onCreate runs.
 */
package com.elritor.powakaddy;

import android.app.Application;

import com.elritor.powakaddy.bluetooth.ConnectionManager;

public class BaseApplication extends Application
{
    
    protected ConnectionManager component;

    @Override
    public void onCreate() {
        super.onCreate();
        component.init(this);
    }
    
}
