/*
 * Sets a view's background drawable and does nothing for a null view.
 */
package com.mimeno.core.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtils {

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }
}
