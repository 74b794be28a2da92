// Stand-in for ksoap2's HeaderProperty (org.ksoap2, SOAP client library): one HTTP header of a SOAP call.
package org.ksoap2;

public class HeaderProperty {
    private final String mKey, mValue;

    public HeaderProperty(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}
