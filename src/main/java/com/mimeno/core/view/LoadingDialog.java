/*
 * A dialog that can't be cancelled, holding a ProgressBar and, when a message was given, a
 * TextView beside it; it is made only through Builder.
 */
package com.mimeno.core.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with an optional message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context, String message) {
        super(context);
        // Back press can't close it, so whoever shows it must dismiss it when the request ends.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.addView(new ProgressBar(context));
        // A null message leaves out the text view; an empty string still adds an empty one.
        if (message != null) {
            TextView text = new TextView(context);
            text.setText(message);
            layout.addView(text);
        }
        setContentView(layout);
    }

    public static class Builder {
        private final Context context;
        private String message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public LoadingDialog build() {
            return new LoadingDialog(context, message);
        }
    }
}
