package com.bralator.audiservice.listener;

/**
 * Actions of the floating map buttons.
 */
public interface MapActionFloatingListener {
    void onCall();

    void onGetDirections();

    void onLocateOnMap();
}
