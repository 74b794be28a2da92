package com.bralator.audiservice.util.soap;

import org.ksoap2.serialization.SoapObject;

/**
 * The outcome of richiestaAssistenza: errorCode is "0" when the request was accepted.
 */
public class VOAEsitoDTO {
    public String errorCode;

    /** Reads the outcome from the richiestaAssistenzaReturn element of the answer. */
    public VOAEsitoDTO(SoapObject soap) {
        if (soap.hasProperty("errorCode")) {
            Object value = soap.getProperty("errorCode");
            errorCode = value != null ? value.toString() : null;
        }
    }
}
