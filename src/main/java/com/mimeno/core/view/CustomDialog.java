/*
 * Fluent builder over AlertDialog: the setters store title, message, button text, cancelability
 * and listener, and showDialog builds, shows and returns the dialog. The confirm button is always
 * there. A cancel button with the platform's cancel label is added unless singleButton was called.
 * Because AlertDialog closes itself after a button press, each onConfirm or onCancel is followed
 * by onDismiss.
 */
package com.mimeno.core.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog with a title, a message and one or two buttons, reporting to its listener.
 */
public class CustomDialog {

    public interface CustomDialogListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);

        void onDismiss(Dialog dialog);
    }

    private final Context context;
    private String title;
    private CharSequence message;
    private boolean singleButton;
    private String confirmText;
    /**
     * Defaults to true. Back press then closes the dialog, which reaches the listener only as
     * onDismiss, not onCancel.
     */
    private boolean cancelable = true;
    private CustomDialogListener listener;

    private CustomDialog(Context context) {
        this.context = context;
    }

    public static CustomDialog create(Context context) {
        return new CustomDialog(context);
    }

    public CustomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CustomDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public CustomDialog singleButton() {
        this.singleButton = true;
        return this;
    }

    public CustomDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public CustomDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CustomDialog setListener(CustomDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public Dialog showDialog() {
        // The listeners are made before the dialog exists, so they read it from this one-element
        // array. The array is filled after create and before show, so every callback gets the same
        // Dialog.
        final AlertDialog[] shown = new AlertDialog[1];
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A listener must be set before showDialog, since the callbacks call it
                        // with no null check.
                        listener.onConfirm(shown[0]);
                    }
                });
        if (!singleButton) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onCancel(shown[0]);
                }
            });
        }
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss(shown[0]);
            }
        });
        shown[0] = builder.create();
        shown[0].show();
        return shown[0];
    }
}
