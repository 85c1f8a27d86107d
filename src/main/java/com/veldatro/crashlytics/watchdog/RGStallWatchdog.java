package com.veldatro.crashlytics.watchdog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Detects main-thread stalls and reports them to Crashlytics as non-fatals,
 * together with the UnityMain thread's stack.
 *
 * A daemon thread posts a ping (a token) to the main Looper and polls for its
 * ack. While the ack is missing, both threads are sampled at fixed offsets;
 * once all samples are in the stall is reported as ongoing, otherwise it is
 * reported when the ack arrives. The last reported stall is persisted, and on
 * the next launch (API 30+) an ANR exit shortly after it is reported as that
 * stall having become an ANR.
 *
 * Expected stalls (beginExpectedStall/endExpectedStall) suppress reporting.
 *
 * Crashlytics and Remote Config are reached through reflection. Detection only
 * runs when the cached Remote Config flag "anr_watchdog_enabled" (or a local
 * override) was on at process start.
 */
public final class RGStallWatchdog {

    /**
     * Static-only holder; never instantiated.
     */
    private RGStallWatchdog() {
    }

    // Tag for `adb logcat -s RGStallWatchdog`; also the daemon thread's name.
    private static final String TAG = "RGStallWatchdog";

    // Remote Config key of the enable flag.
    public static final String REMOTE_CONFIG_KEY = "anr_watchdog_enabled";

    private static final String PREFS = "rg_stall_watchdog";

    // --- Expected-stall suppression ----------------------------------------
    // Depth-counted window during which stalls are not reported. The first
    // beginExpectedStall stamps the start, so an unmatched begin expires.
    private static final AtomicInteger sExpected = new AtomicInteger();
    /**
     * Written only by the beginExpectedStall that raises the depth from 0, so nested begins never
     * extend the window.
     */
    private static volatile long sExpectedSince;
    private static final long EXPECTED_MAX_MS = 30_000L;

    // --- Timing (ms) ---
    private static final long POLL_MS = 500L;           // pause between pings
    private static final long TICK_MS = 100L;           // ack-check granularity within a ping
    // Sample a still-blocked main thread at these offsets; the stall is
    // reported as ongoing once the last sample is taken.
    private static final long[] SAMPLE_AT_MS = {1000, 2500, 4000};
    private static final long GIVE_UP_MS = 60_000L;     // safety stop for a truly endless stall
    private static final long ANR_MATCH_MS = 600_000L;  // exit-reason ANR this close after a saved stall
    private static final long REMOTE_REFRESH_DELAY_MS = 30_000L; // refresh the cached flag once per session
    private static final long MIN_GAP_MS = 30_000L;     // minimum spacing between reports
    private static final int MAX_PER_SESSION = 3;       // per-session ceiling before the daily cap
    private static final int MAX_PER_DAY = 10;          // cross-launch daily cap (resets on UTC boundary)
    private static final int MAX_FRAMES = 30;

    // --- Shared state ---
    // Main-thread ping/ack: the main thread writes the token of the last ping it ran.
    private static volatile long sAck;
    /**
     * Never cleared: once set, the ping loop and any wait in watchOne stop until the next process
     * start.
     */
    private static volatile boolean sDisabled;          // set only on self-failure
    private static volatile Context sApp;
    private static final AtomicInteger sActivities = new AtomicInteger();
    private static volatile boolean sStarted;
    private static int sSessionReports;
    /**
     * Starts at -MIN_GAP_MS so the first report passes the gap check even right after boot: at
     * uptime 5000, 5000 - (-30000) = 35000 >= 30000.
     */
    private static long sLastReportAt = -MIN_GAP_MS;
    private static volatile Thread sUnityThread;        // UnityMain, cached once found

    /**
     * Suppress stall reporting around known heavy main-thread work. Calls
     * should be balanced by endExpectedStall; an unbalanced window expires
     * after EXPECTED_MAX_MS.
     */
    public static void beginExpectedStall(String reason) {
        try {
            // Only the outermost begin stamps the start, so the 30 s limit counts from the first
            // of several nested begins.
            if (sExpected.getAndIncrement() == 0) {
                sExpectedSince = SystemClock.uptimeMillis();
            }
        } catch (Throwable ignored) {
        }
    }

