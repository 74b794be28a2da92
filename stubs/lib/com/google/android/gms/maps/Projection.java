// Stands in for Google Play services / the Maps renderer (Projection); not the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * The map view's camera and size when getProjection() ran, in Web Mercator: at zoom z the world
 * is 256 * 2^z dp wide, and the camera target sits in the middle of the view.
 */
public final class Projection {

    private final CameraPosition mCamera;
    private final double mWidth, mHeight, mWorld;

    Projection(CameraPosition camera, int widthPx, int heightPx, float density) {
        mCamera = camera;
        mWidth = widthPx;
        mHeight = heightPx;
        mWorld = 256 * Math.pow(2, camera.zoom) * density;
    }

    public VisibleRegion getVisibleRegion() {
        double sin = Math.sin(Math.toRadians(mCamera.target.latitude));
        double cx = (mCamera.target.longitude + 180) / 360 * mWorld;
        double cy = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * mWorld;
        double west = -180, east = 180;
        if (mWidth < mWorld) {
            west = (cx - mWidth / 2) / mWorld * 360 - 180;
            east = (cx + mWidth / 2) / mWorld * 360 - 180;
        }
        return new VisibleRegion(new LatLngBounds(new LatLng(latitude(cy + mHeight / 2), west),
                new LatLng(latitude(cy - mHeight / 2), east)));
    }

    private double latitude(double y) {
        y = Math.max(0, Math.min(mWorld, y));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / mWorld))));
    }
}
