/*
 * Hosts the navigation drawer and shows one content fragment at a time in a container, keeping the
 * drawer's checked item and a reference to the visible fragment in step. init wires the toolbar,
 * the drawer toggle and a back-stack listener, and performOnStart loads the dashboard when the
 * container does not hold exactly one view. Drawer clicks go through manageClickOnMainMenu, which
 * replaces the fragment and puts every non-dashboard screen on the back stack. mCurrentFragment is
 * set on each menu click and each back-stack change, and it receives forwarded permission and
 * activity results. From resume to pause the activity listens on the default EventBus, and a push
 * event with a non-empty title opens a full-screen dialog.
 */
package com.bralator.audiservice.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralator.audiservice.R;
import com.bralator.audiservice.model.push.PushEvent;
import com.bralator.audiservice.ui.fragment.AccessoriesFragment;
import com.bralator.audiservice.ui.fragment.ContactsFragment;
import com.bralator.audiservice.ui.fragment.DashboardFragment;
import com.bralator.audiservice.ui.fragment.DeadlineFragment;
import com.bralator.audiservice.ui.fragment.FailureFragment;
import com.bralator.audiservice.ui.fragment.FullScreenDialog;
import com.bralator.audiservice.ui.fragment.ReadyDeliveryFragment;
import com.bralator.audiservice.ui.fragment.RoadAssistanceFragment;
import com.bralator.audiservice.ui.fragment.SettingsFragment;
import com.bralator.audiservice.ui.fragment.TrafficFragment;
import com.bralator.audiservice.ui.fragment.WhereParkedFragment;
import com.bralator.audiservice.ui.fragment.partner.PartnerFragment;
import com.bralator.audiservice.util.Logger;
import com.bralator.audiservice.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/*
Main Activity
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Process-wide default bus; registration is tied to resume and pause below.
     */
    private EventBus bus = EventBus.getDefault();
    private NavigationView mNavigationView;
    /**
     * Screen shown in the container: set when a menu item is picked and when the back stack
     * changes, and the target for forwarded permission and activity results.
     */
    private Fragment mCurrentFragment = null;
    /**
     * The same view id is also the container used by every fragment transaction and by
     * findFragmentById.
     */
    private LinearLayout mContainer;

    @Override
    protected void manageBundleParameters(Intent iLaunch) {
        iLaunch.getExtras();
        Logger.e(mActivity, "manageBundleParameters");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        Logger.e(mActivity, "onCreate");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        customizeToolbarAppearance();

        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's menu icon to the drawer, and syncState sets the icon to
        // match whether the drawer is open now.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);

        // Added before any fragment is committed, so every later back-stack change updates the
        // drawer.
        addBackstackListener();

        mContainer = (LinearLayout) findViewById(R.id.framelayout_container);
    }

    /**
     * Shows or hides the toolbar image and title from boolean resources; a view missing from the
     * layout is skipped, and hiding uses INVISIBLE, so the view still takes up its space.
     */
    private void customizeToolbarAppearance() {
        ImageView toolbarImage = (ImageView) findViewById(R.id.toolbar_image);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        boolean isImageVisible = getResources().getBoolean(R.bool.toolbar_main_image);
        boolean isTitleVisible = getResources().getBoolean(R.bool.toolbar_main_text);

        if (isImageVisible && toolbarImage != null) {
            toolbarImage.setVisibility(View.VISIBLE);
        } else if (toolbarImage != null) {
            toolbarImage.setVisibility(View.INVISIBLE);
        }

        if (isTitleVisible && toolbarTitle != null) {
            toolbarTitle.setVisibility(View.VISIBLE);
        } else if (toolbarTitle != null) {
            toolbarTitle.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getMenuRes() {
        return R.menu.main;
    }

    @Override
    protected boolean manageMenuClick(int id) {
        return false;
    }

    @Override
    protected void performOnStart() {
        // On first start the container is empty (0 children), so the dashboard is loaded; with
        // exactly one child the current screen is kept across stop and start, and any other count
        // is cleared and reset to the dashboard.
        if (mContainer.getChildCount() != 1) {
            mContainer.removeAllViews();
            manageClickOnMainMenu(R.id.nav_dashboard);
        }
    }

    @Override
    protected void performOnStop() {
    }

    @Override
    protected void performOnResume() {
        // EventBus throws if this activity is already registered; the catch keeps a repeated resume
        // from crashing.
        try {
            if (bus != null) bus.register(this);
        } catch (Exception e) {
            Logger.e("Double inscription to notification service");
        }
    }


    @Override
    protected void performOnPause() {
        try {
            // Events are received only between resume and pause.
            if (bus != null) bus.unregister(this);
        } catch (Exception e) {
            Logger.e("Double inscription to notification service");
        }
    }

    @Override
    protected void performOnMenuCreation(Menu menu) {

    }

    @Override
    public void onBackPressed() {

        // Back closes an open drawer first; only with the drawer closed does it reach the default
        // handling, which pops the fragment back stack or finishes the activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    private void addBackstackListener() {

        final FragmentManager fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Reads the fragment now in the container, which after a pop is the screen being
                // returned to.
                Fragment fragment = fm.findFragmentById(R.id.framelayout_container);
                // Null when the container holds no fragment, in which case the drawer and menu are
                // left as they are.
                if (fragment != null) {
                    updateLateralMenu(fragment);
                    invalidateOptionsMenu();
                    Logger.d("BACKSTACK fragment=" + fragment.getClass().getSimpleName());
                }
            }
        });
    }

    /**
     * Keeps mCurrentFragment on the visible fragment so permission results reach it, and checks
     * its drawer item.
     */
    private void updateLateralMenu(Fragment fragment) {
        mCurrentFragment = fragment;
        // A fragment of any type not listed here leaves the checked item unchanged.
        if (fragment instanceof DashboardFragment) {
            mNavigationView.getMenu().findItem(R.id.nav_dashboard).setChecked(true);
        } else if (fragment instanceof PartnerFragment) {
            mNavigationView.getMenu().findItem(R.id.nav_patner).setChecked(true);
        } else if (fragment instanceof RoadAssistanceFragment) {
            mNavigationView.getMenu().findItem(R.id.nav_roadassistance).setChecked(true);
        } else if (fragment instanceof ContactsFragment) {
            mNavigationView.getMenu().findItem(R.id.nav_contacts).setChecked(true);
        } else if (fragment instanceof AccessoriesFragment) {
            mNavigationView.getMenu().findItem(R.id.nav_accessories).setChecked(true);
        } else if (fragment instanceof WhereParkedFragment) {
            mNavigationView.getMenu().findItem(R.id.nav_whereparked).setChecked(true);
        } else if (fragment instanceof DeadlineFragment) {
            mNavigationView.getMenu().findItem(R.id.nav_deadline).setChecked(true);
        } else if (fragment instanceof SettingsFragment) {
            mNavigationView.getMenu().findItem(R.id.nav_settings).setChecked(true);
        } else if (fragment instanceof FailureFragment) {
            mNavigationView.getMenu().findItem(R.id.nav_failure).setChecked(true);
        } else if (fragment instanceof TrafficFragment) {
            mNavigationView.getMenu().findItem(R.id.nav_traffic).setChecked(true);
        } else if (fragment instanceof ReadyDeliveryFragment) {
            mNavigationView.getMenu().findItem(R.id.nav_ready_delivery).setChecked(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to the visible fragment as well, since the request may have been made by that
        // screen.
        if (mCurrentFragment != null) {
            mCurrentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // call permission request
        if (requestCode == 3) {
            // The message appears only when the first permission was denied; an empty result
            // array, as from a cancelled request, shows nothing.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(mContext, "Per effettuare le chiamate è necessario abilitare l'opzione nelle " +
                        "impostazioni", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As in SetupActivity: the partner choice was started by the activity for Settings.
        if (requestCode == SettingsFragment.REQUEST_PARTNER && mCurrentFragment != null) mCurrentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Replaces the content first; closing the drawer, hiding the keyboard and rebuilding the
        // options menu then act on the new screen.
        manageClickOnMainMenu(id);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }

        Utils.hideSoftKeyboard(mActivity);

        invalidateOptionsMenu();

        // Returning true tells NavigationView to show the clicked item as selected.
        return true;
    }

    /**
     * Builds a new fragment for the given drawer id, with unknown ids falling back to the
     * dashboard, and puts it in the container under the tag "main". Only non-dashboard screens are
     * pushed on the back stack: after dashboard, then contacts, back pops to the dashboard, while
     * back on the dashboard itself goes past the fragments to the default handling.
     */
    public void manageClickOnMainMenu(int id) {

        switch (id) {
            case R.id.nav_dashboard:
                mCurrentFragment = new DashboardFragment();
                break;
            case R.id.nav_patner:
                mCurrentFragment = new PartnerFragment();
                break;
            case R.id.nav_roadassistance:
                mCurrentFragment = new RoadAssistanceFragment();
                break;
            case R.id.nav_contacts:
                mCurrentFragment = new ContactsFragment();
                break;
            case R.id.nav_accessories:
                mCurrentFragment = new AccessoriesFragment();
                break;
            case R.id.nav_whereparked:
                mCurrentFragment = new WhereParkedFragment();
                break;
            case R.id.nav_deadline:
                mCurrentFragment = new DeadlineFragment();
                break;
            case R.id.nav_settings:
                // Settings is the only screen built through a factory; its false argument is
                // passed as is.
                mCurrentFragment = SettingsFragment.newInstance(false);
                break;
            case R.id.nav_failure:
                mCurrentFragment = new FailureFragment();
                break;
            case R.id.nav_traffic:
                mCurrentFragment = new TrafficFragment();
                break;
            case R.id.nav_ready_delivery:
                mCurrentFragment = new ReadyDeliveryFragment();
                break;
            default:
                mCurrentFragment = new DashboardFragment();
                break;
        }


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.framelayout_container, mCurrentFragment, "main");
        if (!(mCurrentFragment instanceof DashboardFragment)) {
            transaction.addToBackStack("");
        }
        transaction.commit();

        // Runs the commit at once, so the new fragment is in the container before this method
        // returns, for example before performOnStart finishes.
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Being sticky, a PushEvent posted before registration is delivered when performOnResume
     * registers the activity.
     */
    @Override
    @Subscribe(sticky = true)
    public void onEvent(PushEvent event) {
        String pushTitle = event.title;
        // A null or empty title shows nothing.
        if (pushTitle != null && pushTitle.length() > 0) {
            showAlertMessage(event.title);
        }
    }

    private void showAlertMessage(String message) {
        // The dialog is added through the fragment manager under the tag "push_dialog".
        FullScreenDialog newFragment = FullScreenDialog.newInstance(mContext, message);
        newFragment.show(getSupportFragmentManager(), "push_dialog");
    }
}
