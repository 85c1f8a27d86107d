package com.veldatro.crashlytics.watchdog;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Starts the stall watchdog at process start; ContentProviders are created
 * before Application.onCreate. Provides no data.
 */
public final class RGStallWatchdogProvider extends ContentProvider {
    @Override public boolean onCreate() {
        try {
            // A failure while starting the watchdog is swallowed here so it cannot propagate out
            // of provider creation during app startup.
            RGStallWatchdog.onProcessStart(getContext());
        } catch (Throwable ignored) {
        }
        return true;   // never refuse to initialize
    }

    /**
     * All data operations are no-ops returning null or 0.
     */
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri u) { return null; }
    @Override public Uri insert(Uri u, ContentValues v) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
}
