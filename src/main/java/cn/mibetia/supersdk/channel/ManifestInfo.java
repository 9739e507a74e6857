/*
 * Fetches this app's ApplicationInfo with meta-data included, looks up one key in its bundle and
 * turns whatever value it finds into text with String.valueOf.
 */
package cn.mibetia.supersdk.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data. aapt stores "true" and "123" as Boolean and Integer,
 * so every value is handed back as its text; a missing key gives null.
 */
public class ManifestInfo {

    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // An app whose manifest declares no meta-data has a null bundle, so this check keeps
            // the lookup from throwing.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package name should always resolve, but if it fails the caller gets
            // the same null as for a missing key.
            return null;
        }
    }
}
