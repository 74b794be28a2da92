// Stands in for Google Play services (LocationServices); not the real library.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Entry point of the fused location provider.
 */
public class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
