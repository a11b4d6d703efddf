// Small stand-in for the ksoap2 library (not served by Maven Central): only the members this app
// calls. A SOAP envelope: the version and the bodies going out and coming back.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER10 = 100;
    public static final int VER11 = 110;
    public static final int VER12 = 120;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public final int version;

    /** The request body (a SoapObject) written by the transport. */
    public Object bodyOut;

    /** The reply body (a SoapObject) filled in by the transport. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
