package cn.mibetia.supersdk.util.oaid.vendor;

import android.content.Context;

/** TODO OAID helper. */
public class NubiaOaidReader {
    private final Context context;

    public NubiaOaidReader(Context context) {
        this.context = context;
    }

    public String getOaid() {
        return null;
    }
}
