// Stand-in for ksoap2-android (org.ksoap2, not on Maven Central): a text value of a response element.
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
