// Stand-in for ksoap2's SoapFault (org.ksoap2, SOAP client library): a SOAP 1.1 Fault element of an answer.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public String faultstring;

    @Override
    public String getMessage() {
        return faultstring;
    }
}
