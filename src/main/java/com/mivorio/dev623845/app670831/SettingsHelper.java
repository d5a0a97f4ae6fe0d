/*
 * Reads one boolean per call from the given context's default SharedPreferences. Nothing is
 * cached, so each call sees the latest stored value.
 */
package com.mivorio.dev623845.app670831;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the app's boolean switches from its default SharedPreferences.
 */
public class SettingsHelper {

    /**
     * @return the boolean stored under key, false when it is unset
     */
    public boolean isEnabled(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
}
