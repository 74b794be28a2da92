package com.bralator.audiservice.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.audiservice.R;

import ly.count.android.sdk.Countly;

/**
 * Class that represents a generic detail activity.
 * Each activity that extends this class must implement the following methods:
 * - Layout resource:           specifies which layout will be used to inflate the activity
 * - Initialization:            defines the initialization phase of the activity
 * These first two methods are performed inside the {@link #onCreate(Bundle)} method.
 * - Menu resource / menu click management:
 * these are performed inside {@link #onCreateOptionsMenu(Menu)} and {@link #onOptionsItemSelected(MenuItem)}.
 * - Performs actions on activity's Lifecycle events:
 * these are: {@link #performOnStart()}, {@link #performOnStop()}, {@link #performOnPause()}.
 * These methods are performed respectively inside the {@link #onStart()}, {@link #onStop()}
 * and {@link #onPause()} methods.
 * - Modifies the menu: {@link #performOnMenuCreation(Menu)}
 * - Toolbar title:             returns a String object containing the toolbar title
 * - Managing saved instance:   doing any operation on saved instance path
 * - Managing bundle parameters: reads the intent extras before the initialization phase
 */
public abstract class BaseDetailActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Own context object
     */
    protected Context mContext;

    /**
     * Own activity object
     */
    protected Activity mActivity;

    /**
     * Toolbar main view
     */
    protected Toolbar mToolbar;

    /**
     * Toolbar title
     */
    protected TextView mToolbarTitle;

    /**
     * Drawer instance
     */
    protected DrawerLayout mDrawerLayout;

    /**
     * Container into which the child layout is inflated
     */
    protected LinearLayout mContentContainer;

    /**
     * Returns layout resource of activity
     *
     * @return layout resource
     */
    protected abstract int getLayoutRes();

    /**
     * Performs needed operations on Activity initialization phase,
     * such as variable/objects initialization and UI management.
     */
    protected abstract void init();

    /**
     * After initialization phase, some operations should need to be done.
     * This method allows to perform those operations if saved instance parameters are available.
     *
     * @param savedInstance data coming from saved instance
     */
    protected abstract void manageSavedInstanceState(final Bundle savedInstance);

    /**
     * Returns the menu resource or 0 if activity has no need of menu resource file
     *
     * @return menu resource or 0
     */
    protected abstract int getMenuRes();

    /**
     * Modifies existing menu by performing operations such as customizing the appearance of each item.
     *
     * @param menu Menu object that will be edited
     */
    protected abstract void performOnMenuCreation(final Menu menu);

    /**
     * Performs actions on menu item click.
     * This method is inner {@link #onOptionsItemSelected(MenuItem)} method.
     * If activity contains a menu, actions must be managed in this method.
     * Return true if the selected button has been found, false otherwise.
     */
    protected abstract boolean manageMenuClick(final int menuItemId);

    /**
     * Performs actions on the onStart event
     */
    protected abstract void performOnStart();

    /**
     * Performs actions on the onStop event
     */
    protected abstract void performOnStop();

    /**
     * Performs actions on the onPause event
     */
    protected abstract void performOnPause();

    /**
     * Returns toolbar title.
     *
     * @return toolbar title
     */
    protected abstract String getToolbarTitle();

    /**
     * Performs actions if needed when back button is pressed
     */
    protected abstract void performOnBackPressed();

    /**
     * @param bundle to be read for manage
     */
    protected abstract void manageBundleParameters(final Bundle bundle);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //companion fields initialization
        this.mContext = this;
        this.mActivity = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int barcolor = ContextCompat.getColor(mContext, R.color.colorPrimaryDark);
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(barcolor);
        }
        // getExtras() is null when the intent has no extras, and the hook is then skipped. It runs
        // before the layout and init, so values it reads are ready for init and getToolbarTitle,
        // but no views exist yet.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            manageBundleParameters(bundle);
        }

        // getLayoutRes only acts as a flag here. Any non-zero value sets the shared detail frame
        // and inflates the child layout inside its container. With 0, the toolbar, init and saved
        // state handling are all skipped.
        int layOutRes = getLayoutRes();
        if (layOutRes != 0) {
            this.setContentView(R.layout.activity_base_detail);
            mContentContainer = (LinearLayout) this.findViewById(R.id.framelayout_container);
            // Passing the container as root attaches the child layout to it.
            View.inflate(mContext, getLayoutRes(), mContentContainer);
            // The toolbar, title and drawer fields are set before init, so subclasses may use them
            // there.
            setupToolbar();
            this.init();
            // This runs only on re-creation and always after init, so restored values are applied
            // over the initial UI.
            if (savedInstanceState != null) {
                this.manageSavedInstanceState(savedInstanceState);
            }
        }
        //countly initialization
        final String server = getResources().getString(R.string.countly_server);
        final String apiKey = getResources().getString(R.string.countly_key);
        Countly.sharedInstance().init(this, server, apiKey);
    }

    /**
     * Toolbar initialization requires UI changes and listeners settings.
     * Initializes the toolbar and performs UI modifies such as icon and title.
     */
    private void setupToolbar() {
        // The base frame must contain drawer_layout. It is locked closed so it cannot be swiped
        // open on detail screens.
        mDrawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mToolbar = (Toolbar) this.findViewById(R.id.toolbar);

        // This runs before mToolbarTitle is assigned and looks up the toolbar views itself.
        this.customizeToolbarAppearance();
        mToolbarTitle = (TextView) this.findViewById(R.id.toolbar_title);
        // makes toolbar title scrollable
        mToolbarTitle.setSelected(true);
        // A null title keeps the text set in the layout.
        String title = this.getToolbarTitle();
        if (title != null) {
            mToolbarTitle.setText(title);
        }
        this.setSupportActionBar(mToolbar);
        // getSupportActionBar can return null, hence the check.
        ActionBar ab = this.getSupportActionBar();
        if (ab != null) {
            // The home button enabled here reaches onOptionsItemSelected as android.R.id.home.
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_back));
        }
    }

    /**
     * Customize toolbar appearance.
     * Shows or hides the toolbar image and title according to the boolean resources.
     */
    private void customizeToolbarAppearance() {
        ImageView toolbarImage = (ImageView) this.findViewById(R.id.toolbar_image);
        TextView toolbarTitle = (TextView) this.findViewById(R.id.toolbar_title);

        boolean showImage = this.getResources().getBoolean(R.bool.toolbar_detail_image);
        boolean showText = this.getResources().getBoolean(R.bool.toolbar_detail_text);

        // A hidden image becomes INVISIBLE, so it keeps its space in the toolbar. A missing view
        // is ignored.
        if (showImage && toolbarImage != null) {
            toolbarImage.setVisibility(View.VISIBLE);
        } else if (toolbarImage != null) {
            toolbarImage.setVisibility(View.INVISIBLE);
        }
        // The title is only ever shown here. When the flag is false it keeps the visibility set in
        // the layout.
        if (showText && toolbarTitle != null) {
            toolbarTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This is the same Countly pairing as in BaseActivity. This class has no onResume hook.
        Countly.sharedInstance().onStart(mActivity);
        this.performOnStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.performOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // countly data
        Countly.sharedInstance().onStop();
        this.performOnStop();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called and overrideExitAnimation finishes instead.
        // performOnBackPressed therefore runs after finish() was requested and cannot cancel it.
        overrideExitAnimation();
        performOnBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int menuRes = getMenuRes();
        if (menuRes != 0) {
            this.getMenuInflater().inflate(menuRes, menu);
        }
        performOnMenuCreation(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        boolean manageMenuClick;

        switch (id) {
            // The up arrow always closes the activity with the slide animation, so subclasses
            // never see this id.
            case android.R.id.home:
                manageMenuClick = true;
                overrideExitAnimation();
                break;
            default:
                manageMenuClick = manageMenuClick(id);
        }
        return manageMenuClick;
    }

    /**
     * Executes activity's finish adding animations
     */
    protected void overrideExitAnimation() {
        // overridePendingTransition must follow finish() directly to take effect.
        finish();
        overridePendingTransition(R.anim.slide_out, R.anim.slide_left_right);
    }
}
