package com.bralator.audiservice.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralator.audiservice.R;
import com.bralator.audiservice.model.push.PushEvent;

import ly.count.android.sdk.Countly;

import org.greenrobot.eventbus.Subscribe;

/**
 * Class that represents a generic activity.
 * Each activity that extends this class must implement the following methods:
 * - Layout resource:           specifies which layout will be used to inflate the activity
 * - Initialization:            defines the initialization phase of the activity
 * These first two methods are performed inside the {@link #onCreate(Bundle)} method.
 * - Menu resource / menu click management:
 * these are performed inside {@link #onCreateOptionsMenu(Menu)} and {@link #onOptionsItemSelected(MenuItem)}.
 * - Performs actions on activity's Lifecycle events:
 * these are: {@link #performOnStart()}, {@link #performOnStop()}, {@link #performOnPause()}, {@link #performOnResume()}.
 * These methods are performed respectively inside the {@link #onStart()}, {@link #onStop()},
 * {@link #onPause()} and {@link #onResume()} methods.
 * - Modifies the menu: {@link #performOnMenuCreation(Menu)}
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Resolved at runtime, so each subclass logs under its own class name.
     */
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
     * Toolbar title
     */
    protected TextView mToolbarTitle;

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
     * Performs operations on the onStart event
     */
    protected abstract void performOnStart();

    /**
     * Performs operations on the onStop event
     */
    protected abstract void performOnStop();

    /**
     * Performs operations on the onPause event
     */
    protected abstract void performOnPause();

    /**
     * Performs operations on the onResume event
     */
    protected abstract void performOnResume();


    /**
     * Performs operations after initialization phase.
     * This method is called by super method on {@link #onCreate(Bundle)}.
     *
     * @param intent intent that started the activity
     */
    protected abstract void manageBundleParameters(final Intent intent);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        mActivity = this;

        // setStatusBarColor exists only from Lollipop, and the window paints the status bar with
        // that colour only when this flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int barcolor = ContextCompat.getColor(mContext, R.color.colorPrimaryDark);
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(barcolor);
        }

        // A layout of 0 skips both setContentView and init, so the activity has no content and
        // mToolbarTitle ends up null.
        int layOutRes = getLayoutRes();
        if (layOutRes != 0) {
            this.setContentView(layOutRes);
            this.init();
        }
        //countly initialization
        final String server = getResources().getString(R.string.countly_server);
        final String apiKey = getResources().getString(R.string.countly_key);
        // Countly is initialised in the onCreate of every subclass, from string resources, before
        // onStart reports the activity to it.
        Countly.sharedInstance().init(this, server, apiKey);

        // This lookup runs after init, so init cannot use mToolbarTitle. It stays null if the
        // layout has no toolbar_title view.
        mToolbarTitle = (TextView) this.findViewById(R.id.toolbar_title);

        // Here intent parameters are handed over after init, unlike in BaseDetailActivity, so init
        // cannot see them.
        Intent intent = this.getIntent();
        if (intent != null) {
            manageBundleParameters(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Countly onStart here and onStop in onStop are paired so every started subclass is
        // counted. The subclass hooks run after them.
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
    protected void onResume() {
        super.onResume();
        this.performOnResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int menuRes = getMenuRes();
        // 0 means no menu file. performOnMenuCreation still runs, and returning true shows the
        // menu even if it is empty.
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
            // The toolbar up arrow is always consumed here and closes the activity, so
            // manageMenuClick never receives this id.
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
        // overridePendingTransition must follow finish() directly to replace the default exit
        // animation.
        finish();
        overridePendingTransition(R.anim.slide_out, R.anim.slide_left_right);
    }

    /***********  push actions ***********/

    /**
     * Receives sticky push events.
     *
     * @param event push data
     */
    @Subscribe(sticky = true)
    public abstract void onEvent(final PushEvent event);

}
