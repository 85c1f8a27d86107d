/*
 * Robolectric test of RGStallWatchdog: a 4.5 s block of the main thread saves a stall_id in the
 * rg_stall_watchdog preferences unless it is bracketed by beginExpectedStall and endExpectedStall.
 * A RealTimeClock thread runs during the test and is interrupted at the end.
 */
package com.veldatro.crashlytics.watchdog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import testsupport.RealTimeClock;

@RunWith(RobolectricTestRunner.class)
public class RGStallWatchdogTest {

    /**
     * Keeps idling the main looper in 20 ms steps until ms of wall-clock time have passed, so real
     * time elapses while main-thread work still runs.
     */
    private static void runMainLooper(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aStallIsReportedOnTheNextStartButNotInsideAnExpectedStall() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Thread clock = RealTimeClock.start();
        try {
            RGStallWatchdog.setOverride(app, 1);
            // the next start of the process: its provider starts the watchdog before any activity
            ReflectionHelpers.setStaticField(RGStallWatchdog.class, "sStarted", false);
            Robolectric.buildContentProvider(RGStallWatchdogProvider.class).create();
            Robolectric.buildActivity(UnityPlayerActivity.class).setup();
            runMainLooper(6000);
            SharedPreferences saved = app.getSharedPreferences("rg_stall_watchdog", Context.MODE_PRIVATE);

            RGStallWatchdog.beginExpectedStall("loading");
            // Sleeping without idling leaves the main looper's work unrun for 4.5 s, a stall the
            // expected-stall bracket must hide.
            Thread.sleep(4500);
            RGStallWatchdog.endExpectedStall("loading");
            runMainLooper(1000);
            assertNull(saved.getString("stall_id", null));

            // The same block outside any bracket is recorded.
            Thread.sleep(4500);
            runMainLooper(1000);
            assertNotNull(saved.getString("stall_id", null));
        } finally {
            clock.interrupt();
        }
    }
}
