/*
 * Schedules and cancels local notifications as AlarmManager broadcasts to
 * RGLocalNotificationReceiver. The notification data travels as JSON in the "message" extra. Each
 * PendingIntent uses the notification id as its request code, so scheduling, cancelling and
 * RGLocalNotificationScheduler (through pendingIntentFor) all address the same alarm for a given
 * id. scheduleLocalNotification first moves the trigger time through RGPushNotification's night
 * rescheduling and does nothing while notifications are disabled. A helper copies an asset into
 * app-private storage under an MD5-based name.
 */
package com.veldatro.plugins.pushnotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.veldatro.plugins.utilities.Util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RGLocalNotification implements KeyConstants {

    public static void cancelLocalNotification(Context context, int id) {
        RGPushNotification.showLog("Cancelling Local Notification, Id:" + id);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // PendingIntent matching ignores extras, so the empty message still matches the alarm that
        // scheduleLocalNotification created for this id and receiver class.
        Intent intent = new Intent(context.getApplicationContext(), RGLocalNotificationReceiver.class);
        intent.putExtra("message", "");
        intent.putExtra("category", "rg_local_notification");
        // With FLAG_UPDATE_CURRENT this returns a PendingIntent even when no alarm exists for the
        // id, so cancel is always given a non-null intent.
        PendingIntent pendingIntent = getPendingIntent(context, id, intent);
        if(manager != null)
            manager.cancel(pendingIntent);
        RGPushNotification.showLog("Cancelled Local Notification");
    }

    private static byte[] getBytesFromFile(Context context, String fileName) {
        byte[] byteArray = null;
        InputStream open = null;
        try {
            open = context.getAssets().open(fileName);
            // The buffer is sized from available() and filled with a single read. Any IOException
            // leaves byteArray null, which callers treat as failure.
            byteArray = new byte[open.available()];
            open.read(byteArray);
            open.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Util.closeStream(open);
        }
        return byteArray;
    }

    protected static Notification getNotification(Context context, PushNotificationData data) {
        return RGNotificationBuilder.getLocalNotification(context, data);
    }

    private static PendingIntent getPendingIntent(Context context, int id, Intent intent) {
        // From API level 31 a PendingIntent must declare its mutability, so FLAG_MUTABLE is added.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing intent with the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        else
            return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Package-private access to the receiver PendingIntent for {@link RGLocalNotificationScheduler}. */
    static PendingIntent pendingIntentFor(Context context, int id, Intent intent) {
        // Shared with the scheduler so that both paths build identical PendingIntents, and
        // cancelLocalNotification clears alarms set by either path.
        return getPendingIntent(context, id, intent);
    }

    private static String saveImageInLocalStorage(Context context, String imagePath) {
        String imageNameInContext = null;
        byte[] byteArray;
        FileOutputStream outStream = null;
        try {
            byteArray = getBytesFromFile(context, imagePath);
            if (byteArray == null || byteArray.length <= 0) {
                RGPushNotification.showLog("saveImageInLocalStorage()->>byteArray is Null");
                return null;
            }
            // The file is named from the content hash, so the same image always maps to the same
            // file name and is overwritten rather than duplicated.
            String md5 = Util.getMD5(byteArray);
            if (md5 != null && !md5.isEmpty()) {
                imageNameInContext = "RG_Push_" + md5;
                outStream = context.openFileOutput(imageNameInContext, Context.MODE_PRIVATE);
                if (outStream != null) {
                    outStream.write(byteArray);
                    outStream.flush();
                } else {
                    RGPushNotification.showLog("Unable to save image in context, outStream is null");
                    return null;
                }
            } else {
                RGPushNotification.showLog("saveImageInLocalStorage()->>MD5 is Null");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            Util.closeStream(outStream);
        }
        // Returns the private file name, not a full path, and returns null on every failure
        // branch.
        return imageNameInContext;
    }

    public static void scheduleLocalNotification(Context context, PushNotificationData data, long time) {
        RGPushNotification.showLog("showLocalNotification, Time for Local Notification: " + time);
        // The delay is relative to now. For example, time 60000 asks for one minute ahead, which
        // RGPushNotification may then move. This runs before the enabled check, so it is computed
        // even when scheduling is skipped.
        long timer = RGPushNotification.getTimeToRescheduledNightNotification(context, System.currentTimeMillis() + time);
        if (!RGPushNotification.isNotificationEnabled(context)) {
            RGPushNotification.showLog("NotificationState is Disabled, So ignoring Push Notification Scheduling");
            return;
        }
        RGPushNotification.showLog("Data: " + data.toString() + ", timeInMillis:  " + timer + ", Id: " + data.pnid);

        // Set before toJsonString so that the receiver gets data marked as local.
        data.isLocalNotification = true;
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, RGLocalNotificationReceiver.class);
        intent.putExtra("message", data.toJsonString());
        intent.putExtra("category", "rg_local_notification");
        // Reusing the id as the request code means scheduling the same pnid again replaces that
        // id's earlier alarm instead of adding another.
        PendingIntent pendingIntent = getPendingIntent(context, data.pnid, intent);
        // RTC_WAKEUP uses wall-clock time and wakes the device. AlarmManager.set may deliver
        // inexactly on newer API levels.
        manager.set(AlarmManager.RTC_WAKEUP, timer, pendingIntent);
        RGPushNotification.showLog("Local Notification Scheduled");
    }

    public static void scheduleLocalNotification(Context context, String jsonData, long time, String imagePath) {
        PushNotificationData data = PushNotificationData.parsePushData(jsonData);
        // The image path is stored as given, and may be null, before the data is serialized into
        // the alarm intent.
        data.localImagePath = imagePath;
        scheduleLocalNotification(context, data, time);
    }
}
