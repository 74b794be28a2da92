package com.bralator.audiservice.listener;

/**
 * Told when a widget that offers a single action is tapped.
 */
public interface ClickListener {
    void onClick();
}
