package com.veldatro.plugins.pushnotification;

import android.content.Context;

/**
 * Told when push registration gives a token and when it is undone.
 */
public interface PushNotificationListener {

    void onRegistrationReceived(Context context, String regData);

    void onUnregistrationReceived(Context context);
}
