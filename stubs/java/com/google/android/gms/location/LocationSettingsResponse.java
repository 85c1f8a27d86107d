// Stand-in for Play services' LocationSettingsResponse: the settings allow location.
package com.google.android.gms.location;

public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
