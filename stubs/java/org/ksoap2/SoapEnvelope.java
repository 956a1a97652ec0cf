// Stand-in for ksoap2-android (org.ksoap2, not on Maven Central): a SOAP envelope; bodyOut is sent, bodyIn is the parsed answer.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public Object bodyIn;
    public Object bodyOut;
    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
