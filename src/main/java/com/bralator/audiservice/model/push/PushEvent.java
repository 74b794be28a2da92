package com.bralator.audiservice.model.push;

/**
 * Posted on the EventBus for an incoming push; title is empty for history pushes and null when
 * the push carries none.
 */
public class PushEvent {
    public String title;
}
