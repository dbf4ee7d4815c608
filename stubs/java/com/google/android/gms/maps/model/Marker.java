// Stand-in for Google Play services maps (com.google.android.gms:play-services-maps), a host program
// this machine lacks (the real map never calls back under Robolectric).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    // The markers of the map this one is on, this one included
    private final List<Marker> mapMarkers;
    private final LatLng position;
    private final String title;
    private Object tag;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker. */
    public Marker(List<Marker> mapMarkers, MarkerOptions options) {
        this.mapMarkers = mapMarkers;
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** No info window is drawn; the marker only keeps that it shows one. */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
