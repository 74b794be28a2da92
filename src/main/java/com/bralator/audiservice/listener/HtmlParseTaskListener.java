package com.bralator.audiservice.listener;

/**
 * Receives the outcome of a ParseHtmlTask on the main thread.
 */
public interface HtmlParseTaskListener {
    void onParseFinished(String url, String html);

    void onParseError(String url);
}
