package cn.mibetia.supersdk.util.oaid.vendor;

import android.content.Context;

/** TODO OAID helper. */
public class MeizuOaidReader {
    private final Context context;

    public MeizuOaidReader(Context context) {
        this.context = context;
    }

    public void requestOaid(OaidDispatcher.OaidCallback callback) {
    }
}
