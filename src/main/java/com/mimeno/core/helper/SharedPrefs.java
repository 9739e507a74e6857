/*
 * Wraps one private preferences file, my_sdk_prefs, with string and int accessors. Every
 * getInstance call makes a new wrapper over the same file, so all callers share the stored values.
 * Writes use apply, which updates memory at once and writes to disk in the background.
 */
package com.mimeno.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account SDK's own preferences: the last login (username, password, user_login_type) and
 * the tourist account.
 */
public class SharedPrefs {
    private final SharedPreferences prefs;

    private SharedPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("my_sdk_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Not cached: a new wrapper per call, each opening the same file through the application
     * context.
     */
    public static SharedPrefs getInstance(Context context) {
        return new SharedPrefs(context);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, Object value) {
        // Only an Integer is stored as an int, so getInt can read it. Any other value, such as a
        // Long or Boolean, is stored as its string form, and null is passed through as a null
        // string.
        if (value instanceof Integer) {
            prefs.edit().putInt(key, (Integer) value).apply();
        } else {
            putString(key, value == null ? null : String.valueOf(value));
        }
    }

    public String getString(String key) {
        // A missing key reads as "", never null, which is what the empty checks elsewhere rely on.
        return prefs.getString(key, "");
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }
}
