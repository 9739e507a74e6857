package cn.mibetia.supersdk.demo.utils;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The demo's base screen. TODO facade helper: showToast, showOneBtnDialog, exitGame.
 */
public class BaseActivity extends Activity {

    protected void showToast(String msg) {
    }

    protected void showOneBtnDialog(String title, String message, String buttonText, DialogInterface.OnClickListener listener) {
    }

    protected void exitGame() {
    }
}
