package com.tools.apps.call.blacklist.callblocker;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for the static helpers that have none of their own.
 */
public class AppContext extends Application {
    /**
     * Null until onCreate runs; static helpers called before then get null.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
