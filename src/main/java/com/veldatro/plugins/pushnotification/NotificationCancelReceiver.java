/*
 * Parses the broadcast's "message" extra as a payload and deletes that payload's message text from
 * the stored notifications.
 */
package com.veldatro.plugins.pushnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A notification swiped away comes here: its payload leaves the store.
 */
public class NotificationCancelReceiver extends BroadcastReceiver implements KeyConstants {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationData data = PushNotificationData.parsePushData(intent.getStringExtra("message"));
        // Null, empty or non-JSON extras parse to null, and payloads without text are skipped, so
        // neither deletes anything.
        if (data != null && data.message != null) {
            RGPushNotification.deleteNotificationMessageFromPref(context, data.message);
        }
    }
}
