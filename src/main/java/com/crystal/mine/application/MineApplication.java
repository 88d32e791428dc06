package com.crystal.mine.application;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application; keeps the application context for helpers that have none of their own.
 */
public class MineApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
