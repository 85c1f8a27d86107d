/*
 * Turns a notification alarm's broadcast into a shown notification by parsing its "message" extra
 * and handing the parsed data to RGPushNotification.
 */
package com.veldatro.plugins.pushnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every notification alarm comes here: it shows the notification its "message" extra holds.
 */
public class RGLocalNotificationReceiver extends BroadcastReceiver implements KeyConstants {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationData data = PushNotificationData.parsePushData(intent.getStringExtra("message"));
        // A null from parsePushData is only logged, so nothing is shown for that alarm.
        if (data == null) {
            RGPushNotification.showLog("RGLocalNotificationReceiver->>No payload, nothing to show");
            return;
        }
        RGPushNotification.showNotification(context, data);
    }
}
