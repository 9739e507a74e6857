package cn.mibetia.supersdk.util.oaid.vendor;

import android.content.Context;

/** TODO OAID helper. */
public class LenovoOaidReader {
    private final Context context;

    public LenovoOaidReader(Context context) {
        this.context = context;
    }

    public void requestOaid(OaidDispatcher.OaidCallback callback) {
    }
}
