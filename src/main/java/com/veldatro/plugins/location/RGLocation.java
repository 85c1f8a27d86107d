package com.veldatro.plugins.location;

import android.location.Location;

/**
 * A location as Unity receives it in JSON; 0, 0 when there is no fix.
 */
public class RGLocation {

    private double latitude;
    private double longitude;

    public RGLocation() {
    }

    public RGLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }
}
