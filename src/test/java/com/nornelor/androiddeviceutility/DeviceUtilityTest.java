/*
 * Checks that DeviceUtility reads its identifiers and app facts from UnityPlayer.currentActivity:
 * hashed IDs are compared with a local SHA-1, fixed values with the test app's build settings, and
 * the advertiser ID is polled until it appears.
 */
package com.nornelor.androiddeviceutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilityTest {

    /**
     * Hex-encodes the SHA-1 of the text's default-charset bytes, two lowercase digits per byte, so
     * every result is 40 characters.
     */
    private static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes())) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void identifiersAndFactsComeFromTheGameActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0f1e2d3c4b5a6978");

        assertEquals(sha1("0f1e2d3c4b5a6978"), DeviceUtility.getODIN1());
        // Only the length is checked: 32 hex characters is the size of an MD5 digest.
        assertEquals(32, DeviceUtility.getAndroidIdMD5().length());
        assertNotNull(DeviceUtility.getMACId());
        assertEquals(sha1(DeviceUtility.getMACId()), DeviceUtility.getMACIdSHA1());
        assertEquals("1.5.1", DeviceUtility.getBuildVersion());
        assertEquals("com.veldatro.rschampions", DeviceUtility.getBundleIdentifier());
        assertEquals("RS Champions", DeviceUtility.getApplicationName());

        String advertiserId = DeviceUtility.getAdvertiserId();
        // The advertiser ID may be null at first, so it is polled up to 200 times 10 ms apart,
        // about two seconds in all.
        for (int i = 0; i < 200 && advertiserId == null; i++) {
            Thread.sleep(10);
            advertiserId = DeviceUtility.getAdvertiserId();
        }
        assertNotNull(advertiserId);
    }
}
