/*
 * Shows a web page inside a WebView after a background ParseHtmlTask has fetched and processed its
 * HTML. init sets up the WebView client and starts the first task for a fixed service address, and
 * the task reports back through onParseFinished or onParseError. Links tapped in the page never
 * navigate the WebView directly: http or https links to one host start another parse task whose
 * result replaces the page, and anything else goes to another app through an ACTION_VIEW intent.
 * The loading group is shown when a page starts loading and hidden when it finishes or when a
 * parse ends or fails.
 */
package com.bralator.audiservice.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bralator.audiservice.R;
import com.bralator.audiservice.listener.HtmlParseTaskListener;
import com.bralator.audiservice.task.ParseHtmlTask;
import com.bralator.audiservice.util.Logger;

public class AccessoriesFragment extends BaseFragment implements HtmlParseTaskListener {

    /**
     * Loading overlay. onPageStarted shows it; onPageFinished, onParseFinished and onParseError
     * hide it.
     */
    private LinearLayout mLoadingGroup;
    private WebView mWebView;

    public AccessoriesFragment() {}

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_accessories;
    }

    @Override
    protected void performOnStart() {}

    @Override
    protected void performOnPause() {}

    @Override
    protected void performOnResume() {}

    @Override
    protected void performOnStop() {}

    @Override
    protected void performOnDestroy() {}

    @Override
    protected void manageBundleParameters(Bundle args) {}

    @Override
    protected void init(View v) {
        mLoadingGroup = (LinearLayout) v.findViewById(R.id.loading_group);
        mWebView = (WebView) v.findViewById(R.id.web);

        // This client decides the fate of every link tapped in the loaded page, and it tracks page
        // progress for the loading overlay.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // If the URL is from Audi website, parse it and show it inside the WebView.
                // Otherwise start an external browser application.
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // equalsIgnoreCase is given the scheme as its argument, so a null scheme is simply
                // false. Links such as "mailto:" or "tel:" are not web links and take the
                // external-intent branch.
                boolean isWebScheme = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
                // Both conditions must hold. A web link to any other host, or a URI with no host,
                // is sent out of the app.
                if (isWebScheme && "www.audi.it".equalsIgnoreCase(uri.getHost())) {
                    // The result comes back through onParseFinished of this fragment, which loads
                    // the processed HTML with this url as its base.
                    ParseHtmlTask task = new ParseHtmlTask(mContext, url, AccessoriesFragment.this);
                    // THREAD_POOL_EXECUTOR lets tasks run in parallel instead of queuing behind
                    // other AsyncTasks on the default serial executor.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(uri);
                    // This is the Fragment's own one-argument startActivity, so it opens without
                    // the slide animation of the static helper. A link no app opens is left alone.
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Logger.e("No app opens " + url);
                    }
                }
                // The url is always handled here, never by the WebView itself
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadingGroup.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingGroup.setVisibility(View.GONE);
            }
        });

        // Start Web Request to parse the page found at the provided address
        String serviceUrl = "http://www.audi.it/it/web/it/service.html#page=/it/web/it/service.html";
        // The first content shown in the WebView arrives only through this task's callback,
        // because nothing is loaded into the WebView directly before it.
        ParseHtmlTask task = new ParseHtmlTask(mContext, serviceUrl, this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**************************************************************************
     * HtmlParseTaskListener interface
     *************************************************************************/

    @Override
    public void onParseFinished(String url, String parsedData) {
        Logger.d(this, "onParseFinished");
        // JavaScript and the scrollbar style are set only when processed data arrives, just before
        // it is loaded.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Load the parsed HTML using the page URL as base URL
        mWebView.loadDataWithBaseURL(url,
                parsedData,
                "text/html",
                "utf-8",
                "");

        // The overlay is hidden as soon as the HTML is handed over. onPageFinished hides it again
        // once that load completes.
        mLoadingGroup.setVisibility(View.GONE);
    }

    @Override
    public void onParseError(String url) {
        // A failed parse leaves whatever the WebView already shows and tells the user with a short
        // toast.
        Logger.e("onParseError");
        Toast.makeText(mContext, "Errore nel caricamento della pagina", Toast.LENGTH_SHORT).show();
        mLoadingGroup.setVisibility(View.GONE);
    }
}
