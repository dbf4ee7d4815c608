// Stand-in for Google Play services location (com.google.android.gms:play-services-location), a host
// program this machine lacks.
// The device's location settings always answer satisfied.
package com.google.android.gms.location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    SettingsClient() {
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        // Always succeeds here, unlike Play services, which can fail when location settings are
        // off.
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
