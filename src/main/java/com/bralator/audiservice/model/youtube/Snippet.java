/*
 * Gson model for an item's snippet: its title, its thumbnail sizes and the ResourceId that carries
 * the video id, all public and read directly.
 */
package com.bralator.audiservice.model.youtube;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Snippet {

    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("thumbnails")
    @Expose
    public Thumbnails thumbnails;
    @SerializedName("resourceId")
    @Expose
    public ResourceId resourceId;

}
