// Stand-in for Google Play services location (com.google.android.gms:play-services-location), a host
// program this machine lacks.
// The position is the one a test gave with setMockLocation, else the setting ninisa.location
// ("lat,lng"), else there is none. Callbacks come on the main thread.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FusedLocationProviderClient {

    // Shared by every client, like the one location service of a device
    private static Location mockLocation;
    private static final List<LocationCallback> callbacks = new ArrayList<>();

    FusedLocationProviderClient() {
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(currentLocation());
    }

    /** Reports availability, then the position if there is one, then each new test position. */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        synchronized (callbacks) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
        final Location location = currentLocation();
        new Handler(looper == null ? Looper.getMainLooper() : looper).post(() -> {
            callback.onLocationAvailability(new LocationAvailability(location != null));
            if (location != null) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        });
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
        return Tasks.forResult(null);
    }

    /** Sets the device position (null for none) and hands it to the requested updates. */
    public Task<Void> setMockLocation(final Location location) {
        mockLocation = location;
        final List<LocationCallback> current;
        synchronized (callbacks) {
            current = new ArrayList<>(callbacks);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (LocationCallback callback : current) {
                callback.onLocationAvailability(new LocationAvailability(location != null));
                if (location != null) {
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                }
            }
        });
        return Tasks.forResult(null);
    }

    private static Location currentLocation() {
        if (mockLocation != null) {
            return mockLocation;
        }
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
