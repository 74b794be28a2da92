// Stands in for Google Play services (fused location LocationListener); not the real library.
package com.google.android.gms.location;

import android.location.Location;

/**
 * Receives the fixes requested through FusedLocationProviderApi.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
