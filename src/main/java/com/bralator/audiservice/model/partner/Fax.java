/*
 * Parcelable holder for a fax number in several formats. Gson fills it from JSON through the
 * SerializedName keys, and Android components pass it to each other as a Parcel.
 */
package com.bralator.audiservice.model.partner;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Fax implements Parcelable {
    @SerializedName("raw")
    @Expose
    private String raw;
    @SerializedName("international")
    @Expose
    private String international;
    @SerializedName("national")
    @Expose
    private String national;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("display")
    @Expose
    private String display;

    /**
     * Reads the five strings in exactly the order writeToParcel writes them; adding or reordering
     * a field means changing both methods together, or values end up in the wrong fields.
     */
    protected Fax(Parcel in) {
        raw = in.readString();
        international = in.readString();
        national = in.readString();
        url = in.readString();
        display = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(raw);
        dest.writeString(international);
        dest.writeString(national);
        dest.writeString(url);
        dest.writeString(display);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild Fax objects and arrays from a Parcel.
     */
    public static final Creator<Fax> CREATOR = new Creator<Fax>() {
        @Override
        public Fax createFromParcel(Parcel in) {
            return new Fax(in);
        }

        @Override
        public Fax[] newArray(int size) {
            return new Fax[size];
        }
    };

    /**
     * The number in international form, as dialled by the call action.
     */
    public String getInternational() {
        return international;
    }
}
