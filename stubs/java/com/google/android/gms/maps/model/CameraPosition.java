// Stand-in for Google Play services maps (com.google.android.gms:play-services-maps), a host program
// this machine lacks (the real map never calls back under Robolectric).
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
