/*
 * Gives screens one shared way to open other screens. It is a static wrapper over
 * Activity.startActivity and keeps no state of its own.
 */
package com.mivorio.dev623845.app670831;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
