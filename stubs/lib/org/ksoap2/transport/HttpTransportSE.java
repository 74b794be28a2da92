// Stand-in for ksoap2's HttpTransportSE (org.ksoap2.transport, SOAP client library): SOAP 1.1 over
// java.net.HttpURLConnection (text/xml, SOAPAction header); a Fault answer (HTTP 500) is read too.
package org.ksoap2.transport;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Posts the envelope as UTF-8 text/xml with a quoted SOAPAction and the caller's headers. It reads
 * the whole answer into the envelope, using the error stream for status 400 and up, and returns
 * the answer's headers. A parse failure on an error status becomes an IOException naming the
 * status.
 */
public class HttpTransportSE extends Transport {

    public HttpTransportSE(String url, int timeout) {
        super(url, timeout);
    }

    @Override
    public List call(String soapAction, SoapSerializationEnvelope envelope, List headers) throws IOException {
        String request = envelope.write();
        byte[] body = request.getBytes("UTF-8");
        requestDump = debug ? request : null;
        responseDump = null;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            c.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            if (headers != null)
                for (Object h : headers)
                    c.setRequestProperty(((HeaderProperty) h).getKey(), ((HeaderProperty) h).getValue());
            c.setFixedLengthStreamingMode(body.length);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
            int code = c.getResponseCode();
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            if (in == null) throw new IOException("HTTP " + code);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            in.close();
            if (debug) responseDump = buf.toString("UTF-8");
            try {
                envelope.parse(new ByteArrayInputStream(buf.toByteArray()));
            } catch (IOException e) {
                throw code >= 400 ? new IOException("HTTP " + code) : e;
            }
            List<HeaderProperty> answer = new ArrayList<HeaderProperty>();
            for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet())
                if (e.getKey() != null)
                    for (String v : e.getValue()) answer.add(new HeaderProperty(e.getKey(), v));
            return answer;
        } finally {
            c.disconnect();
        }
    }
}
