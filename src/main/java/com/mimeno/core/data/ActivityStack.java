/*
 * Tracks the SDK's live activities in one process-wide singleton. All list access is synchronized,
 * so it can be called from any thread. It also hands out the shared GlobalData, and it initialises
 * ConfigManager with the given context before each handout.
 */
package com.mimeno.core.data;

import android.app.Activity;
import android.content.Context;

import com.mimeno.core.manager.ConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's open activities, and the data the SDK's pages share.
 */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();
    private final GlobalData globalData = new GlobalData();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        // Destroyed entries are pruned on every add, so the list does not keep activities that are
        // gone.
        activities.removeIf(Activity::isDestroyed);
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * True when an activity of one of these classes is open and not finishing.
     */
    public synchronized boolean hasOpen(Class<?>... classes) {
        for (Activity activity : activities) {
            // Finishing or destroyed activities never count as open, even when they are still
            // listed.
            if (activity.isFinishing() || activity.isDestroyed()) {
                continue;
            }
            for (Class<?> cls : classes) {
                if (cls.isInstance(activity)) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied after finishing, so later calls see no entries until new activities
        // are added.
        activities.clear();
    }

    public GlobalData getGlobalData(Context context) {
        // ConfigManager.init runs on every call, before any GlobalData getter reads ConfigManager.
        ConfigManager.getInstance().init(context);
        return globalData;
    }

    public GlobalData.ServerConfig getServerConfig(Context context) {
        return getGlobalData(context).getServerConfig();
    }
}
