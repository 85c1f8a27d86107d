/*
 * Robolectric checks of the native utility bridge, each run against a started game activity on
 * which initializeRGPlugins has already been called. Two tests read balancing variables and asset
 * files after their own initialize call. The analytics test only passes if sending one event after
 * initialization throws nothing.
 */
package com.veldatro.plugins.cpputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RGPluginsAndroidTest {

    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so initializeRGPlugins gets
        // a fully started activity.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        RGPluginsAndroid.initializeRGPlugins(activity);
    }

    @Test
    public void gameVariablesComeFromTheDefaultBalancingConfig() {
        RGPluginsAndroid.initializeGameBalancing(activity);
        assertEquals("5", RGPluginsAndroid.getGameVariableValue("max_energy"));
        assertEquals("25", RGPluginsAndroid.getGameVariableValue("coins_per_win"));
        // A name the balancing config does not define gives null rather than an empty string.
        assertNull(RGPluginsAndroid.getGameVariableValue("no_such_variable"));
    }

    @Test
    public void balancingFileIsReadFromAssetsAndAnEncryptedOneNeedsTheKey() {
        RGPluginsAndroid.initializeGameBalancing(activity, "rschampions");
        assertTrue(RGPluginsAndroid.getGameBalancingFileData(activity, "levels.json", false).startsWith("{\"levels\""));
        // Asking for the same asset with the encrypted flag set gives null, and so does asking for
        // a file absent from the assets.
        assertNull(RGPluginsAndroid.getGameBalancingFileData(activity, "levels.json", true));
        assertNull(RGPluginsAndroid.getGameBalancingFileData(activity, "missing.json", false));
    }

    @Test
    public void analyticsEventsReachTheNativeLibrary() {
        RGPluginsAndroid.initializeRGAalytics(activity);
        RGPluginsAndroid.sendRGAEvent("level_complete", "{\"level\":2}", "", "", "");
    }
}
