/*
 * Queries the system id provider's OAID path on the calling thread and returns its value column,
 * or null.
 */
package cn.mibetia.supersdk.util.oaid.vendor;

import android.content.Context;

/** vivo OAID: 系统的 IdProvider ContentProvider. */
public class VivoOaidReader {
    private final Context context;

    public VivoOaidReader(Context context) {
        this.context = context;
    }

    public String getOaid() {
        return ProviderOaid.query(context, "content://com.vivo.vms.IdProvider/IdentifierId/OAID", null);
    }
}
