// Stand-in for a device's OAID service offered as a system class (the id provider class of a Xiaomi or
// Black Shark device, read by reflection): getOAID gives this device's id, made once and kept.
package com.android.id.impl;

import android.content.Context;

import java.util.UUID;

public class IdProviderImpl {
    private static final String OAID = UUID.randomUUID().toString();

    public String getOAID(Context context) {
        return OAID;
    }
}
