/*
 * Static helpers that read the current resources' display metrics and configuration. Grids use
 * them to size their columns from the portrait width and to grow the column count in landscape.
 */
package com.mivorio.dev623845.app670831;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen facts that the grids size themselves by.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * @return the screen's width in portrait, that is its shorter side, in pixels
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Taking the smaller side gives the same result in both orientations, so a 1600x1080
        // screen in landscape returns 1080.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * @return true in landscape, where a grid adds columns to keep the portrait column width
     */
    public static boolean shouldAdaptColumns(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
