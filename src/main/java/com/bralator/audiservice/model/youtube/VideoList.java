/*
 * Top-level Gson model for a video list; items starts empty, and each Item leads through Snippet
 * to a title, thumbnails and a video id.
 */
package com.bralator.audiservice.model.youtube;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VideoList {

    @SerializedName("items")
    @Expose
    public List<Item> items = new ArrayList<>();

}
