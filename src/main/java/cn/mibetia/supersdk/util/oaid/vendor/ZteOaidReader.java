/*
 * Binds the vendor's MSA id service with an extra carrying this app's package name, then calls
 * transaction 3 under its interface descriptor with no arguments.
 */
package cn.mibetia.supersdk.util.oaid.vendor;

import android.content.Context;
import android.content.Intent;

/** 中兴/Freeme/SSUI OAID: 移动安全联盟 (MSA) 的 MsaIdService. */
public class ZteOaidReader extends BoundOaidReader {
    public ZteOaidReader(Context context) {
        super(context, new Intent("com.bun.msa.action.bindto.service").setClassName("com.mdid.msa", "com.bun.msa.MsaIdService")
                        .putExtra("com.bun.msa.param.pkgname", context.getPackageName()),
                "com.bun.lib.MsaIdInterface", 3);
    }
}
