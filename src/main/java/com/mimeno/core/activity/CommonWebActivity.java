package com.mimeno.core.activity;

import android.content.Context;
import android.content.Intent;

import com.mimeno.core.helper.ContextUtils;

/**
 * A web page under its title. TODO pages helper.
 */
public class CommonWebActivity extends BaseActivity {
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_FULLSCREEN = "fullscreen";

    public static void open(Context context, String title, String url, boolean fullscreen) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_FULLSCREEN, fullscreen);
        ContextUtils.startActivity(context, intent);
    }
}
