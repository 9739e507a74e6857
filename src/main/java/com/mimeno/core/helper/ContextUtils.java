/*
 * Holds the application context once init runs and offers small activity helpers. These start an
 * activity from any context, check whether an activity is still usable, and build the SDK version
 * label.
 */
package com.mimeno.core.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mimeno.core.SdkConfig;

public class ContextUtils {
    /**
     * Null until init is called; init stores the application context, not the one passed in.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Starts an activity from any context; one that is not an Activity needs a new task.
     */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isActivityValid(Activity activity) {
        // Usable means non-null, not finishing and not destroyed.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static String getSdkVersion(Context context) {
        // The context is not used; the result is "V" followed by SdkConfig.SDK_VERSION_NAME.
        return "V" + SdkConfig.SDK_VERSION_NAME;
    }
}
