/*
 * Loads the SDK's settings from a raw properties resource into one shared singleton and answers
 * lookups from it. init reads the whole file into a local Properties and stores it in settings
 * only after a full load, so a failed read leaves settings null and a later call tries again. get
 * falls back to init with ContextUtils' Context when nothing is loaded yet. A missing key reads as
 * "", which getBoolean turns into false.
 */
package com.mimeno.core.manager;

import android.content.Context;

import com.mimeno.core.helper.ContextUtils;
import com.mimeno.core.util.ResUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The SDK's settings, read once from res/raw/my_sdk_config.properties as UTF-8.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private Properties settings;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (settings != null) {
            return;
        }
        Properties loaded = new Properties();
        try (InputStream in = context.getResources().openRawResource(
                ResUtils.getIdentifier(context, "my_sdk_config", "raw"))) {
            // Reading through a UTF-8 reader keeps non-Latin-1 values intact, since
            // Properties.load(InputStream) assumes ISO-8859-1.
            loaded.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("my_sdk_config can't be read", e);
        }
        settings = loaded;
    }

    public String get(String key) {
        if (settings == null) {
            init(ContextUtils.getContext());
        }
        return settings.getProperty(key, "");
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(get(key));
    }

    public boolean shouldHideProgress() {
        return getBoolean("hide_progress");
    }

    public boolean isSdkVersionHidden() {
        return getBoolean("hide_sdk_version");
    }
}
