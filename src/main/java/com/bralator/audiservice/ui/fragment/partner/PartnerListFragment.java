/*
 * Lists partners near the device's position and lets the user filter them by name. Location fixes
 * arrive through the listener built in init once the Google API client connects. The first fix, or
 * any fix while no partners are held, triggers requestPatner, which fills both the full list and
 * the displayed list from one server answer. Search text filters the full list into the list
 * handed to the adapter, and each change to that list is followed by notifyDataSetChanged.
 * Swipe-to-refresh and the reload button re-run the download or location updates, and destroying
 * the screen cancels pending downloads.
 */
package com.bralator.audiservice.ui.fragment.partner;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationListener;
import com.bralator.audiservice.R;
import com.bralator.audiservice.bolts.TaskManager;
import com.bralator.audiservice.listener.PartnerListener;
import com.bralator.audiservice.model.partner.Partner;
import com.bralator.audiservice.permission.PermissionUtils;
import com.bralator.audiservice.ui.activity.PatnerDetailActivity;
import com.bralator.audiservice.ui.adapter.DividerDecoration;
import com.bralator.audiservice.ui.adapter.PatnerListAdapter;
import com.bralator.audiservice.ui.fragment.BaseLocationFragment;
import com.bralator.audiservice.ui.widget.RecyclerViewWidget;
import com.bralator.audiservice.util.AlertUtils;
import com.bralator.audiservice.util.GpsUtil;
import com.bralator.audiservice.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PartnerListFragment extends BaseLocationFragment implements SearchView.OnQueryTextListener, PartnerListener {

    private SearchView mSearchView;
    private PatnerListAdapter mAdapter;
    private RecyclerViewWidget mList;
    /**
     * Every partner from the last successful download; filtering always starts from here, so while
     * it is empty any search returns nothing.
     */
    private ArrayList<Partner> mPartnerList = new ArrayList<>();
    /**
     * The partners currently shown; it is the list given to the adapter, so it is refilled in
     * place with clear and addAll instead of being replaced.
     */
    private ArrayList<Partner> mSelectedPatnerList = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    private LocationListener mLocationListener;
    /**
     * Last known position; stays null until the first fix, and while it is null requestPatner only
     * shows the loading state.
     */
    private Location mLocation = null;
    /**
     * One source for the whole life of the fragment, cancelled only in performOnDestroy, so a
     * refresh does not cancel an earlier pending download.
     */
    private CancellationTokenSource mCancellationResource = new CancellationTokenSource();
    /**
     * Set once a connection failure has been handled; nothing in this class clears it, so later
     * failures are only logged.
     */
    private boolean mResolvingError = false;
    /**
     * Makes the GPS prompt appear on the first resume only, not every time the screen comes back.
     */
    private boolean hasAskedForGps = false;
    /**
     * Ensures the loading state is switched on only at the first connection.
     */
    private boolean isLocatedFirstTime = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_patner_list;
    }

    @SuppressWarnings("SpellCheckingInspection")
    @Override
    protected void init(View v) {
        setHasOptionsMenu(true);
        mList = (RecyclerViewWidget) v.findViewById(R.id.list);
        // Retry action for the error view: restarts location updates, which lead back to a
        // download on the next fix.
        mList.setReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLocationUpdates(mLocationListener);
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mAdapter = new PatnerListAdapter(mContext, mSelectedPatnerList, this);
        mList.setupRecycler(mLinearLayoutManager, new DividerDecoration(mContext), mAdapter);
        // Before a position is known the loading text refers to locating; onLocationChanged swaps
        // in the download texts once a fix arrives.
        mList.setupText(R.string.partner_position_loading, R.string.partner_error, R.string.partner_no_result);
        mList.setSwipeRefreshEnabled(true);
        mList.setOnRefreshListener(mSwipeRefreshListener);
        mList.setNestedScrollingEnabled(true);

        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Logger.d(mFragment,"LOCATION DECT: " +
                        location.getLatitude() +
                        " | " +
                        location.getLongitude()
                );
                // Scarica la lista dei partner la prima volta o se la lista è vuota
                if (mLocation == null || mPartnerList.size() == 0) {
                    mList.setupText(R.string.partner_loading, R.string.partner_error, R.string.partner_no_result);
                    // Stored before calling requestPatner, because that method makes no request
                    // while the position is null.
                    mLocation = location;
                    requestPatner();
                }
                // Later fixes only update the stored position, so a swipe refresh queries around
                // the newest one.
                mLocation = location;
            }
        };
    }

    /**
     * Clearing the full list first means a failed refresh leaves it empty, so the next location
     * fix will download again.
     */
    private SwipeRefreshLayout.OnRefreshListener mSwipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        public void onRefresh() {
            mPartnerList.clear();
            requestPatner();
        }
    };

    /**
     * Downloads partners for the fixed distance argument 50 around the last position. The loading
     * view is shown even when no position exists yet. On failure or a null result the error view
     * replaces it; on success both lists are replaced by the answer, which also drops any search
     * filter currently typed. Cancelled tasks leave the view as it is.
     */
    public void requestPatner() {
        mList.setLoadingVisible(true);
        if (mLocation != null) {
            Task<List<Partner>> task = TaskManager.getPartnerList(50, mLocation.getLatitude(), mLocation.getLongitude(), mCancellationResource.getToken());
            task.continueWith(new Continuation<List<Partner>, Object>() {
                @Override
                public Object then(Task<List<Partner>> task) throws Exception {
                    // A cancelled task (the screen destroyed) changes nothing.
                    if (!task.isCancelled() && (task.isFaulted() || task.getResult() == null)) {
                        mList.setRefreshing(false);
                        mList.setErrorGroupVisible(true);
                    } else {
                        if (!task.isCancelled()) {
                            List<Partner> newList = task.getResult();
                            mPartnerList.clear();
                            mPartnerList.addAll(newList);

                            mSelectedPatnerList.clear();
                            mSelectedPatnerList.addAll(newList);

                            mAdapter.notifyDataSetChanged();
                            mList.setLoadingVisible(false);
                            mList.setRefreshing(false);
                        }
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Returns whether GPS is on at the moment of the call; when it is off, it also shows a dialog
     * whose positive button opens the system GPS settings and whose negative button only closes
     * it. The returned value does not wait for the user's choice.
     */
    private boolean checkGPSEnabled() {
        boolean isEnabled = GpsUtil.isGPSEnabled(mContext);
        if (!isEnabled) {
            AlertUtils.alertGPSisNotEnabled(
                mContext,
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
                }
            );
        }
        return isEnabled;
    }

    @Override
    protected void performOnStart() {

    }

    @Override
    protected void performOnPause() {

    }

    @Override
    protected void performOnResume() {
        // Verifica che il GPS sia stato abilitato
        if (!hasAskedForGps) {
            // Setting the flag before the check means the dialog is not shown again on later
            // resumes, even if GPS stays off.
            hasAskedForGps = true;
            checkGPSEnabled();
        }
    }

    @Override
    protected void performOnStop() {

    }

    @Override
    protected void performOnDestroy() {
        // Cancels pending downloads so their continuation does nothing after the screen is
        // destroyed.
        mCancellationResource.cancel();
    }

    @Override
    protected void manageBundleParameters(Bundle bundle) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 2 is handled; other codes fall through the switch without effect.
        switch (requestCode) {
            case 2:
                // Granted: connecting the client leads to onConnected, which starts location
                // updates; the reload action is reset to restart updates in case it was last set
                // to ask for the permission.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mGoogleApiClient != null) {
                        mGoogleApiClient.connect();
                    }
                    mList.setReloadClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startLocationUpdates(mLocationListener);
                        }
                    });
                } else {
                    //noinspection SpellCheckingInspection
                    mList.setupText(R.string.partner_position_loading, R.string.partner_position_denied, R.string.partner_no_result);
                    // Denied: the error text shows the denial, and the reload button asks for the
                    // permission again instead of starting updates.
                    mList.setReloadClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PermissionUtils.requestPositionPermission(mActivity);
                        }
                    });
                    mList.setErrorGroupVisible(true);
                }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        // The search view's close, text, magnifier and submit parts are looked up by id inside the
        // action view and tinted black one by one.
        inflater.inflate(R.menu.fragment_patner_list, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) searchItem.getActionView();

        // Impostare il colore della X del searchView
        ImageView mCloseButton = (ImageView) mSearchView.findViewById(R.id.search_close_btn);
        mCloseButton.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

        // Set color for typedtext
        SearchView.SearchAutoComplete mQueryTextView = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        mQueryTextView.setTextColor(Color.BLACK);

        // Set color for the magnify icon
        ImageView mSearchHintIcon = (ImageView) mSearchView.findViewById(R.id.search_mag_icon);
        mSearchHintIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

        // Set color for submit button
        ImageView mSearchButton = (ImageView) mSearchView.findViewById(R.id.search_button);
        mSearchButton.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);


        // This fragment receives both submits and every text change, and both apply the same
        // filter.
        mSearchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Logger.d(mFragment, "onQueryTextSubmit -> " + query);
        List<Partner> filteredList = getFilteredList(query);

        mSelectedPatnerList.clear();
        mSelectedPatnerList.addAll(filteredList);
        mAdapter.notifyDataSetChanged();

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Logger.d(mFragment, "onQueryTextChange -> " + newText);

        List<Partner> filteredList = getFilteredList(newText);

        mSelectedPatnerList.clear();
        mSelectedPatnerList.addAll(filteredList);
        mAdapter.notifyDataSetChanged();

        return true;
    }

    /**
     * Case-insensitive substring match on the partner name, keeping server order. Example: query
     * "GAR" becomes "gar" and matches a partner named "North Garage", lowercased to "north
     * garage"; an empty query matches every partner because any string contains "".
     */
    private List<Partner> getFilteredList(String query) {
        List<Partner> result = new ArrayList<>();
        for (Partner patner : mPartnerList) {
            String patnerTitle = patner.getName().toLowerCase();
            String queryLower = query.toLowerCase();
            if (patnerTitle.contains(queryLower)) {
                result.add(patner);
            }
        }
        return result;
    }

    @Override
    public void onPartnerClick(Partner audiPatner) {
        Logger.d(mFragment, "onPartnerClick -> " + audiPatner.getName());
        Intent intent = new Intent(getActivity(), PatnerDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("partner_id", audiPatner);
        intent.putExtras(bundle);
        startActivity(intent, mFragment);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.e("Google API: onConnected");
        if (!isLocatedFirstTime) {
            mList.setLoadingVisible(true);
            isLocatedFirstTime = true;
        }
        startLocationUpdates(mLocationListener);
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

}
