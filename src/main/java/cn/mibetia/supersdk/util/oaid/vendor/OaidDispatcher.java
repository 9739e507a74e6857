/*
 * Chooses a device-specific OAID reader from the upper-cased Build.MANUFACTURER and hands the
 * result to the one OaidCallback given to the constructor. Delivery takes one of three paths. Some
 * readers are queried with getOaid and the dispatcher calls the callback itself on the caller's
 * thread. Some readers receive the callback in their own requestOaid. The rest go through
 * requestOaidAsync, which starts a thread and repeats the manufacturer test there to pick the
 * reader. Two ROM system properties, read by reflection, are tried only after every manufacturer
 * string fails; if none matches, the callback gets null at once.
 */
package cn.mibetia.supersdk.util.oaid.vendor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class OaidDispatcher {
    /**
     * May be null: the dispatcher's own deliveries skip it when null, and reader classes receive
     * it exactly as stored.
     */
    private OaidCallback callback;

    public OaidDispatcher(OaidCallback callback) {
        this.callback = callback;
    }


    private String getBrand() {
        return Build.BRAND.toUpperCase();
    }

    private String getManufacturer() {
        return Build.MANUFACTURER.toUpperCase();
    }

    public void requestOaid(Context context) {
 		Log.e("getManufacturer","getManufacturer===> "+getManufacturer());

        // getManufacturer already upper-cases, so the extra toUpperCase changes nothing; each
        // else-if recomputes the string and compares it exactly.
        if ("ASUS".equals(getManufacturer().toUpperCase())) {
            // 华硕
            requestOaidAsync(context);
        } else if ("HUAWEI".equals(getManufacturer().toUpperCase())) {
            // 华为
            requestOaidAsync(context);
        } else if ("LENOVO".equals(getManufacturer().toUpperCase())) {
            // 联想
            new LenovoOaidReader(context).requestOaid(callback);
        } else if ("MOTOROLA".equals(getManufacturer().toUpperCase())) {
            // 摩托罗拉
            new LenovoOaidReader(context).requestOaid(callback);
        } else if ("MEIZU".equals(getManufacturer().toUpperCase())) {
            // 魅族
            new MeizuOaidReader(context).requestOaid(callback);
        } else if ("NUBIA".equals(getManufacturer().toUpperCase())) {
            // 努比亚
            String oaid = new NubiaOaidReader(context).getOaid();
            // These readers return the value directly, so the callback runs synchronously on
            // whatever thread called requestOaid.
            if (callback != null) {
                callback.onOaidResult(oaid);
            }
        } else if ("OPPO".equals(getManufacturer().toUpperCase())) {
            // OPPO
            requestOaidAsync(context);
        } else if ("SAMSUNG".equals(getManufacturer().toUpperCase())) {
            // 三星
            new SamsungOaidReader(context).requestOaid(callback);
        } else if ("VIVO".equals(getManufacturer().toUpperCase())) {
            // vivo
            String oaid = new VivoOaidReader(context).getOaid();
            if (callback != null) {
                callback.onOaidResult(oaid);
            }
        } else if ("XIAOMI".equals(getManufacturer().toUpperCase())) {
            // 小米
            String oaid = new XiaomiOaidReader(context).getOaid();
            if (callback != null) {
                callback.onOaidResult(oaid);
            }
        } else if ("BLACKSHARK".equals(getManufacturer().toUpperCase())) {
            // 黑鲨
            String oaid = new XiaomiOaidReader(context).getOaid();
            if (callback != null) {
                callback.onOaidResult(oaid);
            }
        } else if ("ONEPLUS".equals(getManufacturer().toUpperCase())) {
            // 一加
            requestOaidAsync(context);
        } else if ("ZTE".equals(getManufacturer().toUpperCase())) {
            // 中兴
            requestOaidAsync(context);
        } else if ("FREEMEOS".equals(getManufacturer().toUpperCase()) || isFreemeOs()) {
            requestOaidAsync(context);
        } else if ("SSUI".equals(getManufacturer().toUpperCase()) || isSsuiOs()) {
            requestOaidAsync(context);
        } else {
            // No reader applies, so null is delivered synchronously, matching the callback's "null
            // when not obtained" contract.
            if (callback != null) {
                callback.onOaidResult(null);
            }
        }
    }

    /**
     * Calls SystemProperties.get(key, "unknown") by reflection. A missing property therefore
     * yields "unknown", while any reflection failure yields null, so callers must treat both as
     * "absent".
     */
    private String getProperty(String property) {
        if (property == null) {
            return null;
        }
        String ret = null;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", String.class, String.class);
            ret = (String) getMethod.invoke(clazz, property, "unknown");
        } catch (Exception e) {

        }
        return ret;
    }

    private boolean isFreemeOs() {
        String rom = getProperty("ro.build.freeme.label");

        // A null or empty label fails the TextUtils check before equalsIgnoreCase runs.
        if (!TextUtils.isEmpty(rom) && rom.equalsIgnoreCase("FREEMEOS")) {
            return true;
        }

        return false;
    }

    private boolean isSsuiOs() {
        String rom = getProperty("ro.ssui.product");

        // Any non-empty value other than the "unknown" default counts as present; the value itself
        // is not inspected.
        if (!TextUtils.isEmpty(rom) && !rom.equalsIgnoreCase("unknown")) {
            return true;
        }

        return false;
    }

    /**
     * Starts a fresh thread on every call. The branches mirror the async cases in requestOaid, so
     * the same device reaches the matching reader here. The FREEMEOS and SSUI cases both use
     * ZteOaidReader. The readers are called from this worker thread.
     */
    private void requestOaidAsync(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if ("ASUS".equals(getManufacturer().toUpperCase())) {
                    // 华硕
                    new AsusOaidReader(context).requestOaid(callback);
                } else if ("HUAWEI".equals(getManufacturer().toUpperCase())) {
                    // 华为
                    new HuaweiOaidReader(context).requestOaid(callback);
                } else if ("OPPO".equals(getManufacturer().toUpperCase())) {
                    // OPPO
                    new OppoOaidReader(context).requestOaid(callback);
                } else if ("ONEPLUS".equals(getManufacturer().toUpperCase())) {
                    // 一加
                    new OneplusOaidReader(context).requestOaid(callback);
                } else if ("ZTE".equals(getManufacturer().toUpperCase())) {
                    // 中兴
                    new ZteOaidReader(context).requestOaid(callback);
                } else if ("FREEMEOS".equals(getManufacturer().toUpperCase()) || isFreemeOs()) {
                    new ZteOaidReader(context).requestOaid(callback);
                } else if ("SSUI".equals(getManufacturer().toUpperCase()) || isSsuiOs()) {
                    new ZteOaidReader(context).requestOaid(callback);
                }
            }
        }).start();
    }

    /**
     * Implementations may be invoked on the caller's thread or on the worker thread from
     * requestOaidAsync, depending on the branch taken.
     */
    public interface OaidCallback {
        /**
         * returns OAID result if it's successfully got OAID,
         * otherwise it returns null
         */
        void onOaidResult(String oaidResult);
    }
}
