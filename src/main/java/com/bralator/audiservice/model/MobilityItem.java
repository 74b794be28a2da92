package com.bralator.audiservice.model;

/**
 * One entry of the mobility service list; both fields hold styled text.
 */
public class MobilityItem {
    public CharSequence title;
    public CharSequence content;
}
