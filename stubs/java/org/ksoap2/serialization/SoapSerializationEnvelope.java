// Replacement for ksoap2 (org.ksoap2.serialization.SoapSerializationEnvelope): the request SoapObject as
// the method element with one child element per property; the answer as SoapObject/SoapPrimitive trees.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    //应答元素的第一个属性 (...Result)
    public Object getResponse() {
        if (bodyIn == null)
            return null;
        SoapObject response = (SoapObject) bodyIn;
        // With several properties only the first is returned, while ksoap2 returns a Vector
        // holding all of them.
        return response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }

    @Override
    protected void writeBody(StringBuilder sb) {
        SoapObject request = (SoapObject) bodyOut;
        //dotNet: 方法元素用默认命名空间, 参数随之同一命名空间
        String tag = dotNet ? request.getName() : "n0:" + request.getName();
        sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(request.getNamespace())).append("\">");
        PropertyInfo info = new PropertyInfo();
        for (int i = 0; i < request.getPropertyCount(); i++) {
            request.getPropertyInfo(i, info);
            // Parameters get no type attribute in this stub, unlike ksoap2, which by default
            // writes an xsi type on each one.
            sb.append('<').append(info.name).append('>');
            if (info.value != null)
                sb.append(escape(info.value.toString()));
            sb.append("</").append(info.name).append('>');
        }
        sb.append("</").append(tag).append('>');
    }

    @Override
    protected Object parseBody(Element element) {
        return read(element, element.getNamespaceURI(), element.getLocalName());
    }

    //有子元素 -> SoapObject, 文本 -> SoapPrimitive, 空元素 -> 空SoapObject
    private Object read(Element element, String namespace, String name) {
        SoapObject so = new SoapObject(namespace, name);
        StringBuilder text = new StringBuilder();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element)
                so.addProperty(n.getLocalName(), read((Element) n, XSD, "anyType"));
            else if (n instanceof Text)
                text.append(n.getNodeValue());
        }
        if (so.getPropertyCount() == 0 && text.length() > 0)
            return new SoapPrimitive(namespace, name, text.toString());
        return so;
    }
}
