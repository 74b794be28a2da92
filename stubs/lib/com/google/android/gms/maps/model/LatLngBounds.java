// Stands in for Google Play services / the Maps renderer (LatLngBounds); not the real library.
package com.google.android.gms.maps.model;

/**
 * A latitude/longitude rectangle; when southwest.longitude > northeast.longitude it crosses
 * the 180th meridian.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        double w = southwest.longitude, e = northeast.longitude, lng = point.longitude;
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
                && (w <= e ? w <= lng && lng <= e : w <= lng || lng <= e);
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }
}
