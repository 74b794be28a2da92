/*
 * A block with a title and content, both fixed by the two-argument constructor and null after the
 * empty one, plus an emergency flag that defaults to false.
 */
package com.bralator.audiservice.model;

public class Block {

    private String mTitle;
    private String mContent;

    private boolean mEmergency = false;

    public Block() {
    }

    public Block(String title, String content) {
        this.mTitle = title;
        this.mContent = content;
    }


    public Boolean isEmergency() {
        return mEmergency;
    }

    /**
     * Passing null throws a NullPointerException, because the value is unboxed into the boolean
     * field.
     */
    public void setEmergency(Boolean mEmergency) {
        this.mEmergency = mEmergency;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }
}
