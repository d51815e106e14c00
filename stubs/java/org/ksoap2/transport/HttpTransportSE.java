// Replacement for ksoap2 (org.ksoap2.transport.HttpTransportSE): POSTs the envelope with HttpURLConnection
// and parses the answer into it. A non-200 answer or a SOAP Fault throws.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = envelope.createRequestData();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // A null soapAction is set as given here, whereas ksoap2 sends an empty quoted string
            // in its place.
            conn.setRequestProperty("SOAPAction", soapAction);
            conn.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request);
            }
            int code = conn.getResponseCode();
            if (code != 200) {
                //服务器出错时应答里通常是Fault
                try (InputStream err = conn.getErrorStream()) {
                    if (err != null)
                        envelope.parse(err);
                } catch (SoapFault fault) {
                    throw fault;
                } catch (IOException notSoap) {
                }
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            try (InputStream in = conn.getInputStream()) {
                envelope.parse(in);
            }
        } finally {
            conn.disconnect();
        }
    }
}
