/*
 * Checks that Play Services are available. If the survey has been shown before, it goes straight
 * to MainActivity; otherwise it places a SettingsFragment survey in the container. Location access
 * then drives the fragment. Each resume calls initLocationRequest when the permission is held, or
 * else requests it once per instance. A granted request 2 or an OK result for request code 1000
 * also calls initLocationRequest, while a denied request 2 ends the activity.
 */
package com.bralator.audiservice.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.bralator.audiservice.R;
import com.bralator.audiservice.model.push.PushEvent;
import com.bralator.audiservice.permission.PermissionUtils;
import com.bralator.audiservice.ui.fragment.SettingsFragment;
import com.bralator.audiservice.util.SharedPrefs;

public class SetupActivity extends BaseActivity {

    /**
     * The survey fragment, assigned only on the survey branch of init.
     */
    private SettingsFragment mFragment;
    /**
     * Stops performOnResume from requesting the location permission again after the first request
     * made by this instance.
     */
    private boolean requestedPermission = false;

    @Override
    protected void manageBundleParameters(Intent intent) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_setup;
    }

    @Override
    protected void init() {
        if (checkPlayServices()) {
            if (SharedPrefs.hasSurveyDisplayed(mContext)) {
                Intent HomeIntent = new Intent(mContext, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK leaves MainActivity alone in a fresh task, so
                // back does not return to setup.
                HomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(HomeIntent);
                finish();

            } else {

                // Show the survey
                mFragment = SettingsFragment.newInstance(true);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Replaces whatever is in the container, under the tag "tag".
                ft.replace(R.id.container, mFragment, "tag");
                ft.commit();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check for Location updates
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // Request code 1000 with RESULT_OK starts the fragment's location request.
            mFragment.initLocationRequest();
        }


        // Results for SettingsFragment.REQUEST_PARTNER are passed on to the fragment's own
        // onActivityResult, whatever the result code.
        if (requestCode == SettingsFragment.REQUEST_PARTNER){
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An empty grantResults array, as on a cancelled request, is ignored.
        if (grantResults != null && grantResults.length > 0) {
            if (requestCode == 2 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                mFragment.initLocationRequest();
            } else if (requestCode == 2) {
                // A denial of request 2 is treated as fatal: a toast, then the activity closes.
                Toast.makeText(mContext, "Impossibile eseguire l'applicazione senza informazioni sulla posizione", Toast.LENGTH_LONG).show();
                mActivity.finish();
            }
        }

    }


    private boolean checkPlayServices() {
        // Any result other than SUCCESS, including one that needs a Play Services update, shows a
        // toast and closes the screen. init then skips everything else.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            Toast.makeText(this, "Play Services: this device is not supported.", Toast.LENGTH_LONG).show();
            finish();
            return false;
        }
        return true;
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

    }

    @Override
    protected void performOnPause() {

    }

    @Override
    protected void performOnStop() {

    }

    @Override
    protected void performOnResume() {
        // Runs on every resume, so granting the permission from elsewhere is picked up on return.
        int permission = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            mFragment.initLocationRequest();
        } else if (!requestedPermission) {
            // Ask the permission
            PermissionUtils.requestPositionPermission(mActivity);
            requestedPermission = true;
        }

    }


    @Override
    protected void performOnMenuCreation(Menu menu) {

    }

    @Override
    public void onEvent(PushEvent event)
    {

    }

}
