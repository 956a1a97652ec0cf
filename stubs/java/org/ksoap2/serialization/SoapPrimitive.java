// Stand-in for ksoap2-android (org.ksoap2, not on Maven Central): a text value of a response element.
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String namespace, name, value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
