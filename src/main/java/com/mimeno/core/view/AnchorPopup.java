/*
 * Wraps a PopupWindow holding a plain TextView with the given text; show places it below the
 * anchor, and it closes through dismiss or a touch outside.
 */
package com.mimeno.core.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tips bubble shown under its anchor view.
 */
public class AnchorPopup {

    public interface OnDismissListener {
        void onDismiss();
    }

    private final PopupWindow window;
    private final View anchor;

    public AnchorPopup(Activity activity, View anchor, String text, final OnDismissListener listener) {
        this.anchor = anchor;
        TextView tips = new TextView(activity);
        tips.setText(text);
        // focusable false keeps key events and the soft keyboard with the page underneath while
        // the bubble is up.
        window = new PopupWindow(tips, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the popup closes, including a touch outside; the listener must not
                // be null.
                listener.onDismiss();
            }
        });
    }

    public void show() {
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }
}
