package com.veldatro.plugins.pushnotification;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.veldatro.plugins.utilities.RGPluginsLog;
import com.veldatro.plugins.utilities.Util;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Schedules local notifications from a synced plan of entries. Each entry is armed with
 * AlarmManager either at a fixed epoch time or a delay after the app is backgrounded.
 * All plan work runs on a single worker thread.
 */
public final class RGLocalNotificationScheduler {

    private static final String TAG = "RGLocalNotificationScheduler";
    private static final String KEY_NIGHT_COUNT = "rg_night_notification_count";
    private static final int MAX_ENTRIES = 64;
    private static final long KEEP_ALIVE_SECONDS = 30L;

    /** When false, syncSchedule and onAppBackgrounded do nothing. */
    private static volatile boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * sameAs ignores armed, which records alarm state rather than what the notification is.
     */
    private static final class Entry {
        int id;
        String payload;       // PushNotificationData JSON
        String image;         // optional local image path
        long fireAtMs;        // epoch ms; used when afterLeaveMs is not positive
        long afterLeaveMs;    // >0 = arm this many ms after sync or backgrounding
        boolean armed;        // an AlarmManager alarm is currently set for this entry

        /** True when {@code o} schedules the same notification (id + timing + content). An
         *  identical entry already armed is left untouched across a re-sync so its alarm survives. */
        boolean sameAs(Entry o) {
            return o != null && id == o.id && fireAtMs == o.fireAtMs
                    && afterLeaveMs == o.afterLeaveMs && eq(payload, o.payload) && eq(image, o.image);
        }

        private static boolean eq(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }
    }

    /**
     * Keyed by entry id. Read and written only from the worker thread.
     */
    private static final Map<Integer, Entry> plan = new HashMap<>();
    private static volatile Context appContext;
    /** Whether a plan has been applied in this process. The first apply arms every entry; later
     *  applies re-arm only new, changed or unarmed entries. Touched on the {@link #executor} thread. */
    private static boolean firstSyncDone = false;

    private RGLocalNotificationScheduler() {}

    /**
     * Stores the application context, registers the background observer and applies the plan
     * on the worker thread. */
    public static void syncSchedule(Context context, String payload) {
        try {
            // A null payload returns before anything is stored. An empty entries list still clears
            // the plan.
            if (!enabled || context == null || payload == null) return; // engine disabled or nothing to sync
            // The application context is stored so the static reference does not hold an Activity.
            final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            appContext = app;
            AppBackgroundObserver.register(app);
            // Runs on the executor after any job already queued.
            post(() -> applyPlan(app, payload));
        } catch (Throwable t) { log("syncSchedule failed: " + t); }
    }

    /** Replaces the plan with the parsed payload, cancels alarms of entries no longer present and
     *  arms new or changed entries. Runs on the single executor thread. */
    private static void applyPlan(Context app, String payload) {
        final Map<Integer, Entry> incoming = parse(payload);
        // Malformed JSON keeps the current plan and its alarms. A missing entries array yields an
        // empty map, which cancels everything.
        if (incoming == null) return; // malformed JSON
        final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;
        // One NightShift per sync so all entries share its counter and it is saved once.
        final boolean enabled = RGPushNotification.isNotificationEnabled(app);
        final NightShift shift = new NightShift(app);
        final long now = System.currentTimeMillis();
        int armed = 0;
        // Drop entries that are no longer in the incoming plan.
        for (final Entry old : plan.values()) {
            // Removed ids are cancelled before arming. Ids that remain are handled in the next
            // loop.
            if (!incoming.containsKey(old.id)) RGLocalNotification.cancelLocalNotification(app, old.id);
        }
        // After the first sync, unchanged entries whose alarm is still armed are kept as they are;
        // everything else is (re)armed.
        for (final Entry e : incoming.values()) {
            final Entry old = plan.get(e.id);
            if (firstSyncDone && old != null && old.armed && e.sameAs(old)) {
                e.armed = true; // unchanged and still live -> leave its alarm untouched
                continue;
            }
            // Example: now 1,000,000 and afterLeave 60,000 give 1,060,000. Otherwise the stored
            // epoch fireAt is used.
            long fireTime = e.afterLeaveMs > 0 ? e.afterLeaveMs + now : e.fireAtMs;
            e.armed = arm(app, am, e, fireTime, enabled, shift, now); // also re-arms a changed/lost one
            if (e.armed) armed++;
        }
        // The plan is replaced only after arming, because the loop above compares against the
        // previous plan.
        plan.clear();
        plan.putAll(incoming);
        firstSyncDone = true;
        shift.save();
        log("plan synced: " + incoming.size() + " entries, " + armed + " armed");
    }