    public static void endExpectedStall(String reason) {
        try {
            // CAS loop so the depth never drops below zero. An extra end, or one arriving after
            // the backstop reset, leaves 0, and the next begin still stamps a fresh start.
            for (;;) {
                int n = sExpected.get();
                if (n <= 0) {
                    break;
                }
                if (sExpected.compareAndSet(n, n - 1)) {
                    break;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    private static boolean expectedActive() {
        if (sExpected.get() <= 0) {
            return false;
        }
        // Leak backstop: an unmatched beginExpectedStall cannot suppress real
        // stalls forever.
        if (SystemClock.uptimeMillis() - sExpectedSince
                > EXPECTED_MAX_MS) {
            // Later endExpectedStall calls for this window find 0 and do nothing.
            sExpected.set(0);
            return false;
        }
        return true;
    }

    // One instant of both threads.
    private static final class Sample {
        final long atMs;
        final StackTraceElement[] main;
        final String mainState;
        final StackTraceElement[] unity;
        final String unityState;

        private Sample(long atMs, StackTraceElement[] main, String mainState,
                       StackTraceElement[] unity, String unityState) {
            this.atMs = atMs;
            this.main = main;
            this.mainState = mainState;
            this.unity = unity;
            this.unityState = unityState;
        }

        static Sample take(long atMs) {
            // Runs on the watchdog thread; both stacks are captured from outside the sampled
            // threads.
            Thread m = Looper.getMainLooper().getThread();
            Thread u = unityThread();
            return new Sample(atMs,
                    m.getStackTrace(), m.getState().name(),
                    u != null ? u.getStackTrace() : new StackTraceElement[0],
                    u != null ? u.getState().name() : "NOT_FOUND");
        }
    }

    /** Carries the main thread's stack as the non-fatal exception. */
    public static final class StallException extends Exception {
        StallException(String message) {
            super(message);
        }
    }

    private static final class ActivityCounter
            implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityStarted(Activity a) {
            sActivities.incrementAndGet();
        }
        @Override public void onActivityStopped(Activity a) {
            // Clamps at zero so a stop without a counted start cannot leave the count negative and
            // block watching after the next start.
            if (sActivities.decrementAndGet() < 0) {
                sActivities.set(0);
            }
        }
        @Override public void onActivityCreated(Activity a, Bundle s) {}
        @Override public void onActivityResumed(Activity a) {}
        @Override public void onActivityPaused(Activity a) {}
        @Override public void onActivitySaveInstanceState(Activity a, Bundle s) {}
        @Override public void onActivityDestroyed(Activity a) {}
    }

    // Cached remote flag and local override (-1 = none, 0 = off, 1 = on).
    private static final String K_REMOTE = "remote_enabled", K_OVERRIDE = "override";

    /**
     * Reads the cached enable state and starts the daemon thread. The activity
     * counter is only registered when enabled.
     */
    static void onProcessStart(Context ctx) {
        // sStarted is set before the try, so a start that throws is not retried in this process.
        if (sStarted || ctx == null) {
            return;
        }
        sStarted = true;
        try {
            sApp = ctx.getApplicationContext() != null
                    ? ctx.getApplicationContext() : ctx;
            SharedPreferences prefs = prefs();
            boolean enabled;
            int override = prefs.getInt(K_OVERRIDE, -1);
            if (override >= 0) {
                enabled = override == 1;          // local override beats remote
            } else {
                enabled = prefs.getBoolean(K_REMOTE, false);
            }

            if (enabled && sApp instanceof Application) {
                ((Application) sApp).registerActivityLifecycleCallbacks(
                        new ActivityCounter());
            }

            // The enable state is fixed for the whole process; refreshRemoteFlag only updates the
            // cached value read at the next launch.
            final boolean initialEnabled = enabled;
            Thread t = new Thread(new Runnable() {
                @Override public void run() {
                    runThread(initialEnabled);
                }
            }, TAG);
            // Daemon, so the watchdog never keeps the process alive.
            t.setDaemon(true);
            t.setPriority(Thread.NORM_PRIORITY);
            t.start();
        } catch (Throwable th) {
            disable(th);
        }
    }

    // Stores a local override: negative clears it, 1 enables, anything else disables.
    @SuppressWarnings("unused")
    public static void setOverride(Context ctx, int enabledOrNegative) {
        try {
            if (sApp == null && ctx != null) {
                sApp = ctx.getApplicationContext();
            }
            SharedPreferences.Editor e = prefs().edit();
            if (enabledOrNegative < 0) {
                e.remove(K_OVERRIDE);
            } else {
                // Any non-negative value other than 1 is stored as 0 (off). It is read only by
                // onProcessStart, so it applies from the next launch.
                e.putInt(K_OVERRIDE, enabledOrNegative == 1 ? 1 : 0);
            }
            e.apply();
        } catch (Throwable ignored) {
        }
    }

    // Daemon loop: checks the previous exit, refreshes the cached flag and,
    // when enabled, pings the main thread while an activity is started.
    private static void runThread(boolean enabled) {
        try {
            // Delays the exit-reason check and the first ping by 5 s after process start.
            sleep(5_000);
            checkPreviousAnr();
            if (!enabled) {
                // Disabled path: refresh the cached flag once, then the thread ends.
                sleep(REMOTE_REFRESH_DELAY_MS);
                refreshRemoteFlag();
                return;
            }
            Log.i(TAG, "enabled");
            long nextRefresh = SystemClock.uptimeMillis() + REMOTE_REFRESH_DELAY_MS;
            Handler h = new Handler(Looper.getMainLooper());
            long token = 0;
            while (!sDisabled) {
                long now = SystemClock.uptimeMillis();
                // nextRefresh is set to 0 after the refresh, so it runs once per process.
                if (nextRefresh > 0 && now >= nextRefresh) {
                    refreshRemoteFlag();
                    nextRefresh = 0;
                }
                // Only watch while an activity is started and no expected
                // stall is active.
                if (sActivities.get() <= 0 || expectedActive()) {
                    sleep(POLL_MS);
                    continue;
                }
                // A fresh token per ping keeps a late ack from an earlier ping (for example one
                // abandoned after GIVE_UP_MS) from being taken as the ack of this one.
                final long t = ++token;
                h.post(new Runnable() {
                    @Override public void run() {
                        sAck = t;
                    }
                });
                // Blocks until the ack arrives, the watchdog is disabled, or GIVE_UP_MS passes.
                watchOne(token);
                sleep(POLL_MS);
            }
        } catch (Throwable th) {
            disable(th);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ie) {
            // Restores the interrupt flag; the sleep just ends early.
            Thread.currentThread().interrupt();
        }
    }

    private static SharedPreferences prefs() {
        // Requires sApp to be set; callers catch the failure otherwise.
        return sApp.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Caches the "anr_watchdog_enabled" flag from Firebase Remote Config for the next launch. */
    private static void refreshRemoteFlag() {
        try {
            Class<?> rc = Class.forName("com.google.firebase.remoteconfig."
                    + "FirebaseRemoteConfig");
            Object inst = rc.getMethod("getInstance").invoke(null);
            // Any failure (class absent, not initialised, unboxing) is only logged and leaves the
            // cached value unchanged.
            boolean on = (Boolean) rc.getMethod("getBoolean", String.class)
                    .invoke(inst, REMOTE_CONFIG_KEY);
            prefs().edit().putBoolean(K_REMOTE, on).apply();
        } catch (Throwable t) {
            Log.i(TAG, "remote flag not read: " + t.getClass().getSimpleName());
        }
    }

    /** Waits for the ack of one ping, sampling and reporting if it is late. */
    private static void watchOne(long token) {
        long t0 = SystemClock.uptimeMillis();
        List<Sample> samples = new ArrayList<Sample>(SAMPLE_AT_MS.length);
        long wallAtStart = 0;
        String id = null;
        boolean reported = false;
        boolean expectedSeen = false;
        while (sAck != token && !sDisabled) {
            sleep(TICK_MS);
            long stalledFor = SystemClock.uptimeMillis() - t0;
            boolean expectedNow = expectedActive();
            expectedSeen |= expectedNow;

            // Samples are taken in order at the first 100 ms tick at or past each offset. A ping
            // acked within 1000 ms produces no sample and is never reported.
            if (samples.size() < SAMPLE_AT_MS.length
                    && stalledFor >= SAMPLE_AT_MS[samples.size()]) {
                if (samples.isEmpty()) {
                    // Approximate wall-clock start of the stall: stalledFor 1000 at wall time W
                    // gives W - 1000. It is wall time because it is later compared with the exit
                    // timestamp.
                    wallAtStart = System.currentTimeMillis() - stalledFor;
                    id = UUID.randomUUID().toString().substring(0, 8);
                }
                // Sample both threads at the next offset.
                samples.add(Sample.take(stalledFor));
                // A stall during which an expected-stall window was ever active is not reported,
                // neither now nor on ack.
                if (samples.size() == SAMPLE_AT_MS.length && !expectedNow
                        && !expectedSeen) {
                    // A false result (rate-limited or no Crashlytics) lets the completed path
                    // below try again once the ack arrives.
                    reported = report(id, stalledFor, true, samples, wallAtStart);
                }
            }
            // Returns without a completed report. The unacked ping stays queued, and the next ping
            // uses a new token.
            if (stalledFor >= GIVE_UP_MS) {
                return;  // truly endless stall: stop watching
            }
        }
        if (!samples.isEmpty() && !reported && !expectedSeen) {
            // Completed stall that was not reported while ongoing.
            report(id, SystemClock.uptimeMillis() - t0, false,
                    samples, wallAtStart);
        }
    }

    private static boolean report(String id, long stalledMs, boolean ongoing,
                                  List<Sample> samples, long wallAtStart) {
        try {
            long now = SystemClock.uptimeMillis();
            // Session and gap limits are checked before takeDailySlot, so a report rejected here
            // does not use up a daily slot.
            if (sSessionReports >= MAX_PER_SESSION
                    || now - sLastReportAt < MIN_GAP_MS) {
                return false;
            }
            if (!takeDailySlot()) {
                return false;
            }
            Sample last = samples.get(samples.size() - 1);
            // For example "Main thread stalled >= 4000 ms" when ongoing, or "Main thread stalled
            // 1800 ms" when completed.
            String msg = "Main thread stalled " + (ongoing ? ">= " : "")
                    + stalledMs + " ms";
            StallException ex = new StallException(msg);
            // The main thread's stack from the last sample replaces the exception's own, so
            // Crashlytics groups by where the main thread was blocked.
            ex.setStackTrace(trim(last.main));

            Object crashlytics = crashlytics();
            if (crashlytics == null) {
                return false;
            }

            setKey(crashlytics, "stall_id", id);
            setKey(crashlytics, "stall_ms", String.valueOf(stalledMs));
            setKey(crashlytics, "stall_ongoing", String.valueOf(ongoing));
            setKey(crashlytics, "stall_unity_state", last.unityState);

            // One breadcrumb per sample, with the UnityMain stack.
            for (Sample s : samples) {
                log(crashlytics, "[stall " + id + "] @" + s.atMs
                        + " ms main=" + s.mainState
                        + " unity=" + s.unityState
                        + "\nUnityMain:\n" + format(s.unity));
            }

            invoke(crashlytics, "recordException",
                    new Class[]{Throwable.class}, ex);

            // Counters and the saved stall are updated only after recordException was invoked.
            sSessionReports++;
            sLastReportAt = now;
            // Overwrites any earlier saved stall; only the most recent can be matched to an ANR.
            saveStall(id, wallAtStart, last.main);
            Log.w(TAG, msg + " (id " + id + ")");
            return true;
        } catch (Throwable t) {
            // Any unexpected failure turns the watchdog off for the rest of the process.
            disable(t);
            return false;
        }
    }

    /** Most recent recorded exit of this app, or null before API 30. */
    private static Object latestExitReason() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null;
        }
        try {
            ActivityManager am = (ActivityManager)
                    sApp.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }
            // pid=0 returns this app's exit history; only the newest exit is needed.
            List<ApplicationExitInfo> reasons =
                    am.getHistoricalProcessExitReasons(null, 0, 1);
            if (reasons == null || reasons.isEmpty()) {
                return null;
            }
            return reasons.get(0);
        } catch (Throwable t) {
            Log.w(TAG, "exit-reason check failed: " + t);
            return null;
        }
    }

    // Reports the saved stall when the previous process ended in an ANR
    // shortly after it. Each exit is examined once.
    private static void checkPreviousAnr() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        try {
            SharedPreferences p = prefs();
            // 0 means no stall is saved, or it was already reported as an ANR.
            long stallAt = p.getLong(K_STALL_WALL, 0);
            if (stallAt == 0) {
                return;  // no recent stall recorded
            }
            Object exit = latestExitReason();
            if (exit == null) {
                return;
            }
            long ts = ((ApplicationExitInfo) exit).getTimestamp();
            if (ts <= p.getLong(K_EXIT_CHECKED, 0)) {
                return;  // this exit was already examined
            }
            // Stored before the reason check, so non-ANR exits are also examined only once.
            p.edit().putLong(K_EXIT_CHECKED, ts).apply();
            if (((ApplicationExitInfo) exit).getReason()
                    != ApplicationExitInfo.REASON_ANR) {
                return;
            }
            // The exit must fall within 600 s after the stall: a stall at T matches an ANR at
            // T+120000 but not one at T+700000 or before T.
            if (ts < stallAt || ts - stallAt > ANR_MATCH_MS) {
                return;  // an ANR, but not the saved stall
            }
            String savedId = p.getString(K_STALL_ID, "?");
            Object crashlytics = crashlytics();
            if (crashlytics == null) {
                return;
            }
            StallException ex = new StallException("Stall " + savedId + " became an ANR");
            StackTraceElement[] frames = parseStack(
                    p.getString(K_STALL_STACK, ""));
            // An empty or unparsable saved stack keeps the exception's own stack.
            if (frames.length > 0) {
                ex.setStackTrace(frames);
            }
            setKey(crashlytics, "stall_confirmed_anr", savedId);
            log(crashlytics, "[stall " + savedId + "] confirmed ANR: "
                    + ((ApplicationExitInfo) exit).getDescription());
            invoke(crashlytics, "recordException",
                    new Class[]{Throwable.class}, ex);
            // Reached only after recording; with no Crashlytics the stall stays saved, but this
            // exit is not examined again.
            p.edit().remove(K_STALL_WALL).apply();  // consume: one report per stall
            Log.w(TAG, "stall " + savedId + " became an ANR");
        } catch (Throwable t) {
            Log.w(TAG, "exit-reason check failed: " + t);
        }
    }

