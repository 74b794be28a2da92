// Stands in for Google Play services / the Maps renderer (CameraPosition); not the real library.
package com.google.android.gms.maps.model;

/**
 * Where the camera looks (target) and how near (zoom: the world is 256 * 2^zoom dp wide).
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
