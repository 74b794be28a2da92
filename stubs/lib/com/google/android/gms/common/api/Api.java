// Stands in for Google Play services (Api); not the real library.
package com.google.android.gms.common.api;

/**
 * A Play services API a GoogleApiClient is built with, e.g. LocationServices.API.
 */
public final class Api {
}
