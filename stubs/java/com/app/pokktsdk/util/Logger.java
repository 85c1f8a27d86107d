// Stand-in for the Pokkt SDK's logger: writes to Android's log.
package com.app.pokktsdk.util;

import android.util.Log;

public final class Logger {

    private static final String TAG = "PokktSDK";

    private Logger() {}

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void printStackTrace(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
