package com.bralator.audiservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson target for a registration reply, filled from the JSON keys applicationCode and md5; each
 * getter returns null when its key is absent.
 */
public class RegistrationResult {

    @SerializedName("applicationCode")
    @Expose
    private Integer applicationCode;
    @SerializedName("md5")
    @Expose
    private String md5;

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
     * The md5
     */
    public String getMd5() {
        return md5;
    }


}
