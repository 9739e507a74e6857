/*
 * Application base that logs the SDK version, resource version and process name under a subclass
 * tag, then initializes ContextUtils, SdkModuleInitializer and EventReporter, in that order.
 */
package com.mimeno.core;

import android.app.Application;
import android.util.Log;

import com.mimeno.core.manager.SdkModuleInitializer;
import com.mimeno.core.manager.EventReporter;
import com.mimeno.core.helper.ContextUtils;
import com.mimeno.core.util.ProcessUtils;
import com.mimeno.core.util.ResUtils;

public abstract class BaseApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(getTag(), "onCreate MiaoYouSDK Versions: " + SdkConfig.SDK_VERSION_NAME
                + ", resVersion: " + ResUtils.getString(this, "my_sdk_res_version")
                + ", ProcessName: " + ProcessUtils.getProcessName(this));
        ContextUtils.init(this);
        SdkModuleInitializer.getInstance().init(this);
        EventReporter.getInstance().init(this);
    }

    /**
     * Supplied by each subclass; only the startup log line in onCreate uses it.
     */
    protected abstract String getTag();

}
