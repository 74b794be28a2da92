/*
 * Lets the user mark one parking spot on a Google map, attach a note and a photo, save it through
 * ParkManager, and later remove it again. The map pin (mMarker), the saved spot (mPark) and the
 * latest location fix (mLocation) are shared by the map, location, photo and button callbacks, and
 * the save button switches between saving and removing depending on whether mPark is set. Two
 * signals arrive in either order: the map becoming ready (onMapReady) and Play Services connecting
 * (onConnected). Location updates start in whichever of the two callbacks runs second. Photos come
 * back through ImageChooserManager by way of onActivityResult and onImageChosen.
 */
package com.bralator.audiservice.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.bralator.audiservice.R;
import com.bralator.audiservice.db.ParkManager;
import com.bralator.audiservice.listener.MapActionFloatingListener;
import com.bralator.audiservice.model.Park;
import com.bralator.audiservice.ui.widget.CameraSquareWidget;
import com.bralator.audiservice.ui.widget.MapActionFloatingWidget;
import com.bralator.audiservice.ui.widget.ParkEditTextWidget;
import com.bralator.audiservice.util.AlertUtils;
import com.bralator.audiservice.util.Logger;

import java.util.List;

public class WhereParkedFragment extends BaseLocationFragment implements OnMapReadyCallback, ImageChooserListener, MapActionFloatingListener {


