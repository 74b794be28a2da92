/*
 * Gson target for a model list reply, filled from the JSON keys applicationCode and models.
 */
package com.bralator.audiservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ModelListResponse {

    @SerializedName("applicationCode")
    @Expose
    private Integer applicationCode;
    /**
     * Starts as an empty list, so getModels returns an empty list rather than null when the key is
     * absent.
     */
    @SerializedName("models")
    @Expose
    private List<String> models = new ArrayList<String>();

    /**
     *
     * @return
     * The applicationCode
     */
    public Integer getApplicationCode() {
        return applicationCode;
    }

    /**
     *
     * @return
     * The models
     */
    public List<String> getModels() {
        // Returns the stored list itself, so changes made by callers change this object.
        return models;
    }

}
