/*
 * Binds the vendor's SupplementaryDID service by explicit component and action, then calls
 * transaction code 3 under its interface descriptor with no arguments.
 */
package cn.mibetia.supersdk.util.oaid.vendor;

import android.content.Context;
import android.content.Intent;

/** 华硕 OAID: SupplementaryDID 服务. */
public class AsusOaidReader extends BoundOaidReader {
    public AsusOaidReader(Context context) {
        super(context, new Intent("com.asus.msa.action.ACCESS_DID").setClassName("com.asus.msa.SupplementaryDID",
                        "com.asus.msa.SupplementaryDID.SupplementaryDIDService"),
                "com.asus.msa.SupplementaryDID.IDidAidlInterface", 3);
    }
}
