package com.bralator.audiservice.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.bralator.audiservice.R;
import com.bralator.audiservice.ui.fragment.DeadlineDetailFragment;

/**
 * Deadline detail activity.
 * <p/>
 * If a deadline id is given, it shows detail of existing deadline;
 * otherwise a new deadline is created.
 */
public class DeadlineDetailActivity extends BaseDetailActivity {

    /**
     * -1 means no deadline id was given, and the fragment then creates a new deadline.
     */
    private int mDeadlineId = -1;

    @Override
    protected void manageBundleParameters(final Bundle bundle) {
        // A missing key also gives -1. This runs before init, so loadFragment sees the id.
        mDeadlineId = bundle.getInt("deadline_id", -1);
    }

    @Override
    protected void manageSavedInstanceState(final Bundle savedInstance) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_deadline_detail;
    }

    @Override
    protected void init() {
        // init runs on every onCreate. On re-creation the restored fragment, with the user's input,
        // is kept.
        if (getSupportFragmentManager().findFragmentByTag("deadline") == null) {
            this.loadFragment();
        }
    }

    private void loadFragment() {
        DeadlineDetailFragment fragment = (mDeadlineId == -1) ? DeadlineDetailFragment.newInstance() : DeadlineDetailFragment.newInstance(mDeadlineId);
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The tag allows lookup with findFragmentByTag.
        ft.replace(R.id.container, fragment, "deadline");
        ft.commit();
    }

    @Override
    protected int getMenuRes() {
        return 0;
    }

    @Override
    protected boolean manageMenuClick(int menuItemId) {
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

    @Override
    protected String getToolbarTitle() {
        return mDeadlineId == -1 ? "Crea una nuova scadenza" : "Modifica la scadenza";
    }

    @Override
    protected void performOnBackPressed() {

    }

    @Override
    protected void performOnMenuCreation(Menu menu) {

    }
}
