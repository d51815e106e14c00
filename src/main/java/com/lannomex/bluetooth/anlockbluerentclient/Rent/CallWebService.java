/*
 * Wraps ksoap2 to call a SOAP 1.1 service: the parameters become properties of one request object,
 * the envelope is posted to the URL, and the response body is returned.
 */
package com.lannomex.bluetooth.anlockbluerentclient.Rent;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CallWebService {
    //调用WebService, 返回结果对象
    public static SoapObject CallWebService(String url, String nameSpace, String methodName, HashMap<String, Object> params) throws Exception {
        // The response is cast to SoapObject, so a reply holding a simple value throws
        // ClassCastException; CallWebServiceObject handles those.
        return (SoapObject) call(url, nameSpace, methodName, params);
    }

    //调用WebService, 返回简单值
    public static Object CallWebServiceObject(String url, String nameSpace, String methodName, HashMap<String, Object> params) throws Exception {
        return call(url, nameSpace, methodName, params);
    }

    private static Object call(String url, String nameSpace, String methodName, HashMap<String, Object> params) throws Exception {
        SoapObject request = new SoapObject(nameSpace, methodName);
        // A null map sends the method with no parameters.
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet())
                request.addProperty(entry.getKey(), entry.getValue());
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // With dotNet set, ksoap2 encodes the request in the form .NET services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(url);
        // SOAPAction is the namespace and method joined as they are, so the namespace must end
        // with its separator. The call blocks on the network, so on Android it must run off the
        // main thread.
        transport.call(nameSpace + methodName, envelope);
        return envelope.getResponse();
    }
}
