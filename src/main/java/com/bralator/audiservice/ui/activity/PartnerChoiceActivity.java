/*
 * Lets the user pick a reference partner from a spinner filled by network lookups. The lookup is
 * either near the device's position or by a postal code or city typed into a text field, and the
 * chosen partner's kvpsid and name go back to the caller. Once the Google API client connects with
 * location permission, the last known position triggers one fetch and starts updates; if no
 * position was known yet, the first update triggers it instead. The locate button asks an intent
 * service to turn the last position into an address, which a result receiver writes into the text
 * field. Every fetch of either kind refills the shared mPartnerList, from which both the spinner
 * entries and the saved id are derived.
 */
package com.bralator.audiservice.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.bralator.audiservice.R;
import com.bralator.audiservice.bolts.TaskManager;
import com.bralator.audiservice.listener.ITextField;
import com.bralator.audiservice.model.SpinnerElement;
import com.bralator.audiservice.model.partner.Partner;
import com.bralator.audiservice.permission.PermissionUtils;
import com.bralator.audiservice.service.FetchAddressIntentService;
import com.bralator.audiservice.ui.widget.SettingsEditText;
import com.bralator.audiservice.ui.widget.SpinnerWidget;
import com.bralator.audiservice.util.AlertUtils;
import com.bralator.audiservice.util.GpsUtil;
import com.bralator.audiservice.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.helper.StringUtil;

/**
 * Acts as its own connection callback, connection-failure listener and fused location listener, so
 * the client built in buildGoogleApiClient reports straight back into this activity.
 */
