// Stands in for Google Play services / the Maps renderer (UiSettings); not the real library.
package com.google.android.gms.maps;

/**
 * The map's on-screen controls.
 */
public final class UiSettings {

    /**
     * The stand-in draws no zoom controls.
     */
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
