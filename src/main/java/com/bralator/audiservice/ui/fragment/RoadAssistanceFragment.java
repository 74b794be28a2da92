/*
 * Collects a roadside assistance request. On start it either asks for the fine-location permission
 * or begins location tracking, and it prefills the form widget with vehicle and personal data read
 * from shared preferences. The location listener keeps the latest fix in mLocation. The send
 * button copies that fix and a GPS flag into the request and hands the converted DTO to an
 * AciRequestTask. The task reports back through Starting and Completed, which toggle the loading
 * overlay and show a success or failure alert. Location updates are removed in performOnPause.
 */
package com.bralator.audiservice.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bralator.audiservice.R;
import com.bralator.audiservice.listener.ClickListener;
import com.bralator.audiservice.listener.IInfoListener;
import com.bralator.audiservice.model.AciRequest;
import com.bralator.audiservice.permission.PermissionUtils;
import com.bralator.audiservice.task.AciRequestTask;
import com.bralator.audiservice.ui.widget.PrivacyWidget;
import com.bralator.audiservice.ui.widget.ReasonAssistanceWidget;
import com.bralator.audiservice.ui.widget.RoadAssistanceWidget;
import com.bralator.audiservice.util.AlertUtils;
import com.bralator.audiservice.util.GpsUtil;
import com.bralator.audiservice.util.Logger;
import com.bralator.audiservice.util.SharedPrefs;
import com.bralator.audiservice.util.Utils;
import com.bralator.audiservice.util.soap.VOAEsitoDTO;
import com.bralator.audiservice.util.soap.VOAIServiceEvents;
import com.bralator.audiservice.util.soap.VOAOperationResult;
import com.bralator.audiservice.util.soap.VOARichiestaAssistenzaEsternaDTO;

/**
 * Serves as the click listener of both widgets, the info listener of the service widget and the
 * event sink of the request task, so all of those callbacks arrive in this class.
 */
