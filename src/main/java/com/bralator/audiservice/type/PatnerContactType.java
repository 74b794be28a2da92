/*
 * Lists two contact kinds, EMAIL and PHONE, each holding a numeric code and a name.
 */
package com.bralator.audiservice.type;

public enum PatnerContactType {

    EMAIL(1, "EMAIL"),
    PHONE(2, "PHONE");

    private int mType;
    private String mName;

    private PatnerContactType(int aType, String aName) {
        this.mType = aType;
        this.mName = aName;
    }

}
