package com.jalmelia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference file. Values are strings; an unset key reads as "".
 */
public class SharedPreference {

    private static final String PREF_NAME = "jalmelia_pref";
    private final SharedPreferences preferences;

    public SharedPreference(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
