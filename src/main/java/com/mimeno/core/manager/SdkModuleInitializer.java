/*
 * Runs at app start and loads the SDK's settings through ConfigManager.init, so later lookups find
 * them already loaded.
 */
package com.mimeno.core.manager;

import android.content.Context;

/**
 * Starts the account SDK's modules when the app starts: its settings first.
 */
public class SdkModuleInitializer {
    private static final SdkModuleInitializer INSTANCE = new SdkModuleInitializer();

    public static SdkModuleInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        ConfigManager.getInstance().init(context);
    }
}