    /**
     * Null until onMapReady runs; addMarker does nothing with the map while this is null.
     */
    private GoogleMap mMap;
    /**
     * The single draggable pin. Save reads its current position, so a dragged pin is saved where
     * it was dropped.
     */
    private Marker mMarker;
    /**
     * Non-null means a spot is stored. While it is set, the save button removes the spot and the
     * directions control is shown.
     */
    private Park mPark;
    /**
     * Latest fix from mLocationListener, used for directions and for re-centring; null until the
     * first fix arrives.
     */
    private Location mLocation;
    private CameraSquareWidget mCameraWidget;
    private MapActionFloatingWidget mMapActionFloatingWidget;
    private Button mSaveButton;
    private ParkEditTextWidget mNoteText;
    /**
     * These two flags let whichever of onMapReady and onConnected runs second start location
     * updates.
     */
    private boolean isMapReady = false;
    private boolean isPlayServicesConnected = false;
    /**
     * Starts as the empty string and goes back to it on removal; it is stored in the Park as its
     * photo path.
     */
    private String imageFullPath = "";
    /**
     * Once set, later connection failures are ignored. Nothing in this class clears it, so the
     * resolution or the alert happens at most once per fragment instance.
     */
    private boolean mResolvingError = false;
    private LocationListener mLocationListener;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_where_parked;
    }

    @Override
    protected void init(View pV) {
        // loadSavedPark runs before getMapAsync, so mMap may still be null here and addMarker
        // would add nothing. onMapReady then places the pin from mPark or mLocation.
        if (pV != null) {

            mNoteText = (ParkEditTextWidget) pV.findViewById(R.id.note);

            mCameraWidget = (CameraSquareWidget) pV.findViewById(R.id.photo);
            mCameraWidget.setOnClickListener(myTakePhotoListener);

            mMapActionFloatingWidget = (MapActionFloatingWidget) pV.findViewById(R.id.map_action);
            mMapActionFloatingWidget.hideCallButton();
            mMapActionFloatingWidget.setListener(this);

            mSaveButton = (Button) pV.findViewById(R.id.save);
            mSaveButton.setOnClickListener(mySaveClickListener);

            SupportMapFragment mapFragment =
                    (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

            loadSavedPark();

            mapFragment.getMapAsync(this);

            // Created here but registered only through startLocationUpdates, from onMapReady or
            // onConnected.
            mLocationListener = new LocationListener() {
                /**
                 * Set by the first fix this view's map gets: only that one centres the map, so
                 * later fixes don't pull it away from a saved spot or the user's panning.
                 */
                private boolean isCentred = false;

                @Override
                public void onLocationChanged(Location location) {

                    Logger.d(mFragment, "LOCATION DECT: " + location.getLatitude() + " | " + location.getLongitude());
                    // Every fix is kept, even after centring, so directions and locate-on-map use
                    // the newest position.
                    mLocation = location;
                    //CENTER the map on my position
                    if (!isCentred) {
                        isCentred = true;
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 14.5f));
                    }

                    // Drops a first pin at the user's position only when no pin and no saved spot
                    // exist. An existing pin is never moved by a fix.
                    if (mMarker == null && mPark == null) {
                        addMarker(new LatLng(location.getLatitude(), location.getLongitude()));
                    }
                }
            };

        }
    }

    @Override
    protected void performOnStart() {
        Logger.d(this, " -> onStart() ");
    }

    @Override
    protected void performOnPause() {
        // Cleared so that an onMapReady arriving after a pause does not start updates before
        // onConnected reports a connection again.
        isPlayServicesConnected = false;
    }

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
    protected void manageBundleParameters(Bundle pBundle) {

    }

    @Override
    public void onCall() {
        // The call button is hidden in init, so this only logs.
        Logger.d(this, "onCall");
    }

    @Override
    public void onGetDirections() {
        Logger.d(this, "onGetDirections");
        // With a fix, the app opens a maps web URL from the current position (saddr) to the spot
        // (daddr). Without a fix, it opens a geo: URI that centres on the spot. It reads mPark,
        // and the directions control is made visible only in the branches that set mPark.
        if (mLocation != null) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr=" + mLocation.getLatitude() + "," + mLocation.getLongitude() +
                            "&daddr=" + mPark.getLat() + "," + mPark.getLng()));
            startActivity(intent);
        } else {
            // Example with a spot at 45.0, 9.0: "geo:45.0,9.0?q=" followed by the Uri.encode form
            // of "45.0,9.0(parcheggio)", then "&z=16" for the zoom.
            String uriBegin = "geo:" + mPark.getLat() + "," + mPark.getLng();
            String query = mPark.getLat() + "," + mPark.getLng() + "(parcheggio)";
            String encodedQuery = Uri.encode(query);
            String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public void onLocateOnMap() {
        Logger.d(this, "onLocateOnMap");
        // Posted to the UI thread because the camera must be moved there. It does nothing before
        // the first fix.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLocation != null) {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), 15.5f));
                }
            }
        });
    }


    private View.OnClickListener myTakePhotoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d(WhereParkedFragment.this, "onTakePhotoClick");
            takePicture();
        }
    };

    private View.OnClickListener mySaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d(WhereParkedFragment.this, "Save Button clicked");
            // With no saved spot, a spot is saved from the pin, or an alert is shown if there is
            // no pin. Otherwise the saved spot is deleted and the screen is reset.
            if (mPark == null) {
                //IF AFTER SETTING A PARKING SPOT AND PRESSING SAVE THE PIN IS NULL
                // THEN SEND THE ALERT REMINDING TO PUT THE PIN
                if (mMarker != null) {
                    String noteText = mNoteText.getText();
                    LatLng markerPosition = mMarker.getPosition();

                    // Built from the pin's position, the note text and any chosen photo path. It
                    // becomes mPark only after ParkManager.addPark, which flips the button to
                    // remove mode.
                    Park mParkLocal = new Park();
                    mParkLocal.setLat(markerPosition.latitude);
                    mParkLocal.setLng(markerPosition.longitude);
                    mParkLocal.setDescription(noteText);
                    mParkLocal.setPhotoFullPath(imageFullPath);

                    //INSERT NEW PARK INTO THE DB
                    ParkManager.addPark(mContext, mParkLocal);
                    mPark = mParkLocal;
                    mMapActionFloatingWidget.setDirectionsVisible(true);
                    mSaveButton.setText("Rimuovi parcheggio");
                } else {
                    AlertUtils.alertMarkerMisplaced(mContext);
                }
            } else {
                //IF PARK EXISTS THEN REMOVE FROM LIST
                ParkManager.remove(mContext, mPark);
                mMarker.remove();
                mMarker = null;
                mPark = null;
                imageFullPath = "";
                // Brings back the grey placeholder and the camera icon, because the photo path was
                // just cleared.
                Drawable myDrawable = new ColorDrawable(Color.parseColor("#cccccc"));
                mCameraWidget.setViewBackground(myDrawable);
                mCameraWidget.setCameraIconVisible(true);
                mMapActionFloatingWidget.setDirectionsVisible(false);
                mNoteText.setText("");
                mSaveButton.setText("Salva parcheggio");
            }

        }
    };

    private GoogleMap.OnCameraChangeListener myCameraListener = new GoogleMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition newPosition) {

            // Only logs; camera moves change no state.
            Logger.d(WhereParkedFragment.this, "My CAMERA Changed Listener");

        }
    };

    /**
     * chooserType and mediaPath are kept in the saved instance state so that a result arriving
     * after recreation can rebuild the chooser.
     */
    private int chooserType;
    private ImageChooserManager imageChooserManager;

    private String mediaPath;

    private void takePicture() {
        // Each tap creates a new manager with request code 294. The path returned by choose() is
        // kept for reinitialize in onActivityResult. Exceptions are only printed, so a failed
        // launch leaves the screen unchanged.
        chooserType = 294;
        imageChooserManager = new ImageChooserManager(this, 294, true);
        imageChooserManager.setImageChooserListener(this);
        try {
            mediaPath = imageChooserManager.choose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onActivityCreated, for a result that reaches a recreated fragment.
        outState.putString("media_path", mediaPath);
        outState.putInt("chooser_type", chooserType);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



        // Only keys that are present are restored, so fields keep their defaults if the state was
        // saved without them.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("media_path")) {
                mediaPath = savedInstanceState.getString("media_path");
            }
            if (savedInstanceState.containsKey("chooser_type")) {
                chooserType = savedInstanceState.getInt("chooser_type");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("On Activity Result", "" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. If the manager was lost because the fragment
        // was recreated, it is rebuilt with the returned request code and the restored mediaPath
        // before submit, which then calls onImageChosen or onError.
        if (resultCode == Activity.RESULT_OK) {
            if (imageChooserManager == null) {
                imageChooserManager = new ImageChooserManager(this, requestCode, true);
                imageChooserManager.setImageChooserListener(this);
                imageChooserManager.reinitialize(mediaPath);
            }
            imageChooserManager.submit(requestCode, data);
        }
    }


    @Override
    public void onImageChosen(final ChosenImage image) {
        // The chooser may call back off the UI thread, so the view update is posted. The thumbnail
        // path replaces imageFullPath and is stored only when the next save creates a Park.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                if (imageFullPath != null) {

                    imageFullPath = image.getFileThumbnail();
                    Drawable photo = Drawable.createFromPath(imageFullPath);
                    mCameraWidget.setViewBackground(photo);
                    mCameraWidget.setCameraIconVisible(false);

                }

            }
        });


    }

    @Override
    public void onError(final String error) {
        Logger.e("Error while Taking PHOTO:" + error);

        // Logs the failure, then shows the alert on the UI thread for the same reason as in
        // onImageChosen.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertUtils.alertPhotoCameraError(mContext);

            }
        });

    }

    @Override
    public void onImagesChosen(final ChosenImages images) {

        // Only single images are handled; a multi-image result only logs.
        Logger.e("onImagesChosen");
    }


    private void loadSavedPark() {

        // A null or empty list puts the screen in save mode. Otherwise only the first stored spot
        // is used, and the screen restores its pin, note and photo in remove mode.
        List<Park> parkList = ParkManager.getAll(mContext);

        if (parkList == null || parkList.size() < 1) {
            mMapActionFloatingWidget.setDirectionsVisible(false);
            mSaveButton.setText("Salva parcheggio");
            if (mLocation != null) {
                addMarker(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
            }
        } else {
            mPark = parkList.iterator().next();
            mMapActionFloatingWidget.setDirectionsVisible(true);
            mSaveButton.setText("Rimuovi parcheggio");

            addMarker(new LatLng(mPark.getLat(), mPark.getLng()));
            mNoteText.setText(mPark.getDescription());

            //LOAD THE IMAGE
            String imagePath = mPark.getPhotoFullPath();
            // A null or empty photo path leaves the camera icon showing instead of loading a
            // drawable.
            if (imagePath != null && imagePath.length() != 0) {
                Drawable photo = Drawable.createFromPath(imagePath);
                mCameraWidget.setViewBackground(photo);
                mCameraWidget.setCameraIconVisible(false);

            } else {
                mCameraWidget.setCameraIconVisible(true);
            }

        }


    }


    private void addMarker(LatLng pPosition) {
        // The old pin is removed first, so at most one pin exists. If mMap is null, nothing is
        // added and mMarker is left as it was.
        if (mMarker != null) {
            mMarker.remove();

        }
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin);
        if (mMap != null) {
            mMarker = mMap.addMarker(new MarkerOptions()
                    .position(pPosition)
                    .icon(icon));

            mMarker.setDraggable(true);

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a single granted result counts. The client is connected, and the my-location layer
        // is enabled after the permission is checked again, since that call needs it. Any other
        // result shows a toast.
        if (grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            }

            if (mMap != null) {
                if (ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    mMap.setMyLocationEnabled(true);
                }
            }
        } else {

            Toast.makeText(mContext, "Impossibile determinare la posizione", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Map taps move the pin through addMarker. The camera first opens on a wide view at zoom
        // 4.5, and the first fix then animates it to 14.5.
        isMapReady = true;
        mMap = googleMap;

        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }

        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.setOnCameraChangeListener(myCameraListener);
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng pLatLng) {
                addMarker(pLatLng);

            }
        });

        LatLng italyCenter = new LatLng(43.11166, 12.475374);
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(italyCenter, 4.5f));


        // If Play Services connected first, updates start here; otherwise onConnected starts them.
        if (isPlayServicesConnected) {
            startLocationUpdates(mLocationListener);
        }

        // Places the pin that init could not add while mMap was null: at the fix if there is no
        // saved spot, or at the saved spot if it has no pin yet.
        if (mMarker == null && mPark == null) {
            if (mLocation != null) {
                addMarker(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
            }
        } else if (mPark != null && mMarker == null) {
            addMarker(new LatLng(mPark.getLat(), mPark.getLng()));
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Set before the check below, so a later onMapReady also starts updates. It is cleared
        // again in performOnPause.
        isPlayServicesConnected = true;


        if (isMapReady) {
            startLocationUpdates(mLocationListener);
        }

        // mMap may still be null if the map is not ready; onMapReady enables the layer in that
        // case.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && mMap != null) {
            mMap.setMyLocationEnabled(true);
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        if (!mResolvingError) {
            // If the failure has a resolution, it is started with request code 1001, and a failure
            // to send it leads to a plain reconnect attempt. If there is no resolution, an alert
            // is shown instead.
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


}
