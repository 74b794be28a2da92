// Stands in for Google Play services / the Maps renderer (BitmapDescriptorFactory); not the real library.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Makes marker images; the renderer would load them when it draws the marker.
 */
public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image, 0);
    }
}
