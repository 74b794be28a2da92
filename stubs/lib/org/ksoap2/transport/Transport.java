// Stand-in for ksoap2's Transport (org.ksoap2.transport, SOAP client library): the base of the HTTP transports;
// with debug set, a call keeps the request and answer documents in requestDump and responseDump.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.util.List;

public abstract class Transport {
    public boolean debug;
    public String requestDump;
    public String responseDump;
    protected final String url;
    protected final int timeout;

    protected Transport(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /** Posts the envelope's request with the given SOAPAction and headers, reads the answer into its bodyIn,
     * and returns the answer's HTTP headers (HeaderProperty). */
    public abstract List call(String soapAction, SoapSerializationEnvelope envelope, List headers) throws IOException;
}
