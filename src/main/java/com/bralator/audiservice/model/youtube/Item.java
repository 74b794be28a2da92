/*
 * Gson model for one entry of VideoList.items, wrapping its Snippet.
 */
package com.bralator.audiservice.model.youtube;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {

    @SerializedName("snippet")
    @Expose
    public Snippet snippet;

}
