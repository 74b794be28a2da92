/*
 * Fragment base that adds fused location on top of the same lifecycle template. onCreate builds a
 * LocationRequest and a GoogleApiClient with this fragment registered as both connection and
 * failure callback. The client's connection callbacks are not implemented here, so concrete
 * subclasses supply them. Subclasses call startLocationUpdates with their own listener once
 * connected. It combines the runtime permission check with the update request, and it uses
 * isPermissionAsked so the permission dialog is requested at most once per onCreate.
 */
package com.bralator.audiservice.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.bralator.audiservice.R;
import com.bralator.audiservice.permission.PermissionUtils;
import com.bralator.audiservice.util.Logger;

/**
 * Same template as BaseFragment, plus a Play services client for fused location. The client is
 * connected in onResume and disconnected in onPause.
 */
public abstract class BaseLocationFragment extends Fragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    protected Context mContext;
    protected Activity mActivity;
    protected Fragment mFragment;
    private View mView;

    // For ask runtime permission
    protected boolean isPermissionAsked;

    // Location
    protected LocationRequest mLocationRequest;
    /**
     * Created once in onCreate and connected or disconnected as the fragment resumes and pauses.
     * It is also the client that startLocationUpdates passes to requestLocationUpdates.
     */
    protected GoogleApiClient mGoogleApiClient;

    public BaseLocationFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset on every onCreate. Becomes true once startLocationUpdates has issued a permission
        // request, which it then does not repeat on each reconnection.
        isPermissionAsked = false;

        mFragment = this;
        mContext = this.getActivity();
        mActivity =this.getActivity();

        // The request is built before the client, so it already exists by the time any connection
        // callback can ask for updates.
        createLocationRequest();

        // The client is built only while the field is null, so a repeated onCreate on the same
        // instance keeps the existing client and its registered callbacks.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * Protected so subclasses can change the rates or priority. It runs from onCreate on every
     * creation.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Preferred interval of 60000 ms, which is one update per minute.
        mLocationRequest.setInterval(60000);

        // Fastest interval of 20000 ms, so updates arriving from other requests are accepted at
        // most once every 20 seconds, three times as often as the preferred rate.
        mLocationRequest.setFastestInterval(20000);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(mView != null) {
            if(container != null) {
                container.removeAllViews();
            }
            mView = null;
        }

        try {
            mView = inflater.inflate(getLayoutResource(), container, false);
        } catch (Exception e) {
            Logger.e("Inflating exception");
            throw e;
        }

        Bundle b = getArguments();
        if(b != null) {
            manageBundleParameters(b);
        }

        init(mView);

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        performOnStart();
    }

    @Override
    public void onPause() {
        // The client is disconnected before super.onPause and before performOnPause, so the
        // subclass hook already sees it disconnected.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }

        super.onPause();
        performOnPause();
    }

    @Override
    public void onResume() {
        if(mGoogleApiClient != null) {
            // connect() is asynchronous. Location calls must wait for onConnected, not for
            // performOnResume.
            mGoogleApiClient.connect();
        }
        // performOnResume runs right after connect() is called, usually before the client has
        // finished connecting.
        super.onResume();
        performOnResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        performOnStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        performOnDestroy();
    }

    protected abstract int getLayoutResource();
    protected abstract void performOnStart();
    protected abstract void performOnPause();
    protected abstract void performOnResume();
    protected abstract void performOnStop();
    protected abstract void performOnDestroy();
    protected abstract void manageBundleParameters(Bundle args);
    protected abstract void init(View v);

    /**
     * Same helper as in BaseFragment. It does nothing on null arguments, and a failure to start is
     * only logged.
     */
    protected static void startActivity(Intent intent, Fragment fragment) {
        if(fragment != null && intent != null) {
            Activity a = fragment.getActivity();

            try {
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeCustomAnimation(a, R.anim.slide_right_left, R.anim.slide_out);

                ActivityCompat.startActivity(a, intent, options.toBundle());
            } catch (Exception e) {
                Logger.e("Unable to start activity");
            }
        }
    }

    /**
     * If permission is missing, it only requests it, once, and returns, so the caller has to call
     * again after the grant. Otherwise the client must already be connected.
     */
    protected void startLocationUpdates(LocationListener listener) {

        // Check runtime position permission
        int hasPositionPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);

        // If it has not been granted, ask for it
        if (hasPositionPermission != PackageManager.PERMISSION_GRANTED) {
            // Once the flag is set, later calls without permission do nothing at all: they neither
            // ask again nor request updates.
            if (!isPermissionAsked) {
                isPermissionAsked = true;
                // The flag is set before the request is made. A second call while the dialog is
                // still showing therefore does not stack another request.
                PermissionUtils.requestPositionPermission(mActivity);
            }

        } else {
            // Start receiving location updates
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, listener);
        }
    }
}
