// Small stand-in for the ksoap2 library (not served by Maven Central): only the members this app
// calls. Registering it lets byte[] parameters travel as Base64 text.
package org.ksoap2.serialization;

public class MarshalBase64 {

    public void register(SoapSerializationEnvelope envelope) {
        envelope.base64Registered = true;
    }
}
