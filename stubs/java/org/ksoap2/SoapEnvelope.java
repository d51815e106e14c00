// Replacement for ksoap2 (org.ksoap2.SoapEnvelope), which no registry here serves: writes a SOAP 1.1
// envelope around the body and parses the answer with the JDK's DOM. Only what CallWebService uses.
package org.ksoap2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public Object bodyIn;
    public Object bodyOut;
    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    protected abstract void writeBody(StringBuilder sb);

    protected abstract Object parseBody(Element element);

    //请求的XML
    public byte[] createRequestData() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:xsi=\"").append(XSI).append("\" xmlns:xsd=\"").append(XSD)
                .append("\" xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        writeBody(sb);
        sb.append("</soap:Body></soap:Envelope>");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    //解析应答, Body里的第一个元素放入bodyIn; Fault时抛出SoapFault
    public void parse(InputStream in) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().parse(in);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("bad SOAP answer: " + e.getMessage(), e);
        }
        Node body = doc.getElementsByTagNameNS(ENV, "Body").item(0);
        if (body == null)
            throw new IOException("bad SOAP answer: no Body");
        bodyIn = null;
        for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element e = (Element) n;
                if (ENV.equals(e.getNamespaceURI()) && "Fault".equals(e.getLocalName())) {
                    Node fs = e.getElementsByTagNameNS("*", "faultstring").item(0);
                    // In ksoap2 a Fault is parsed into a SoapFault kept in bodyIn and thrown only
                    // when the response is read. This class throws it from parse at once and
                    // leaves bodyIn null.
                    throw new SoapFault(fs != null ? fs.getTextContent() : "SOAP Fault");
                }
                bodyIn = parseBody(e);
                break;
            }
        }
    }

    protected static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
