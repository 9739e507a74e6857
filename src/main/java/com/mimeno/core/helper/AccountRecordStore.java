package com.mimeno.core.helper;

import android.content.Context;

import com.mimeno.core.bean.AccountInfo;

/**
 * The accounts that have logged in on this device.
 */
public class AccountRecordStore {
    private final Context context;

    public AccountRecordStore(Context context) {
        this.context = context;
    }

    public void save(AccountInfo info) {
        // TODO sign-in helper
    }
}
