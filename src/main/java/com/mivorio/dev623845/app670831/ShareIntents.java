/*
 * Static helpers. One builds a plain-text share intent that joins the app's name and its store
 * page. The other asks WallpaperManager, through the application instance, whether this app may
 * set the wallpaper.
 */
package com.mivorio.dev623845.app670831;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Sharing the app, and whether the system lets it set the wallpaper.
 */
public final class ShareIntents {

    private static final String STORE_ADDRESS = "https://play.google.com/store/apps/details?id=";

    private ShareIntents() {
    }

    /**
     * @return an ACTION_SEND of the app's name and its store address
     */
    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The package name goes straight after the store address, so the text points at this app's
        // own page, with one space between the name and the address.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " "
                + STORE_ADDRESS + context.getPackageName());
        return intent;
    }

    /**
     * @return true when the system won't let the app set the wallpaper
     */
    public static boolean isWallpaperBlocked() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // isWallpaperSupported exists from API 23 and isSetWallpaperAllowed from API 24, hence the
        // version guards; older systems are never reported as blocked.
        if (Build.VERSION.SDK_INT >= 23 && !manager.isWallpaperSupported()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= 24 && !manager.isSetWallpaperAllowed();
    }
}
