// Stand-in for the Reyun attribution SDK (not rebuilt): init answers the callback with a device id.
package com.reyun.mobdna;

import android.content.Context;
import android.provider.Settings;

public class MobMain {
    private static final MobMain INSTANCE = new MobMain();

    public static MobMain getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String channel, String oid, String appKey, RyInterface callback) {
        callback.callback(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
