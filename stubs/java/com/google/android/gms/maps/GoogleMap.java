// Stand-in for Google Play services maps (com.google.android.gms:play-services-maps), a host program
// this machine lacks (the real map never calls back under Robolectric).
// The map keeps its markers, their tags and the camera in memory and calls back its listeners.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final List<Marker> markers = new ArrayList<>();
    // The whole world, as a new map shows it
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private boolean myLocationEnabled;
    private final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraIdleListener onCameraIdleListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition);
        // The camera comes to rest once the caller's current work is done
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once, unlike the real map, which animates; the idle callback still comes
        // afterwards.
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    /** Stand-in only: the markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * Stand-in only: a user's tap on a marker. Unless the listener consumes it, the map shows the
     * marker's info window and centres on it, as the real map does.
     */
    public boolean performMarkerClick(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return true;
        }
        marker.showInfoWindow();
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        return false;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }
}
