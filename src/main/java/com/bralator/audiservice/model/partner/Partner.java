/*
 * Parcelable partner record that Gson parses from JSON and that appears as a map marker through
 * the ClusterItem interface. PartnerService calls return partners inside a PartnerList, and
 * Android rebuilds each one from a Parcel through CREATOR and the Parcel constructor. getPosition
 * takes the marker coordinates from the nested Address, so clustering depends on an address being
 * present.
 */
package com.bralator.audiservice.model.partner;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.List;

public class Partner implements Parcelable, ClusterItem {
    @SerializedName("contactDetails")
    @Expose
    private ContactDetails contactDetails;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("countryCode")
    @Expose
    private String countryCode;
    @SerializedName("brand")
    @Expose
    private String brand;
    @SerializedName("kvpsid")
    @Expose
    private String kvpsid;
    @SerializedName("kvpsSyncId")
    @Expose
    private String kvpsSyncId;
    @SerializedName("contractStatusGvo")
    @Expose
    private String contractStatusGvo;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("chainName")
    @Expose
    private String chainName;
    @SerializedName("distance")
    @Expose
    private double distance;
    @SerializedName("vcardURL")
    @Expose
    private String vcardURL;
    @SerializedName("address")
    @Expose
    private Address address;
    /**
     * Starts as an empty list, but the Parcel constructor replaces it with whatever
     * createStringArrayList returns.
     */
    @SerializedName("services")
    @Expose
    private List<String> services = new ArrayList();

    /**
     * The reads follow writeToParcel in the same order: contactDetails, seven strings, distance,
     * vcardURL, address, then services. Nested Parcelables are read with their own class loaders
     * so that their CREATOR fields can be found.
     */
    protected Partner(Parcel in) {
        contactDetails = in.readParcelable(ContactDetails.class.getClassLoader());
        url = in.readString();
        countryCode = in.readString();
        brand = in.readString();
        kvpsid = in.readString();
        kvpsSyncId = in.readString();
        contractStatusGvo = in.readString();
        name = in.readString();
        chainName = in.readString();
        distance = in.readDouble();
        vcardURL = in.readString();
        address = in.readParcelable(Address.class.getClassLoader());
        services = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are positional and carry no names, so every change here must be matched in
        // the constructor; for example, writing distance before chainName would make the reader
        // take the double's bytes as chainName.
        dest.writeParcelable(contactDetails, flags);
        dest.writeString(url);
        dest.writeString(countryCode);
        dest.writeString(brand);
        dest.writeString(kvpsid);
        dest.writeString(kvpsSyncId);
        dest.writeString(contractStatusGvo);
        dest.writeString(name);
        dest.writeString(chainName);
        dest.writeDouble(distance);
        dest.writeString(vcardURL);
        dest.writeParcelable(address, flags);
        dest.writeStringList(services);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Partner> CREATOR = new Creator<Partner>() {
        @Override
        public Partner createFromParcel(Parcel in) {
            return new Partner(in);
        }

        @Override
        public Partner[] newArray(int size) {
            return new Partner[size];
        }
    };

    public ContactDetails getContactDetails() {
        return contactDetails;
    }

    public String getKvpsid() {
        return kvpsid;
    }

    public String getName() {
        return name;
    }

    public double getDistance() {
        return distance;
    }

    public Address getAddress() {
        return address;
    }

    public List<String> getServices() {
        return services;
    }

    /**
     * Builds a new LatLng from the address latitude and longitude on every call, so it needs a
     * non-null address; the clustering library calls it for each item it places.
     */
    @Override
    public LatLng getPosition() {
        return new LatLng(address.getLatitude(), address.getLongitude());
    }
}
