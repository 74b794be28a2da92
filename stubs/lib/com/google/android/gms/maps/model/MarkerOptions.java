// Stands in for Google Play services / the Maps renderer (MarkerOptions); not the real library.
package com.google.android.gms.maps.model;

/**
 * What GoogleMap.addMarker makes a marker from.
 */
public final class MarkerOptions {

    LatLng mPosition;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    /**
     * The stand-in draws no marker images, so it keeps none.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
