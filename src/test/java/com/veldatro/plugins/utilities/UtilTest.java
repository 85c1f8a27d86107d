/*
 * Exercises Util and its companions under Robolectric, one feature per test: messages to Unity
 * through UnityController, file, zip and external-storage helpers, preferences, serialization,
 * JSON, bitmaps, assorted helpers, network state, toasts and the RGPluginsLog debug switch. setUp
 * builds a fresh activity before every test, hands it to Util as its context and keeps its files
 * directory as the root for the file tests. Most checks read results back through Util's own
 * readers, so a write helper and its matching read helper are tested together.
 */
package com.veldatro.plugins.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import testsupport.UnityMessages;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private Activity activity;
    private File dir;

    @Before
    public void setUp() {
        // A new activity per test keeps files, preferences and Util's context from carrying over,
        // so a test never runs with Util holding the activity of an earlier test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Util.setContext(activity);
        dir = activity.getFilesDir();
    }

    @Test
    public void eachMessageReachesTheObjectItWasSentTo() throws Exception {
        // Clearing first keeps messages from other tests out of the results; each message is
        // looked up by its Object.Method key, and a null payload must arrive as null rather than
        // as text.
        UnityMessages.clear();
        UnityController.sendMessageToUnity("FirstObject", "OnFirst", "one");
        UnityController.sendMessageToUnity("SecondObject", "OnSecond", "two");
        UnityController.sendMessageToUnity("ThirdObject", "OnThird", null);

        assertEquals("one", UnityMessages.await("FirstObject.OnFirst"));
        assertEquals("two", UnityMessages.await("SecondObject.OnSecond"));
        assertNull(UnityMessages.await("ThirdObject.OnThird"));
    }

    @Test
    public void filesAreWrittenReadCopiedAndDeleted() throws Exception {
        // Both paths sit in a save subdirectory that does not exist yet, so writeFile must create
        // missing parent directories for the first assertion to hold.
        String source = new File(dir, "save/slot1.txt").getPath();
        String copy = new File(dir, "save/slot2.txt").getPath();

        assertTrue(Util.writeFile(source, "level=3"));
        assertTrue(Util.copyFile(source, copy));
        assertEquals("level=3", Util.readFile(copy));
        // Every descriptor the process holds open is resolved to its path, and none may point at
        // the copy, so copyFile and readFile must close what they open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            // the copy's file is closed again
            assertNotEquals(new File(copy).getCanonicalPath(), fd.getCanonicalPath());
        }
        assertTrue(Util.deleteFile(copy));
        assertFalse(Util.isFileExists(copy));
        // A second delete of the same path returns false, and reading a missing file returns null
        // rather than throwing.
        assertFalse(Util.deleteFile(copy));
        assertNull(Util.readFile(copy));

        // Private storage is addressed by file name through the activity, unlike the path-based
        // helpers above.
        Util.saveFileInPrivateStorage(activity, "private.txt", "secret");
        assertEquals("secret", Util.readFileFromPrivateStorage(activity, "private.txt"));
    }

    @Test
    public void unzipWritesEntriesAndRefusesOnesOutsideTheTarget() throws Exception {
        File good = zip("good.zip", "a/b.txt", "inside");
        File out = new File(dir, "out");
        // extractZipFile returns true here only if the entry is written, which also needs the
        // directory a created under out.
        assertTrue(Util.extractZipFile(good.getPath(), out.getPath(), 1024));
        assertEquals("inside", Util.readFile(new File(out, "a/b.txt").getPath()));

        // The entry ../escaped.txt would resolve to dir itself; extraction must fail and leave no
        // escaped.txt there.
        File evil = zip("evil.zip", "../escaped.txt", "outside");
        assertFalse(Util.extractZipFile(evil.getPath(), out.getPath(), 1024));
        assertFalse(new File(dir, "escaped.txt").exists());

        // an entry that cannot be written fails the extraction
        assertTrue(new File(out, "busy.txt").mkdirs());
        // busy.txt already exists as a directory under out, so the entry cannot be written as a
        // file.
        assertFalse(Util.extractZipFile(zip("busy.zip", "busy.txt", "data").getPath(), out.getPath(), 1024));
    }

    /**
     * Builds a single-entry archive in dir holding content as UTF-8; try-with-resources closes the
     * stream, so the archive is complete before extraction reads it.
     */
    private File zip(String name, String entry, String content) throws Exception {
        File file = new File(dir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(content.getBytes("UTF-8"));
            zip.closeEntry();
        }
        return file;
    }

    @Test
    public void externalStorageFileLandsInsideTheRoot() {
        // The test mounts external storage and grants write permission first, so the helpers below
        // run with storage ready.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // writeFileInExternalStorage puts the name directly under the storage root, while
        // saveFileInExternalStorage takes a folder and a name that readFileFromExternalStorage
        // then reaches as folder/name.
        Util.writeFileInExternalStorage("progress.txt", "stage 4");
        File root = Environment.getExternalStorageDirectory();
        assertTrue(new File(root, "progress.txt").isFile());
        assertEquals("stage 4", Util.readFileFromExternalStorage("progress.txt"));

        Util.saveFileInExternalStorage("saves", "slot.txt", "stage 5");
        assertEquals("stage 5", Util.readFileFromExternalStorage("saves/slot.txt"));
        Util.deleteFileFromExternalStorage("saves", "slot.txt");
        assertFalse(new File(root, "saves/slot.txt").exists());
        // The returned path is the root followed by one separator, ready to have a file name
        // appended.
        assertEquals(root.getPath() + File.separator, Util.getExternalStoragePath(activity));
    }

    @Test
    public void preferencesArePutReadAndDeleted() {
        // Each value is stored under a named preferences file, here game, and read back with a
        // default for absent keys.
        Util.putStringInPrefrences(activity, "game", "name", "Ava");
        Util.putIntInPrefrences(activity, "game", "coins", 40);
        Util.putFloatInPrefrences(activity, "game", "volume", 0.5f);
        assertEquals("Ava", Util.getStringFromPrefrences(activity, "game", "name", ""));
        assertEquals(40, Util.getIntFromPrefrences(activity, "game", "coins", 0));
        assertEquals(0.5f, Util.getFloatFromPrefrences(activity, "game", "volume", 0f), 0f);

        Util.deleteKeyFromPrefrences(activity, "game", "coins");
        // After deletion the getter returns the caller's default, -1 here, instead of the old 40.
        assertEquals(-1, Util.getIntFromPrefrences(activity, "game", "coins", -1));
    }

    @Test
    public void objectsSurviveSerializationToFilesAndBytes() {
        // The list goes round trip first through a named file in the activity's storage, then
        // through an in-memory byte array; assertEquals compares list contents, not identity.
        List<String> items = new ArrayList<>(Arrays.asList("sword", "shield"));
        Util.serializeObject(activity, items, "inventory.bin");
        assertEquals(items, Util.deserializeObject(activity, "inventory.bin"));
        Util.deleteSerializedObject(activity, "inventory.bin");
        // Once the file is deleted, deserializeObject returns null.
        assertNull(Util.deserializeObject(activity, "inventory.bin"));

        assertEquals(items, Util.deserializeObject(Util.serializeObject(items)));
    }

    @Test
    public void jsonHelpersFallBackOnMissingKeys() throws Exception {
        // getJsonObject parses text into a JSONObject and returns null for text that is not JSON,
        // as the last check shows.
        JSONObject json = Util.getJsonObject("{\"name\":\"Ava\",\"level\":3,\"speed\":1.5,\"pro\":true}");
        assertEquals("Ava", Util.getStringFromJson(json, "name"));
        assertEquals(3, Util.getIntValueFromJson(json, "level"));
        assertEquals(1.5, Util.getDoubleValueFromJson(json, "speed"), 0);
        assertTrue(Util.getBooleanFromJson(json, "pro"));
        // Missing keys fall back: the string getter returns the supplied default, and the int
        // getter returns -1 when none is given.
        assertEquals("none", Util.getStringFromJson(json, "guild", "none"));
        assertEquals(-1, Util.getIntValueFromJson(json, "guild"));
        assertNull(Util.getJsonObject("not json"));

        // putValueInJsonObject overwrites an existing key in the same object, so level goes from 3
        // to 4.
        Util.putValueInJsonObject(json, "level", 4);
        assertEquals(4, json.getInt("level"));
    }

    @Test
    public void bitmapsBecomeBytesAndAreResized() {
        // Odd sizes expose the rounding: scaling 201x101 by 0.5 gives 100.5x50.5, and the expected
        // 100x50 means the result is truncated.
        Bitmap bitmap = Bitmap.createBitmap(201, 101, Bitmap.Config.ARGB_8888);
        byte[] png = Util.getBytesFromBitmap(bitmap);
        // The PNG bytes decode back to the same width, so getBytesFromBitmap produces a decodable
        // image.
        Bitmap decoded = Util.getBitmapFromInputStream(new java.io.ByteArrayInputStream(png));
        assertEquals(201, decoded.getWidth());

        Bitmap half = Util.resizeBitmap(decoded, 0.5f);
        assertEquals(100, half.getWidth());
        assertEquals(50, half.getHeight());
        // The two-argument form ignores the source width: 512 times 0.75 gives the expected 384,
        // although half is only 100 wide.
        assertEquals(384, Util.resizeBitmap(half, 512, 0.75f).getWidth());

        assertTrue(Util.getScreenWidth(activity) > 0);
        // The scale factor is the screen height divided by the reference height, 720 here.
        assertEquals(Util.getScreenHeight(activity) / 720f, Util.getScaleFactorForHeight(activity, 720), 0.0001f);
    }

    @Test
    public void factsAndHelpersAnswer() {
        // The digest comes back as 32 lowercase hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.getMD5("abc".getBytes()));
        // A timestamp is exactly 14 digits with no separators.
        assertTrue(Util.getTimestamp().matches("\\d{14}"));
        // Language codes are lowercased, so FR becomes fr.
        assertEquals("fr", Util.getLanguageCode("FR"));
        assertTrue(Util.isClassExist("java.lang.String"));
        assertNull(Util.readValueFromMetaData(activity, "no.such.key"));
        assertFalse(Util.isClassExist("com.example.Missing"));

        // Twenty draws with at least two distinct values only rule out a constant result; they say
        // nothing about the range.
        Set<Integer> values = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            values.add(Util.getRandomInt());
        }
        assertTrue(values.size() > 1);

        // The HTTP Date header becomes epoch milliseconds; a value that cannot be parsed gives 0
        // instead of an exception.
        Map<String, List<String>> headers = Collections.singletonMap("Date", Collections.singletonList("Tue, 15 Nov 1994 08:12:31 GMT"));
        assertEquals(784887151000L, Util.parseDateFromServerResponse(headers));
        assertEquals(0, Util.parseDateFromServerResponse(Collections.singletonMap("date", Collections.singletonList("yesterday"))));
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        // The shadow ConnectivityManager lets the test choose the active network; a connected
        // Wi-Fi network must read as connected and as TYPE_WIFI.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        assertTrue(Util.isNetworkConnected(activity));
        assertEquals(ConnectivityManager.TYPE_WIFI, Util.checkNetworkType(activity));

        // With no active network, checkNetworkType returns -1001 rather than a ConnectivityManager
        // type.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(Util.isNetworkConnected(activity));
        assertEquals(-1001, Util.checkNetworkType(activity));
    }

    @Test
    public void toastShowsItsText() {
        Util.showToast(activity, "Game saved", 0);
        // Idling the main looper runs anything showToast posted, so ShadowToast sees the toast
        // before the assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Game saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void debugFlagSwitchesLogging() throws Exception {
        // setDebugFlag writes straight through to RGPluginsLog.isDebug.
        Util.setDebugFlag(true);
        assertTrue(RGPluginsLog.isDebug);
        Util.setDebugFlag(false);
        assertFalse(RGPluginsLog.isDebug);

        // The logger reads as enabled once RGPluginsLogs.txt exists in the external storage root;
        // the file is created here through Util itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertFalse(Util.isLoggerEnabled());
        Util.writeFileInExternalStorage("RGPluginsLogs.txt", "RGPluginsLogs");
        assertTrue(Util.isLoggerEnabled());

        // a new process: the log file is opened again
        ReflectionHelpers.setStaticField(RGPluginsLog.class, "fileOutputStream", null);
        // With debug on, d and w each append a line prefixed with RG_Utils-> to the file; endsWith
        // is used because the file still starts with the text written above.
        Util.setDebugFlag(true);
        RGPluginsLog.d("match started");
        RGPluginsLog.w("low memory");
        Util.setDebugFlag(false);
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "RGPluginsLogs.txt").toPath()));
        assertTrue(log, log.endsWith("RG_Utils->match started\nRG_Utils->low memory\n"));
    }
}
