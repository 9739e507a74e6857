/*
 * Asks the vendor's identity provider through ContentResolver.call and returns its "id" only when
 * the answer's code is 0. A missing code counts as -1, so it gives null.
 */
package cn.mibetia.supersdk.util.oaid.vendor;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/** 努比亚 OAID: identity ContentProvider 的 call("getOAID"), 回答 code 0 时带 id. */
public class NubiaOaidReader {
    private final Context context;

    public NubiaOaidReader(Context context) {
        this.context = context;
    }

    public String getOaid() {
        try {
            Bundle answer = context.getContentResolver()
                    .call(Uri.parse("content://cn.nubia.identity/identity"), "getOAID", null, null);
            return answer != null && answer.getInt("code", -1) == 0 ? answer.getString("id") : null;
        } catch (Exception e) {
            // Any failure of the call, such as a missing provider, gives null.
            return null;
        }
    }
}
