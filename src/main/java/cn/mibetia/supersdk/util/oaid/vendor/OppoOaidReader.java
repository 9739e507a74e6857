/*
 * Binds the vendor's OpenID service and, unlike the other bound readers, writes three string
 * arguments: this app's package name, the SHA-1 of its signing certificate and the literal "OUID".
 */
package cn.mibetia.supersdk.util.oaid.vendor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Parcel;

import java.security.MessageDigest;

/** OPPO OAID: HeyTap 的 OpenID 服务, getSerID(包名, 签名 SHA1, "OUID"). */
public class OppoOaidReader extends BoundOaidReader {
    public OppoOaidReader(Context context) {
        super(context, new Intent("action.com.heytap.openid.OPEN_ID_SERVICE")
                        .setClassName("com.heytap.openid", "com.heytap.openid.IdentifyService"),
                "com.heytap.openid.IOpenID", 1);
    }

    @Override
    void writeArgs(Parcel data) {
        // Parcels are read in sequence, so these three strings must stay in the order the service
        // reads them.
        data.writeString(context.getPackageName());
        data.writeString(signSha1());
        data.writeString("OUID");
    }

    /** 本应用签名的 SHA1 (小写十六进制); 取不到时为空串. */
    private String signSha1() {
        StringBuilder hex = new StringBuilder();
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed. Each byte becomes two lowercase hex digits, e.g.
            // 0x0a gives "0a", so a 20-byte SHA-1 gives 40 characters.
            for (byte b : MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            // Any failure, including an empty signature array, sends an empty string in place of
            // the hash.
            return "";
        }
        return hex.toString();
    }
}
