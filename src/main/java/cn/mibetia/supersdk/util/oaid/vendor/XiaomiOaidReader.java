package cn.mibetia.supersdk.util.oaid.vendor;

import android.content.Context;

/** TODO OAID helper. */
public class XiaomiOaidReader {
    private final Context context;

    public XiaomiOaidReader(Context context) {
        this.context = context;
    }

    public String getOaid() {
        return null;
    }
}
