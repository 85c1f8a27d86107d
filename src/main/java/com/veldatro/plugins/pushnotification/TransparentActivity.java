/*
 * Handles a tap on a notification: onCreate passes its launching intent to onOpen and finishes at
 * once, so the activity closes immediately. onOpen reads the payload JSON from the "message"
 * extra, opens the payload's URL or launches the app, acknowledges remote notifications to the
 * push server, marks the stored payload as opened, and clears all notifications and counters.
 */
package com.veldatro.plugins.pushnotification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.veldatro.plugins.utilities.DeviceUtility;
import com.veldatro.plugins.utilities.NetworkUtil;
import com.veldatro.plugins.utilities.Util;

public class TransparentActivity extends Activity implements KeyConstants {

    private static Intent getIntentToLaunchGame(Context context) {
        // getLaunchIntentForPackage returns null when the package has no launcher activity; the
        // null check in onOpen covers that case.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }


    private static Intent getLaunchIntentForURL(String url) {
        if (url == null || url.isEmpty()) {
            Util.showLog("Url is Empty or null");
            return null;
        }

        Intent launchIntent = new Intent(Intent.ACTION_VIEW);
        launchIntent.setData(Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application
        // context rather than an Activity.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return launchIntent;
    }

    public static void onOpen(final Context context, final Intent intent) {

        String msg = intent.getStringExtra("message");

        // A missing or unparsable payload ends the method, so nothing is opened, acknowledged or
        // cleared.
        if (msg == null) {
            return;
        }

        PushNotificationData notificationData = PushNotificationData.parsePushData(msg);
        if (notificationData == null) {
            return;
        }

        //open the URL if present, otherwise launch the game
        try {
            Intent tempIntent = null;
            if (notificationData.url != null && !notificationData.url.isEmpty()) {
                tempIntent = getLaunchIntentForURL(notificationData.url);
            } else {
                tempIntent = getIntentToLaunchGame(context);
            }

            if (tempIntent != null) {
                context.getApplicationContext().startActivity(tempIntent);
            } else {
                RGPushNotification.showLog("Intent to launch is null");
            }
        } catch (Exception e) {
            RGPushNotification.showErrorLog(e.getMessage());
        }

        // Only remote notifications are acknowledged to the server.
        if (!notificationData.isLocalNotification) {
            sendAckToRelianceServer(context, notificationData.pnid);
        }

        // Marks the stored payload before clearing, so Unity can later tell the game was opened
        // from this push.
        RGPushNotification.setIsGameOpenedFromPush(context, notificationData.pnid);
        RGPushNotification.clearNotifications(context);
    }

    /**
     * Send an Acknowledgement of Push Notification Click to the Server
     *
     * @param context
     * @param pid
     */
    private static void sendAckToRelianceServer(Context context, int pid) {

        // No acknowledgement is sent when ADM is available or when the pid is negative.
        if (DeviceUtility.isADMAvailable()) {
            return;
        }

        if (pid < 0) {
            RGPushNotification.showLog("PID is less than 0, So not sending Ack to server");
            return;
        }

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(RGPushNotification.getPushNotificationURL(context))
                .append("enterNotifyPushAndroid1.0.php")
                .append("?imi=")
                .append(DeviceUtility.getAndroidId(context))
                .append("&pid=")
                .append(pid)
                .append("&flag=1")
                .append("&gid=")
                .append(RGPushNotification.getGameId(context));

        //trigger API call
        NetworkUtil.sendGetRequestToURL(urlBuilder.toString(), context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onOpen(this, getIntent());
        finish();
    }
}
