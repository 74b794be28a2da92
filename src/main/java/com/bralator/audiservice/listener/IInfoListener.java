package com.bralator.audiservice.listener;

/**
 * Told when the user asks for the information behind a widget.
 */
public interface IInfoListener {
    void onInfoRequested();
}
