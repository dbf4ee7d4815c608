// Stand-in for Google Play services maps (com.google.android.gms:play-services-maps), a host program
// this machine lacks (the real map never calls back under Robolectric).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    // null for the standard pin
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
