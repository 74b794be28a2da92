// Stands in for Google Play services (GooglePlayServicesUtil); not the real library.
package com.google.android.gms.common;

import android.content.Context;

/**
 * The stand-in is part of the app, so Play services is always present.
 */
public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
