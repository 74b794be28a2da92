/*
 * Downloads a web page with Jsoup off the UI thread, strips its header, navigation, sitemap and
 * footer blocks, and hands the remaining HTML to a listener. On success the listener gets
 * onParseFinished with the URL and the serialized page. If the download throws an IOException, the
 * task cancels itself and the listener gets onParseError with the URL instead.
 */
package com.bralator.audiservice.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bralator.audiservice.listener.HtmlParseTaskListener;
import com.bralator.audiservice.util.Logger;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ParseHtmlTask extends AsyncTask<Void, Void, String> {

    private Context mContex;
    private HtmlParseTaskListener mListener;
    private String mUrl;

    public ParseHtmlTask(Context context,
                         String aUrl,
                         HtmlParseTaskListener listener) {

        this.mContex = context;
        this.mUrl = aUrl;
        this.mListener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Stays empty if the download fails; the task is then cancelled, so onParseError is called.
        String result = "";

        try {

            // A blocking network fetch, hence its place in doInBackground; connection and HTTP
            // errors surface as IOException.
            Document doc = Jsoup.connect(mUrl).get();

            Elements headersMenu = doc.getElementsByClass("nm-header");
            if (headersMenu != null) {
                for (Element e : headersMenu) {
                    e.remove();
                }
            }

            Elements footer = doc.getElementsByClass("nm-has-sub-nav");
            for (Element e : footer) {
                e.remove();
            }

            // Chained classes match only a div that carries all of them at once.
            Elements footer1 = doc.select("div.nm-footer-navigation-wrap.nm-footer-support-bar-wrap.clearfix");
            for (Element e : footer1) {
                e.remove();
            }

            Elements footer2 = doc.select("div.nm-footer-navigation-wrap.clearfix");
            for (Element e : footer2) {
                e.remove();
            }

            Elements footer3 = doc.select("div.nm-nav-wrap");
            for (Element e : footer3) {
                e.remove();
            }

            Elements footerError = doc.select("a.nm-el-lk.nm-el-lk-03.nm-at-lk-inv.nm-has-subnav");
            // Both lists are collected before any removal; removing an element also takes its
            // descendants out of the document.
            Elements footerError1 = doc.select("div.nm-navigation-sitemap-wrap");
            for (Element e : footerError) {
                e.remove();
            }

            for (Element e : footerError1) {
                e.remove();
            }

            result = doc.toString();

        } catch (IOException e) {

            Logger.e("Error while parsing HTML content");
            // With cancel(false), doInBackground still returns, but AsyncTask then calls
            // onCancelled instead of onPostExecute, so the empty result is never delivered.
            cancel(false);
        }

        return result;
    }

    @Override
    protected void onCancelled() {

        // Reached when the task is cancelled, a failed download included.
        mListener.onParseError(mUrl);
    }

    @Override
    protected void onPostExecute(String parsedHtml) {
        // Runs on the UI thread, and only when the task was not cancelled.
        mListener.onParseFinished(mUrl, parsedHtml);
    }
}