    /**
     * Arm a fire intent for entry {@code e} at {@code requestedMs}, or drop it. Returns true when
     * armed. {@code requestedMs} is the caller's exact time: the background path passes an absolute
     * afterLeave ({@code now + afterLeave}); the foreground path passes the stored epoch {@code fireAt}.
     * Both go through the same quiet-hour/frequency gate; {@code now} is only the skip baseline.
     * {@code shift} and its state are shared per sync/leave.
     */
    private static boolean arm(Context app, AlarmManager am, Entry e, long requestedMs,
                               boolean notificationEnabled, NightShift shift, long now) {
        // The id's earlier alarm goes first, so an entry that is not armed again leaves none behind.
        RGLocalNotification.cancelLocalNotification(app, e.id);
        // Compared with the requested time before the night shift, so a past time is dropped even
        // if shifting would move it forward.
        if (requestedMs <= now) return false; // don't fire-immediate past or due-now intents
        try {
            // Checked before the shift, so a notification never armed takes no place in the night count.
            if (!notificationEnabled) return false;
            long triggerMs = shift.shift(requestedMs); // for quiet hours and freq cap

            PushNotificationData data = PushNotificationData.parsePushData(e.payload);
            if (data == null) return false;
            // The entry id overrides the payload's pnid so the request code and notification id
            // agree, and re-arming replaces the same alarm.
            data.pnid = e.id;
            data.localImagePath = e.image;
            data.isLocalNotification = true;
            Intent intent = new Intent(app, RGLocalNotificationReceiver.class);
            intent.putExtra("message", data.toJsonString());
            intent.putExtra("category", "rg_local_notification");
            am.set(AlarmManager.RTC_WAKEUP, triggerMs, RGLocalNotification.pendingIntentFor(app, e.id, intent));
            return true;
        } catch (Throwable t) {
            log("arm " + e.id + " failed: " + t);
            return false;
        }
    }

    /** App left the foreground: queues arming of the plan relative to the current time. */
    static void onAppBackgrounded() {
        try {
            final Context app = appContext;
            // Does nothing until a syncSchedule call has stored a context.
            if (!enabled || app == null) return; // engine disabled -> no-op
            final long now = System.currentTimeMillis();
            // now is taken on the calling thread, so waiting in the queue does not push afterLeave
            // times later.
            post(() -> armOnLeave(app, now));
        } catch (Throwable t) { log("onAppBackgrounded failed: " + t); }
    }

    /** App left the foreground: arm afterLeave>0 entries relative to {@code now} and arm fixed-time
     *  entries that are not armed yet. Runs on the single executor thread, in order after any
     *  queued syncSchedule/applyPlan. */
    private static void armOnLeave(Context app, long now) {
        if (plan.isEmpty()) return;
        final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;
        // One NightShift per leave, saved once at the end.
        final boolean enabled = RGPushNotification.isNotificationEnabled(app);
        final NightShift shift = new NightShift(app);
        int armed = 0;
        for (final Entry e : plan.values()) {
            // afterLeave entries are re-armed on every leave. The same id replaces the earlier
            // alarm, so the delay restarts from the latest leave.
            if (e.afterLeaveMs > 0) {
                e.armed = arm(app, am, e, now + e.afterLeaveMs, enabled, shift, now);
            } else if (!e.armed) {
                // Fixed-time entry without a live alarm -> arm it now.
                e.armed = arm(app, am, e, e.fireAtMs, enabled, shift, now);
            } else {
                continue; // fixed-time entry already armed -> leave it (no double-arm)
            }
            if (e.armed) armed++;
        }
        shift.save();
        log("app backgrounded: " + armed + " armed");
    }

