/*
 * Shows partners as clustered markers on a Google map and reloads them for the visible area
 * whenever the camera moves. Two readiness signals gate location updates: onMapReady sets up the
 * map, the cluster manager and the camera listener, and onConnected starts location updates only
 * if the map is already ready. The first location fix moves the camera to the device, and every
 * camera change measures the visible region, stores its centre and asks requestPatner for partners
 * within that diameter around it. Each new request cancels the previous one, so only the latest
 * area's answer updates the markers.
 */
package com.bralator.audiservice.ui.fragment.partner;

import android.Manifest;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.GridBasedAlgorithm;
import com.bralator.audiservice.R;
import com.bralator.audiservice.bolts.TaskManager;
import com.bralator.audiservice.map.MapUtils;
import com.bralator.audiservice.map.MarkerRender;
import com.bralator.audiservice.map.MultiListener;
import com.bralator.audiservice.model.partner.Partner;
import com.bralator.audiservice.ui.fragment.BaseLocationFragment;
import com.bralator.audiservice.util.AlertUtils;
import com.bralator.audiservice.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PartnerMapFragment extends BaseLocationFragment implements OnMapReadyCallback {

    private RelativeLayout mContainer;
    private MarkerRender mRender;
    private SupportMapFragment mMapFragment;
    private LinearLayout mMapContainer;
    private LinearLayout mLoadingGroup;
    private ClusterManager<Partner> mClusterManager;
    private LocationListener mLocationListener;
    private MultiListener mMultiListener;

    private GoogleMap mMap;

    private Location mLocation = null;
    /**
     * Centre of the visible map at the last measurement; requestPatner searches around this point,
     * not around the device position.
     */
    private Location mLastCenter;
    /**
     * Stays -1 until the first measurement made with setAsLastCenter true.
     */
    private int mLastRadius = -1;
    private float mLastZoom;
    /**
     * Replaced by each request, so it always belongs to the newest pending download.
     */
    private CancellationTokenSource mCancellationResource = new CancellationTokenSource();

    /**
     * Partners currently placed in the cluster manager, kept so removeAllMarkers knows what to
     * take off.
     */
    private ArrayList<Partner> mPartnerList = new ArrayList<>();
    /**
     * Read in onConnected so that location updates, whose listener moves the camera of mMap, start
     * only once the map exists.
     */
    private boolean isMapReady = false;
    private boolean isPlayServicesConnected = false;
    private boolean mResolvingError = false;
    private boolean hasAskedForGps = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_patner_map;
    }

    @Override
    protected void init(View v) {
        if (v != null) {
            mContainer = (RelativeLayout) v.findViewById(R.id.container);
            mMapContainer = (LinearLayout) v.findViewById(R.id.map_container);
            mLoadingGroup = (LinearLayout) v.findViewById(R.id.loading_group);
            mLoadingGroup.setVisibility(View.GONE);

            TextView mLoadingText = (TextView) v.findViewById(R.id.loading_text);
            // Fades the loading text from invisible to opaque in 200 ms and back again, without
            // end, giving a blinking label.
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(200);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            mLoadingText.startAnimation(anim);

            // The map is a child fragment declared in the layout; its async callback arrives later
            // in onMapReady.
            mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

            mLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    Logger.d(mFragment,"LOCATION DECT: " +
                                    location.getLatitude() +
                                    " | " +
                                    location.getLongitude()
                    );
                    // Captured before mLocation is overwritten, since afterwards the null test
                    // could no longer tell the first fix apart.
                    boolean isFirstFix = mLocation == null;
                    // Set first: requestPatner needs a position.
                    mLocation = location;
                    // Scarica la lista dei partner la prima volta o se la lista è vuota
                    if (isFirstFix || mPartnerList.size() == 0) {
                        // Scaricare i partner nell'area dello schermo
                        requestPatner(getMapCurrentDiameter(true));

                        // Movimento della mappa sulla posizione del client
                        LatLng myPos = new LatLng(location.getLatitude(), location.getLongitude());

                        // Spostare alla posizione attuale. Only the first fix does, so later ones
                        // leave the user's panning alone.
                        if (isFirstFix) mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myPos, 11.5f));
                    }
                }
            };

            mMapFragment.getMapAsync(this);
        }
    }

    /**
     * Loads partners within distance of mLastCenter, which callers set through
     * getMapCurrentDiameter(true) just before. Without a device position it only logs, so camera
     * moves before the first fix load nothing. Example: the opening animation in onMapReady fires
     * the camera listener while mLocation is still null, so no request is made.
     */
    public void requestPatner(int distance) {
        if (mLocation == null) {
            Logger.e("mLocation is NULL in " + PartnerMapFragment.class.getSimpleName());
        } else {
            Logger.e("requestPatner SUCCESSFULL" + PartnerMapFragment.class.getSimpleName());
            mLoadingGroup.setVisibility(View.VISIBLE);
            // A request still pending is for an older area: cancelled, its answer is ignored.
            mCancellationResource.cancel();
            mCancellationResource = new CancellationTokenSource();
            // The distance is the visible map diameter, and the search is centred on the map
            // centre just stored.
            Task<List<Partner>> task = TaskManager.getPartnerList(distance, mLastCenter.getLatitude(), mLastCenter.getLongitude(), mCancellationResource.getToken());
            task.continueWith(new Continuation<List<Partner>, Object>() {
                @Override
                public Object then(Task<List<Partner>> task) throws Exception {
                    // Cancelled by a newer request or by leaving the screen.
                    if (task.isCancelled()) return null;
                    // The loading group is hidden for any finished, uncancelled request; a
                    // cancelled one leaves it visible for the newer request that replaced it.
                    mLoadingGroup.setVisibility(View.GONE);
                    // Errors and empty answers are reported with a toast posted to the UI thread,
                    // and the markers of the previous area stay on the map.
                    if (task.isFaulted() || task.getResult() == null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, R.string.partner_error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        if (!task.isCancelled()) {
                            List<Partner> list = task.getResult();
                            // aggiungere al maps i partnert che sono nel result
                            if (list.size() == 0) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mContext, "Nessun partner trovato nell'area", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                // Cancella tutti i marker, tranne quello attualmente selezionato
                                removeAllMarkers();

                                // Must come after removeAllMarkers, which walks the old list to
                                // know what to remove.
                                mPartnerList.clear();
                                mPartnerList.addAll(list);

                                // The renderer's selected partner was never removed, so it is
                                // skipped here to avoid adding it twice; partners are matched by
                                // getKvpsid ignoring case, and cluster runs after each addition.
                                for (Partner p : list) {
                                    if (mRender.getLastSelectedPatner() != null && p.getKvpsid().equalsIgnoreCase(mRender.getLastSelectedPatner().getKvpsid())) continue;
                                    mClusterManager.addItem(p);
                                    mClusterManager.cluster();
                                }
                            }
                        }
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Removes every listed partner from the cluster manager except the one the renderer holds as
     * last selected, so that partner's item is kept across reloads.
     */
    private void removeAllMarkers() {
        for (Partner patner : mPartnerList) {
            if (mRender.getLastSelectedPatner() != null && patner.getKvpsid().equalsIgnoreCase(mRender.getLastSelectedPatner().getKvpsid())) continue;
            mClusterManager.removeItem(patner);
        }
    }

    /**
     * Registered through mMultiListener, so the cluster manager still receives camera changes as
     * well.
     */
    private GoogleMap.OnCameraChangeListener myCameraListener = new GoogleMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            updateMapIfNeeded(cameraPosition);
            Logger.d(PartnerMapFragment.this, "My CAMERA Changed Listener");
        }
    };

    /**
     * Whichever branch runs, each camera change remeasures the visible area, stores its centre and
     * requests partners for it.
     */
    private void updateMapIfNeeded(CameraPosition cameraPosition) {
        if (mLastCenter != null && mLastRadius != -1) {
            int diameter = getMapCurrentDiameter(true);
            requestPatner(diameter);
        } else {
            int diameter = getMapCurrentDiameter(true);
            requestPatner(diameter);
        }
    }

    /**
     * Measures from the map centre to the south-west corner of the visible region; the MapUtils
     * helpers turn that pair into the returned diameter and, when setAsLastCenter is true, a
     * radius stored with the centre and the current zoom. requestPatner reads mLastCenter, so this
     * must be called with true before any request.
     */
    private int getMapCurrentDiameter(boolean setAsLastCenter) {

        // Needs mMap, which is only set in onMapReady.
        VisibleRegion vr = mMap.getProjection().getVisibleRegion();
        double leftLng = vr.latLngBounds.southwest.longitude;
        double leftLat = vr.latLngBounds.southwest.latitude;
        Location left = new Location("left");
        left.setLongitude(leftLng);
        left.setLatitude(leftLat);

        Location center = MapUtils.getCurrentMapCenter(mMap);
        int result = MapUtils.getDiameter(center, left);

        if (setAsLastCenter) {
            mLastCenter = center;
            mLastRadius = MapUtils.getRadius(center, left);
            mLastZoom = mMap.getCameraPosition().zoom;
        }
        Logger.d(this, "Map DIAMETER = " + result);
        return result;
    }

    @Override
    protected void performOnStart() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mGoogleApiClient != null) {
                        mGoogleApiClient.connect();
                    }
                    if (mMap != null) {
                        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            mMap.setMyLocationEnabled(true);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void performOnPause() {

    }

    @Override
    protected void performOnResume() {
        Logger.d(this, " -> onResume() ");
    }

    @Override
    protected void performOnStop() {

    }

    @Override
    protected void performOnDestroy() {
        // Cancels the latest request so its continuation does nothing after the screen is gone;
        // earlier ones were cancelled when they were replaced.
        mCancellationResource.cancel();
    }

    @Override
    protected void manageBundleParameters(Bundle bundle) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.e("Google API: onConnected");
        isPlayServicesConnected = true;
        if (isMapReady) {
            startLocationUpdates(mLocationListener);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.e("Google API: onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.e("Google API: onConnectionFailed");
        if (!mResolvingError) {
            if (connectionResult.hasResolution()) {
                try {
                    mResolvingError = true;
                    connectionResult.startResolutionForResult(mActivity, 1001);
                } catch (IntentSender.SendIntentException e) {
                    mGoogleApiClient.connect();
                }
            } else {
                AlertUtils.alertNoPositionAvaible(mContext);
                mResolvingError = true;
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        isMapReady = true;
        // The my-location layer is enabled only if fine location is already granted; otherwise
        // onRequestPermissionsResult enables it later.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }

        mMap.getUiSettings().setZoomControlsEnabled(true);

        // Inizializzazione del clusterManager
        mClusterManager = new ClusterManager<>(mContext, mMap);
        mClusterManager.setAlgorithm(new GridBasedAlgorithm<Partner>());

        // Inizializzazine del MarkerRender
        mRender = new MarkerRender(mActivity, mMap, mClusterManager);
        mClusterManager.setRenderer(mRender);

        // The map keeps a single camera-change listener, so this one is registered with both the
        // cluster manager and this fragment's own listener.
        mMultiListener = new MultiListener();
        mMultiListener.registerListener(mClusterManager);
        mMultiListener.registerListener(myCameraListener);

        mMap.setOnCameraChangeListener(mMultiListener);

        LatLng italyCenter = new LatLng(43.111660, 12.475374);

        // Without a fix yet the view starts at the italyCenter point at zoom 5.5; the first fix
        // later zooms to 11.5 on the device.
        if (mLocation == null) mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(italyCenter, 5.5f));
    }
}
