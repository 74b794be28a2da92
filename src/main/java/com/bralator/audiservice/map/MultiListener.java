package com.bralator.audiservice.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * GoogleMap keeps a single camera-change listener; this one hands every change to each listener
 * registered, in the order they were registered.
 */
public class MultiListener implements GoogleMap.OnCameraChangeListener {

    private List<GoogleMap.OnCameraChangeListener> mListeners = new ArrayList<>();

    public void registerListener(GoogleMap.OnCameraChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        for (GoogleMap.OnCameraChangeListener listener : mListeners) {
            listener.onCameraChange(cameraPosition);
        }
    }
}
