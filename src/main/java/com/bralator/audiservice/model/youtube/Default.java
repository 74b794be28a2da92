/*
 * Gson model for the thumbnail under the JSON key default, holding only its url.
 */
package com.bralator.audiservice.model.youtube;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Default {

    @SerializedName("url")
    @Expose
    public String url;

}
