// Stand-in for Google Play services maps (com.google.android.gms:play-services-maps), a host program
// this machine lacks (the real map never calls back under Robolectric).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    // NaN keeps the current zoom
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition from) {
        return new CameraPosition(target, Float.isNaN(zoom) ? from.zoom : zoom);
    }
}
