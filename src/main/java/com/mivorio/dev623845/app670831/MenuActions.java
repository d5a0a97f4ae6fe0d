/*
 * Static menu helpers shared by the screens. One turns the Up item into finishing the activity;
 * the other finds the running screen's position in the screen list by comparing full class names.
 */
package com.mivorio.dev623845.app670831;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Options menu actions that every screen shares.
 */
public final class MenuActions {

    private MenuActions() {
    }

    /**
     * The Up item finishes the screen.
     *
     * @return true when the item was handled here
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        // Returning false lets the caller fall back to the framework's own handling.
        return false;
    }

    /**
     * @return the position of the activity's class in its list of screens, or -1
     */
    public static int getId(MivorioActivity activity) {
        String className = activity.getClass().getName();
        // List entries are relative to the package, so each one gets the package name and a dot in
        // front before comparing; a class in another package never matches and yields -1.
        String prefix = activity.getPackageName() + ".";
        String[] classes = activity.getActivityClasses();
        for (int i = 0; i < classes.length; i++) {
            if (className.equals(prefix + classes[i])) {
                return i;
            }
        }
        return -1;
    }
}