public class PartnerChoiceActivity extends BaseDetailActivity
    implements GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener {

    //region ATTRIBUTES
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Built by createLocationRequest and used only by startLocationUpdates.
     */
    protected LocationRequest mLocationRequest;
    /**
     * Stays null until a first position arrives; onLocationChanged relies on that null to fetch
     * partners only once, and the address service receives this value.
     */
    protected Location mLastLocation;
    /**
     * Holds the last address or error text sent back by the address service; it is saved under
     * "location-address" and restored into the text field.
     */
    protected String mAddressOutput;
    protected Boolean mRequestingLocationUpdates = true;
    private AddressResultReceiver mResultReceiver;
    //region WIDGET
    private SettingsEditText mLocationEditext;
    private Button mSaveButton;
    private FloatingActionButton mLocationButton;
    /**
     * Holds either one placeholder entry (the loading or error text) or one entry per partner of
     * mPartnerList.
     */
    private SpinnerWidget mPartnerSpinner;
    /**
     * The pending partner fetches share this token, so cancelling it in onDestroy cancels them all.
     * A new text to search cancels it too, and a new one is made.
     */
    private CancellationTokenSource mCancellationResource = new CancellationTokenSource();
    /**
     * Replaced as a whole by each successful fetch, so spinner positions and name lookups always
     * refer to the latest result.
     */
    private List<Partner> mPartnerList = new ArrayList<>();
    /**
     * While true, fetch results are dropped and the spinner is left as it is.
     */
    private boolean isSaving = false;

    //endregion
    //endregion

    //region BASE DETAIL METHODS
    @Override
    protected void manageBundleParameters(Bundle bundle) {
    }

    @Override
    protected void manageSavedInstanceState(Bundle savedInstanceState) {
        // The bundle may be null on a first start; updateValuesFromBundle checks for that.
        updateValuesFromBundle(savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_partner_choice;
    }

    @Override
    protected void init() {
        //region LOADING SPINNER
        mPartnerSpinner = (SpinnerWidget)findViewById(R.id.partner_spinner);
        String promptMessage = getResources().getString(R.string.reference_partner);
        mPartnerSpinner.setPromptMessage(promptMessage);
        List<SpinnerElement> list = new ArrayList<SpinnerElement>();
        // The placeholder's text is what the save listener compares against, so saving is refused
        // until a fetch replaces this entry.
        SpinnerElement element = new SpinnerElement(0, getResources().getString(R.string.partner_detail_loading));
        list.add(element);
        mPartnerSpinner.setup(list);
        //endregion
        //region LOCATION EDITTEXT
        mLocationEditext = (SettingsEditText) findViewById(R.id.location_edittex);
        // Each widget is wired only if the layout has it, so a missing view leaves its feature
        // inactive rather than throwing.
        if(mLocationEditext != null)
            mLocationEditext.setListener(myLocationTextListener);
        //endregion
        //region SAVE BUTTON
        mSaveButton = (Button) findViewById(R.id.save_button);
        if(mSaveButton != null)
            mSaveButton.setOnClickListener(mySaveButtonClickListener);
        //endregion
        //region LOCATION BUTTON
        mLocationButton = (FloatingActionButton) findViewById(R.id.location_button);
        if(mLocationButton != null) {
            mLocationButton.setEnabled(true);
            mLocationButton.setOnClickListener(myLocateClickListener);
        }
        //endregion
        //region LOCATION VALUES
        buildGoogleApiClient();
        // A no-argument Handler binds to the looper of the thread running init, and
        // onReceiveResult is then posted there, so it can touch the text field.
        mResultReceiver = new AddressResultReceiver(new Handler());
        // Starts empty so onSaveInstanceState has a value to store before any address has arrived.
        mAddressOutput = "";
        //endregion
    }

    /**
     * Searches partners by whatever the location field holds when called, not by the text passed
     * to the listener.
     */
    private void fetchPartnerFromValue() {
        String value = mLocationEditext.getText();
        // A numeric value is treated as a postal code, anything else as a city name
        boolean isCap = StringUtil.isNumeric(value);
        // Fetches still pending are for an older text: cancelled, they can't overwrite this one.
        mCancellationResource.cancel();
        mCancellationResource = new CancellationTokenSource();
        Task<List<Partner>> task;
        if (isCap) {
            task = TaskManager.getPartnerListByCap(50, value, mCancellationResource.getToken());
        } else {
            task = TaskManager.getPartnerListByCity(50, value, mCancellationResource.getToken());
        }
        // continueWith runs whether the task succeeded, failed or was cancelled, which is why each
        // outcome is tested inside.
        task.continueWith(new Continuation<List<Partner>, Object>() {
            @Override
            public Object then(Task<List<Partner>> task) throws Exception {
                if(!isSaving) {
                    // A faulted task or a null result leaves a single error entry, which the save
                    // listener refuses by its text. A cancelled task changes nothing.
                    if (!task.isCancelled() && (task.isFaulted() || task.getResult() == null)){
                        String errorElement = getResources().getString(R.string.partner_detail_error);
                        SpinnerElement element = new SpinnerElement(0, errorElement);
                        ArrayList<SpinnerElement> list = new ArrayList<SpinnerElement>();
                        list.add(element);
                        mPartnerSpinner.setup(list);
                    }
                    else if (!task.isCancelled()) {
                        // Clearing before adding keeps list positions in step with the spinner ids
                        // built next.
                        mPartnerList.clear();
                        mPartnerList.addAll(task.getResult());
                        List<SpinnerElement> spinnerElements = generatePartnerChoiceList(mPartnerList);
                        mPartnerSpinner.setup(spinnerElements);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Reuses the current token without renewing it, so a later text search also cancels a pending
     * position fetch. Nothing happens while no position is known.
     */
    private void fetchPartnerFromPosition() {
        if(mLastLocation != null) {
            Task<List<Partner>> task = TaskManager.getPartnerList(50, mLastLocation.getLatitude(), mLastLocation.getLongitude(),
                    mCancellationResource.getToken());
            task.continueWith(new Continuation<List<Partner>, Object>() {
                @Override
                public Object then(Task<List<Partner>> task) throws Exception {
                    if(!isSaving) {
                        if (!task.isCancelled() && (task.isFaulted() || task.getResult() == null)){
                            String errorElement = getResources().getString(R.string.partner_detail_error);
                            SpinnerElement element = new SpinnerElement(0, errorElement);
                            ArrayList<SpinnerElement> list = new ArrayList<SpinnerElement>();
                            list.add(element);
                            mPartnerSpinner.setup(list);
                        }
                        else if (!task.isCancelled()) {
                            mPartnerList.clear();
                            mPartnerList.addAll(task.getResult());
                            List<SpinnerElement> spinnerElements = generatePartnerChoiceList(mPartnerList);
                            mPartnerSpinner.setup(spinnerElements);
                        }
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Spinner ids are list positions, e.g. three partners give ids 0, 1 and 2; only the names are
     * shown.
     */
    private List<SpinnerElement> generatePartnerChoiceList(List<Partner> partnerList) {
        List<SpinnerElement> result = new ArrayList<>();

        for (int i = 0; i < partnerList.size(); i++) {
            Partner p = partnerList.get(i);
            result.add(new SpinnerElement(i, p.getName()));
        }

        return result;
    }

    /**
     * Returns the kvpsid of the first partner whose name matches case-insensitively, so with
     * duplicate names the first one wins. Without a match, or when the list is empty, the result
     * is "".
     */
    private String findPartnerIdFromName(String title) {
        String result = "";
        for (Partner partner : mPartnerList) {
            if(partner.getName() != null && partner.getName().equalsIgnoreCase(title)){
                result = partner.getKvpsid();
                break;
            }
        }
        return result;
    }

    @Override
    protected int getMenuRes() {
        return 0;
    }

    @Override
    protected boolean manageMenuClick(int item) {
        return false;
    }

    @Override
    protected void performOnStart() {
        // The connection completes asynchronously in onConnected, which checks the permission
        // again before reading a position.
        mGoogleApiClient.connect();
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
            // The user's answer arrives in onRequestPermissionsResult.
            PermissionUtils.requestPositionPermission(mActivity);
        }
    }

    @Override
    protected void performOnStop() {
        // Disconnecting only a connected client avoids calling disconnect twice across stop and
        // restart.
        if(mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
    }

    @Override
    protected void performOnPause() {
        // Updates are stopped on pause and started again only from onConnected, i.e. after the
        // client reconnects.
        stopLocationUpdates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.e("Activity destroyed");
        // Cancelled fetches are skipped by the continuations' isCancelled checks.
        mCancellationResource.cancel();
    }

    @Override
    protected void performOnBackPressed() {
        Intent returnIntent = new Intent();
        // The caller gets RESULT_CANCELED with an intent carrying no extras.
        setResult(Activity.RESULT_CANCELED, returnIntent);
        this.finish();
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.reference_partner);
    }

    @Override
    protected void performOnMenuCreation(Menu menu) {

    }
    //endregion

    //region OVERRIDE ACTIVITY METHODS
    @Override
    public void onConnected(Bundle bundle) {
        // Without the permission, asked in performOnStart, the grant calls this again.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The fused provider can return null here, e.g. when no fix is cached; that case takes the
        // GPS alert branch.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            Logger.e("Location FOUND: lat = " + mLastLocation.getLatitude() + ", lng = " + mLastLocation.getLongitude());
            fetchPartnerFromPosition();

            // Continuous updates are requested only when a geocoder exists; otherwise the user
            // only sees a toast and the single fetch above.
            if (!Geocoder.isPresent()) {
                Toast.makeText(this,
                        R.string.no_geocoder_available,
                        Toast.LENGTH_LONG).show();
            } else {
                startLocationUpdates();
            }
        } else {
            // The alert's positive button opens GPS settings and the negative one only dismisses;
            // neither fetches partners.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertUtils.alertGPSisNotEnabled(mContext,
                            new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GpsUtil.openGPSSettings(mActivity);
                                dialog.dismiss();
                            }
                        },
                            new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                }
            });
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i(TAG, "Connection suspended");
        // Asks to reconnect straight away, which leads to onConnected again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection is only logged, so no position fetch happens until the next
        // performOnStart.
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i(TAG, "Location CHANGED = " + location.getLatitude() + ", " + location.getLongitude());

        // Partners are fetched only for the first known position
        if(mLastLocation == null) {
            // For example, a first fix at 45.0, 9.0 triggers a fetch, while a later fix only
            // replaces the stored position.
            mLastLocation = location;
            fetchPartnerFromPosition();
        } else {
            mLastLocation = location;
        }

    }
    //endregion

    //region PRIVATE METHODS
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // The request is built together with the client, so it exists before onConnected can start
        // updates.
        createLocationRequest();
    }

    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The key matches the one written in onSaveInstanceState.
            if (savedInstanceState.keySet().contains("location-address")) {
                mAddressOutput = savedInstanceState.getString("location-address");
                mLocationEditext.setText(mAddressOutput);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on a single granted permission while connected; if the client is not yet
        // connected, onConnected will check the permission itself when it runs.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && mGoogleApiClient.isConnected()) {
            // Passing null is enough because onConnected never reads its bundle.
            onConnected(null);
        }
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Updates are wanted every 10 seconds but accepted as often as every 5, at high accuracy.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void stopLocationUpdates() {
        // Failures are logged and swallowed, so pausing never throws here.
        try {
            if (mGoogleApiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        } catch (Exception e) {
            Logger.e("Error while stopping mGoogleApiClient");
        }
    }

    protected void startLocationUpdates() {
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } catch (Exception e) {
            Logger.e("Error while stopping mGoogleApiClient");
        }
    }

    protected void startFetchAddService() {
        // The extra keys must match the ones FetchAddressIntentService reads; mLastLocation may
        // still be null when this runs.
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        intent.putExtra("com.bralator.audiservice.RECEIVER", mResultReceiver);
        intent.putExtra("com.bralator.audiservice.LOCATION_DATA_EXTRA", mLastLocation);
        startService(intent);
    }

    /*
     * Stores activity data in the Bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the address string is read back by updateValuesFromBundle.
        savedInstanceState.putString("location-address", mAddressOutput);
        savedInstanceState.putBoolean("requesting-location-updates-key",
                mRequestingLocationUpdates);
        savedInstanceState.putParcelable("location-key", mLastLocation);
        super.onSaveInstanceState(savedInstanceState);
    }
    //endregion

    //region LISTENERS
    private ITextField myLocationTextListener = new ITextField() {
        @Override
        public void textChanged(String content) {
            Logger.d("myLocationTextListener");
            // Shorter texts are ignored, e.g. "r" or a single digit; "ro" or "20" starts a search.
            if(content.length() >= 2) {
                fetchPartnerFromValue();
            }
        }
    };

    private View.OnClickListener mySaveButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d("Save Button Clicked");
            String currentValue = mPartnerSpinner.getSelectedTitle();
            String partnerLoading = getResources().getString(R.string.partner_detail_loading);
            String partnerError = getResources().getString(R.string.partner_detail_error);
            // Placeholders are recognised by their displayed text, so a partner whose name equals
            // the loading or error text could not be saved either.
            if(!currentValue.equalsIgnoreCase(partnerLoading) && !currentValue.equalsIgnoreCase(partnerError)) {
                // Can yield "" when no partner in mPartnerList has this name.
                String currentId = findPartnerIdFromName(currentValue);
                Intent returnIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("partner_id", currentId);
                bundle.putString("partner_name", currentValue);
                returnIntent.putExtras(bundle);
                // The caller receives the partner id and name in the extras under "partner_id" and
                // "partner_name".
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        }
    };

    private View.OnClickListener myLocateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.d("LOCATE BUTTON pressed");
            // The address arrives later through mResultReceiver, not as a return value.
            startFetchAddService();
        }
    };
    //endregion

    //region GEOLOCATION SERVICE
    class AddressResultReceiver extends ResultReceiver {

        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Address string or error message sent from the intent service.
            mAddressOutput = resultData.getString("com.bralator.audiservice.RESULT_DATA_KEY");

            // Show the address if one was found.
            if (resultCode == FetchAddressIntentService.SUCCESS_RESULT) {
                // Only a successful result replaces the field's text; an error leaves the field
                // unchanged.
                mLocationEditext.setText(mAddressOutput);
            }
        }
    }
    //endregion
}