    /** Parses up to MAX_ENTRIES entries; each needs "id", "payload" and a positive "fireAt" or
     *  "afterLeave". Returns null when the JSON can't be parsed. */
    private static Map<Integer, Entry> parse(String payload) {
        try {
            JSONObject root = new JSONObject(payload);
            JSONArray arr = root.optJSONArray("entries");
            final Map<Integer, Entry> out = new HashMap<>();
            if (arr == null) return out; // empty plan -> caller cancels all
            // The cap counts array slots, so skipped items still use up places. With a duplicate
            // id the later item wins.
            int n = Math.min(arr.length(), MAX_ENTRIES);
            for (int i = 0; i < n; i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o == null || !o.has("id") || !o.has("payload")) continue;
                Entry e = new Entry();
                // An id that can't be read as an int throws, and the whole plan is rejected as
                // malformed.
                e.id = o.getInt("id");
                e.payload = o.getString("payload");
                // A JSON null image stays a Java null instead of becoming text.
                e.image = o.isNull("image") ? null : o.optString("image", null);
                e.fireAtMs = o.optLong("fireAt", 0L);
                e.afterLeaveMs = o.optLong("afterLeave", 0L);
                // Items with neither a positive fireAt nor a positive afterLeave are dropped.
                if (e.afterLeaveMs > 0 || e.fireAtMs > 0) out.put(e.id, e);
            }
            return out;
        } catch (Throwable t) {
            log("plan parse failed: " + t);
            return null;
        }
    }

    /** Moves trigger times outside the allowed hours into the window, spacing shifted ones by the
     *  reschedule gap. One instance per sync or leave; {@link #save()} persists the counter once. */
    private static final class NightShift {
        private final Context app;
        private final PNConfigData config;
        private int count;
        private boolean dirty;

        NightShift(Context app) {
            this.app = app;
            this.config = RGPushNotification.getNotificationConfigData(app);
            this.count = Util.getIntFromSharedPref(app, KEY_NIGHT_COUNT);
        }

        /** Persist the counter once, only if it changed. */
        void save() {
            // commit blocks until written, and this runs on the worker thread, not the UI thread.
            if (dirty) Util.getSharedPref(app).edit().putInt(KEY_NIGHT_COUNT, count).commit();
        }

        /** Cap {@code triggerMs} into the allowed window; returns the (possibly shifted) epoch ms. */
        long shift(long triggerMs) {
            PNConfigData cd = this.config;
            if (cd == null) return triggerMs;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(triggerMs);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            // Example with after 9, before 21, gap 15 and count 1: 23:10 moves 24 - 23 + 9 = 10
            // hours to 09:10 the next day, and the minute becomes 15, giving 09:15. 03:40 moves 6
            // hours and also ends at 09:15.
            if (hour >= cd.shouldAppearBeforeInHours) {
                // At or after the closing hour: move to the opening hour of the next day.
                cal.add(Calendar.HOUR, 24 - hour + cd.shouldAppearAfterInHours);
            } else if (hour >= cd.shouldAppearAfterInHours) {
                // Inside the allowed hours: keep the time and restart the spacing counter.
                count = 1;
                dirty = true;
                return cal.getTimeInMillis();
            } else {
                // Before the window open: start at shouldAppearAfterInHours.
                cal.add(Calendar.HOUR, cd.shouldAppearAfterInHours - hour);
            }
            // minute = count * gap, then advance count so the next shifted one is a gap later.
            cal.set(Calendar.MINUTE, count * cd.rescheduleTimeGapInMinutes);
            count++;
            dirty = true;
            return cal.getTimeInMillis();
        }
    }

    // ---- single worker ----------------------------------
    private static ThreadPoolExecutor executor;

    /**
     * Synchronized so concurrent first calls create only one executor.
     */
    private static synchronized void post(Runnable work) {
        if (executor == null) {
            // One thread with an unbounded queue runs jobs in submission order, which applyPlan
            // and armOnLeave rely on. The thread ends after 30 s idle, and a new one is made on
            // the next post.
            executor = new ThreadPoolExecutor(1, 1, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(), runnable -> {
                        Thread thread = new Thread(runnable, "RGLocalNotificationScheduler");
                        // Daemon, so the worker does not keep the process from exiting.
                        thread.setDaemon(true);
                        return thread;
                    });
            executor.allowCoreThreadTimeOut(true);
        }
        // Throwables are logged here, so a failing job ends only itself, not the worker thread.
        executor.execute(() -> { try { work.run(); } catch (Throwable t) { log("job failed: " + t); } });
    }

    private static void log(String message) {
        RGPluginsLog.d(TAG + "->" + message);
    }
}
