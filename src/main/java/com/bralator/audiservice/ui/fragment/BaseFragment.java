/*
 * Template base for fragments. It fixes the lifecycle order and leaves the screen-specific parts
 * to abstract hooks. onCreate caches the host activity and the fragment itself. onCreateView
 * inflates getLayoutResource, passes any arguments to manageBundleParameters, and then calls init
 * with the new view. Each lifecycle callback calls super first and then its matching performOn
 * hook. Static helpers start activities with a slide animation and log failures instead of
 * throwing them.
 */
package com.bralator.audiservice.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralator.audiservice.R;
import com.bralator.audiservice.util.Logger;

public abstract class BaseFragment extends Fragment {

    /**
     * mContext and mActivity hold the same activity. They are set in onCreate, so they stay null
     * for any code that runs before it.
     */
    protected Context mContext;
    protected Activity mActivity;
    /**
     * A reference to this fragment, usable from anonymous classes and passed to the static start
     * helpers.
     */
    protected Fragment mFragment;
    private View mView;

    public BaseFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFragment = this;
        mContext = this.getActivity();
        mActivity =this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When a view from an earlier onCreateView exists, every child of the container is
        // removed, not only that view, and the reference is dropped so a fresh layout is always
        // inflated.
        if(mView != null) {
            if(container != null) {
                container.removeAllViews();
            }
            mView = null;
        }

        try {
            // attachToRoot is false because the framework attaches the returned view to the
            // container itself.
            mView = inflater.inflate(getLayoutResource(), container, false);
        } catch (Exception e) {
            Logger.e("Inflating exception");
            throw e;
        }

        // Arguments are handled before init, so init can rely on anything manageBundleParameters
        // stored.
        Bundle b = getArguments();
        if(b != null) {
            manageBundleParameters(b);
        }

        // init receives what inflation produced; an inflation exception is logged and thrown on.
        init(mView);

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        performOnStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        performOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        performOnResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        performOnStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        performOnDestroy();
    }

    protected abstract int getLayoutResource();
    protected abstract void performOnStart();
    protected abstract void performOnPause();
    protected abstract void performOnResume();
    protected abstract void performOnStop();
    protected abstract void performOnDestroy();
    protected abstract void manageBundleParameters(Bundle args);
    protected abstract void init(View v);

    /**
     * Does nothing when either argument is null. Any exception while building the options or
     * starting is logged and not rethrown, so the caller gets no sign of failure.
     */
    protected static void startActivity(Intent intent, Fragment fragment) {
        if(fragment != null && intent != null) {
            Activity a = fragment.getActivity();

            try {
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeCustomAnimation(a, R.anim.slide_right_left, R.anim.slide_out);

                ActivityCompat.startActivity(a, intent, options.toBundle());
            } catch (Exception e) {
                Logger.e("Unable to start activity");
            }
        }
    }

    /**
     * The activity is started from the host activity, so the result with requestCode is delivered
     * to that activity's onActivityResult rather than to the fragment.
     */
    protected static void startActivityForResult(Intent intent, int requestCode, Fragment fragment) {

        if(fragment != null && intent != null) {
            Activity a = fragment.getActivity();

            try {
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeCustomAnimation(a, R.anim.slide_right_left, R.anim.slide_out);

                ActivityCompat.startActivityForResult(a, intent, requestCode, options.toBundle());
            } catch (Exception e) {
                Logger.e("Unable to start activity");
            }
        }
    }
}
