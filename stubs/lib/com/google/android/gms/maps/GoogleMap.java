// Stands in for Google Play services / the Maps renderer (GoogleMap); not the real library.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map of a SupportMapFragment: it keeps its markers and camera, works out what its view
 * shows, and tells the camera-change listener of every camera move. Taps come in through
 * clickMarker, clickInfoWindow and clickMap, which a run or test calls where a user would tap,
 * and go to the listeners as on the real map.
 */
public class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /**
     * Builds a marker's info window: getInfoWindow for the whole window, else getInfoContents
     * for its body. With neither, and a marker without title (none has one here), no window
     * opens.
     */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final SupportMapFragment mFragment;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCamera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private Marker mInfoMarker;
    private View mInfoWindow;
    private OnCameraChangeListener mCameraListener;
    private OnMarkerClickListener mMarkerClickListener;
    private OnInfoWindowClickListener mInfoWindowClickListener;
    private OnMapClickListener mMapClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;

    GoogleMap(SupportMapFragment fragment) {
        mFragment = fragment;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        return marker;
    }

    /**
     * The markers the map shows, oldest first.
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(mMarkers));
    }

    /**
     * Called by Marker.remove.
     */
    public void removeMarker(Marker marker) {
        marker.hideInfoWindow();
        mMarkers.remove(marker);
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    /**
     * Moves the camera at once and tells the camera-change listener.
     */
    public void moveCamera(CameraUpdate update) {
        mCamera = update.mPosition;
        if (mCameraListener != null) mCameraListener.onCameraChange(mCamera);
    }

    /**
     * The camera reaches its end when the main thread next runs (the animation itself is not
     * drawn).
     */
    public void animateCamera(final CameraUpdate update) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                moveCamera(update);
            }
        });
    }

    /**
     * The map view's size in pixels; before it is laid out, the screen's.
     */
    public Projection getProjection() {
        View view = mFragment.getView();
        DisplayMetrics dm = (view != null ? view.getResources() : Resources.getSystem()).getDisplayMetrics();
        boolean laidOut = view != null && view.getWidth() > 0 && view.getHeight() > 0;
        return new Projection(mCamera, laidOut ? view.getWidth() : dm.widthPixels,
                laidOut ? view.getHeight() : dm.heightPixels, dm.density);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * The stand-in draws no my-location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    /**
     * A tap on the marker: the marker-click listener gets it; unless it returns true, the camera
     * centres on the marker and its info window opens.
     */
    public void clickMarker(Marker marker) {
        if (mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker)) return;
        animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mCamera.zoom));
        marker.showInfoWindow();
    }

    /**
     * A tap on the open info window, if one is open.
     */
    public void clickInfoWindow() {
        if (mInfoMarker != null && mInfoWindowClickListener != null) {
            mInfoWindowClickListener.onInfoWindowClick(mInfoMarker);
        }
    }

    /**
     * A tap on the map away from markers: closes the info window, then tells the map-click
     * listener.
     */
    public void clickMap(LatLng point) {
        hideInfoWindow();
        if (mMapClickListener != null) mMapClickListener.onMapClick(point);
    }

    /**
     * Called by Marker.showInfoWindow: builds the window through the adapter and puts it on the
     * map view.
     */
    public void showInfoWindow(Marker marker) {
        hideInfoWindow();
        if (!mMarkers.contains(marker) || mInfoWindowAdapter == null) return;
        View window = mInfoWindowAdapter.getInfoWindow(marker);
        if (window == null) window = mInfoWindowAdapter.getInfoContents(marker);
        if (window == null) return;
        mInfoMarker = marker;
        mInfoWindow = window;
        if (mFragment.getView() instanceof ViewGroup && window.getParent() == null) {
            ((ViewGroup) mFragment.getView()).addView(window);
        }
    }

    public void hideInfoWindow() {
        if (mInfoWindow != null && mInfoWindow.getParent() instanceof ViewGroup) {
            ((ViewGroup) mInfoWindow.getParent()).removeView(mInfoWindow);
        }
        mInfoMarker = null;
        mInfoWindow = null;
    }

    /**
     * The marker whose info window is open, or null.
     */
    public Marker getInfoWindowMarker() {
        return mInfoMarker;
    }

    /**
     * The open info window's view (also a child of the map view), or null.
     */
    public View getInfoWindowView() {
        return mInfoWindow;
    }
}
