/*
 * Puts a window into immersive full-screen mode through its decor view's flags.
 */
package com.mimeno.core.util;

import android.view.View;
import android.view.Window;

public class WindowStyleUtils {

    /**
     * Hides the system bars over the SDK's pages, as a full-screen game does.
     */
    public static void apply(Window window) {
        if (window == null) {
            return;
        }
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again;
        // LAYOUT_STABLE keeps the content's size fixed as they come and go.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
