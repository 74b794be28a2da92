// Stands in for Google Play services / the Maps renderer (Marker); not the real library.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * A marker the map shows until remove(). Its info window is the one its map's
 * InfoWindowAdapter builds when showInfoWindow() runs.
 */
public final class Marker {

    private final GoogleMap mMap;
    private LatLng mPosition;

    /**
     * Made by GoogleMap.addMarker.
     */
    public Marker(GoogleMap map, MarkerOptions options) {
        mMap = map;
        mPosition = options.mPosition;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    /**
     * No one drags a marker on the stand-in map.
     */
    public void setDraggable(boolean draggable) {
    }

    public void remove() {
        mMap.removeMarker(this);
    }

    public void showInfoWindow() {
        mMap.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (isInfoWindowShown()) mMap.hideInfoWindow();
    }

    public boolean isInfoWindowShown() {
        return mMap.getInfoWindowMarker() == this;
    }
}
