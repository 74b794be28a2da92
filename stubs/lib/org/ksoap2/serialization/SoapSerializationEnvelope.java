// Stand-in for ksoap2's SoapSerializationEnvelope (org.ksoap2.serialization, SOAP client library): writes the
// SOAP 1.1 envelope of the request object and reads the answer's body into bodyIn (a SoapObject tree of the
// body's first element with SoapPrimitive leaves, or a SoapFault).
package org.ksoap2.serialization;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SoapSerializationEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public final int version;
    /** The request object. */
    public Object bodyOut;
    /** The answer: a SoapObject, or a SoapFault. */
    public Object bodyIn;
    private final Map<Class, String[]> mMappings = new HashMap<Class, String[]>();
    private int mPrefixes;

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    /** Maps a class to an XML type: values of it are written with that xsi:type. */
    public void addMapping(String namespace, String name, Class clazz) {
        // The mapping only steers writing in this stub: parse reads every answer into SoapObject
        // and SoapPrimitive, unlike ksoap2, which also builds instances of a mapped class from
        // elements of that type.
        mMappings.put(clazz, new String[]{namespace, name});
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The request as an envelope document. */
    public String write() {
        mPrefixes = 0;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:i=\"")
                .append(XSI).append("\" xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
        if (bodyOut instanceof SoapObject) {
            SoapObject o = (SoapObject) bodyOut;
            writeElement(sb, o.getNamespace(), o.getName(), o);
        }
        return sb.append("</v:Body></v:Envelope>").toString();
    }

    private void writeElement(StringBuilder sb, String namespace, String name, Object value) {
        String tag = name;
        sb.append('<');
        if (namespace != null && namespace.length() > 0) {
            String prefix = "n" + mPrefixes++;
            tag = prefix + ":" + name;
            sb.append(tag).append(" xmlns:").append(prefix).append("=\"").append(escape(namespace)).append('"');
        } else {
            sb.append(tag);
        }
        if (value == null || value == SoapPrimitive.NullNilElement) {
            sb.append(" i:nil=\"true\" />");
            return;
        }
        // Only mapped classes get an i:type attribute in this stub; ksoap2 also writes a type for
        // plain values such as strings unless implicitTypes is set.
        String[] type = mMappings.get(value.getClass());
        if (type != null) {
            if (type[0].length() > 0) sb.append(" xmlns:t=\"").append(escape(type[0])).append("\" i:type=\"t:");
            else sb.append(" i:type=\"");
            sb.append(escape(type[1])).append('"');
        }
        sb.append('>');
        if (value instanceof KvmSerializable) {
            KvmSerializable k = (KvmSerializable) value;
            for (int i = 0; i < k.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();
                k.getPropertyInfo(i, null, info);
                writeElement(sb, info.namespace, info.name, k.getProperty(i));
            }
        } else {
            sb.append(escape(value.toString()));
        }
        sb.append("</").append(tag).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads an answer envelope into bodyIn. */
    public void parse(InputStream in) throws IOException {
        try {
            XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
            p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            p.setInput(in, null);
            bodyIn = null;
            boolean inBody = false;
            for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                if (!inBody) {
                    inBody = ENV.equals(p.getNamespace()) && "Body".equals(p.getName());
                    continue;
                }
                if (ENV.equals(p.getNamespace()) && "Fault".equals(p.getName())) {
                    bodyIn = readFault(p);
                } else {
                    Object o = readElement(p);
                    bodyIn = o instanceof SoapObject ? o : new SoapObject(p.getNamespace(), p.getName());
                }
                return;
            }
            throw new IOException("no SOAP body in the answer");
        } catch (XmlPullParserException ex) {
            throw new IOException("bad SOAP answer: " + ex.getMessage());
        }
    }

    /** At a start tag: a SoapObject when it has child elements, else a SoapPrimitive (null when nil). */
    private Object readElement(XmlPullParser p) throws IOException, XmlPullParserException {
        String namespace = p.getNamespace(), name = p.getName();
        boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
        SoapObject o = null;
        StringBuilder text = new StringBuilder();
        for (int e = p.next(); e != XmlPullParser.END_TAG; e = p.next()) {
            if (e == XmlPullParser.START_TAG) {
                String childName = p.getName();
                if (o == null) o = new SoapObject(namespace, name);
                o.addProperty(childName, readElement(p));
            } else if (e == XmlPullParser.TEXT) {
                text.append(p.getText());
            } else if (e == XmlPullParser.END_DOCUMENT) {
                throw new IOException("unexpected end of the SOAP answer");
            }
        }
        if (o != null) return o;
        return nil ? null : new SoapPrimitive(namespace, name, text.toString());
    }

    private SoapFault readFault(XmlPullParser p) throws IOException, XmlPullParserException {
        Object o = readElement(p);
        SoapFault fault = new SoapFault();
        if (o instanceof SoapObject) {
            SoapObject f = (SoapObject) o;
            // Only faultstring is read in this stub; ksoap2's SoapFault also fills faultcode,
            // faultactor and detail.
            fault.faultstring = text(f, "faultstring");
        }
        return fault;
    }

    private static String text(SoapObject o, String name) {
        Object v = o.hasProperty(name) ? o.getProperty(name) : null;
        return v == null ? null : v.toString();
    }
}
