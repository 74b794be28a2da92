/*
 * Carries the user's registration data, which Gson turns into JSON under the @SerializedName keys.
 * The constructor takes the eight text fields, setConsents the two flags and setPosition the
 * optional coordinates.
 */
package com.bralator.audiservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the registration PUT: the survey's values. Gson leaves out the position when it is
 * unknown (null).
 */
public class RegistrationRequest {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("surname")
    @Expose
    private String surname;
    /**
     * "F" or "M".
     */
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("plate")
    @Expose
    private String plate;
    @SerializedName("model")
    @Expose
    private String model;
    @SerializedName("partnerId")
    @Expose
    private String partnerId;
    /**
     * A primitive boolean is always serialized, as false until setConsents is called.
     */
    @SerializedName("privacyConsent")
    @Expose
    private boolean privacyConsent;
    @SerializedName("marketingConsent")
    @Expose
    private boolean marketingConsent;
    /**
     * A boxed Double lets an unset position stay null instead of 0.0, which the server could not
     * tell apart from a real coordinate.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;

    /**
     * Null arguments stay null and, under Gson's default settings, are left out of the JSON.
     */
    public RegistrationRequest(String name, String surname, String gender, String email, String phone,
                               String plate, String model, String partnerId) {
        this.name = name;
        this.surname = surname;
        this.gender = gender;
        this.email = email;
        this.phone = phone;
        this.plate = plate;
        this.model = model;
        this.partnerId = partnerId;
    }

    public void setConsents(boolean privacy, boolean marketing) {
        privacyConsent = privacy;
        marketingConsent = marketing;
    }

    /**
     * This is the only setter for either coordinate, so the body never carries one without the
     * other.
     */
    public void setPosition(double lat, double lng) {
        latitude = lat;
        longitude = lng;
    }
}
