/*
 * Returns the running process's name through Application.getProcessName, which exists from API 28.
 */
package com.mimeno.core.util;

import android.app.Application;
import android.content.Context;

public class ProcessUtils {

    public static String getProcessName(Context context) {
        return Application.getProcessName();
    }
}
