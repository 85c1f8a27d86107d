// Stand-in for Play services' fused location: hands on to Android's LocationManager, so the fixes
// are the ones the device reports on its enabled providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    private final Context context;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    static List<String> enabledProviders(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> enabled = new ArrayList<>();
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                enabled.add(provider);
            }
        }
        return enabled;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest fix any enabled provider knows, or null. */
    public Task<Location> getLastLocation() {
        return Tasks.call(() -> {
            Location best = null;
            for (String provider : enabledProviders(context)) {
                Location location = manager().getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        });
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        final Looper target = looper != null ? looper : Looper.getMainLooper();
        final List<String> providers = enabledProviders(context);
        LocationListener listener = new LocationListener() {
            private int updates;

            @Override
            public void onLocationChanged(Location location) {
                // Fixes past numUpdates are dropped, but the listener stays registered until
                // removeLocationUpdates, where Play services ends the request itself.
                if (updates++ < request.numUpdates) {
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                }
            }
        };
        synchronized (listeners) {
            listeners.put(callback, listener);
        }
        for (String provider : providers) {
            // Only the interval is passed on; priority and fastest interval are not used.
            manager().requestLocationUpdates(provider, request.interval, 0f, listener, target);
        }
        // Availability is reported once, from the providers on at this call, where Play services
        // report it again when it changes.
        new Handler(target).post(() -> callback.onLocationAvailability(new LocationAvailability(!providers.isEmpty())));
        return Tasks.call(() -> null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) {
            manager().removeUpdates(listener);
        }
        return Tasks.call(() -> null);
    }
}
