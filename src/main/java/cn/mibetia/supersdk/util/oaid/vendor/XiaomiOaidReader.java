/*
 * Loads a system class by reflection, makes an instance with its no-argument constructor and calls
 * its getOAID(Context). Where the class is missing, Class.forName throws and the result is null.
 */
package cn.mibetia.supersdk.util.oaid.vendor;

import android.content.Context;

import java.lang.reflect.Method;

/** 小米/黑鲨 OAID: 系统类 com.android.id.impl.IdProviderImpl 的 getOAID(Context), 反射调用. */
public class XiaomiOaidReader {
    private final Context context;

    public XiaomiOaidReader(Context context) {
        this.context = context;
    }

    /** 系统类没有或出错时 null. */
    public String getOaid() {
        try {
            Class<?> provider = Class.forName("com.android.id.impl.IdProviderImpl", true, context.getClassLoader());
            Method getOaid = provider.getMethod("getOAID", Context.class);
            // A return value that is not a String throws ClassCastException, which the catch below
            // also turns into null.
            return (String) getOaid.invoke(provider.getDeclaredConstructor().newInstance(), context);
        } catch (Exception e) {
            return null;
        }
    }
}
