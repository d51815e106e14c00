// Replacement for ksoap2 (org.ksoap2.serialization.PropertyInfo): name and value of one property.
package org.ksoap2.serialization;

public class PropertyInfo {
    String name;
    Object value;

    public String getName() {
        return name;
    }
}
