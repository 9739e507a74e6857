/*
 * Shared query for the provider-based readers: it queries a URI with optional selection arguments
 * and reads the "value" column of the first row.
 */
package cn.mibetia.supersdk.util.oaid.vendor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** 从厂商的 OAID ContentProvider 查询 OAID. */
final class ProviderOaid {
    private ProviderOaid() {
    }

    /** 首行的 value 列; 没有 provider 或出错时 null. */
    static String query(Context context, String uri, String[] selectionArgs) {
        // try-with-resources closes the cursor on every path, and it accepts a null cursor.
        try (Cursor cursor = context.getContentResolver().query(Uri.parse(uri), null, null, selectionArgs, null)) {
            // A cursor without a "value" column throws here, and the catch turns that into null;
            // an empty cursor gives null too.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("value")) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
