/*
 * Gives demo screens three helpers: a short toast, an alert with one button whose listener gets
 * the click, and an exit that finishes the screen and then kills the process.
 */
package cn.mibetia.supersdk.demo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.widget.Toast;

/**
 * The demo's base screen: a toast, a one-button dialog, and the way a game ends itself.
 */
public class BaseActivity extends Activity {

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog is built and shown at once, and it is tied to this activity as its context.
     */
    protected void showOneBtnDialog(String title, String message, String buttonText, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, listener)
                .create()
                .show();
    }

    /** Finishes this screen and ends the process, as a game does on exit. */
    protected void exitGame() {
        finish();
        // finish alone would leave the process alive, and with it static state such as the
        // SuperPlatform singleton; killing this app's own pid ends both.
        Process.killProcess(Process.myPid());
    }
}
