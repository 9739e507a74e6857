package com.mimeno.core.activity;

import android.content.Context;
import android.content.Intent;

import com.mimeno.core.helper.ContextUtils;

/**
 * Hosts the login pages; opens on AccountLoginFragment. TODO pages helper.
 */
public class LoginActivity extends BaseActivity {

    public static void start(Context context) {
        ContextUtils.startActivity(context, new Intent(context, LoginActivity.class));
    }

    /** Shows the page of that name (the fragment's class name). */
    public void switchFragment(String name) {
    }
}
