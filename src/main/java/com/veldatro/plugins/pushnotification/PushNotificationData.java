package com.veldatro.plugins.pushnotification;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * One notification's payload, as the push server sends it (or the game schedules it) in JSON, and
 * as it is stored for Unity with what happened to it.
 */
public class PushNotificationData {

    public int pnid;
    public String title;
    public String message;
    public String channelName;
    public String url;
    public String imageUrl;
    public String localImagePath;
    public boolean isLocalNotification;
    public boolean isOpenedFromPush;
    public boolean isPushMsgClicked;

    /** The payload in this JSON, or null when it is not a JSON object. */
    public static PushNotificationData parsePushData(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, PushNotificationData.class);
        } catch (JsonParseException e) {
            RGPushNotification.showErrorLog("Payload is not JSON: " + e.getMessage());
            return null;
        }
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
