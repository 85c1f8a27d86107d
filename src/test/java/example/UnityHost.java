/*
 * Plays the Unity side inside Robolectric: run restores saved preferences, creates the manifest's
 * providers, starts UnityPlayerActivity, then executes each line of the calls file as a command.
 * Calls reach classes and kept objects by reflection through invoke and convert, with kept and
 * last carrying objects between lines. After every line, idle runs the looper, due alarms and
 * newly started activities or services, and prints toasts, notifications and permission prompts;
 * finished then closes finished activities and passes results back. Preferences are copied back
 * when all lines are done.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import testsupport.PermissionPrompt;
import testsupport.RealTimeClock;

/**
 * Plays the Unity game's part: starts a game activity and runs the calls file given by -Dcalls,
 * one line at a time (see the README). Run with: mvn -q test -Dtest=UnityHost -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityHost {

    private final Map<String, Object> kept = new HashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Result of the most recent call or new, which keep stores under a name.
     */
    private Object last;
    /**
     * How many toasts have already been printed, so each idle pass prints only newer ones.
     */
    private int toasts;
    /**
     * The pending permission prompt, either the request Intent or Robolectric's
     * PermissionsRequest; null when nothing waits for Allow or Deny.
     */
    private Object prompt;
    /**
     * Notification ids already printed; an id is printed the first time it appears and not again.
     */
    private final Set<Integer> shownNotifications = new HashSet<>();

    /** The app's preferences, kept between runs as a device keeps them between launches. */
    private static final Path DEVICE_PREFS = Paths.get("target", "device", "shared_prefs");

    @Test
    public void run() throws Exception {
        RealTimeClock.start();
        Path prefs = RuntimeEnvironment.getApplication().getDataDir().toPath().resolve("shared_prefs");
        // Saved preferences are restored before any provider or activity is created, so they see
        // the values of the previous run; on the first run the saved directory is absent and
        // nothing is copied.
        copy(DEVICE_PREFS, prefs);
        // Android's part at process start: the manifest's content providers are created
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // GET_PROVIDERS fills providers, which is null when the manifest declares none; each one
        // is built and created with its ProviderInfo before the first activity starts.
        ProviderInfo[] providers = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        // A new random ANDROID_ID each run, stored as hex text.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new java.util.Random().nextLong()));
        // The game activity is fully set up and made UnityPlayer.currentActivity, the activity
        // plugin code gets from UnityPlayer.
        activities.add(Robolectric.buildActivity(UnityPlayerActivity.class).setup());
        UnityPlayer.currentActivity = top();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            List<String> w = words(line);
            // Blank lines and lines whose first word starts with # are skipped; every other line
            // is echoed with > before it runs.
            if (w.isEmpty() || w.get(0).startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            run(w.get(0), w.subList(1, w.size()));
            // idle(0) makes a single pass, so work posted by this line is processed before the
            // next one.
            idle(0);
        }
        // Waits for preference writes queued by apply(), so the files copied back are complete.
        ReflectionHelpers.callStaticMethod(Class.forName("android.app.QueuedWork"), "waitToFinish");
        copy(prefs, DEVICE_PREFS);
    }

    /**
     * Copies only the entries directly inside from, replacing files of the same name; if from is
     * not a directory nothing happens and to is not created.
     */
    private static void copy(Path from, Path to) throws Exception {
        if (Files.isDirectory(from)) {
            Files.createDirectories(to);
            try (Stream<Path> files = Files.list(from)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Files.copy(file, to.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Commands, with a holding the words after the first: call, new NAME CLASS args, keep NAME,
     * start CLASS key=value..., back, wait MS, click TEXT, swipe TEXT, shot FILE, account NAME and
     * location LAT LON; any other command is reported with ! and skipped.
     */
    private void run(String command, List<String> a) throws Exception {
        switch (command) {
            case "call":
                // call takes @name for a method of a kept object, otherwise a class name for a
                // static method; e.g. call @shop buy 3 calls buy on the object kept as shop with
                // one argument.
                boolean instance = a.get(0).startsWith("@");
                Object target = instance ? kept.get(a.get(0).substring(1)) : null;
                Class<?> type = instance ? target.getClass() : Class.forName(a.get(0));
                last = invoke(type, target, a.get(1), a.subList(2, a.size()));
                // Byte arrays print as their length, e.g. = 2048 bytes, instead of an array
                // reference.
                System.out.println("= " + (last instanceof byte[] ? ((byte[]) last).length + " bytes" : last));
                break;
            case "new":
                // A null name selects constructors, and the new object is kept under the first
                // word.
                last = invoke(Class.forName(a.get(1)), null, null, a.subList(2, a.size()));
                kept.put(a.get(0), last);
                break;
            case "keep":
                kept.put(a.get(0), last);
                break;
            case "start":
                Intent intent = new Intent(top(), Class.forName(a.get(0)));
                for (String extra : a.subList(1, a.size())) {
                    // Split at the first = only, so values may contain =; a value of digits with
                    // an optional minus becomes an int extra, e.g. level=3, while mode=hard stays
                    // a String.
                    String[] kv = extra.split("=", 2);
                    if (kv[1].matches("-?\\d+")) {
                        intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                    } else {
                        intent.putExtra(kv[0], kv[1]);
                    }
                }
                start(intent);
                break;
            case "back":
                top().onBackPressed();
                break;
            case "wait":
                idle(Long.parseLong(a.get(0)));
                break;
            case "click":
                // A visible view with this text or resource name wins over a notification, and a
                // notification wins over the permission prompt, so Allow answers the prompt only
                // when no view shows Allow.
                View view = find(topWindow(), a.get(0));
                StatusBarNotification notification = notification(a.get(0));
                if (view == null && notification != null) {
                    // Tapping sends the notification's content PendingIntent; whatever it starts
                    // is picked up by the next idle pass.
                    notification.getNotification().contentIntent.send();
                    System.out.println("tapped notification " + notification.getId());
                } else if (view == null && prompt != null && a.get(0).matches("Allow|Deny")) {
                    PermissionPrompt.answer(top(), prompt, a.get(0).equals("Allow"));
                    System.out.println("answered " + a.get(0));
                    prompt = null;
                } else {
                    System.out.println(view == null ? "! nothing shows " + a.get(0) : "clicked " + view.performClick());
                }
                break;
            case "swipe":
                StatusBarNotification swiped = notification(a.get(0));
                if (swiped == null) {
                    System.out.println("! no notification shows " + a.get(0));
                    break;
                }
                // Swiping removes the notification from the tray first, then sends its delete
                // PendingIntent.
                top().getSystemService(NotificationManager.class).cancel(swiped.getId());
                swiped.getNotification().deleteIntent.send();
                System.out.println("swiped notification " + swiped.getId());
                break;
            case "shot":
                shot(a.get(0));
                break;
            case "account":
                // Accounts get the com.google type, so code that looks up Google accounts finds
                // them.
                shadowOf(AccountManager.get(top())).addAccount(new Account(a.get(0), "com.google"));
                break;
            case "location":
                // The location is stamped with the current wall time and delivered through a GPS
                // provider that is switched on first.
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(Double.parseDouble(a.get(0)));
                location.setLongitude(Double.parseDouble(a.get(1)));
                location.setTime(System.currentTimeMillis());
                LocationManager locations = (LocationManager) top().getSystemService(Context.LOCATION_SERVICE);
                shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
                shadowOf(locations).simulateLocation(location);
                break;
            default:
                System.out.println("! unknown command " + command);
        }
    }

    /** Lets the main looper and background threads run, and starts what the app started. */
    private void idle(long ms) throws Exception {
        // The loop runs at least once, even for 0 ms, sleeping in slices of at most 20 ms; e.g.
        // wait 50 makes about three passes and stops once nanoTime passes the deadline.
        long end = System.nanoTime() + ms * 1_000_000L;
        do {
            Thread.sleep(Math.min(ms, 20));
            // Android's part: each alarm fires once its time has passed on its own clock
            AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                // RTC alarms are due by wall-clock time, every other type by elapsedRealtime.
                boolean wallClock = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
                if (alarm.getTriggerAtMs() <= (wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                    shadowOf(alarms).fireAlarm(alarm);
                }
            }
            // Runs everything posted to the main looper so far.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            // Each activity started since the last pass is handled: a permission-request Intent
            // becomes the prompt, an Intent naming a component is started here, and any other
            // Intent is only printed.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    prompt = next;
                    System.out.println("permission prompt " + Arrays.toString(PermissionPrompt.names(next)) + ": click Allow or Deny");
                } else if (next.getComponent() != null) {
                    start(next);
                } else {
                    System.out.println("started " + next);
                }
            }
            // A permission request made through the activity also becomes the prompt, unless it is
            // the one already pending or an Intent prompt is waiting.
            ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
            if (request != null && prompt != request && !(prompt instanceof Intent)) {
                prompt = request;
                System.out.println("permission prompt " + Arrays.toString(PermissionPrompt.names(request)) + ": click Allow or Deny");
            }
            for (StatusBarNotification posted : top().getSystemService(NotificationManager.class).getActiveNotifications()) {
                if (shownNotifications.add(posted.getId())) {
                    System.out.println("notification " + posted.getId() + " [" + posted.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
                            + "] " + posted.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
                }
            }
            // Each newly shown toast prints the latest toast text.
            while (ShadowToast.shownToastCount() > toasts) {
                toasts++;
                System.out.println("toast " + ShadowToast.getTextOfLatestToast());
            }
        } while (System.nanoTime() < end);
        // Finished activities are closed after the last pass, so their results reach the callers
        // before the next line.
        finished();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        // The component's class decides: a Service is created and given one start command with
        // flags 0 and start id 1, anything else is pushed as a fully set-up activity that becomes
        // top().
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        if (Service.class.isAssignableFrom(type)) {
            Robolectric.buildService((Class<Service>) type, intent).create().startCommand(0, 1);
        } else {
            activities.add(Robolectric.buildActivity((Class<Activity>) type, intent).setup());
        }
        System.out.println("started " + type.getSimpleName());
    }

    /** Finished activities stop and go; the game stops too, but stays as the context of calls. */
    private void finished() {
        // Walks from the top down, so removing entry i leaves the lower indices valid.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get().isFinishing() && !activities.get(i).get().isDestroyed()) {
                // Entry 0 is stopped and destroyed but not removed, so top() still returns the
                // game for later calls.
                Activity done = (i > 0 ? activities.remove(i) : activities.get(0)).pause().stop().destroy().get();
                System.out.println("finished " + done.getClass().getSimpleName());
                try {
                    // Android's part: the result goes back to the activity that asked for it
                    if (i > 0) {
                        // receiveResult throws when the activity was not started for a result; the
                        // catch below handles that case and nothing is delivered.
                        shadowOf(activities.get(i - 1).get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    }
                } catch (RuntimeException notStartedForResult) {
                    // nothing waits for a result
                }
            }
        }
    }

    private Activity top() {
        return activities.get(activities.size() - 1).get();
    }

    /** The notification in the tray whose title or text is this. */
    private StatusBarNotification notification(String text) {
        // Returns the first active notification whose title or text equals the given text exactly,
        // or null when none does.
        for (StatusBarNotification posted : top().getSystemService(NotificationManager.class).getActiveNotifications()) {
            Bundle extras = posted.getNotification().extras;
            if (text.contentEquals(String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE)))
                    || text.contentEquals(String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return posted;
            }
        }
        return null;
    }

    /** The last window added to the screen that still shows: a dialog, an overlay or an activity. */
    private View topWindow() {
        // WindowManagerGlobal's private mViews list holds every window root in the order added, so
        // scanning from the end finds the newest window that is shown; the top activity's decor
        // view is the fallback.
        List<View> views = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                android.view.WindowManagerGlobal.class, "getInstance"), "mViews");
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).isShown()) {
                return views.get(i);
            }
        }
        return top().getWindow().getDecorView();
    }

    /**
     * Depth-first search: a view that is not VISIBLE hides its whole subtree; otherwise a TextView
     * whose text equals text, or a view whose id has that resource entry name, matches, and
     * children are searched in order.
     */
    private View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Only positive ids are looked up; getResourceEntryName throws for ids that are not
        // resource ids, which the catch below absorbs.
        if (view.getId() > 0) {
            try {
                if (text.equals(view.getResources().getResourceEntryName(view.getId()))) {
                    return view;
                }
            } catch (RuntimeException ignored) {
                // a view without a resource name
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void shot(String file) throws Exception {
        View view = topWindow();
        // Each side is at least 1 because Bitmap.createBitmap rejects a zero size, which a window
        // not yet laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The file name is resolved against the working directory unless it is absolute.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /** Calls the method (or, with no name, the constructor) that takes these words. */
    private Object invoke(Class<?> type, Object target, String name, List<String> words) throws Exception {
        // like JNI, which Unity calls through, any access level will do
        List<Executable> candidates = new ArrayList<>();
        // A null name means constructors; otherwise methods of that name in the class and every
        // superclass, keeping only static ones when there is no target.
        if (name == null) {
            candidates.addAll(Arrays.asList(type.getDeclaredConstructors()));
        } else {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getName().equals(name) && (target != null || Modifier.isStatic(m.getModifiers()))) {
                        candidates.add(m);
                    }
                }
            }
        }
        // typed parameters are tried before plain strings
        candidates.sort((x, y) -> Long.compare(strings(x), strings(y)));
        // The sort is stable, so candidates with equal counts keep their found order, subclass
        // before superclass. For overloads f(int) and f(String), the word 5 becomes an int, while
        // the word five fails Integer.parseInt and falls through to f(String).
        for (Executable e : candidates) {
            // Only candidates with exactly as many parameters as there are words are tried.
            if (e.getParameterCount() != words.size()) {
                continue;
            }
            Object[] args = new Object[words.size()];
            try {
                for (int i = 0; i < args.length; i++) {
                    // Any RuntimeException while converting, such as a NumberFormatException or a
                    // ClassCastException from a kept object of the wrong type, moves on to the
                    // next candidate; checked exceptions such as ClassNotFoundException end the
                    // run.
                    args[i] = convert(words.get(i), e.getParameterTypes()[i]);
                }
            } catch (RuntimeException notThisOne) {
                continue;
            }
            e.setAccessible(true);
            // Exceptions thrown by the called code arrive wrapped in InvocationTargetException and
            // end the run.
            return e instanceof Method ? ((Method) e).invoke(target, args) : ((Constructor<?>) e).newInstance(args);
        }
        // Reached when no candidate had the right number of parameters and convertible words.
        throw new NoSuchMethodException(type.getName() + "." + name + " with " + words.size() + " arguments");
    }

    /**
     * Counts the String and Object parameters, the ones that accept any word, as the sort key.
     */
    private static long strings(Executable e) {
        return Arrays.stream(e.getParameterTypes()).filter(t -> t == String.class || t == Object.class).count();
    }

    private Object convert(String word, Class<?> type) throws Exception {
        // The order of tests matters: null always gives null, even for a String parameter, and
        // @activity, @file: and kept names are resolved before plain types.
        if (word.equals("null")) {
            return null;
        }
        if (word.equals("@activity")) {
            return type.cast(top());
        }
        if (word.startsWith("@file:")) {
            // @file:PATH reads the whole file; an InputStream parameter gets a stream over the
            // bytes, and any other type must accept a byte[].
            byte[] bytes = Files.readAllBytes(Paths.get(word.substring(6)));
            return type == InputStream.class ? new ByteArrayInputStream(bytes) : type.cast(bytes);
        }
        // An @word with no kept entry falls through and is used as a plain word.
        if (word.startsWith("@") && kept.containsKey(word.substring(1))) {
            return type.cast(kept.get(word.substring(1)));
        }
        if (type == String.class || type == Object.class) {
            return word;
        }
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(word);
        }
        if (type == long.class || type == Long.class) {
            return Long.parseLong(word);
        }
        if (type == float.class || type == Float.class) {
            return Float.parseFloat(word);
        }
        if (type == double.class || type == Double.class) {
            return Double.parseDouble(word);
        }
        if (type == boolean.class || type == Boolean.class) {
            // Only the exact words true and false are accepted, so any other word fails over to
            // the next candidate instead of becoming false.
            if (!word.equals("true") && !word.equals("false")) {
                throw new IllegalArgumentException(word);
            }
            return Boolean.parseBoolean(word);
        }
        if (type == JSONObject.class) {
            return new JSONObject(word);
        }
        if (type.isEnum()) {
            // Enum constants must be named exactly; an unknown name throws
            // IllegalArgumentException and the next candidate is tried.
            return Enum.valueOf(type.asSubclass(Enum.class), word);
        }
        if (type == Class.class) {
            return Class.forName(word);
        }
        if (type == String[].class) {
            // Arrays are comma-separated words, e.g. 1,2,3 becomes {1, 2, 3}.
            return word.split(",");
        }
        if (type == int[].class) {
            return Arrays.stream(word.split(",")).mapToInt(Integer::parseInt).toArray();
        }
        if (type == byte[].class) {
            return word.getBytes("UTF-8");
        }
        // An unsupported parameter type also rejects the candidate.
        throw new IllegalArgumentException("no " + type.getSimpleName() + " from " + word);
    }

    private static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        // Double- or single-quoted text is one word without its quotes, and anything else splits
        // at whitespace; e.g. click "Play now" gives click and Play now, and "" gives an empty
        // word.
        Matcher m = Pattern.compile("\"([^\"]*)\"|'([^']*)'|(\\S+)").matcher(line);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
        }
        return words;
    }
}
