/*
 * Keeps one process-wide device location for a Unity game, filled by Google Play fused location
 * callbacks and read back as JSON. All state is static: a lazily created fused client, the latest
 * location, the one active update callback and the time of the last re-request, so every caller
 * shares them. Each public entry point calls initialize itself, after its own permission or
 * service checks, before the client is used. Each update request stops after one result, and a
 * location whose latitude or longitude is exactly 0 counts as missing, so requestLocationUpdate
 * asks again until a non-zero fix arrives.
 */
package com.veldatro.plugins.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.veldatro.plugins.utilities.RGPluginsLog;
import com.veldatro.plugins.utilities.UnityController;
import com.veldatro.plugins.utilities.Util;

public class RGFuseLocationService {

    /**
     * Latest fix from either getLastLocation or an update callback; it stays null until the first
     * one arrives, and each later non-null result replaces it.
     */
    private static Location lastKnownLocation;
    private static FusedLocationProviderClient fusedLocationClient;
    /**
     * The update callback currently registered; requestLocationUpdate removes it before storing a
     * new one, so at most one listener is active at a time.
     */
    private static LocationCallback locationCallback;
    /**
     * Wall-clock millis of the last re-request made from onLocationAvailability; it starts at 0,
     * so the first available signal always passes the 30 second check.
     */
    private static long lastLocationRequestMillis;

