package com.norratia.android;

import android.content.Context;

/**
 * The developer key, secret and app name the Norratia SDK was started with.
 */
public final class NorratiaCredentials {

    private static String devKey;
    private static String devSecret;
    private static String appName;

    private NorratiaCredentials() {}

    /** Names the app after its label until credentials give it another name. */
    public static void initialize(Context context) {
        if (appName == null) {
            appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
    }

    static void set(String key, String secret, String name) {
        devKey = key;
        devSecret = secret;
        appName = name;
    }

    public static String getDevKey() {
        return devKey;
    }

    public static String getDevSecret() {
        return devSecret;
    }

    public static String getAppName() {
        return appName;
    }
}
