/*
 * Checks the device helpers against Robolectric's activity, package data and build values. The
 * advertiser and vendor ids arrive asynchronously, so they are polled until both are present and
 * then compared with the cached no-argument getters. The Android id comes from secure settings and
 * is checked along with its MD5. Util.setContext runs first in the tests that use the getters that
 * take no context.
 */
package com.veldatro.plugins.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilityTest {

    @Test
    public void identifiersArriveAndStayTheSame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Util.setContext(activity);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

        String advertiserId = null;
        String vendorId = null;
        // Polls up to 200 rounds of 10 ms, idling the main looper each round so that posted
        // callbacks that store the ids can run.
        for (int i = 0; i < 200 && (advertiserId == null || vendorId == null); i++) {
            advertiserId = DeviceUtility.getAdvertiserId(activity);
            vendorId = DeviceUtility.getVendorId(activity);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(advertiserId);
        // The no-argument getters return the values cached by the calls above.
        assertEquals(advertiserId, DeviceUtility.getAdvertiserId());
        assertNotNull(vendorId);
        assertEquals(vendorId, DeviceUtility.getVendorId());
        assertTrue(DeviceUtility.isIDFATrackingAllowed());

        assertEquals("a1b2c3d4e5f60718", DeviceUtility.getAndroidId());
        // The MD5 is computed over the raw bytes of the id string.
        assertEquals(Util.getMD5("a1b2c3d4e5f60718".getBytes()), DeviceUtility.getAndroidIdMD5());
    }

    @Test
    public void appAndDeviceFactsComeFromThePackageAndBuild() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Util.setContext(activity);
        assertEquals("1.5.1", DeviceUtility.getAppVersionName());
        assertEquals(1, DeviceUtility.getAppVersionCode());
        assertEquals("com.veldatro.rschampions", DeviceUtility.getBundleIdentifier());
        assertEquals("RS Champions", DeviceUtility.getApplicationName());
        assertEquals(Build.VERSION.SDK_INT, DeviceUtility.getDeviceAPILevel());
        assertEquals(Build.MODEL, DeviceUtility.getDeviceModel());
        assertFalse(DeviceUtility.isADMAvailable());
        // isNetworkConnected returns a string, not a boolean.
        assertEquals("true", DeviceUtility.isNetworkConnected());
    }

    @Test
    public void playServicesArePresent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(DeviceUtility.checkPlayServices(activity));
    }
}
