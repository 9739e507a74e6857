/*
 * Targets the vendor's service by action and package rather than by class, then calls transaction
 * 1 under its descriptor with no arguments.
 */
package cn.mibetia.supersdk.util.oaid.vendor;

import android.content.Context;
import android.content.Intent;

/** 华为 OAID: HMS 的 OpenIDS 服务. */
public class HuaweiOaidReader extends BoundOaidReader {
    public HuaweiOaidReader(Context context) {
        super(context, new Intent("com.uodis.opendevice.OPENIDS_SERVICE").setPackage("com.huawei.hwid"),
                "com.uodis.opendevice.aidl.OpenDeviceIdentifierService", 1);
    }
}
