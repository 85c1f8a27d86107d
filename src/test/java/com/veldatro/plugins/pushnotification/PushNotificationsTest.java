/*
 * Runs the push and local notification plugin inside Robolectric. Remote messages are fed through
 * the listener service, posted notifications are read back from the notification manager, and
 * alarms are inspected and fired through the shadow alarm manager. Registration and tap reports
 * are checked against a local HTTPS server that records request paths, and messages sent to Unity
 * are read through a test recorder. Setup resets static singletons and the schedule plan so that
 * each test behaves like a fresh process. It also shifts the default time zone so that local time
 * is noon, inside the allowed display hours, and teardown restores the saved zone.
 */
package com.veldatro.plugins.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.google.firebase.FirebaseApp;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.TimeZone;

import testsupport.LocalHttpsServer;
import testsupport.UnityMessages;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    private ActivityController<UnityPlayerActivity> controller;
    private Activity game;
    private NotificationManager tray;
    private ShadowAlarmManager alarms;

    /**
     * Default zone saved in setUp and put back in tearDown, so the shift made for one test does
     * not leak into other test classes running in the same JVM.
     */
    private TimeZone zone;

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Before
    public void setUp() {
        // each test is a new process: no Firebase app, no background observer, no plan
        ReflectionHelpers.setStaticField(FirebaseApp.class, "instance", null);
        ReflectionHelpers.setStaticField(AppBackgroundObserver.class, "instance", null);
        // The plan map is cleared in place through reflection, and firstSyncDone is set back to
        // false, as in a new process.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(RGLocalNotificationScheduler.class, "plan").clear();
        ReflectionHelpers.setStaticField(RGLocalNotificationScheduler.class, "firstSyncDone", false);
        // a time zone where it is noon now, inside the hours notifications may appear
        int utcHour = Instant.ofEpochMilli(System.currentTimeMillis()).atZone(ZoneOffset.UTC).getHour();
        // The zone is saved before it is overwritten, so tearDown can restore it.
        zone = TimeZone.getDefault();
        // The offset is 12 minus the current UTC hour, which makes the local hour 12. For example,
        // at 15:xx UTC the zone is UTC-3 and local time is 12:xx. Offsets therefore run from -11
        // to +12, which is inside the range ZoneOffset.ofHours accepts.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - utcHour)));
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        game = controller.get();
        tray = game.getSystemService(NotificationManager.class);
        alarms = shadowOf(game.getSystemService(AlarmManager.class));
        // Clears recorded Unity messages so that awaits only see messages from this test.
        UnityMessages.clear();
    }

    private void deliver(String payload) {
        // The listener service reads the sender from "from" and the JSON payload from "message".
        // Each call creates a new service instance and gives it one start command.
        Intent message = new Intent(game, RGGCMListenerService.class).putExtra("from", "push-server").putExtra("message", payload);
        Robolectric.buildService(RGGCMListenerService.class, message).create().startCommand(0, 1);
    }

    private StatusBarNotification shown(String title) {
        for (StatusBarNotification posted : tray.getActiveNotifications()) {
            // Returns the first active notification whose title extra equals the given title, or
            // null when none matches.
            if (title.contentEquals(posted.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE))) {
                return posted;
            }
        }
        return null;
    }

    /** Android's part when the next alarm falls due. */
    private void fireNextAlarm() {
        // Fires the earliest scheduled alarm, then idles the main looper so that the work it
        // triggers runs and posts its notification.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowAlarmManager.ScheduledAlarm awaitAlarm(long after) throws InterruptedException {
        // Polls up to 200 times at 10 ms, about two seconds, for an alarm that triggers later than
        // `after`, because the alarm may be armed after the scheduling call returns. Returns null
        // when it times out.
        for (int i = 0; i < 200; i++) {
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            if (alarm != null && alarm.getTriggerAtMs() > after) {
                return alarm;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void registrationSendsTheTokenOnceToTheServerAndToUnity() throws Exception {
        try (LocalHttpsServer server = new LocalHttpsServer(LocalHttpsServer.PUSH_SERVER_KEY, "pushserver")) {
            assertEquals("", RGPushNotification.registerForGCM(game, "app-1", "rschampions", server.url()));
            // The token reaches Unity later as a registration message, and the token getter must
            // return the same value.
            String token = UnityMessages.await("RGPluginManager.OnPushNotificationRegistration");
            assertNotNull(token);
            assertEquals(token, RGPushNotification.getPushNotificationToken(game));
            // Waits up to two seconds for a second request. Exactly one must arrive, which proves
            // the token is sent to the server only once.
            server.await(2, 2000);
            assertEquals(1, server.requests.size());
            assertTrue(server.requests.get(0).startsWith("/enterDetailsAndroid1.0.php?"));
            // The token travels as the reg parameter, and the query ends with the game id passed
            // to registerForGCM.
            assertTrue(server.requests.get(0).contains("reg=" + token + "&"));
            assertTrue(server.requests.get(0).endsWith("gid=rschampions"));

            // After unregistering, a new registration must produce a token different from the
            // first.
            RGPushNotification.unregisterFromGCM(game);
            shadowOf(Looper.getMainLooper()).idle();
            RGPushNotification.registerForGCM(game, "app-1", "rschampions", server.url());
            assertNotEquals(token, UnityMessages.await("RGPluginManager.OnPushNotificationRegistration"));
        }
    }

    @Test
    public void remoteMessageBecomesANotificationOnlyInTheBackground() {
        // While the game is in the foreground, a remote message posts nothing.
        RGPushNotification.setIsGameInBackground(game, false);
        deliver("{\"pnid\":7,\"title\":\"Arena\",\"message\":\"Your chest is ready\"}");
        assertEquals(0, tray.getActiveNotifications().length);

        RGPushNotification.setIsGameInBackground(game, true);
        deliver("{\"pnid\":7,\"title\":\"Arena\",\"message\":\"Your chest is ready\"}");
        deliver("{\"pnid\":7,\"title\":\"Arena\",\"message\":\"Your chest is ready\"}");
        deliver("not json");
        // The repeated pnid still leaves one notification, and the payload that is not JSON adds
        // none.
        assertEquals(1, tray.getActiveNotifications().length);
        assertEquals("Your chest is ready", shown("Arena").getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void tapOnAnOlderNotificationActsOnItsOwnPayload() throws Exception {
        try (LocalHttpsServer server = new LocalHttpsServer(LocalHttpsServer.PUSH_SERVER_KEY, "pushserver")) {
            RGPushNotification.registerForGCM(game, "app-1", "rschampions", server.url());
            // Waits for the registration request, so that request 0 is the registration and the
            // tap report is request 1.
            server.await(1, 5000);
            RGPushNotification.setIsGameInBackground(game, true);
            deliver("{\"pnid\":7,\"title\":\"Arena\",\"message\":\"Your chest is ready\"}");
            deliver("{\"pnid\":8,\"title\":\"News\",\"message\":\"Read the patch notes\",\"url\":\"https://www.example.com/news\"}");

            // Arena was posted before News, so this tap checks that the older notification acts on
            // its own payload and not on the latest one.
            shown("Arena").getNotification().contentIntent.send();
            Intent tap = shadowOf(game.getApplication()).getNextStartedActivity();
            // The tap starts a trampoline activity, which is built here from that intent. It must
            // finish at once after starting the game activity.
            Activity transparent = Robolectric.buildActivity(TransparentActivity.class, tap).setup().get();
            assertTrue(transparent.isFinishing());
            Intent opened = shadowOf(game.getApplication()).getNextStartedActivity();
            assertEquals(UnityPlayerActivity.class.getName(), opened.getComponent().getClassName());
            server.await(2, 5000);
            // The tap is reported to the server as the second request, carrying pid=7 from the
            // tapped payload.
            assertTrue(server.requests.get(1).startsWith("/enterNotifyPushAndroid1.0.php?") && server.requests.get(1).contains("&pid=7&"));
            // After the tap, the tray is empty, including the untapped News notification.
            assertEquals(0, tray.getActiveNotifications().length);

            JSONArray saved = new JSONArray(RGPushNotification.getSavedPushPayloadData(game));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject payload = saved.getJSONObject(i);
                // In the saved payload store, only the tapped pnid 7 is flagged as opened from
                // push.
                assertEquals(payload.getInt("pnid") == 7, payload.getBoolean("isOpenedFromPush"));
            }

            RGPushNotification.setIsGameInBackground(game, true);
            deliver("{\"pnid\":9,\"title\":\"Sale\",\"message\":\"Gems half price\",\"url\":\"https://www.example.com/sale\"}");
            shown("Sale").getNotification().contentIntent.send();
            Robolectric.buildActivity(TransparentActivity.class, shadowOf(game.getApplication()).getNextStartedActivity()).setup();
            // For a payload with a url, the activity started after the trampoline is a view intent
            // for that url.
            Intent url = shadowOf(game.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, url.getAction());
            assertEquals("https://www.example.com/sale", url.getDataString());
        }
    }

    @Test
    public void dismissalTakesThePayloadOutOfTheStore() throws Exception {
        RGPushNotification.setIsGameInBackground(game, true);
        deliver("{\"pnid\":7,\"title\":\"Arena\",\"message\":\"Your chest is ready\"}");
        deliver("{\"pnid\":8,\"title\":\"News\",\"message\":\"Read the patch notes\"}");

        // Dismissing News fires its deleteIntent, and idling runs the work it triggers.
        shown("News").getNotification().deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        JSONArray saved = new JSONArray(RGPushNotification.getSavedPushPayloadData(game));
        assertEquals(1, saved.length());
        assertEquals("Your chest is ready", saved.getJSONObject(0).getString("message"));
        // The store now held only Arena. The second read returns an empty array, so reading the
        // store also empties it.
        assertEquals("[]", RGPushNotification.getSavedPushPayloadData(game));
    }

    @Test
    public void localNotificationFiresAndShowsAndCanBeCancelled() {
        RGLocalNotification.scheduleLocalNotification(game, "{\"pnid\":21,\"title\":\"Energy\",\"message\":\"Your energy is full\"}", 1000, null);
        RGLocalNotification.scheduleLocalNotification(game, "{\"pnid\":22,\"title\":\"Chest\",\"message\":\"Open your chest\"}", 5000, null);
        // Cancelling pnid 22 before it fires removes its alarm and leaves only the alarm for pnid
        // 21.
        RGLocalNotification.cancelLocalNotification(game, 22);
        assertEquals(1, alarms.getScheduledAlarms().size());

        fireNextAlarm();
        assertNotNull(shown("Energy"));
        assertNull(shown("Chest"));

        RGPushNotification.setPushNotificationState(game, false);
        assertFalse(RGPushNotification.isNotificationEnabled(game));
        // With notifications turned off, scheduling adds no alarm.
        RGLocalNotification.scheduleLocalNotification(game, "{\"pnid\":23,\"title\":\"Later\",\"message\":\"Come back\"}", 1000, null);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void serverNotificationIsShownAtItsDisplayTime() {
        long displayTime = System.currentTimeMillis() + 60000;
        RGPushNotification.setIsGameInBackground(game, true);
        // displayTime is a string of epoch milliseconds one minute ahead. The message is held
        // rather than shown, and an alarm is set for exactly that time.
        deliver("{\"pnid\":40,\"title\":\"Event\",\"message\":\"The tournament starts\",\"displayTime\":\"" + displayTime + "\"}");
        assertNull(shown("Event"));
        assertEquals(displayTime, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        fireNextAlarm();
        assertNotNull(shown("Event"));
    }

    @Test
    public void plannedNotificationIsReArmedWhenTheGameGoesToTheBackground() throws Exception {
        long synced = System.currentTimeMillis();
        // One plan entry whose payload is a nested JSON string, armed 60000 ms after the game is
        // left. Right after sync, the first arming is measured from the sync time, within one
        // second.
        RGLocalNotificationScheduler.syncSchedule(game, "{\"entries\":[{\"id\":31,\"payload\":\"{\\\"title\\\":\\\"Come back\\\",\\\"message\\\":\\\"The arena misses you\\\"}\",\"afterLeave\":60000}]}");
        long armed = awaitAlarm(0).getTriggerAtMs();
        assertEquals(synced + 60000, armed, 1000);

        // Sleeping 100 ms first makes the moment of leaving measurably later, so the re-armed
        // trigger must be at least 100 ms past the first one.
        Thread.sleep(100);
        // Pausing and stopping the activity puts the game in the background.
        controller.pause().stop();
        // the delay starts again from the moment the game left
        ShadowAlarmManager.ScheduledAlarm rearmed = awaitAlarm(armed);
        assertNotNull(rearmed);
        assertTrue(rearmed.getTriggerAtMs() >= armed + 100);

        fireNextAlarm();
        assertNotNull(shown("Come back"));
    }

    @Test
    public void quietHoursMoveNotificationsToTheMorningOneGapApart() {
        PNConfigData defaults = RGPushNotification.getNotificationConfigData(game);
        // The defaults allow notifications from 6 h to 22 h, with 10 minutes between rescheduled
        // ones.
        assertEquals(6, defaults.shouldAppearAfterInHours);
        assertEquals(22, defaults.shouldAppearBeforeInHours);
        assertEquals(10, defaults.rescheduleTimeGapInMinutes);

        // Narrows the window to 8 h to 20 h and widens the gap to 15 minutes.
        RGPushNotification.updateNotificationConfigData(game, "{\"shouldAppearAfterInHours\":8,\"shouldAppearBeforeInHours\":20,\"rescheduleTimeGapInMinutes\":15}");
        Calendar late = Calendar.getInstance();
        // 23:10 lies after the 20 h limit, so the time must be moved to the next morning.
        late.set(2026, Calendar.JUNE, 1, 23, 10, 0);
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(RGPushNotification.getTimeToRescheduledNightNotification(game, late.getTimeInMillis()));
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(RGPushNotification.getTimeToRescheduledNightNotification(game, late.getTimeInMillis()));
        assertEquals(2, first.get(Calendar.DAY_OF_MONTH));
        assertEquals(8, first.get(Calendar.HOUR_OF_DAY));
        // Two calls for the same late time give consecutive slots: 08:00 the next day, then 08:15.
        // Repeated night notifications are spread one gap apart.
        assertEquals(15, second.get(Calendar.MINUTE) - first.get(Calendar.MINUTE));

        Calendar noon = Calendar.getInstance();
        noon.set(2026, Calendar.JUNE, 1, 12, 0, 0);
        // A time inside the window comes back unchanged.
        assertEquals(noon.getTimeInMillis(), RGPushNotification.getTimeToRescheduledNightNotification(game, noon.getTimeInMillis()));
    }

    @Test
    public void countersChannelAndClearAll() {
        RGPushNotification.setIsGameInBackground(game, true);
        deliver("{\"pnid\":7,\"title\":\"Arena\",\"message\":\"Your chest is ready\"}");
        assertEquals(1, RGPushNotification.getNotificationCount(game));
        // Each call returns one more than the one before, with no new delivery in between.
        assertEquals(2, RGPushNotification.getNotificationCount(game));

        String channel = RGPushNotification.createAndRegisterNotificationChannel(game, "Rewards");
        // The channel id is the given name joined with an underscore to the package name.
        assertEquals("Rewards_com.veldatro.rschampions", channel);
        assertNotNull(tray.getNotificationChannel(channel));

        RGPushNotification.clearNotifications(game);
        assertEquals(0, tray.getActiveNotifications().length);
        // Clearing removes all shown notifications and resets the counter, so the next read is 1
        // again.
        assertEquals(1, RGPushNotification.getNotificationCount(game));
    }
}
