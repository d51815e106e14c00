// Replacement for ksoap2 (org.ksoap2.serialization.SoapObject): an element with named properties,
// toString() as ksoap2 ("anyType{}" for an empty element of an answer).
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {
    protected String namespace;
    protected String name;
    protected ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo info = new PropertyInfo();
        info.name = name;
        info.value = value;
        properties.add(info);
        return this;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    public Object getProperty(String name) {
        for (PropertyInfo info : properties) {
            if (info.name.equals(name))
                return info.value;
        }
        throw new RuntimeException("illegal property: " + name);
    }

    /**
     * Only name and value are copied in this stub, where ksoap2 also copies the namespace, type
     * and flags of the property.
     */
    public void getPropertyInfo(int index, PropertyInfo propertyInfo) {
        PropertyInfo info = properties.get(index);
        propertyInfo.name = info.name;
        propertyInfo.value = info.value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name + "{");
        for (PropertyInfo info : properties)
            sb.append(info.name).append("=").append(info.value).append("; ");
        return sb.append("}").toString();
    }
}
