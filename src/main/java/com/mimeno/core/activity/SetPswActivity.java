/*
 * The password step after registration. open carries the token and username, and onCreate shows
 * the username and a password field. A click sends the token, username and trimmed password to the
 * account API. On success it reports a completed login to the login manager and finishes; on error
 * it shows the server's message and stays open.
 */
package com.mimeno.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mimeno.core.callback.RequestCallback;
import com.mimeno.core.helper.ContextUtils;
import com.mimeno.core.manager.AccountApi;
import com.mimeno.core.manager.LoginManager;
import com.mimeno.core.util.ClickUtils;

/**
 * Sets the password of a just registered account, then completes the login.
 */
public class SetPswActivity extends BaseActivity implements View.OnClickListener {
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USERNAME = "username";

    /**
     * Read on each click and marked with an error when it is empty.
     */
    private EditText passwordEdit;

    public static void open(Context context, String token, String username) {
        Intent intent = new Intent(context, SetPswActivity.class);
        intent.putExtra(KEY_TOKEN, token);
        intent.putExtra(KEY_USERNAME, username);
        ContextUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes("my_activity_set_psw"));
        TextView usernameText = findViewByName("my_username_tv");
        usernameText.setText(getFormattedString("my_set_psw_account", getIntent().getStringExtra(KEY_USERNAME)));
        passwordEdit = findViewByName("my_password_et");
        findViewByName("my_submit_btn").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores quick repeat taps, so one tap sends one request.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Trimmed, so a password of only spaces counts as empty, and "  ab " is sent as "ab".
        String password = getInputText(passwordEdit).trim();
        if (password.isEmpty()) {
            passwordEdit.requestFocus();
            passwordEdit.setError(getString("my_input_password"));
            return;
        }
        // Both callbacks hide the loading view, so every request ends with it gone.
        showLoading();
        AccountApi.setPassword(this, getIntent().getStringExtra(KEY_TOKEN), getIntent().getStringExtra(KEY_USERNAME), password, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                hideLoading();
                // The application context is used because this activity finishes on the next line.
                LoginManager.getInstance().onLoginSuccess(getApplicationContext(), true, false, 5);
                finish();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                hideLoading();
                showToast(errorMsg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreation is no leaving.
        if (isFinishing()) {
            // After a successful submit this runs too, because of finish, so the login manager
            // hears of the success first and then of the closed page.
            LoginManager.getInstance().onLoginPageClosed();
        }
    }
}
