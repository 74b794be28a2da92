/*
 * Shows one of several contact-related screens inside the shared detail layout, choosing the
 * fragment from a ContactItem passed in the intent extras under "contact_type".
 * BaseDetailActivity.onCreate passes the extras to manageBundleParameters before it sets the
 * content view or builds the toolbar. That call stores the item and queues the fragment
 * transaction, and the toolbar title is later read from the same item. Permission results from the
 * shown screens for location (code 2) and calls (code 3) come back here and end in a short toast
 * when denied.
 */
package com.bralator.audiservice.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.widget.Toast;

import com.bralator.audiservice.R;
import com.bralator.audiservice.model.ContactItem;
import com.bralator.audiservice.type.ContactType;
import com.bralator.audiservice.ui.fragment.AccessoriesFragment;
import com.bralator.audiservice.ui.fragment.FailureFragment;
import com.bralator.audiservice.ui.fragment.MobilityServiceFragment;
import com.bralator.audiservice.ui.fragment.RoadAssistanceFragment;
import com.bralator.audiservice.ui.fragment.contacts.AccidentFragment;
import com.bralator.audiservice.ui.fragment.contacts.DashboardLightsFragment;
import com.bralator.audiservice.ui.fragment.contacts.EcoDriveFragment;
import com.bralator.audiservice.ui.fragment.contacts.UsefulNumbersFragment;
import com.bralator.audiservice.ui.fragment.contacts.VideoFragment;

/**
 * This Activity loads a fragment depending on clicked item on parent Activity.
 * The selection process is made reading a constant from the intent,
 * compared with {@link ContactType} attributes.
 */
public class ContactDetailActivity extends BaseDetailActivity {

    /**
     * Type of contact to be shown; obtained from intent
     */
    private ContactItem mType;

    /**
     * Stays null when the contact id matches none of the handled types, in which case no fragment
     * is added.
     */
    private Fragment mCurrentFragment;

    @Override
    protected void manageBundleParameters(final Bundle bundle) {
        // When the extra is missing or not a ContactItem, mType stays null and no fragment is
        // inserted.
        mType = bundle.getParcelable("contact_type");
        if (mType != null) {
            this.insertFragment();
        }
    }

    @Override
    protected void manageSavedInstanceState(final Bundle savedInstance) {

    }

    @Override
    protected int getLayoutRes() {
        // Must be non-zero: BaseDetailActivity builds the detail layout, the toolbar and calls
        // init only for a non-zero resource.
        return R.layout.activity_contact_detail_content;
    }

    @Override
    protected void init() {
    }

    @Override
    protected int getMenuRes() {
        // Zero makes onCreateOptionsMenu skip inflation, so this screen has no menu items of its
        // own.
        return 0;
    }

    @Override
    protected boolean manageMenuClick(int menuItemId) {
        // The up button is handled by the base class before this is reached, so every other item
        // is reported as not handled.
        return false;
    }

    @Override
    protected void performOnStart() {

    }

    @Override
    protected void performOnStop() {

    }

    @Override
    protected void performOnPause() {

    }

    /**
     * The base onBackPressed already finishes with the slide animation, so nothing more is needed
     * here.
     */
    @Override
    protected void performOnBackPressed() {

    }

    @Override
    protected String getToolbarTitle() {
        // Depends on mType being set, because setupToolbar calls this after onCreate has passed
        // the extras to manageBundleParameters.
        return mType.getDescription();
    }

    @Override
    protected void performOnMenuCreation(Menu menu) {

    }

    private void insertFragment() {

        // Maps the item's id to a ContactType; each branch below pairs one type with the fragment
        // class that shows it.
        ContactType contactType = ContactType.mapToType(mType.getId());
        if (contactType == ContactType.ROAD_ASSISTANCE) {
            mCurrentFragment = new RoadAssistanceFragment();
        } else if (contactType == ContactType.FAILURE) {
            mCurrentFragment = new FailureFragment();
        } else if (contactType == ContactType.ACCIDENT) {
            mCurrentFragment = new AccidentFragment();
        } else if (contactType == ContactType.USEFUL_NUMBERS) {
            mCurrentFragment = new UsefulNumbersFragment();
        } else if (contactType == ContactType.ECO_DRIVING) {
            mCurrentFragment = new EcoDriveFragment();
        } else if (contactType == ContactType.LIGHTS) {
            mCurrentFragment = new DashboardLightsFragment();
        } else if (contactType == ContactType.VIDEO) {
            mCurrentFragment = new VideoFragment();
        } else if (contactType == ContactType.ACCESSORIES) {
            mCurrentFragment = new AccessoriesFragment();
        } else if (contactType == ContactType.MOBILITA) {
            mCurrentFragment = new MobilityServiceFragment();
        }
        if (mCurrentFragment != null) {
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Replace rather than add, so a second call swaps the current fragment instead of
            // stacking another one.
            ft.replace(R.id.container, mCurrentFragment);
            // Runs before setContentView, but commit only schedules the transaction, and
            // R.id.container exists by the time it executes.
            ft.commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 2: location permission request, 3: call permission request
        // Shown only when the position is denied, as for calls below.
        if (requestCode == 2 &&
                (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            // An empty grantResults array also counts as denied, so a cancelled request shows the
            // same message.
            Toast.makeText(mContext, "Per utilizzare questa funzionalità è necessaria la posizione", Toast.LENGTH_SHORT).show();
        }
        if (requestCode == 3 &&
                (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(mContext, "Per effettuare le chiamate è necessario abilitare l'opzione nelle impostazioni", Toast.LENGTH_SHORT).show();
        }
    }
}
