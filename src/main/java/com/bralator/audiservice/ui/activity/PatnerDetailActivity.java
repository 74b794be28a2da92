/*
 * Shows one partner passed in the launching bundle: its details and service list in two widgets, a
 * map centred on and pinned at its address, and a floating bar whose actions call the partner,
 * open directions or re-centre the map. A Play Services client with the fused location API feeds
 * the user's position into mLocation through a listener, and directions use that position as the
 * start point once it is known. Location updates are requested from onConnected, and again from
 * onMapReady when the client is already connected. Both paths go through startLocationUpdates,
 * which needs the fine-location permission.
 */
package com.bralator.audiservice.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bralator.audiservice.R;
import com.bralator.audiservice.listener.MapActionFloatingListener;
import com.bralator.audiservice.model.partner.Partner;
import com.bralator.audiservice.permission.PermissionUtils;
import com.bralator.audiservice.ui.widget.MapActionFloatingWidget;
import com.bralator.audiservice.ui.widget.PartnerDetailWidget;
import com.bralator.audiservice.ui.widget.PartnerServiceWidget;
import com.bralator.audiservice.util.AlertUtils;
import com.bralator.audiservice.util.Logger;

public class PatnerDetailActivity extends BaseDetailActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener,
        OnMapReadyCallback, MapActionFloatingListener {

    /**
     * Set by manageBundleParameters. init fills the detail and service widgets only when it is
     * non-null.
     */
    private Partner mPatner;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private LocationListener mLocationListener;
    /**
     * Last position delivered by mLocationListener. It stays null until the first update, and
     * onGetDirections then falls back to a geo: URI with no start point.
     */
    private Location mLocation;

    /**
     * Keeps startLocationUpdates from requesting the location permission more than once per
     * instance. onRequestPermissionsResult sets it too.
     */
    private boolean isPermissionAsked = false;
    private boolean isMapReady = false;
    /**
     * onMapReady reads this so it can also start location updates when the client connected before
     * the map was ready. Cleared where the client disconnects.
     */
    private boolean isPlayServicesConnected = false;
    /**
     * Map Object
     */
    private GoogleMap mMap;
    /**
     * Set once a resolution has been started or the failure alert shown, so later connection
     * failures neither start another resolution nor alert again. Nothing here resets it.
     */
    private boolean mResolvingError = false;

    /**
     * Floating Bar Widget
     */
    private MapActionFloatingWidget mFloatingBar;
    private PartnerDetailWidget mPatnerDeatilWidget;
    private PartnerServiceWidget mPatnerServiceWidget;

    @Override
    protected void manageBundleParameters(Bundle bundle) {
        // The partner is read as a Parcelable under the key "partner_id". If that key is absent,
        // mPatner ends up null.
        mPatner = bundle.getParcelable("partner_id");
    }

    /**
     * Builds one line per recognised service code, each followed by a newline, and hands the text
     * to the service widget. Unknown codes are skipped, so an empty or unknown-only list yields
     * "". For example, services ["W", "X", "F"] give "Servizio assistenza\nServizio flotte\n".
     */
    private void addServices() {
        StringBuilder sb = new StringBuilder();
        for (String service : mPatner.getServices()) {
            switch (service) {
                case "NEW_CV_COMMERCIAL":
                    sb.append("Servizio trasporto merci").append("\n");
                    break;
                case "NEW_CV_PASSENGER":
                    sb.append("Servizio trasporto passeggeri").append("\n");
                    break;
                case "USED_CV":
                    sb.append("Servizio DasWeltAuto").append("\n");
                    break;
                case "F":
                    sb.append("Servizio flotte").append("\n");
                    break;
                case "W":
                    sb.append("Servizio assistenza").append("\n");
                    break;
                case "service-etron":
                    sb.append("Partner e-tron").append("\n");
                    break;
                case "service-r8":
                    sb.append("Partner R8").append("\n");
                    break;
                case "usedcars":
                    sb.append("Audi Prima Scelta :plus").append("\n");
                    break;
            }
        }

        // Creation service layout
        mPatnerServiceWidget.setServiceAvailable(sb.toString());
    }

    @Override
    protected void manageSavedInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_patner_detail;
    }

    @Override
    protected void init() {

        mFloatingBar = (MapActionFloatingWidget) findViewById(R.id.floating_bar);
        // The bar's call, directions and locate actions are delivered to this activity.
        mFloatingBar.setListener(this);

        // Partner Layout
        mPatnerDeatilWidget = (PartnerDetailWidget) findViewById(R.id.patner_detail);

        // Partner Service layout
        mPatnerServiceWidget = (PartnerServiceWidget) findViewById(R.id.patner_service);

        // Assegnazione campi
        if (mPatner != null) {
            mPatnerDeatilWidget.setPartner(mPatner);
            addServices();
        }

        // The request must exist before the client connects, because onConnected passes it to
        // requestLocationUpdates.
        createLocationRequest();

        // The client is built once per instance. onResume connects it and performOnPause
        // disconnects it.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        // Map setting
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives asynchronously in onMapReady, so mMap stays null until then;
        // onLocateOnMap checks for that.
        mapFragment.getMapAsync(this);

        // Location listener for detect the user position
        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Logger.d(mActivity,"LOCATION DECT: " + location.getLatitude() + " | " + location.getLongitude());
                mLocation = location;
            }
        };
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Updates arrive about every 60 s, and never more often than every 20 s even when other
        // apps receive fixes sooner.
        mLocationRequest.setInterval(60 * 1000);
        mLocationRequest.setFastestInterval(20 * 1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    @Override
    protected int getMenuRes() {
        return 0;
    }

    @Override
    protected boolean manageMenuClick(int id) {
        return false;
    }

    @Override
    protected void performOnStart() {
        mFloatingBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGoogleApiClient != null) {
            // The outcome arrives in onConnected or onConnectionFailed.
            mGoogleApiClient.connect();
        }
        mFloatingBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void performOnStop() {

    }

    @Override
    protected void performOnPause() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        isPlayServicesConnected = false;
        mFloatingBar.setVisibility(View.GONE);
    }

    @Override
    protected void performOnBackPressed() {
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected void performOnMenuCreation(Menu menu) {
    }

    @Override
    public void onConnected(Bundle bundle) {
        isPlayServicesConnected = true;
        startLocationUpdates(mLocationListener);
    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Returning null here and from getInfoContents leaves the map to draw its default info window.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onCall() {
        Logger.d(this, "On patner CALL");
        // Uses the international form of the partner's phone number. A null or empty number shows
        // a toast and stops.
        String phone = mPatner.getContactDetails().getPhone().getInternational();
        if (phone == null || phone.length() == 0) {
            Toast.makeText(mContext, "Il Partner non ha associato nessun numero telefonico", Toast.LENGTH_SHORT).show();
            return;
        }
        // Elimino eventuali sparaioni
        phone = phone.replace(" ", "");

        // ACTION_CALL dials without a confirmation screen and needs CALL_PHONE. Without it only
        // the permission is requested, and the call is not retried here, so the user has to tap
        // again.
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        } else {
            // Ask the permission
            PermissionUtils.requestCallPermission(mActivity);
        }


    }

    @Override
    public void onGetDirections() {
        double partnerAddressLat = mPatner.getAddress().getLatitude();
        double partnerAddressLng = mPatner.getAddress().getLongitude();


        // With a known user position, builds a maps URL with saddr as the start and daddr as the
        // partner. For example, a user at 45.0,9.0 and a partner at 45.1,9.2 give
        // saddr=45.0,9.0&daddr=45.1,9.2.
        if (mLocation != null) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr=" + mLocation.getLatitude() + "," + mLocation.getLongitude()
                            + "&daddr=" + partnerAddressLat + "," + partnerAddressLng));
            startActivity(intent);
        } else {
            // Without a user position, opens a geo: URI at the partner coordinates at zoom 16. Its
            // q parameter carries the coordinates plus the partner name in parentheses as a label.
            // Only that query part is URI-encoded, so spaces or brackets in the name do not break
            // the URI.
            String uriBegin = "geo:" + partnerAddressLat + "," + partnerAddressLng;
            String label = mPatner.getName();
            String query = partnerAddressLat + "," + partnerAddressLng + "(" + label + ")";
            String encodedQuery = Uri.encode(query);
            String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }


        Logger.d(this, "On patner GET DIRECTION");
    }

    @Override
    public void onLocateOnMap() {
        Logger.d(this, "On patner LOCATE ON MAPS");
        // Does nothing until onMapReady has supplied the map.
        if (mMap != null) {
            LatLng coo = new LatLng(mPatner.getAddress().getLatitude(), mPatner.getAddress().getLongitude());
            // Same zoom of 14.5 as the initial camera in onMapReady.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coo, 14.5f));
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only the first failure is acted on; mResolvingError blocks every later one.
        if (!mResolvingError) {
            if (connectionResult.hasResolution()) {
                try {
                    mResolvingError = true;
                    // Starts the Play Services resolution screen under request code 1001. If its
                    // intent cannot be sent, the catch retries connect directly.
                    connectionResult.startResolutionForResult(mActivity, 1001);
                } catch (IntentSender.SendIntentException e) {
                    // There was an error with the resolution intent. Try again.
                    mGoogleApiClient.connect();
                }
            } else {
                // No resolution exists, so the user is alerted once and later failures stay
                // silent.
                AlertUtils.alertNoPositionAvaible(mContext);
                mResolvingError = true;
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Returning false keeps the map's default marker behaviour of centring on the marker and
     * opening its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    private void addMarker(GoogleMap map) {
        // Pin the partner's position on the map

        double lat = mPatner.getAddress().getLatitude();
        double lng = mPatner.getAddress().getLongitude();

        LatLng coo = new LatLng(lat, lng);

        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin);

        // The pin uses the app's own drawable and cannot be dragged.
        map.addMarker(new MarkerOptions().position(coo).icon(icon)).setDraggable(false);
    }

    /**
     * Without ACCESS_FINE_LOCATION this only asks for it, once. Updates begin on a later call made
     * once the permission is granted, as on the reconnection when the screen resumes.
     */
    protected void startLocationUpdates(LocationListener listener) {
        // Without ACCESS_FINE_LOCATION this only asks for it, once. Updates begin on a later call
        // made once the permission is granted, such as the reconnection when the screen resumes.
        int permission = ContextCompat.checkSelfPermission(mActivity,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (!isPermissionAsked) {
                isPermissionAsked = true;
                // Ask the permission
                PermissionUtils.requestPositionPermission(mActivity);
            }
        } else {
            // Needs a connected client. Its callers are onConnected, and onMapReady only while
            // isPlayServicesConnected is true.
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, listener);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Marks the permission as asked whatever the user chose, so a denial is never followed by
        // another request from this instance.
        isPermissionAsked = true;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        isMapReady = true;
        mMap = googleMap;

        // Adds the map's built-in zoom buttons.
        mMap.getUiSettings().setZoomControlsEnabled(true);

        mMap.setOnMarkerClickListener(this);
        mMap.setInfoWindowAdapter(this);
        // The activity answers marker clicks, info window content and info window clicks itself.
        mMap.setOnInfoWindowClickListener(this);

        // Opens the map centred on the partner's address at zoom 14.5, before the pin is added.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mPatner.getAddress().getLatitude(), mPatner.getAddress().getLongitude()), 14.5f));

        addMarker(mMap);

        if (isPlayServicesConnected) {
            startLocationUpdates(mLocationListener);
        }


    }
}
