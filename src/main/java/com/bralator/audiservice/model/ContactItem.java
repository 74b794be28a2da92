/*
 * Holds one contacts-menu entry: an id, a description and a drawable resource. It flattens the
 * entry into a Parcel so it can travel inside an Intent. writeToParcel and the Parcel constructor
 * must keep the same field order: string, string, int. CREATOR is what Android uses to rebuild the
 * item.
 */
package com.bralator.audiservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the contacts menu, passed to ContactDetailActivity as the "contact_type" extra.
 * The id is the name of a ContactType.
 */
public class ContactItem implements Parcelable {

    private String mId;
    private String mDescription;
    /**
     * An Android resource id, 0 when never set.
     */
    private int mImageResource;

    public ContactItem() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ContactItem(Parcel in) {
        // Reading in any other order would swap id and description with no error raised.
        mId = in.readString();
        mDescription = in.readString();
        mImageResource = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mDescription);
        dest.writeInt(mImageResource);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this static field up by the exact name CREATOR when unparcelling, so renaming
     * it breaks reading the item back from an Intent.
     */
    public static final Creator<ContactItem> CREATOR = new Creator<ContactItem>() {
        @Override
        public ContactItem createFromParcel(Parcel in) {
            return new ContactItem(in);
        }

        @Override
        public ContactItem[] newArray(int size) {
            return new ContactItem[size];
        }
    };

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public int getImageResource() {
        return mImageResource;
    }

    public void setImageResource(int imageResource) {
        mImageResource = imageResource;
    }

    @Override
    public String toString() {
        // Any string conversion, such as logging or concatenation, yields the id, or null when no
        // id was set.
        return mId;
    }
}
