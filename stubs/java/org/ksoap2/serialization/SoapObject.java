// Stand-in for ksoap2-android (org.ksoap2, not on Maven Central): an element with named properties (request parameters or parsed response
// children: a SoapObject for elements with children, a SoapPrimitive for text).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    private final String namespace, name;
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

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
        names.add(name);
        values.add(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public String getPropertyName(int index) {
        return names.get(index);
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public Object getProperty(String name) {
        int i = names.indexOf(name);
        if (i < 0) throw new RuntimeException("illegal property: " + name);
        return values.get(i);
    }

    public String getPropertyAsString(String name) {
        Object value = getProperty(name);
        return value == null ? null : value.toString();
    }

    public String getPropertySafelyAsString(String name, Object defaultThing) {
        int i = names.indexOf(name);
        if (i < 0) return defaultThing == null ? null : defaultThing.toString();
        Object value = values.get(i);
        return value == null ? "" : value.toString();
    }

    @Override
    public String toString() {
        // This stub always opens with anyType, whatever the element's name; ksoap2 prints the
        // element's own name before the brace.
        StringBuilder sb = new StringBuilder("anyType{");
        for (int i = 0; i < values.size(); i++) sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        return sb.append('}').toString();
    }
}
