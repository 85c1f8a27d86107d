package com.norratia.android;

import android.content.pm.ActivityInfo;
import android.util.Log;

/**
 * Entry point of the Norratia SDK: the developer's credentials, the orientation its screens use,
 * and the log of its screens coming on and off view.
 */
public final class Norratia {

    private Norratia() {}

    public static void initKeyAndSecret(String devKey, String devSecret, String appName) {
        NorratiaCredentials.set(devKey, devSecret, appName);
    }

    /** The screens follow the device's orientation. */
    public static int getActivityOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    public static void notifyViewDidAppear() {
        NorratiaLog.debug("view did appear");
    }

    public static void notifyViewDidDisappear() {
        NorratiaLog.debug("view did disappear");
    }

    public static final class NorratiaLog {

        private static final String TAG = "Norratia";

        private NorratiaLog() {}

        public static void debug(String message) {
            Log.d(TAG, message);
        }

        public static void debug(String tag, String message) {
            Log.d(TAG, tag + ": " + message);
        }

        public static void error(String tag, String message) {
            Log.e(TAG, tag + ": " + message);
        }
    }
}
