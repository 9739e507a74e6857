/*
 * Shows a WebView page under a title. open packs the title, URL and a full-screen flag into the
 * intent, and onCreate and isFullscreen read them back from that same intent. The base class finds
 * layouts and views by resource name.
 */
package com.mimeno.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mimeno.core.helper.ContextUtils;

/**
 * A web page under its title.
 */
public class CommonWebActivity extends BaseActivity {
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_FULLSCREEN = "fullscreen";

    /**
     * The extra keys are public constants, so anything building this intent elsewhere must use the
     * same keys.
     */
    public static void open(Context context, String title, String url, boolean fullscreen) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_FULLSCREEN, fullscreen);
        ContextUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and views are found by name at runtime, so renaming a resource breaks this
        // only when the page runs.
        setContentView(getLayoutRes("my_activity_common_web"));
        TextView titleText = findViewByName("my_title_tv");
        titleText.setText(getIntent().getStringExtra(KEY_TITLE));
        WebView webView = findViewByName("my_web_view");
        // Links open in this page, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The URL is loaded on every create, so a recreated page starts again from this URL.
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    protected boolean isFullscreen() {
        // Reads the flag from the same intent and falls back to not full screen when the extra is
        // missing.
        return getIntent().getBooleanExtra(KEY_FULLSCREEN, false);
    }
}
