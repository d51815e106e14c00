// Replacement for ksoap2 (org.ksoap2.SoapFault): a SOAP Fault answer, message = faultstring.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    /**
     * Only faultstring is kept, while ksoap2's SoapFault also carries faultcode, faultactor and
     * detail.
     */
    public String faultstring;

    public SoapFault(String faultstring) {
        super(faultstring);
        this.faultstring = faultstring;
    }
}
