package com.mimeno.core.activity;

import android.content.Context;
import android.content.Intent;

import com.mimeno.core.helper.ContextUtils;

/**
 * Sets the password of a just registered account, then completes the login. TODO pages helper.
 */
public class SetPswActivity extends BaseActivity {
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USERNAME = "username";

    public static void open(Context context, String token, String username) {
        Intent intent = new Intent(context, SetPswActivity.class);
        intent.putExtra(KEY_TOKEN, token);
        intent.putExtra(KEY_USERNAME, username);
        ContextUtils.startActivity(context, intent);
    }
}
