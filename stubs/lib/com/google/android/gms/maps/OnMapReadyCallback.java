// Stands in for Google Play services / the Maps renderer (OnMapReadyCallback); not the real library.
package com.google.android.gms.maps;

/**
 * Receives the map of SupportMapFragment.getMapAsync.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
