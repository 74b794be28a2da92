// Stands in for Google Play services (LocationRequest); not the real library.
package com.google.android.gms.location;

/**
 * How often, and how precisely, fixes are wanted.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long mFastestInterval = 600000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        // As in Play services, the fastest interval never exceeds the interval.
        if (mFastestInterval > millis) mFastestInterval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }

    /**
     * Updates come from every provider whatever the priority (see FusedLocationProviderApi).
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }
}
