/*
 * Uses its parent's service, descriptor, code and arguments unchanged.
 */
package cn.mibetia.supersdk.util.oaid.vendor;

import android.content.Context;

/** 一加 OAID: 与 OPPO 同一个 HeyTap OpenID 服务. */
public class OneplusOaidReader extends OppoOaidReader {
    public OneplusOaidReader(Context context) {
        super(context);
    }
}
