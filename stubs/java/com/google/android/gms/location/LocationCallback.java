// Stand-in for Google Play services location (com.google.android.gms:play-services-location), a host
// program this machine lacks.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
