/*
 * Gson model for the thumbnail sizes; the JSON key default maps to _default because default is a
 * Java keyword.
 */
package com.bralator.audiservice.model.youtube;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Thumbnails {

    @SerializedName("default")
    @Expose
    public Default _default;
    @SerializedName("medium")
    @Expose
    public Medium medium;

}
