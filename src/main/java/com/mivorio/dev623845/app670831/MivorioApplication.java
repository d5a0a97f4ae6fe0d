/*
 * Stores a static reference to itself in onCreate so that helpers such as ShareIntents and
 * WallpaperHelper can reach system services without a Context; getInstance returns null until
 * then.
 */
package com.mivorio.dev623845.app670831;

import android.app.Application;

/**
 * The application. Keeps the running instance for code that has no Context at hand.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
