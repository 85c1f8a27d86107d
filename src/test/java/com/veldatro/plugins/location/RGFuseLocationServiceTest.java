/*
 * Tests the fused-location bridge, with Robolectric's shadow LocationManager supplying provider
 * state, last known fixes and simulated updates. setUp clears the plugin's static client, stored
 * location and last request time, so each test starts without a fix. Results come back either as
 * JSON from getUserLastLocation or as a Unity message to RGLocationManager. The main looper is
 * idled after calls so that posted work and location callbacks run before the asserts.
 */
package com.veldatro.plugins.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import testsupport.UnityMessages;

@RunWith(RobolectricTestRunner.class)
public class RGFuseLocationServiceTest {

    private Activity game;
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        // the plug-in keeps its client and last fix for the life of the process; each test is a new one
        ReflectionHelpers.setStaticField(RGFuseLocationService.class, "fusedLocationClient", null);
        ReflectionHelpers.setStaticField(RGFuseLocationService.class, "lastKnownLocation", null);
        ReflectionHelpers.setStaticField(RGFuseLocationService.class, "lastLocationRequestMillis", 0L);
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The shadow of the activity's own LocationManager lets the tests switch providers on and
        // off, set last fixes and push new locations.
        locations = shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE));
        UnityMessages.clear();
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void askingToEnableOpensSettingsWhenOffAndReportsWhenOn() throws Exception {
        // With both the GPS and network providers off, asking for the service starts the system
        // location settings screen for a result and sends no Unity message.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        RGFuseLocationService.askForLocationService(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(game).getNextStartedActivityForResult().intent.getAction());
        assertNull(UnityMessages.await("RGLocationManager.OnLocationServiceNativeCallback"));

        // Turning on GPS alone is enough: the next call answers at once with an empty-string
        // message.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        RGFuseLocationService.askForLocationService(game);
        assertEquals("", UnityMessages.await("RGLocationManager.OnLocationServiceNativeCallback"));
    }

    @Test
    public void updateAsTheFirstCallStoresTheDevicesFixAndStopsListening() throws Exception {
        // Fine location is granted before the request, the simulated Paris fix is delivered on the
        // main looper, and it is then read back as JSON latitude and longitude.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RGFuseLocationService.requestLocationUpdate(game);
        shadowOf(Looper.getMainLooper()).idle();
        locations.simulateLocation(fix(48.8566, 2.3522));
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject json = new JSONObject(RGFuseLocationService.getUserLastLocation(game));
        assertEquals(48.8566, json.getDouble("latitude"), 1e-9);
        assertEquals(2.3522, json.getDouble("longitude"), 1e-9);
        // once the fix is in, no request is left listening
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void lastLocationComesFromTheDeviceOnTheNextCall() throws Exception {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The first getUserLastLocation call only starts a lookup of the device's last GPS fix;
        // after the looper is idled, the second call returns that fix.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(51.5, -0.12));
        RGFuseLocationService.getUserLastLocation(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(51.5, new JSONObject(RGFuseLocationService.getUserLastLocation(game)).getDouble("latitude"), 1e-9);
    }

    @Test
    public void withoutPermissionTheLocationIsEmpty() throws Exception {
        // A last known fix exists but no permission has been granted, so after starting updates
        // the returned latitude stays 0.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(51.5, -0.12));
        RGFuseLocationService.startLocationUpdates(game);
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject json = new JSONObject(RGFuseLocationService.getUserLastLocation(game));
        assertEquals(0, json.getDouble("latitude"), 0);
    }
}
