package com.calrorex.blazeminds.inventory;

import android.app.Application;
import android.content.Context;

/**
 * The application class; keeps the application context for code that has no Context of its own.
 */
public class ApplicationContextProvider extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
