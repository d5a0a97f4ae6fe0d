/*
 * Asks the package manager, through the application instance, whether system activities handle
 * attaching an image or the set-wallpaper action, and can start the latter. MATCH_SYSTEM_ONLY
 * means only activities from system apps count.
 */
package com.mivorio.dev623845.app670831;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The system's own ways of setting a wallpaper.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * @return true when a system activity takes images through ACTION_ATTACH_DATA
     */
    public static boolean isSupported() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * @return true when a system activity handles ACTION_SET_WALLPAPER
     */
    public static boolean isSetterAvailable() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Opens the system's wallpaper setter.
     */
    public static void openSetter(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        PackageManager pm = MivorioApplication.getInstance().getPackageManager();
        // An empty result list means there is no system handler, so the check returns false even
        // when a third-party app could handle the intent.
        return !pm.queryIntentActivities(intent, PackageManager.MATCH_SYSTEM_ONLY).isEmpty();
    }
}
