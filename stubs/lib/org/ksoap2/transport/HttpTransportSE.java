// Small stand-in for the ksoap2 library (not served by Maven Central): only the members this app
// calls. Posts a SOAP 1.1 envelope over HTTP and reads the reply's Body back into a SoapObject.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {

    private final String url;
    private final int timeout;

    /** When true, the last request and reply texts are kept in requestDump and responseDump. */
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeoutMs) {
        this.url = url;
        this.timeout = timeoutMs;
    }

    /**
     * Sends envelope.bodyOut (a SoapObject) and puts the reply's first Body element, as a
     * SoapObject, into envelope.bodyIn. HTTP errors and SOAP faults become IOException; a reply
     * that is not XML becomes XmlPullParserException.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = buildRequest(envelope).getBytes(StandardCharsets.UTF_8);
        if (debug) {
            requestDump = new String(request, StandardCharsets.UTF_8);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // The text/xml type and the SOAPAction header are sent whatever the envelope's
            // version, unlike ksoap2, which sends application/soap+xml and no SOAPAction for a
            // VER12 envelope.
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            conn.setFixedLengthStreamingMode(request.length);
            OutputStream os = conn.getOutputStream();
            os.write(request);
            os.close();

            int status = conn.getResponseCode();
            InputStream is = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String reply = is == null ? "" : new String(readAll(is), StandardCharsets.UTF_8);
            if (debug) {
                responseDump = reply;
            }
            if (status >= 400) {
                String fault = null;
                try {
                    parseReply(reply);
                } catch (SoapFaultException e) {
                    fault = e.getMessage();
                } catch (Exception e) {
                    // not a SOAP reply: report the HTTP status alone
                }
                throw new IOException("HTTP " + status + (fault == null ? "" : " " + fault));
            }
            envelope.bodyIn = parseReply(reply);
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        is.close();
        return bos.toByteArray();
    }

    private static String buildRequest(SoapEnvelope envelope) {
        SoapObject body = (SoapObject) envelope.bodyOut;
        boolean dotNet = false;
        boolean base64 = false;
        if (envelope instanceof SoapSerializationEnvelope) {
            dotNet = ((SoapSerializationEnvelope) envelope).dotNet;
            base64 = ((SoapSerializationEnvelope) envelope).isBase64Registered();
        }
        StringBuilder sb = new StringBuilder();
        // The SOAP 1.1 envelope namespace is always written and the envelope's version is ignored,
        // unlike ksoap2, which writes the SOAP 1.2 namespace for a VER12 envelope.
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(SoapEnvelope.ENV)
                .append("\" xmlns:xsi=\"").append(SoapEnvelope.XSI)
                .append("\" xmlns:xsd=\"").append(SoapEnvelope.XSD).append("\">")
                .append("<soap:Header/><soap:Body>");
        if (body != null) {
            sb.append("<n0:").append(body.getName()).append(" xmlns:n0=\"")
                    .append(escape(body.getNamespace())).append("\">");
            for (int i = 0; i < body.getPropertyCount(); i++) {
                String tag = (dotNet ? "n0:" : "") + body.getPropertyName(i);
                Object v = body.getProperty(i);
                if (v == null) {
                    sb.append('<').append(tag).append(" xsi:nil=\"true\"/>");
                    continue;
                }
                String type = "xsd:string";
                String text = String.valueOf(v);
                if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
                    type = "xsd:int";
                } else if (v instanceof Long) {
                    type = "xsd:long";
                } else if (v instanceof Double || v instanceof Float) {
                    type = "xsd:double";
                } else if (v instanceof Boolean) {
                    type = "xsd:boolean";
                } else if (v instanceof byte[] && base64) {
                    type = "xsd:base64Binary";
                    text = Base64.encode((byte[]) v);
                }
                sb.append('<').append(tag).append(" xsi:type=\"").append(type).append("\">")
                        .append(escape(text)).append("</").append(tag).append('>');
            }
            sb.append("</n0:").append(body.getName()).append('>');
        }
        return sb.append("</soap:Body></soap:Envelope>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A SOAP Fault in the reply. */
    private static class SoapFaultException extends IOException {
        SoapFaultException(String msg) {
            super(msg);
        }
    }

    /** Returns the first element inside Body as a SoapObject (null for an empty Body). */
    private static SoapObject parseReply(String reply) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser p = factory.newPullParser();
        p.setInput(new StringReader(reply));
        int type;
        // find <Body>
        while ((type = p.next()) != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG && "Body".equals(p.getName())
                    && SoapEnvelope.ENV.equals(p.getNamespace())) {
                break;
            }
        }
        if (type == XmlPullParser.END_DOCUMENT) {
            throw new XmlPullParserException("no SOAP Body in the reply");
        }
        // the first element in Body
        while ((type = p.next()) != XmlPullParser.START_TAG) {
            if (type == XmlPullParser.END_TAG || type == XmlPullParser.END_DOCUMENT) {
                return null;
            }
        }
        SoapObject result = (SoapObject) readElement(p, true);
        // A Fault element makes call throw an IOException carrying its faultcode and faultstring,
        // unlike ksoap2, which leaves the parsed fault in envelope.bodyIn and throws it only from
        // the envelope's getResponse.
        if ("Fault".equals(result.getName())) {
            throw new SoapFaultException("SOAP fault " + result.getProperty("faultcode") + ": "
                    + result.getProperty("faultstring"));
        }
        return result;
    }

    /**
     * Reads the element the parser stands on: one with child elements becomes a SoapObject whose
     * properties are the children; one with only text becomes its text (null when xsi:nil).
     */
    private static Object readElement(XmlPullParser p, boolean asObject)
            throws IOException, XmlPullParserException {
        boolean nil = "true".equals(p.getAttributeValue(SoapEnvelope.XSI, "nil"));
        SoapObject obj = new SoapObject(p.getNamespace(), p.getName());
        boolean hasChildren = false;
        StringBuilder text = new StringBuilder();
        while (true) {
            int type = p.next();
            if (type == XmlPullParser.START_TAG) {
                hasChildren = true;
                String name = p.getName();
                obj.addProperty(name, readElement(p, false));
            } else if (type == XmlPullParser.TEXT || type == XmlPullParser.CDSECT
                    || type == XmlPullParser.ENTITY_REF) {
                text.append(p.getText());
            } else if (type == XmlPullParser.END_TAG) {
                break;
            } else if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of the reply");
            }
        }
        if (asObject || hasChildren) {
            return obj;
        }
        return nil ? null : text.toString();
    }
}
