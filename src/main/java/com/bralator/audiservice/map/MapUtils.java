package com.bralator.audiservice.map;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Distances on the map, in whole kilometres as the partner locator's maxdistance takes them.
 */
public class MapUtils {

    /**
     * The camera target as a Location.
     */
    public static Location getCurrentMapCenter(GoogleMap map) {
        LatLng target = map.getCameraPosition().target;
        Location center = new Location("center");
        center.setLatitude(target.latitude);
        center.setLongitude(target.longitude);
        return center;
    }

    /**
     * Distance between the two locations in km, rounded up.
     */
    public static int getRadius(Location center, Location edge) {
        return (int) Math.ceil(center.distanceTo(edge) / 1000d);
    }

    /**
     * Twice the radius, in km.
     */
    public static int getDiameter(Location center, Location edge) {
        return 2 * getRadius(center, edge);
    }
}
