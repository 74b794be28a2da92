// Stand-in for ksoap2's HttpsTransportSE (org.ksoap2.transport, SOAP client library): HttpTransportSE on
// https://host:port/path.
package org.ksoap2.transport;

public class HttpsTransportSE extends HttpTransportSE {

    public HttpsTransportSE(String host, int port, String path, int timeout) {
        super("https://" + host + ":" + port + path, timeout);
    }
}
