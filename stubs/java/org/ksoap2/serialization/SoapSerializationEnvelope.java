// Stand-in for ksoap2-android (org.ksoap2, not on Maven Central): envelope that writes/reads SoapObject trees. dotNet = true puts the
// parameters in the method's namespace, as .NET services expect.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }
}
