package com.bralator.audiservice.util.soap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * The envelope of the assistance service's calls, which also turns an answer element into the
 * class the caller asks for.
 */
public class VOAExtendedSoapSerializationEnvelope extends SoapSerializationEnvelope {

    public VOAExtendedSoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * Turns an answer element (SoapObject or SoapPrimitive) into cl: a VOAEsitoDTO from a
     * SoapObject, a String from a leaf. Null when it can't.
     */
    public Object get(Object soap, Class cl) {
        if (soap == null || cl.isInstance(soap)) return soap;
        if (cl == VOAEsitoDTO.class && soap instanceof SoapObject) return new VOAEsitoDTO((SoapObject) soap);
        if (cl == String.class && soap instanceof SoapPrimitive) return soap.toString();
        return null;
    }
}
