/*
 * Binds the vendor's device id service by explicit component only, with no action, and calls
 * transaction 1 with no arguments.
 */
package cn.mibetia.supersdk.util.oaid.vendor;

import android.content.Context;
import android.content.Intent;

/** 联想/摩托罗拉 OAID: ZUI 的 DeviceidService. */
public class LenovoOaidReader extends BoundOaidReader {
    public LenovoOaidReader(Context context) {
        super(context, new Intent().setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService"),
                "com.zui.deviceidservice.IDeviceidInterface", 1);
    }
}
