package com.bralator.audiservice.model;

import com.bralator.audiservice.type.LightType;

/**
 * Pairs a LightType with a title and an int image id; the type is stored but no method returns it.
 */
public class Light {

    private LightType mType;
    private String mTitle;
    private int mImageId;

    public Light() {
    }

    public Light(LightType type, String title, int image) {
        this.mType = type;
        this.mTitle = title;
        this.mImageId = image;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getImageId() {
        return mImageId;
    }
}
