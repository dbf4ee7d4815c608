// Stand-in for Google Play services location (com.google.android.gms:play-services-location), a host
// program this machine lacks.
// The position is the setting ninisa.location ("lat,lng"), else there is none. Callbacks come on
// the main thread.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class FusedLocationProviderClient {

    FusedLocationProviderClient() {
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(currentLocation());
    }

    /** Reports availability, then the position if there is one. */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        final Location location = currentLocation();
        // The request and its interval are ignored and the position comes only once, unlike Play
        // services, which keeps reporting until removeLocationUpdates.
        new Handler(looper == null ? Looper.getMainLooper() : looper).post(() -> {
            callback.onLocationAvailability(new LocationAvailability(location != null));
            if (location != null) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        });
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return Tasks.forResult(null);
    }

    private static Location currentLocation() {
        String setting = System.getProperty("ninisa.location");
        if (setting == null || !setting.contains(",")) {
            return null;
        }
        String[] latLng = setting.split(",");
        Location location = new Location("fused");
        location.setLatitude(Double.parseDouble(latLng[0].trim()));
        location.setLongitude(Double.parseDouble(latLng[1].trim()));
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
