/*
 * Keeps push-notification state in shared preferences and handles FCM registration, posting and
 * bookkeeping of notifications for a Unity plugin. registerForGCM saves the game id and push URL,
 * sets the static context and listener, then starts an asynchronous FCM token request. On success
 * the token is saved and handed to onRegistrationReceived, which sends it to the push server and
 * to Unity. showNotification builds a local or remote notification, skips it if an active
 * notification carries the same message, embeds the payload JSON in the extras and posts it under
 * a new id. Payloads in the "rg_notification_msg_data_for_plugins" file are marked as opened,
 * deleted or drained by the other helpers, while the enabled flag, counters and night schedule are
 * separate preference values.
 */
package com.veldatro.plugins.pushnotification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.veldatro.plugins.utilities.DeviceUtility;
import com.veldatro.plugins.utilities.NetworkUtil;
import com.veldatro.plugins.utilities.RGDebugTags;
import com.veldatro.plugins.utilities.RGPluginsLog;
import com.veldatro.plugins.utilities.UnityController;
import com.veldatro.plugins.utilities.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class RGPushNotification implements PushNotificationListener, KeyConstants, RGDebugTags {

    /**
     * Key under which storeRegId writes the registration id into the "RGPushNotification"
     * preferences file.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    public static OnNotificationActionListener notificationActionListener;
    /**
     * Set by registerForGCM and returned by getApplicationId; it stays null until registration has
     * run in this process.
     */
    private static String appId;
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Assigned a new instance by registerForGCM and read by the FCM completion callback and by
     * unregisterFromGCM, so those paths depend on registerForGCM having run first.
     */
    private static PushNotificationListener listener;
    /**
     * Overwritten by several entry points with whatever Context they were last given.
     */
    public static Context context;

    /**
     * Sets the Notification state default state of Notification is 1
     *
     * @param activity
     */
    private static void SetNotificationState(Context activity) {
        context = activity;
        int state = Util.getIntFromSharedPref(context, "rg_is_push_notification_enabled");
        // State 2 means disabled; any other stored value is rewritten as 1 through
        // setPushNotificationState, so only an explicit disable is kept across registrations.
        if (state == 2) {
            showLog("PushNotification is Disabled");
        } else {
            showLog("PushNotification is Enable");
            setPushNotificationState(activity, true);
        }
    }

    private static void clearNotificationMsgFromPref(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("rg_notification_msg_data", Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
    }

    /**
     * Clears the Notifications from drawer list
     *
     * @param context
     */
    public static void clearNotifications(final Context context) {
        final NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nMgr != null) {
            // cancelAll removes every notification this app has posted, not just remote ones.
            nMgr.cancelAll();
        }
        resetRemoteNotiCount(context);

        // With the night count at 0, the next out-of-hours reschedule sets its minute to 0 * gap,
        // so it lands exactly on the window's start hour.
        setNightNotificationCount(context, 0); //reset the night count
    }


    /**
     * Wipes every stored payload at once; failures are only logged. getSavedPushPayloadData calls
     * it after reading so each payload is returned a single time.
     */
    public static void clearSavedPushPayloadData(final Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("rg_notification_msg_data_for_plugins", Context.MODE_PRIVATE);
            prefs.edit().clear().apply();
        } catch (Exception e) {
            showErrorLog(e.getMessage());
        }
    }

    public static String createAndRegisterNotificationChannel(Context context, String channelName) {
        // The id is the channel name plus "_" plus the bundle identifier; for example, the default
        // channel "AcmeStudio" becomes "AcmeStudio_" followed by that identifier.
        String channelId = channelName + "_" + DeviceUtility.getBundleIdentifier(context);
        try {
            // Channels exist only from Android 8.0; on older versions nothing is created and the
            // id is still returned for the builder to use.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                channel.enableVibration(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                if (notificationManager != null) {
                    // Registering an id that already exists does not create a second channel, so
                    // calling this before every notification is allowed.
                    notificationManager.createNotificationChannel(channel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelId;
    }

    private static void decreaseNotificationCount(Context context) {
        int oldCount = Util.getIntFromSharedPref(context, "rg_notification_count_remote");
        // No lower bound is applied, so more deletions than increments leave a negative count.
        oldCount--;
        Util.putIntInSharedPref(context, "rg_notification_count_remote", oldCount);
    }

    /**
     * Removes every stored payload whose "message" field equals the given text ignoring case, and
     * lowers the remote count once for each entry removed, so two matching entries lower it by
     * two.
     */
    public static void deleteNotificationMessageFromPref(Context context, String message) {
        SharedPreferences prefs = context.getSharedPreferences("rg_notification_msg_data_for_plugins", Context.MODE_PRIVATE);
        Map<String, ?> keys = prefs.getAll();
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            JSONObject jsonObject = Util.getJsonObject(entry.getValue().toString());
            String msg = Util.getStringFromJson(jsonObject, "message");
            if (msg.equalsIgnoreCase(message)) {
                prefs.edit().remove(entry.getKey()).apply();
                RGPluginsLog.d("deleted msg from Pref, Msg: " + msg);
                decreaseNotificationCount(context);
            }
        }
    }

    /**
     * generates an ID for notification
     *
     * @param context
     * @return
     */
    public static int generateNotificationId(Context context) {
        // Persistent counter incremented before it is returned; a stored 5 yields id 6 and stores
        // 6, so each posted notification gets a new id and none replaces another.
        int nId = Util.getIntFromSharedPref(context, "rg_notification_id_plugin");
        nId++;
        Util.putIntInSharedPref(context, "rg_notification_id_plugin", nId);
        return nId;
    }

    /**
     * Getter of Attribute appId
     *
     * @return getAppId
     */
    public static String getApplicationId() {
        return appId;
    }

    /**
     * Getter of Attribute GameId
     *
     * @param context
     * @return String
     */
    public static String getGameId(Context context) {
        return Util.getStringFromPref(context, "rg_game_id");
    }

    public static int getNightNotificationCount(Context context) {
        return Util.getIntFromSharedPref(context, "rg_night_notification_count");
    }

    /**
     * Parses the stored JSON with Gson and falls back to a fresh PNConfigData when nothing is
     * saved, then replaces any zero or negative field with a default: start hour 6, end hour 22,
     * gap 10 minutes. For example, {"shouldAppearAfterInHours":0} yields a start hour of 6, so a
     * successful return is never null.
     */
    public static PNConfigData getNotificationConfigData(Context context) {
        String jsonData = Util.getStringFromPref(context, "pn_config_data_rg_plugin");

        PNConfigData result = null;
        if (jsonData != null && !jsonData.isEmpty()) {
            Gson gson = new Gson();
            result = gson.fromJson(jsonData, PNConfigData.class);
        }

        if (result == null) {
            result = new PNConfigData();
        }

        if (result.shouldAppearAfterInHours <= 0) {
            result.shouldAppearAfterInHours = 6;
        }

        if (result.shouldAppearBeforeInHours <= 0) {
            result.shouldAppearBeforeInHours = 22;
        }

        if (result.rescheduleTimeGapInMinutes <= 0) {
            result.rescheduleTimeGapInMinutes = 10;
        }

        return result;
    }

    /**
     * Increments and returns the remote notification count
     *
     * @param context
     * @return
     */
    public static int getNotificationCount(Context context) {
        // Reading also increments, so every call raises the count by one; a stored 2 becomes 3,
        // which is both saved and returned.
        increaseNotificationCount(context);
        return Util.getIntFromSharedPref(context, "rg_notification_count_remote");
    }

    /**
     * Getter of Attribute pushRegToken
     *
     * @param context
     * @return String
     */
    public static String getPushNotificationToken(Context context) {
        String regId = Util.getStringFromPref(context, "rg_push_reg_token");
        // A missing token is turned into an empty string so callers never receive null.
        if (regId == null) {
            regId = "";
        }
        return regId;
    }

    /**
     * Getter of Attribute pushURL
     *
     * @param context
     * @return String
     */
    public static String getPushNotificationURL(Context context) {
        return Util.getStringFromPref(context, "rg_push_url");
    }

    /**
     * Collects every stored payload that parses, skipping those that do not, then clears the file
     * and returns a Gson JSON array, which is "[]" when nothing was saved. The order follows the
     * map returned by getAll, not the time each payload was saved.
     */
    public static String getSavedPushPayloadData(final Context context) {
        ArrayList<PushNotificationData> result = new ArrayList<>();

        SharedPreferences prefs = context.getSharedPreferences("rg_notification_msg_data_for_plugins", Context.MODE_PRIVATE);
        Map<String, ?> keys = prefs.getAll();
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            PushNotificationData data = PushNotificationData.parsePushData(entry.getValue().toString());
            if (data != null) {
                // Each entry is serialized and parsed again, so the list holds a fresh object
                // built from the same fields.
                result.add(PushNotificationData.parsePushData(data.toJsonString()));
            }
        }

        clearSavedPushPayloadData(context);

        Gson gson = new Gson();
        return gson.toJson(result);
    }

    /**
     * Separate preferences file used only by storeRegId.
     */
    private static SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences("RGPushNotification", Context.MODE_PRIVATE);
    }

    /**
     * @param context
     * @param shouldEnableTimestamp
     * @return
     */
    public static long getTimeToRescheduledNightNotification(Context context, long shouldEnableTimestamp) {
        // Moves a timestamp that falls outside the window [start hour, end hour) to the next
        // window start and spaces repeated moves by the night count times the gap. With defaults
        // 6, 22 and 10 and a night count of 0, 23:40 gives an offset of 24 - 23 + 6 = 7 hours,
        // which is 06:40 next day, and the minute is then set to 0, giving 06:00 with the count
        // now 1. A second call at 23:50 gives 06:50, then minute 10, which is 06:10.
        PNConfigData pnConfigData = getNotificationConfigData(context);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(shouldEnableTimestamp);

        if (pnConfigData == null) {
            return cal.getTimeInMillis();
        }

        showLog("PNConfigData: " + pnConfigData.toString());

        int offsetHours = 0;
        // The hour is taken in the device's default time zone, the same zone the Calendar uses
        // when it adds the offset.
        int currentHour = cal.get(Calendar.HOUR_OF_DAY);

        //in evening
        if (currentHour >= pnConfigData.shouldAppearBeforeInHours) {
            //hours left until midnight plus the notification start hour
            offsetHours = 24 - cal.get(Calendar.HOUR_OF_DAY) + pnConfigData.shouldAppearAfterInHours;
        }
        //in morning
        else if (currentHour < pnConfigData.shouldAppearAfterInHours) {
            // Early-morning case: at 03:15 with start hour 6 the offset is 3 hours, which gives
            // 06:15 before the minute is overwritten.
            offsetHours = pnConfigData.shouldAppearAfterInHours - cal.get(Calendar.HOUR_OF_DAY);
        }
        //within the allowed hours
        else {
            // Inside the window the time is returned unchanged and the count goes to 1, not 0, so
            // the next night reschedule starts one gap past the hour; with a 10-minute gap that is
            // 06:10.
            setNightNotificationCount(context, 1); //reset the night count
            return cal.getTimeInMillis();
        }


        cal.add(Calendar.HOUR, offsetHours);

        // Only the minute field is replaced and seconds are kept. Calendar is lenient by default,
        // so a count of 7 with a 10-minute gap sets minute 70, which rolls into 07:10.
        cal.set(Calendar.MINUTE, getNightNotificationCount(context) * pnConfigData.rescheduleTimeGapInMinutes);

        // Saving the incremented count makes the next out-of-hours call land one gap later.
        setNightNotificationCount(context, getNightNotificationCount(context) + 1);

        return cal.getTimeInMillis();
    }

    private static void increaseNotificationCount(Context context) {
        int oldCount = Util.getIntFromSharedPref(context, "rg_notification_count_remote");
        oldCount++;
        Util.putIntInSharedPref(context, "rg_notification_count_remote", oldCount);
    }

    /**
     * Returns true if app is in background, false otherwise
     *
     * @param context
     * @return
     */
    public static boolean isAppInBackground(Context context) {
        // The flag is stored as 1 or 0 by setIsGameInBackground; any positive value counts as
        // background, and a failed read returns false.
        RGPushNotification.context = context;

        boolean val = false;
        try {
            int appState = Util.getIntFromSharedPref(context, "rg_push_isAppInBackground");
            showLog("Returning app state: " + appState);

            return appState > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * @param className
     * @return true if ClassIs Available
     */
    public static boolean isClassAvailable(String className) {
        // Finds the class by reflection; only ClassNotFoundException is caught, and that case is
        // logged and returns false.
        boolean val = false;

        try {
            Class.forName(className);
            val = true;
        } catch (ClassNotFoundException e) {
            showLog(className + " is not available");
        }

        return val;
    }

    /**
     * Method to check available class for FCM registrations
     *
     * @return true if FCM is available
     */
    public static boolean isFCMAvailable() {
        boolean val = false;

        try {
            // Same check fixed to the FirebaseApp class; a missing class yields false, not an
            // exception.
            Class.forName("com.google.firebase.FirebaseApp");
            val = true;
        } catch (ClassNotFoundException e) {
            showLog("FCM is not available");
        }
        return val;
    }

    public static boolean isNotificationAlreadyExist(Context context, PushNotificationData data) {
        // Duplicates are matched on message text only, not on title or id.
        return isNotificationAlreadyExist(context, data.message);
    }

    public static boolean isNotificationAlreadyExist(Context context, String msg) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager != null) {
            // getActiveNotifications lists only this app's notifications that are still showing.
            StatusBarNotification notifications[] = manager.getActiveNotifications();
            if (notifications != null && notifications.length > 0) {
                //parse all pending notification and find the particular id
                for (StatusBarNotification notification : notifications) {
                    try {
                        // Reads the payload JSON that showNotification stored under the "message"
                        // extra; notifications without it or with unparsable JSON are skipped
                        // through the null check or the catch.
                        PushNotificationData data = PushNotificationData.parsePushData(
                                notification.getNotification().extras.getString("message"));
                        if (data != null && data.message.equalsIgnoreCase(msg)) {
                            return true;
                        }
                    } catch (Exception e) {
                        if (RGPluginsLog.isDebug)
                            e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * checks if notification is enabled or not
     *
     * @param context
     * @return
     */
    public static boolean isNotificationEnabled(Context context) {
        RGPushNotification.context = context;
        int notiState = Util.getIntFromSharedPref(context, "rg_is_push_notification_enabled");
        // Only state 2 means disabled, so a value that was never saved counts as enabled.
        return (notiState != 2);
    }

    public static void registerForFCM(final Context context) {
        try {

            // Firebase is initialized before the Play Services check because getToken needs an
            // initialized FirebaseApp.
            FirebaseApp.initializeApp(context);

            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                showLog("Using FCM for registration");
                // Checks for the messaging class so a build without it logs the absence instead of
                // failing on the call below.
                if (Util.isClassExist("com.google.firebase.messaging.FirebaseMessaging")) {
                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener(new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(Task<String> task) {
                                    if (task.isSuccessful()) {
                                        String token = task.getResult();
                                        if (token != null) {
                                            // The token is persisted before the listener sends it
                                            // to the push server and Unity, so
                                            // getPushNotificationToken has it even if that fails.
                                            // listener is assigned in registerForGCM, which calls
                                            // this method.
                                            Util.putStringInSharedPref(context, "rg_push_reg_token", token);

                                            listener.onRegistrationReceived(context, token);
                                        }
                                    } else {
                                        // A failed token request is only logged and never retried
                                        // here; registration has to be called again.
                                        showLog("Error in FCM registration, error: " + task.getException());
                                    }
                                }
                            });
                } else {
                    showLog("Unable to find firebase class, com.google.firebase.messaging.FirebaseMessaging");
                }
            } else {
                // The cast needs an Activity context; any other Context throws ClassCastException,
                // which the Exception handler catches and prints.
                GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable((Activity) context);
            }
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to register for push notifications (uses FCM)
     *
     * @param context
     * @param appId
     * @param gameId
     * @param pushURL
     * @return
     */
    public static String registerForGCM(Context context, String appId, String gameId, String pushURL) {
        // Runs first so a previously unset or unknown state becomes enabled before registering.
        SetNotificationState(context);
        RGPushNotification.context = context;
        // Assigned before registerForFCM starts, because the token callback calls it.
        listener = new RGPushNotification();
        RGPushNotification.appId = appId;
        saveGameId(context, gameId);
        savePushNotificationURL(context, pushURL);

        // FCM for GoogleServiceReg Id,
        registerForFCM(context); //Async execution
        // Returns an empty string at once; the real token arrives later through
        // onRegistrationReceived.
        return "";
    }

    public static void resetRemoteNotiCount(Context context) {
        // Zeroes the count that getNotificationCount increments and
        // deleteNotificationMessageFromPref lowers.
        Util.putIntInSharedPref(context, "rg_notification_count_remote", 0);
    }

    /**
     * Save the GameId into Prefs
     *
     * @param context
     * @param gameId
     */
    private static void saveGameId(Context context, String gameId) {
        Util.putStringInSharedPref(context, "rg_game_id", gameId);
    }

    public static void saveNotificationConfigData(Context context, String data) {
        // Stores the raw JSON string under the same key updateNotificationConfigData uses; it is
        // parsed only when getNotificationConfigData is called.
        Util.putStringInSharedPref(context, "pn_config_data_rg_plugin", data);
    }

    /**
     * Saves the PUSH URL for Notification
     *
     * @param context
     * @param url
     */
    private static void savePushNotificationURL(Context context, String url) {
        Util.putStringInSharedPref(context, "rg_push_url", url);
    }

    public static void savePushPayloadInPref(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences("rg_notification_msg_data_for_plugins", Context.MODE_PRIVATE);
        // The key is the current time in milliseconds, so two payloads saved in the same
        // millisecond share a key and the later one replaces the earlier.
        prefs.edit().putString(Long.toString(System.currentTimeMillis()), value).apply();
    }

    private static void savePushPayloadInPref(Context context, String value, String key) {
        SharedPreferences prefs = context.getSharedPreferences("rg_notification_msg_data_for_plugins", Context.MODE_PRIVATE);
        // Writing under an existing key rewrites that entry in place, which
        // setIsGameOpenedFromPush uses to update a payload.
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Send REG ID to the push server
     *
     * @param context
     * @param registrationId
     */
    public static void sendRegIdToRelianceServer(Context context, String registrationId, String gameId, String productURL) {

        // No request is made for a null or empty token.
        if (registrationId == null || registrationId.isEmpty()) {
            showErrorLog("Reg Id is null or empty");
            return;
        }
        StringBuilder urlBuilder = new StringBuilder();
        // The script name follows productURL with nothing in between, so the saved URL has to end
        // with its own separator. Model, manufacturer and language are URI-encoded, while the
        // version name, token, Android id and game id are appended as they are.
        urlBuilder.append(productURL)
                .append("enterDetailsAndroid1.0.php")
                .append("?app=")
                .append(DeviceUtility.getAppVersionName(context))
                .append("&dev=")
                .append(Uri.encode(Build.MODEL))
                .append("&os=")
                .append("Android_v")
                .append(Build.VERSION.SDK_INT)
                .append("&reg=")
                .append(registrationId)
                .append("&imi=")
                .append(DeviceUtility.getAndroidId(context))
                .append("&manf=")
                .append(Uri.encode(Build.MANUFACTURER))
                .append("&sdk=")
                .append(Build.VERSION.SDK_INT)
                .append("&lan=")
                .append(Uri.encode(Locale.getDefault().getLanguage()))
                .append("&gid=")
                .append(gameId);

        //trigger API call
        NetworkUtil.sendGetRequestToURL(urlBuilder.toString(), context);
    }

    private static void sendRegIdToUnity(final String regData) {
        String data;
        // A null token is sent to Unity as an empty string.
        if (regData == null || regData.isEmpty()) {
            data = "";
        } else {
            data = regData;
        }
        // Delivered to the OnPushNotificationRegistration method of the RGPluginManager object in
        // Unity.
        UnityController.sendMessageToUnity("RGPluginManager", "OnPushNotificationRegistration", data);
    }

    /**
     * Saves whether the game is in background
     *
     * @param flag
     */
    public static void setIsGameInBackground(Context context, boolean flag) {
        RGPushNotification.context = context;

        try {
            showLog("Set App in Background: " + flag);
            // Stored as 1 or 0 because isAppInBackground tests for a value above 0.
            Util.putIntInSharedPref(context, "rg_push_isAppInBackground", flag ? 1 : 0);
        } catch (Exception e) {
            showLog("Set App in Background: " + flag + ", occurred Exception");
            // If the write fails, a second write tries to record foreground.
            Util.putIntInSharedPref(context, "rg_push_isAppInBackground", 0);
        }
    }

    public static void setIsGameOpenedFromPush(Context context, int pnid) {
        ArrayList<PushNotificationData> result = new ArrayList<>();

        SharedPreferences prefs = context.getSharedPreferences("rg_notification_msg_data_for_plugins", Context.MODE_PRIVATE);
        Map<String, ?> keys = prefs.getAll();
        // Stops at the first payload whose pnid matches; if none matches, nothing is written.
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            PushNotificationData data = PushNotificationData.parsePushData(entry.getValue().toString());
            if (data != null) {
                if (data.pnid == pnid) {
                    showLog("setIsGameOpenedFromPush()->>found pnid: " + pnid);
                    data.isOpenedFromPush = true;
                    data.isPushMsgClicked = true;
                    // Written back under the same key with both flags set, so the next
                    // getSavedPushPayloadData reports that the game was opened from this
                    // notification.
                    savePushPayloadInPref(context, data.toJsonString(), entry.getKey());
                    break;
                }
            }
        }

        showLog("setIsGameOpenedFromPush(0->>End: " + pnid);
    }

    private static void setNightNotificationCount(Context context, int count) {
        // Read by getTimeToRescheduledNightNotification to space rescheduled notifications; set to
        // 0 when notifications are cleared and to 1 during allowed hours.
        Util.putIntInSharedPref(context, "rg_night_notification_count", count);
    }

    /**
     * Sets the state of push notification
     *
     * @param context
     * @param isEnabled
     */
    public static void setPushNotificationState(Context context, boolean isEnabled) {
        RGPushNotification.context = context;
        showLog("Setting push notification state: " + isEnabled);

        // Enabled is stored as 1 and disabled as 2, matching the check in isNotificationEnabled.
        int state = 1;

        if (isEnabled) {
            state = 1;
        } else {
            state = 2;

        }
        Util.putIntInSharedPref(context, "rg_is_push_notification_enabled", state);
    }

    private static boolean shouldDelayNotification(Bundle extra) {
        return shouldDelayNotification(extra.getString("message"));
    }

    /**
     * Returns true only when the payload has a positive "displayTime"; "0" or an absent field
     * gives false and "5000" gives true. A non-numeric value makes parseLong throw
     * NumberFormatException, which is not caught here.
     */
    public static boolean shouldDelayNotification(final String extraMsg) {
        boolean result = false;

        final JSONObject jsonObject = Util.getJsonObject(extraMsg);

        // An unparsable payload is treated as not delayed.
        if (jsonObject == null) {
            showErrorLog("Payload Data is null, No Notification in Drawer will be shown");
            return false;
        }

        String displayTimeData = Util.getStringFromJson(jsonObject, "displayTime");

        long displayTime = 0;
        if (displayTimeData != null && !displayTimeData.isEmpty()) {
            displayTime = Long.parseLong(displayTimeData);
        }

        if (displayTime > 0) {
            result = true;
        }

        return result;
    }


    public static void showErrorLog(String msg) {
        // Error messages are always logged; debug messages are logged only when
        // RGPluginsLog.isDebug is set.
        Log.e("RG_PushNotification->", "RG_PushNotification->" + msg);
    }

    public static void showLog(String msg) {
        if (RGPluginsLog.isDebug) {
            Log.d("RG_PushNotification->", "RG_PushNotification->" + msg);
        }
    }

    /**
     * Fire the notification on the device
     *
     * @param context
     * @param data
     */
    public static void showNotification(Context context, PushNotificationData data) {

        showLog("showNotification()->>Using new RGPushNotificationPayload method");

        try {
            // Empty fields are filled in before the duplicate check, so an empty message is
            // compared using the application name.
            if (data.title == null || data.title.isEmpty()) {
                data.title = "1 New Message";
            }

            if (data.message == null || data.message.isEmpty()) {
                data.message = DeviceUtility.getApplicationName();
            }

            if (data.channelName == null || data.channelName.isEmpty()) {
                data.channelName = "AcmeStudio";
            }


            // Skips posting when a notification with the same message text is still in the tray.
            if (isNotificationAlreadyExist(context, data)) {
                showLog("Push Notifications is Already Exists in Notification Tray, so exiting");
                return;
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager == null) {
                showLog("RGPushNotification.showNotification()->>Notification Manager is Null");
                return;
            } else {
                showLog("RGPushNotification.showNotification()->>" + data.toString());
            }

            Notification notificationToShow;

            // Local and remote payloads are built by different builder methods; a null result is
            // logged and nothing is posted.
            if (data.isLocalNotification) {
                notificationToShow = RGNotificationBuilder.getLocalNotification(context, data);
            } else {
                notificationToShow = RGNotificationBuilder.getRemoteNotification(context, data);
            }

            if (notificationToShow != null) {
                // The full payload JSON goes into the extras so isNotificationAlreadyExist can
                // read it back later.
                notificationToShow.extras.putString("message", data.toJsonString());
                notificationManager.notify(generateNotificationId(context), notificationToShow);

            } else {
                showErrorLog("Notification is Null");
            }
        } catch (Exception e) {
            // Any exception during building or posting is logged and the notification is dropped.
            showErrorLog(e.getMessage());
        }
    }

    /**
     * Store the reg id on shared pref
     *
     * @param context
     * @param regId
     */
    private static void storeRegId(Context context, String regId) {
        // Saves the token together with the version code, and the application name under the key
        // "PROPERTY_APP_VERSION_NAME", in a single apply.
        int appVersion = DeviceUtility.getAppVersionCode(context);
        showLog("Saving reg Id on App version: " + appVersion);
        SharedPreferences.Editor editor = getSharedPref(context).edit();
        editor.putString(RGPushNotification.PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.putString("PROPERTY_APP_VERSION_NAME", DeviceUtility.getApplicationName(context));
        editor.apply();
        showLog("Saved New Reg Id successfully");
    }

    /**
     * Method to unregister from GCM
     *
     * @param context
     */
    public static void unregisterFromGCM(Context context) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        try {
            // If unregister throws IOException, the error is logged and the listener is not told.
            gcm.unregister();
            listener.onUnregistrationReceived(context);
        } catch (IOException e) {
            showErrorLog(e.getMessage());
        }
    }

    public static void updateNotificationConfigData(final Context context, String data) {
        showLog("updateNotificationConfigData; " + data);
        // Same key as saveNotificationConfigData; the only difference is the debug log.
        Util.putStringInSharedPref(context, "pn_config_data_rg_plugin", data);
    }

    @Override
    public void onRegistrationReceived(Context context, String regData) {
        RGPushNotification.context = context;
        //Send the reg Id to the push server and to Unity
        showLog("new Registration Id " + regData);
        // The game id and URL come from the preferences saved by registerForGCM, not from
        // parameters.
        sendRegIdToRelianceServer(context, regData, getGameId(context), getPushNotificationURL(context));
        sendRegIdToUnity(regData);
    }

    @Override
    public void onUnregistrationReceived(Context context) {
        showLog("Unregistered from GCM Successfully");
    }
}
