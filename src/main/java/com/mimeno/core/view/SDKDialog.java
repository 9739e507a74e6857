/*
 * Static helpers that build, show and return an AlertDialog that can't be cancelled: one button
 * for showAlert, two for showConfirm.
 */
package com.mimeno.core.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The SDK's plain alert and confirm dialogs.
 */
public class SDKDialog {

    public static AlertDialog showAlert(Activity activity, String title, CharSequence message,
                                        String positiveText, DialogInterface.OnClickListener confirmListener) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setCancelable(false).setPositiveButton(positiveText, confirmListener).create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog showConfirm(Activity activity, String title, CharSequence message,
                                          String negativeText, DialogInterface.OnClickListener cancelListener,
                                          String positiveText, DialogInterface.OnClickListener confirmListener) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setCancelable(false).setNegativeButton(negativeText, cancelListener)
                .setPositiveButton(positiveText, confirmListener).create();
        dialog.show();
        // The dialog is returned so the caller can dismiss it, for example when the page finishes.
        return dialog;
    }
}
