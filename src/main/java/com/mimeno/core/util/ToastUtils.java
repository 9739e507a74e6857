/*
 * Shows a short or long Toast and ignores null or empty text, so callers need not check it first.
 */
package com.mimeno.core.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String content) {
        showWithDuration(context, content, false);
    }

    public static void showWithDuration(Context context, String content, boolean longDuration) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Toast.makeText(context, content, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
