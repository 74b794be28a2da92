package com.bralator.audiservice.model;

/**
 * One entry of a spinner: an id (often its position) and the text shown.
 */
public class SpinnerElement {

    private int mElementId;
    private String mElementValue;

    public SpinnerElement(int id, String value) {
        mElementId = id;
        mElementValue = value;
    }

    public int getElementId() {
        return mElementId;
    }

    public String getElementValue() {
        return mElementValue;
    }
}
