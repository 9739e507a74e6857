/*
 * Binds the vendor's DeviceIdService by explicit component and calls transaction 1 with no
 * arguments. The result, or null, reaches the callback through the base class.
 */
package cn.mibetia.supersdk.util.oaid.vendor;

import android.content.Context;
import android.content.Intent;

/** 三星 OAID: DeviceIdService. */
public class SamsungOaidReader extends BoundOaidReader {
    public SamsungOaidReader(Context context) {
        super(context, new Intent().setClassName("com.samsung.android.deviceidservice",
                        "com.samsung.android.deviceidservice.DeviceIdService"),
                "com.samsung.android.deviceidservice.IDeviceIdService", 1);
    }
}
