package cn.mibetia.supersdk.util.oaid.vendor;

import android.content.Context;

/** TODO OAID helper. */
public class VivoOaidReader {
    private final Context context;

    public VivoOaidReader(Context context) {
        this.context = context;
    }

    public String getOaid() {
        return null;
    }
}
