package cn.mibetia.supersdk.util.oaid.vendor;

import android.content.Context;

/** TODO OAID helper. */
public class HuaweiOaidReader {
    private final Context context;

    public HuaweiOaidReader(Context context) {
        this.context = context;
    }

    public void requestOaid(OaidDispatcher.OaidCallback callback) {
    }
}
