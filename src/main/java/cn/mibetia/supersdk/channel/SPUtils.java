/*
 * Wraps one private SharedPreferences file named "DYSDK" that holds strings in Base64 form.
 * saveString encodes a non-empty value and writes it with a synchronous commit. getString decodes
 * the stored text as UTF-8 and returns the caller's default for a missing, empty or undecodable
 * entry.
 */
package cn.mibetia.supersdk.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ad.channel.open.Base64;

import java.nio.charset.StandardCharsets;

/**
 * SharePreference的工具封装类
 */
public class SPUtils {
    private SPUtils() {

    }

    private static SharedPreferences mSharedPreferences;
    private static final String PREFERENCE_NAME = "DYSDK";

    /**
     * Cached on the first call using whichever context is passed in. Synchronized so that
     * concurrent first calls create only one instance.
     */
    private synchronized static SharedPreferences getSharedPreferences(Context context) {
        if (null == mSharedPreferences) {
            mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,
                    Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    private static SharedPreferences getSP(Context context) {
        return getSharedPreferences(context);
    }

    public static void saveString(String keyName, String content, Context context) {
        // Empty or null content is stored without encoding. null removes the key, while "" is kept
        // but read back as the default.
        if (!TextUtils.isEmpty(content)) {
            content = String.valueOf(Base64.encode(content.getBytes()));
        }
        getSP(context).edit().putString(keyName, content).commit();
    }


    public static String getString(String keyName, String defaultValue,
                                   Context context) {
        String storedValue = getSP(context).getString(keyName, "");

        if (TextUtils.isEmpty(storedValue)) {
            return defaultValue;
        }

        try {
            return new String(Base64.decode(storedValue.toCharArray()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
