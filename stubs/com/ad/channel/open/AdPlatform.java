// Stand-in for the ad SDK (an ad service is not rebuilt): it keeps what the app hands it.
package com.ad.channel.open;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AdPlatform {
    private static final AdPlatform INSTANCE = new AdPlatform();
    private String appId;
    private boolean logOpen;

    public static AdPlatform getInstance() {
        return INSTANCE;
    }

    public String getAdType() {
        return "TT";
    }

    public Map<String, String> getTTConfig(Context context) {
        Map<String, String> config = new HashMap<>();
        config.put("tt_channel_id", "");
        return config;
    }

    public void initOfApp(Context context, String appId, String appKey, String source, boolean logOpen) {
        this.appId = appId;
        this.logOpen = logOpen;
    }
}
