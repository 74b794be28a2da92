/*
 * Asks the user at runtime for one permission per method, first logging with the calling
 * activity's class name as tag. Each request goes through ActivityCompat with a fixed request
 * code, and the answer comes back to that activity's onRequestPermissionsResult with the same
 * code.
 */
package com.bralator.audiservice.permission;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.bralator.audiservice.util.Logger;

public class PermissionUtils {

    public static void requestExternalStoragePermission(Activity activity) {

        Logger.i(activity.getClass().getSimpleName(), "CAMERA permission has NOT been granted. Requesting permission.");
        // Codes 1, 2 and 3 are how the activity's result callback tells these three requests
        // apart, so they must stay distinct.
        ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    public static void requestPositionPermission(Activity activity) {

        Logger.i(activity.getClass().getSimpleName(), "CAMERA permission has NOT been granted. Requesting permission.");
        ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION}, 2);
    }

    public static void requestCallPermission(Activity activity) {

        Logger.i(activity.getClass().getSimpleName(), "CAMERA permission has NOT been granted. Requesting permission.");
        ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.CALL_PHONE}, 3);
    }

}
