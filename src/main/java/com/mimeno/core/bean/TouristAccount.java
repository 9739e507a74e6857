/*
 * Keeps one guest account per device. It makes random credentials, saves a name and password pair
 * in SharedPrefs, and reads that pair back. AccountApi.touristLogin calls save only after the
 * server accepts the guest. Until then a freshly created account exists only in memory, and load
 * still returns the older one.
 */
package com.mimeno.core.bean;

import android.content.Context;
import android.text.TextUtils;

import com.mimeno.core.helper.SharedPrefs;

import java.security.SecureRandom;

/**
 * The guest account of this device, kept in SharedPrefs.
 */
public class TouristAccount {
    private static final String KEY_USERNAME = "tourist_username";
    private static final String KEY_PASSWORD = "tourist_password";
    /**
     * 32 symbols: the lowercase letters without l and o, then the digits 2 to 9. Each random
     * character is one of these 32.
     */
    private static final String CHARS = "abcdefghijkmnpqrstuvwxyz23456789";

    private final String username;
    private final String password;

    public TouristAccount(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /** A new guest with a random name and password (not saved yet). */
    public static TouristAccount create() {
        // The name is "yk" plus 8 random symbols, 10 characters in all, and the password is 10
        // random symbols.
        return new TouristAccount("yk" + random(8), random(10));
    }

    private static String random(int length) {
        // A new SecureRandom per call; each character is drawn uniformly from CHARS by index.
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** True when this device's saved guest has this name. */
    public static boolean exists(Context context, String username) {
        // An empty or null name is always false, even when nothing is saved, because
        // SharedPrefs.getString returns "" for a missing key.
        return !TextUtils.isEmpty(username) && username.equals(SharedPrefs.getInstance(context).getString(KEY_USERNAME));
    }

    /** This device's saved guest, or null. */
    public static TouristAccount load(Context context) {
        SharedPrefs prefs = SharedPrefs.getInstance(context);
        String name = prefs.getString(KEY_USERNAME);
        // The saved name decides whether a guest exists; a missing password comes back as "".
        return TextUtils.isEmpty(name) ? null : new TouristAccount(name, prefs.getString(KEY_PASSWORD));
    }

    public void save(Context context) {
        SharedPrefs prefs = SharedPrefs.getInstance(context);
        prefs.putString(KEY_USERNAME, username);
        prefs.putString(KEY_PASSWORD, password);
    }

    public String getUsername() { return username; }
    public String getPassword() { return password; }
}