    // --- pending-stall persistence (run on the watchdog daemon, never the main thread) ---
    private static final String K_STALL_WALL = "stall_wall", K_STALL_ID = "stall_id";
    private static final String K_STALL_STACK = "stall_stack", K_EXIT_CHECKED = "exit_checked";
    private static final String K_DAY = "day", K_DAY_COUNT = "day_count";

    // Counts reports per UTC day across launches; false once the daily cap is reached.
    private static boolean takeDailySlot() {
        SharedPreferences p = prefs();
        // Whole days since the epoch in UTC, so the count resets at UTC midnight.
        long today = System.currentTimeMillis() / 86_400_000L;
        // A stored day other than today starts the count again at 0.
        int n = p.getLong(K_DAY, -1) == today ? p.getInt(K_DAY_COUNT, 0) : 0;
        if (n >= MAX_PER_DAY) {
            return false;
        }
        p.edit().putLong(K_DAY, today).putInt(K_DAY_COUNT, n + 1).apply();
        return true;
    }

    // Saves the stall's wall time, id and top 15 frames as "class|method|file|line" lines.
    private static void saveStall(String id, long wall, StackTraceElement[] main) {
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] t = trim(main);
        for (int i = 0; i < t.length && i < 15; i++) {
            StackTraceElement f = t[i];
            sb.append(f.getClassName()).append('|').append(f.getMethodName()).append('|')
              .append(f.getFileName() == null ? "" : f.getFileName()).append('|')
              .append(f.getLineNumber()).append('\n');
        }
        prefs().edit().putLong(K_STALL_WALL, wall).putString(K_STALL_ID, id)
                .putString(K_STALL_STACK, sb.toString()).apply();
    }

    private static StackTraceElement[] parseStack(String s) {
        List<StackTraceElement> out = new ArrayList<StackTraceElement>();
        // An empty string yields one empty line, which is skipped, so the result is an empty
        // array.
        for (String line : s.split("\n")) {
            // The -1 limit keeps trailing empty fields, so an empty file name still gives four
            // parts. Lines with any other field count are dropped.
            String[] p = line.split("\\|", -1);
            if (p.length != 4) {
                continue;
            }
            // An unparsable line number becomes -1; negative numbers that were saved parse back
            // unchanged.
            int ln = -1;
            try {
                ln = Integer.parseInt(p[3]);
            } catch (NumberFormatException ignored) {
            }
            out.add(new StackTraceElement(p[0], p[1], p[2].isEmpty() ? null : p[2], ln));
        }
        return out.toArray(new StackTraceElement[0]);
    }

    private static Thread unityThread() {
        Thread cached = sUnityThread;
        // A cached thread is reused only while alive; otherwise all threads are searched again.
        if (cached != null && cached.isAlive()) {
            return cached;
        }
        ThreadGroup g = Thread.currentThread().getThreadGroup();
        // Climb to the root group so the recursive enumerate covers every thread.
        while (g != null && g.getParent() != null) {
            g = g.getParent();
        }
        if (g == null) {
            return null;
        }
        // enumerate silently drops threads that do not fit, so the array gets room for threads
        // started meanwhile.
        Thread[] arr = new Thread[g.activeCount() + 16];   // headroom against re-enumeration
        int n = g.enumerate(arr, true);
        for (int i = 0; i < n; i++) {
            if (arr[i] != null && "UnityMain".equals(arr[i].getName())) {
                sUnityThread = arr[i];
                return arr[i];
            }
        }
        return null;
    }

    private static Object crashlytics() {
        try {
            Class<?> c = Class.forName(
                    "com.google.firebase.crashlytics.FirebaseCrashlytics");
            return c.getMethod("getInstance").invoke(null);
        } catch (Throwable t) {
            return null;
        }
    }

    private static void setKey(Object crashlytics, String key, String value) {
        invoke(crashlytics, "setCustomKey",
                new Class[]{String.class, String.class}, key,
                value == null ? "" : value);
    }

    private static void log(Object crashlytics, String message) {
        invoke(crashlytics, "log", new Class[]{String.class}, message);
    }

    private static void invoke(Object target, String name, Class<?>[] types, Object... args) {
        try {
            // getMethod needs a public method with exactly these parameter types. Failures are
            // only logged, so one failed Crashlytics call does not stop the rest of a report.
            target.getClass().getMethod(name, types).invoke(target, args);
        } catch (Throwable t) {
            Log.w(TAG, name + " failed: " + t);
        }
    }

    private static void disable(Throwable t) {
        sDisabled = true;
        Log.w(TAG, "disabled for this session: " + t);
    }

    // Caps a stack at MAX_FRAMES frames. Shared by the report path and format().
    private static StackTraceElement[] trim(StackTraceElement[] st) {
        if (st == null) {
            return new StackTraceElement[0];
        }
        // Short stacks are returned as the same array; longer ones are copied down to their first
        // MAX_FRAMES frames.
        if (st.length <= MAX_FRAMES) {
            return st;
        }
        StackTraceElement[] out = new StackTraceElement[MAX_FRAMES];
        System.arraycopy(st, 0, out, 0, MAX_FRAMES);
        return out;
    }

    private static String format(StackTraceElement[] st) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement el : trim(st)) {
            sb.append("  at ").append(el).append('\n');
        }
        return sb.toString();
    }
}
