/*
 * Builds log tags with a fixed prefix and writes debug lines through android.util.Log.
 */
package com.mimeno.core.util;

import android.util.Log;

public class LogUtils {

    public static String getTag(String name) {
        return "MY_" + name;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
