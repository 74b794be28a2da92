/*
 * Holds a partner's postal address and coordinates as Gson reads them from the partner service. It
 * flattens them into a Parcel so they can be put into Intents or Bundles. writeToParcel and the
 * Parcel constructor share one order: three strings, then two doubles. zipCode is read and
 * parcelled but has no getter.
 */
package com.bralator.audiservice.model.partner;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A partner's "address": street, city, zip code and position in degrees.
 */
public class Address implements Parcelable {
    @SerializedName("street")
    @Expose
    private String street;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("zipcode")
    @Expose
    private String zipCode;
    /**
     * Primitive doubles, so a value missing from the JSON leaves 0.0 rather than null.
     */
    @SerializedName("latitude")
    @Expose
    private double latitude;
    @SerializedName("longitude")
    @Expose
    private double longitude;

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Address(Parcel in) {
        // Reading out of order would put the city into street or mix latitude with longitude, and
        // no error would be raised.
        street = in.readString();
        city = in.readString();
        zipCode = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(street);
        dest.writeString(city);
        dest.writeString(zipCode);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when a Parcel holding an Address is read back.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    /**
     * In degrees as the service sends them; together with getLongitude it gives a map position.
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
