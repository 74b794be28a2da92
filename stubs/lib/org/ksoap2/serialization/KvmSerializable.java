// Stand-in for ksoap2's KvmSerializable (org.ksoap2.serialization, SOAP client library): an object written as
// an element whose child elements are its properties, in index order.
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {
    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    /** Fills info's name, namespace and type for the property at index. */
    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

    String getInnerText();

    void setInnerText(String text);
}
