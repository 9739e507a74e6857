/*
 * Reads the OAID from the vendor's content provider, passing "oaid" as the selection argument. The
 * value, or null, goes straight to the callback on the calling thread, without binding.
 */
package cn.mibetia.supersdk.util.oaid.vendor;

import android.content.Context;

/** 魅族 OAID: Flyme 的 openidsdk ContentProvider. */
public class MeizuOaidReader {
    private final Context context;

    public MeizuOaidReader(Context context) {
        this.context = context;
    }

    public void requestOaid(OaidDispatcher.OaidCallback callback) {
        String oaid = ProviderOaid.query(context, "content://com.meizu.flyme.openidsdk/", new String[] {"oaid"});
        // A null callback is allowed; the lookup still runs.
        if (callback != null) {
            callback.onOaidResult(oaid);
        }
    }
}
