/*
 * Forwards each event id to AccountApi.reportEvent with the stored Context, dropping events until
 * init has run.
 */
package com.mimeno.core.manager;

import android.content.Context;

/**
 * Sends the SDK's event ids to the account server, off the main thread; a failed send is dropped.
 */
public class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();
    private Context context;

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeping only the application Context stops the singleton from holding an Activity.
        this.context = context.getApplicationContext();
    }

    public void report(int eventId) {
        if (context != null) {
            AccountApi.reportEvent(context, eventId);
        }
    }
}
