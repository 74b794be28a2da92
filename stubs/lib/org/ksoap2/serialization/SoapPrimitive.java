// Stand-in for ksoap2's SoapPrimitive (org.ksoap2.serialization, SOAP client library): a text-only element of an
// answer; NullNilElement marks a value written as xsi:nil.
package org.ksoap2.serialization;

public class SoapPrimitive {
    public static final Object NullNilElement = new Object();
    private final String mNamespace, mName, mValue;

    public SoapPrimitive(String namespace, String name, String value) {
        mNamespace = namespace;
        mName = name;
        mValue = value;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    public Object getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
