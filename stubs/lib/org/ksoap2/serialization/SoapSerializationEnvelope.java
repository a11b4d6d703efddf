// Small stand-in for the ksoap2 library (not served by Maven Central): only the members this app
// calls. The envelope the app hands to HttpTransportSE.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** When true, the parameters are written in the method's namespace (as .NET services expect). */
    public boolean dotNet;

    /** Set by MarshalBase64.register: byte[] parameters go out as xsd:base64Binary. */
    boolean base64Registered;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public boolean isBase64Registered() {
        return base64Registered;
    }
}