public class RoadAssistanceFragment extends BaseFragment implements ClickListener, IInfoListener, VOAIServiceEvents {
    private RoadAssistanceWidget mServiceWidget;
    private ReasonAssistanceWidget mReasonWidget;
    private Button mSendButton;
    private PrivacyWidget mPrivacyWidget;
    /**
     * Assigned only inside getLocation after the permission check, so it stays null until a
     * location request has run with permission granted.
     */
    private LocationManager mLocationmanager;
    /**
     * Holds the last known or last reported fix. getLocation and the listener write it, and the
     * send button reads it; null means no fix yet, which marks the request as GPS_FAIL.
     */
    private Location mLocation = null;
    private LinearLayout mLoadingGroup;
    /**
     * Built again on every send press that passes validation.
     */
    private AciRequest mRequest;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_road_assistance;
    }

    @Override
    protected void init(View v) {
        mServiceWidget = (RoadAssistanceWidget) v.findViewById(R.id.service);

        // Keys under which the stored profile values are read; the values reach the widget as
        // read, with no checks here.
        final String modelKey = "form05";
        final String plateKey = "form07";

        final String nameKey = "form01";
        final String surnameKey = "form02";
        final String telephoneKey = "form010";

        String model = SharedPrefs.getStringValue(mContext,modelKey);
        String plate = SharedPrefs.getStringValue(mContext,plateKey);

        String name = SharedPrefs.getStringValue(mContext,nameKey);
        String surname = SharedPrefs.getStringValue(mContext,surnameKey);
        String phone = SharedPrefs.getStringValue(mContext,telephoneKey);

        mServiceWidget.setupVeicle("Audi",model,plate,SharedPrefs.getFrameNumber(mContext));
        mServiceWidget.setupPerson(name,surname,phone);
        mServiceWidget.setInfoListener(this);
        mServiceWidget.setClickListener(this);
        mReasonWidget = (ReasonAssistanceWidget) v.findViewById(R.id.reason);
        mReasonWidget.setClickListener(this);

        mPrivacyWidget = (PrivacyWidget) v.findViewById(R.id.widget_privacy);


        mSendButton = (Button) v.findViewById(R.id.send);
        mSendButton.setOnClickListener(mySendClickListner);

        NestedScrollView scrollView = (NestedScrollView) v.findViewById(R.id.main_scroll);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch on the scroll view lets the privacy text's parent intercept touch
                // events again. Returning false leaves the event unconsumed, so the scroll view
                // still handles it.
                mPrivacyWidget.getPrivacyTextView().getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        // Overlay shown while the request task runs; see setLoadingGroupVisible.
        mLoadingGroup = (LinearLayout) v.findViewById(R.id.loading_group);

    }

    /**
     * Validates the form, completes the request with position, reason and notes, then starts the
     * task. An invalid form only shows a toast and sends nothing.
     */
    private View.OnClickListener mySendClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!mServiceWidget.isValidated()){
                Toast.makeText(mContext,"Controlla di aver compilato i campi obbligatori",Toast.LENGTH_SHORT).show();
            }else{

                // The widget builds the base request from its own fields; the rest of this handler
                // only adds values to it.
                mRequest = mServiceWidget.buildAciRequest();
                // Coordinates are stored as decimal strings, so a latitude of 45.46 becomes
                // "45.46". With no fix, lat and lng stay as the widget built them.
                if(mLocation != null){
                    mRequest.setLat(Double.toString(mLocation.getLatitude()));
                    mRequest.setLng(Double.toString(mLocation.getLongitude()));
                }
                if(mLocation == null){

                    Logger.d(RoadAssistanceFragment.this,"POSITION is UNSET");
                    mRequest.setGPSapproval(AciRequest.GPS_FAIL);

                }else{
                    Logger.d(RoadAssistanceFragment.this,"POSITION is OK!!!!");
                    mRequest.setGPSapproval(AciRequest.GPS_OK);

                }
                // Reason and notes are read from the second widget at the moment of sending.
                mRequest.setRequestType(mReasonWidget.getRequestType());
                mRequest.setNote(mReasonWidget.getNotes());

                //Build the Request Obj
                VOARichiestaAssistenzaEsternaDTO richiesta = mRequest.convert();
                // The fragment is passed as the event listener, so Starting and Completed below
                // are called for this request.
                AciRequestTask task = new AciRequestTask(mContext,richiesta, RoadAssistanceFragment.this);
                task.execute();

            }
        }
    };

    @Override
    protected void performOnResume() {

    }

    @Override
    protected void performOnStop() {

    }

    @Override
    protected void performOnDestroy() {

    }

    @Override
    protected void manageBundleParameters(Bundle bundle) {

    }

    @Override
    protected void performOnPause() {
        // Updates are removed only when permission is granted and a manager exists. getLocation
        // registers the listener only after the same permission check, so without permission
        // nothing was registered.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            if (mLocationmanager != null)
                mLocationmanager.removeUpdates(mListener);
        }
    }

    /**
     * Only onLocationChanged acts. Each new fix replaces mLocation, so the send button uses the
     * newest one received.
     */
    private LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLocation = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    @Override
    protected void performOnStart() {
        // Without permission the request is delegated to PermissionUtils, and tracking is not
        // started on this pass.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPositionPermission(mActivity);
        } else {
            initLocationRequest();
        }
    }

    /**
     * Starts tracking only when GpsUtil reports GPS enabled; otherwise the alert raised by
     * checkGPSEnabled is the only effect.
     */
    public void initLocationRequest(){
        if (checkGPSEnabled()) {
            startLocationRequest();
        }
    }

    private boolean checkGPSEnabled() {
        boolean isEnabled = GpsUtil.isGPSEnabled(mContext);

        if (!isEnabled) {
            // The first listener opens the GPS settings and the second only dismisses. In both
            // cases this method has already returned false, so tracking does not start from this
            // call.
            AlertUtils.alertGPSisNotEnabled(mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GpsUtil.openGPSSettings(mActivity);
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        return isEnabled;
    }

    /**
     * Fetches a first fix and registers updates through getLocation. It then raises the
     * no-position alert when the GPS provider itself is off, even if a network fix was found.
     */
    public void startLocationRequest() {

        mLocation = getLocation();
        // Uses the manager stored by getLocation.
        boolean isGPSEnabled = mLocationmanager.isProviderEnabled(mLocationmanager.GPS_PROVIDER);

        if(!isGPSEnabled){
            AlertUtils.alertNoPositionAvaible(mContext);
        }
    }

    /**
     * Toggles between VISIBLE and GONE; GONE also frees the layout space the overlay takes.
     */
    private void setLoadingGroupVisible(boolean value){

        if(value){
            mLoadingGroup.setVisibility(View.VISIBLE);

        }else{
            mLoadingGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Registers the listener with the network provider when a connected network exists or Wi-Fi is
     * on, and with GPS only while no fix has been found. Each step seeds mLocation from that
     * provider's last known fix. Without permission mLocation is returned unchanged, and any
     * exception is printed before the current mLocation is returned.
     */
    public Location getLocation() {

        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            try {
                mLocationmanager = (LocationManager) mContext
                        .getSystemService(Context.LOCATION_SERVICE);

                // getting GPS status
                boolean isGPSEnabled = mLocationmanager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);


                ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                // Sets a minimum of 7000 ms between updates. A distance of 0 means updates are not
                // held back by how far the device has moved.
                long MIN_TIME_BW_UPDATES = 7000;
                float MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;

                // No active network gives null network info.
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    mLocationmanager.requestLocationUpdates(mLocationmanager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, mListener);
                    Log.d("Network", "Network");
                    mLocation = mLocationmanager.getLastKnownLocation(mLocationmanager.NETWORK_PROVIDER);
                }

                // getting Wifi status
                WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                boolean wifiEnabled = wifi.isWifiEnabled();

                // When Wi-Fi is on, the network provider's last known fix is read again. It
                // replaces whatever the previous step stored, including with null.
                if (wifiEnabled) {
                    mLocationmanager.requestLocationUpdates(mLocationmanager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, mListener);
                    Log.d("Network", "Network");
                    if (mLocationmanager != null) {
                        mLocation = mLocationmanager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }

                // GPS is a fallback. For example, with Wi-Fi on but no cached network fix,
                // mLocation is null here, so GPS updates are requested and GPS's last fix is read.
                // With a cached network fix, GPS is not registered at all.
                if (isGPSEnabled) {
                    if (mLocation == null) {
                        mLocationmanager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, mListener);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (mLocationmanager != null) {
                            mLocation = mLocationmanager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        }
                    }
                }

                if(mLocation != null){
                    Logger.d(this,"LOCATION DECT -> " + mLocation.getLatitude()+ " , " + mLocation.getLongitude());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mLocation;
    }

    @Override
    public void onClick() {
        Logger.d(this,"onClick!");
        Utils.hideSoftKeyboard(mActivity);
    }

    @Override
    public void Starting() {

        Logger.d(this,"Starting");

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.hideSoftKeyboard(getActivity());
                setLoadingGroupVisible(true);
            }
        });
    }

    @Override
    public void Completed(VOAOperationResult result) {
        Logger.d(this,"Completed");
        // The answer comes on the task's thread; once the screen is left there is nothing to show.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoadingGroupVisible(false);
            }
        });

        // A null result (the call threw, e.g. on a SOAP fault) falls into the catch and ends in
        // the failure alert.
            try {

                // Success requires the payload to be a VOAEsitoDTO whose errorCode parses to 0. A
                // code of "0" shows the success alert and "3" falls through to the failure alert.
                // A non-numeric code throws NumberFormatException into the catch, which also ends
                // in failure.
                VOAEsitoDTO esito = (VOAEsitoDTO) result.Result;
                int resultCode = Integer.parseInt(esito.errorCode);
                Logger.d(this,"Aci request RESULT CODE = " + resultCode);

                if(resultCode == 0){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertUtils.alertAciRequestSuccess(mContext);
                        }
                    });
                    // Returning here skips the failure alert below.
                    return;
                }
            }catch(Exception e){
                Logger.e("Exception while reading Aci request RESULTS");
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertUtils.alertAciRequestFail(mContext);
                }
            });

    }

    @Override
    public void onInfoRequested() {

        FullScreenDialog fullScreenDialog = FullScreenDialog.newInstance(mContext);
        fullScreenDialog.show(getChildFragmentManager(),"");

    }
}
