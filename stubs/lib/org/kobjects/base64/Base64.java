// Small stand-in for the kobjects library's Base64 helper (the real library is not served by Maven
// Central). Only what this app and its server stand-in call: decode and encode.
package org.kobjects.base64;

public class Base64 {

    /** Decodes standard Base64; whitespace and line breaks are skipped. */
    public static byte[] decode(String s) {
        return java.util.Base64.getMimeDecoder().decode(s);
    }

    /** Encodes as padded standard Base64 on one line. */
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