    /**
     * Ask for location service on, if the service is off. Call Unity OnLocationServiceNativeCallback message if service is already on.
     */
    public static void askForLocationService(Context context) {
        // The settings check runs only when both the GPS and network providers are off; otherwise
        // Unity is told at once that the service is on.
        if(!isLocationServiceEnabled(context))
        {
            initialize(context);
            LocationRequest locationRequest = getlocationRequest();
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            SettingsClient client = LocationServices.getSettingsClient(context);
            // checkLocationSettings compares the device settings with what the high-accuracy
            // request needs, and the result arrives on one of the two listeners below.
            Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

            task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // All location settings are satisfied.
                    printLog("onSuccessListener, Now Requesting Location Updates");
                    // Request the user's current location

                    requestLocationUpdate(context);
                }

            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Failures that cannot be resolved by a dialog are dropped without any message
                    // to Unity.
                    if(e instanceof ResolvableApiException)
                    {
                        // Location settings are not satisfied, but this can be fixed by showing the user a dialogue.
                        try
                        {
                            // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult()
                            ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                            // The context must be an Activity; a ClassCastException from this cast
                            // is caught below and only printed.
                            resolvableApiException.startResolutionForResult((Activity)context, 10005); // 10005 is the request code reported to onActivityResult
                        }
                        catch (Exception sendEx)
                        {
                            sendEx.printStackTrace();
                        }
                    }
                }
            });
        }
        else
        {
            // The payload is empty; the call itself is the signal.
            UnityController.sendMessageToUnity("RGLocationManager", "OnLocationServiceNativeCallback", "");
        }
    }

    /**
     * Returns the stored location as JSON, or the JSON of a default RGLocation when fine location
     * permission is missing or nothing is stored yet. getLastLocation completes asynchronously, so
     * the value read below normally comes from an earlier call or callback, while the new result
     * fills lastKnownLocation for the next caller.
     */
    public static String getUserLastLocation(Context context) {
        RGLocation rgLocation = new RGLocation();
        if(isLocationPermissionGranted(context))
        {
            initialize(context);
            requestUserLastLocation(context);
            if(lastKnownLocation != null)
            {
                rgLocation = new RGLocation(lastKnownLocation);
            }
        }

        // This runs even without permission, because requestLocationUpdate does its own permission
        // and service checks and starts updates only when the stored fix is missing or has a zero
        // coordinate.
        requestLocationUpdate(context);
        Gson gson = new Gson();
        return gson.toJson(rgLocation);
    }

    /**
     * Builds the request used by both the settings check and the updates: one second intervals,
     * high accuracy and at most two updates, though onLocationResult removes its callback after
     * the first delivery.
     */
    private static LocationRequest getlocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(1000); //setInterval will decide at which frequency location request will be made.
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setNumUpdates(2);
        return locationRequest;
    }

    /**
     * Creates the fused client once and reuses it; every method that touches fusedLocationClient
     * calls this first.
     */
    private static void initialize(Context context) {
        if(fusedLocationClient == null)
        {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        }
    }

    /**
     * Only fine location is checked, so coarse permission alone counts as not granted.
     */
    private static boolean isLocationPermissionGranted(Context context) {
        boolean isLocationPermissionGranted = Util.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
        printLog("RGLocationManager()->>isLocationPermissionGranted: " +isLocationPermissionGranted);
        return isLocationPermissionGranted;
    }

    /**
     * @return true if the GPS or the network location provider is enabled.
     */
    public static boolean isLocationServiceEnabled(Context context)
    {
        // A null manager, or an exception from either provider query, leaves that flag false, so
        // the result is true only when at least one provider answered true.
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled= false,network_enabled = false;

        if(locationManager != null)
        {
            try {
                gps_enabled=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch(Exception ex) {
                ex.printStackTrace();
            }

            try {
                network_enabled=locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }

        boolean isLocationEnable = gps_enabled || network_enabled;
        printLog("isLocationServiceEnabled(0->>Result: "+isLocationEnable);
        return isLocationEnable;
    }

    private static void printLog(String msg)
    {
        RGPluginsLog.d("RGLocationManager()->>"+msg);
    }

    public static void requestLocationUpdate(final Context context) {

            // A stored fix with latitude or longitude exactly 0 is handled the same as no fix, and
            // new updates are requested.
            if (lastKnownLocation == null || lastKnownLocation.getLatitude() == 0 || lastKnownLocation.getLongitude() == 0)
            {
                if(isLocationPermissionGranted(context) && isLocationServiceEnabled(context))
                {
                    initialize(context);
                    LocationRequest locationRequest = getlocationRequest();
                    // Each request replaces the stored callback; the one it replaces stops listening.
                    if (locationCallback != null) {
                        fusedLocationClient.removeLocationUpdates(locationCallback);
                    }
                    locationCallback = new LocationCallback() {
                        @Override
                        public void onLocationAvailability(LocationAvailability locationAvailability) {
                            printLog("requestLocationUpdate()->>onLocationAvailability, Is Location Available:"+locationAvailability.isLocationAvailable());
                            if(locationAvailability.isLocationAvailable())
                            {
                                // Re-requests when more than 30 000 ms have passed since the last
                                // re-request, or when the stored fix has a zero coordinate. For
                                // example, with the last re-request at t = 10 000 ms, an event at
                                // t = 35 000 ms is skipped and one at t = 41 000 ms re-requests.
                                // The nested call removes this callback and registers a new one.
                                if (System.currentTimeMillis() > lastLocationRequestMillis + (30 * 1000) || (lastKnownLocation != null && (lastKnownLocation.getLatitude() == 0 || lastKnownLocation.getLongitude() == 0)))
                                {
                                    requestLocationUpdate(context);
                                    lastLocationRequestMillis = System.currentTimeMillis();
                                }
                            }
                        }

                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            printLog("requestLocationUpdate()->>onLocationResult Called");
                            if(locationResult != null && locationResult.getLastLocation() != null)
                            {
                                // getLastLocation of the result is the newest fix in the delivered
                                // batch.
                                lastKnownLocation = locationResult.getLastLocation();
                                printLog("requestLocationUpdate()->>onLocationResult, LastKnownLocation: "+lastKnownLocation.toString());
                            }
                            else
                            {
                                printLog("requestLocationUpdate()->>onLocationResult, locationResult or last location is Null");
                            }

                            // after getting location update, remove the callback to stop listening.
                            if(locationCallback != null)
                            {
                                // Removing this callback after one result makes each request a
                                // single fetch; locationCallback still holds it, so the next
                                // requestLocationUpdate removes it again before replacing it.
                                fusedLocationClient.removeLocationUpdates(this);
                            }
                        }
                    };
                    // With a null Looper the client delivers callbacks on the calling thread's
                    // Looper, so this must run on a thread that has one.
                    fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
                }
            }
            else
            {
                printLog("requestLocationUpdate()->>Last Location is not null so not calling location update");
            }
    }

    /**
     * Starts an asynchronous last-known-location query; a success with a null location leaves the
     * stored fix unchanged, and failures are only logged.
     */
    public static void requestUserLastLocation(Context context) {
        if(isLocationPermissionGranted(context))
        {
            initialize(context);
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null
                            if (location != null) {
                                lastKnownLocation = location;
                                printLog("requestUserLastLocation()->>LastKnownLocation: "+lastKnownLocation.toString());
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Failed to get location
                            printLog("requestUserLastLocation()->>Fail to get Location");
                        }
                    });
        }
    }

    /**
     * Start location updates if location permission is granted and the location service is enabled.
     */
    public static void startLocationUpdates(Context context) {
        // Updates still start only when requestLocationUpdate finds no usable stored fix, since it
        // repeats these checks and also tests lastKnownLocation.
        if(isLocationPermissionGranted(context) && isLocationServiceEnabled(context))
        {
            initialize(context);
            requestLocationUpdate(context);
        }
    }
}
