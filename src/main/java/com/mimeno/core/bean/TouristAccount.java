package com.mimeno.core.bean;

import android.content.Context;

/**
 * The guest account of this device, kept in SharedPrefs.
 */
public class TouristAccount {
    private final String username;
    private final String password;

    public TouristAccount(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public static boolean exists(Context context, String username) {
        return false; // TODO sign-in helper
    }

    public static TouristAccount load(Context context) {
        return null; // TODO sign-in helper
    }

    public void save(Context context) {
        // TODO sign-in helper
    }

    public String getUsername() { return username; }
    public String getPassword() { return password; }
}
