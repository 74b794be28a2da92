// Stand-in for ksoap2's SoapObject (org.ksoap2.serialization, SOAP client library): an element with named
// properties in order (a request's operation, or an element of an answer).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SoapObject extends AttributeContainer implements KvmSerializable {
    private final String mNamespace, mName;
    private final List<PropertyInfo> mProperties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        mNamespace = namespace;
        mName = name;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    public SoapObject addProperty(PropertyInfo info) {
        mProperties.add(info);
        return this;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo info = new PropertyInfo();
        info.name = name;
        info.namespace = "";
        // The property's type is left null in this stub, while ksoap2 sets it to the value's class
        // (Object for a null value).
        info.value = value;
        return addProperty(info);
    }

    private PropertyInfo find(String name) {
        for (PropertyInfo p : mProperties) if (p.name.equals(name)) return p;
        return null;
    }

    public boolean hasProperty(String name) {
        return find(name) != null;
    }

    /** The value of the first property of that name (a SoapObject, a SoapPrimitive or null for nil). */
    public Object getProperty(String name) {
        PropertyInfo p = find(name);
        if (p == null) throw new RuntimeException("illegal property: " + name);
        return p.value;
    }

    @Override
    public Object getProperty(int index) {
        return mProperties.get(index).value;
    }

    @Override
    public int getPropertyCount() {
        return mProperties.size();
    }

    @Override
    public void setProperty(int index, Object value) {
        mProperties.get(index).value = value;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        PropertyInfo p = mProperties.get(index);
        info.name = p.name;
        info.namespace = p.namespace;
        info.type = p.type;
    }

    @Override
    public String getInnerText() {
        // This stub keeps no inner text: setInnerText ignores its argument and this always gives
        // null, while ksoap2 stores the text and returns it.
        return null;
    }

    @Override
    public void setInnerText(String text) {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(mName).append('{');
        for (PropertyInfo p : mProperties) sb.append(p.name).append('=').append(p.value).append("; ");
        return sb.append('}').toString();
    }
}
