/*
 * Stand-in for the ad network's banner, which can't be had here: it puts one plain placeholder
 * banner ("Ad") into the layout it is given, once. No ads are fetched.
 */
package com.mivorio.dev623845.app670831;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdBanner {

    private static final String TAG = "AdBanner";

    private AdBanner() {
    }

    public static void attach(Activity activity, LinearLayout layout) {
        place(activity, layout);
    }

    public static void load(Activity activity, LinearLayout layout) {
        place(activity, layout);
    }

    public static void show(Activity activity, LinearLayout layout, AdConfig.AdPlacement placement) {
        place(activity, layout);
    }

    public static void onActivityCreated() {
    }

    private static void place(Activity activity, LinearLayout layout) {
        if (layout == null || layout.findViewWithTag(TAG) != null) {
            return;
        }
        TextView banner = new TextView(activity);
        banner.setTag(TAG);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTextColor(Color.BLACK);
        layout.addView(banner, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
