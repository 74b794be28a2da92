/*
 * Shows the page named by the "bundle_url" extra of the launching intent in a WebView with
 * JavaScript enabled. The URL is read when the bundle is handled, the WebView is set up in init,
 * and performOnStart loads the page whenever the URL is non-null. A toast appears for each load
 * error the client reports.
 */
package com.bralator.audiservice.ui.activity;

import android.content.Intent;
import android.view.Menu;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bralator.audiservice.R;
import com.bralator.audiservice.model.push.PushEvent;

public class WebViewActivity extends BaseActivity
{

    private WebView mWebView;
    private String mUrl;

    @Override
    protected void manageBundleParameters(Intent intent)
    {
        // Reads from getIntent() rather than the intent passed in.
        mUrl = getIntent().getExtras().getString("bundle_url");
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.activity_web_view;
    }

    @Override
    protected void init()
    {
        WebViewClient client = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Called for failing subresources as well as the main page, so one page can raise
                // several toasts.
                super.onReceivedError(view, request, error);
                Toast.makeText(WebViewActivity.this,"Si è verificato un errore",Toast.LENGTH_SHORT).show();
            }
        };

        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a client set, links the user follows load inside this WebView instead of opening a
        // browser.
        mWebView.setWebViewClient(client);
    }

    @Override
    protected int getMenuRes() {
        return 0;
    }

    @Override
    protected boolean manageMenuClick(int id)
    {
        return false;
    }

    @Override
    protected void performOnStart()
    {
        // Runs on each start, so coming back to the screen loads the page again.
        if (mUrl !=null)
        {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    protected void performOnPause()
    {

    }

    @Override
    protected void performOnStop()
    {

    }

    @Override
    protected void performOnResume()
    {

    }

    @Override
    protected void performOnMenuCreation(Menu menu)
    {

    }

    @Override
    public void onEvent(PushEvent event)
    {

    }

}
