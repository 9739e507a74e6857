/*
 * Keeps a newest-first list of accounts that have logged in, stored as one JSON array string under
 * a single SharedPrefs key. Each save reads the whole list, puts the new record first, copies the
 * older records except those with the same username, and writes the list back.
 */
package com.mimeno.core.helper;

import android.content.Context;

import com.mimeno.core.bean.AccountInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The accounts that have logged in on this device, newest first, kept in SharedPrefs as JSON.
 */
public class AccountRecordStore {
    private static final String KEY_RECORDS = "account_records";

    private final Context context;

    public AccountRecordStore(Context context) {
        this.context = context;
    }

    /** Saves the account as the newest record, replacing an older record of the same name. */
    public void save(AccountInfo info) {
        saveRecord(context, info);
    }

    /**
     * Static and synchronized, so saves from any instance in the process take turns and none loses
     * another's read, modify and write.
     */
    private static synchronized void saveRecord(Context context, AccountInfo info) {
        SharedPrefs prefs = SharedPrefs.getInstance(context);
        JSONArray records = new JSONArray();
        try {
            // The new record always goes in first, which is what makes the list newest first.
            records.put(new JSONObject().put("username", info.getUsername()).put("password", info.getPassword())
                    .put("token", info.getToken()).put("type", info.getType()));
            String saved = prefs.getString(KEY_RECORDS);
            JSONArray old = saved.isEmpty() ? new JSONArray() : new JSONArray(saved);
            for (int i = 0; i < old.length(); i++) {
                // Records with the same username are skipped. Saving b over [a, b] gives [b, a].
                if (!info.getUsername().equals(old.getJSONObject(i).optString("username"))) {
                    records.put(old.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            // an unreadable old list is dropped
        }
        // Whatever was collected is written even after an exception: an unreadable old list leaves
        // only the new record, while a failure midway keeps the records copied so far.
        prefs.putString(KEY_RECORDS, records.toString());
    }
}
