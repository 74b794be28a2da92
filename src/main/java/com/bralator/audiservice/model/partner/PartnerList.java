/*
 * Gson wrapper for the partners array; the list starts empty, so getPartners is non-null when the
 * key is absent.
 */
package com.bralator.audiservice.model.partner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PartnerList {
    @SerializedName("partners")
    @Expose
    private List<Partner> partners = new ArrayList<>();

    public List<Partner> getPartners() {
        return partners;
    }
}
