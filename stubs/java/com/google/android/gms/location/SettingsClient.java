// Stand-in for Play services' SettingsClient: location settings are satisfied when Android's
// location service has a provider on; otherwise the failure can be resolved in the settings screen.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        return Tasks.call(() -> {
            if (!FusedLocationProviderClient.enabledProviders(context).isEmpty()) {
                return new LocationSettingsResponse();
            }
            throw new ResolvableApiException(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        });
    }
}
