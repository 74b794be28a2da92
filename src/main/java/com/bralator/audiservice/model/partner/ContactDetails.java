package com.bralator.audiservice.model.partner;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A partner's "contactDetails": e-mail and phone; the phone number is read into a Fax, the class
 * the app has for a number's JSON shape.
 */
public class ContactDetails implements Parcelable {
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private Fax phone;

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ContactDetails(Parcel in) {
        email = in.readString();
        phone = in.readParcelable(Fax.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeParcelable(phone, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContactDetails> CREATOR = new Creator<ContactDetails>() {
        @Override
        public ContactDetails createFromParcel(Parcel in) {
            return new ContactDetails(in);
        }

        @Override
        public ContactDetails[] newArray(int size) {
            return new ContactDetails[size];
        }
    };

    public String getEmail() {
        return email;
    }

    /**
     * Null when the partner sends no phone number.
     */
    public Fax getPhone() {
        return phone;
    }
}
