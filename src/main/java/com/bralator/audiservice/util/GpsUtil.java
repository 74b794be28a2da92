/*
 * Opens the system location settings screen and reports whether the GPS location provider is on.
 */
package com.bralator.audiservice.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

public class GpsUtil
{

	public static void openGPSSettings(Activity activity)
	{
		Intent gpsOptionsIntent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Request code 1000 comes back in the activity's onActivityResult when the user leaves the
		// settings screen.
		activity.startActivityForResult(gpsOptionsIntent, 1000);
	}

	 public static boolean isGPSEnabled(Context context) {
	        LocationManager manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
	        // Only the GPS provider is checked; network-based location does not count.
	        return manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
	 }
}
