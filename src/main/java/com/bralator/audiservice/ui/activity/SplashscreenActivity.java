package com.bralator.audiservice.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.Menu;

import com.bralator.audiservice.R;
import com.bralator.audiservice.model.push.PushEvent;

/**
 * Shows the splash layout, then hands over to SetupActivity.
 */
public class SplashscreenActivity extends BaseActivity {

    private final Handler mHandler = new Handler();

    @Override
    protected void manageBundleParameters(Intent intent) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_splashscreen;
    }

    @Override
    protected void init() {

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
        // Opens SetupActivity 220 ms after start, then finishes so that back from setup does not
        // return here. Leaving before then cancels it in performOnStop.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start the setup activity
                Intent i = new Intent(SplashscreenActivity.this, SetupActivity.class);
                startActivity(i);

                // close this activity
                finish();
            }
        }, 220);
    }

    @Override
    protected void performOnPause() {

    }

    @Override
    protected void performOnStop() {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void performOnResume() {

    }

    @Override
    protected void performOnMenuCreation(Menu menu) {

    }

    @Override
    public void onEvent(PushEvent event)
    {

    }
}
