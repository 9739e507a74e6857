package cn.mibetia.supersdk.util.oaid.vendor;

import android.content.Context;

/** TODO OAID helper. */
public class AsusOaidReader {
    private final Context context;

    public AsusOaidReader(Context context) {
        this.context = context;
    }

    public void requestOaid(OaidDispatcher.OaidCallback callback) {
    }
}
