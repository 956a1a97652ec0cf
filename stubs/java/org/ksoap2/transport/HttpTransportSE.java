// Stand-in for ksoap2-android (org.ksoap2, not on Maven Central): posts the envelope (SOAP 1.1, SOAPAction header) to the URL with
// HttpURLConnection and parses the response body's first element into envelope.bodyIn.
package org.ksoap2.transport;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {

    public boolean debug;
    public String requestDump, responseDump;
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        boolean dotNet = envelope instanceof SoapSerializationEnvelope && ((SoapSerializationEnvelope) envelope).dotNet;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:i=\"").append(SoapEnvelope.XSI).append("\" xmlns:d=\"").append(SoapEnvelope.XSD)
                .append("\" xmlns:v=\"").append(SoapEnvelope.ENV).append("\"><v:Header /><v:Body>");
        if (envelope.bodyOut instanceof SoapObject) writeObject(xml, (SoapObject) envelope.bodyOut, dotNet, true);
        xml.append("</v:Body></v:Envelope>");
        byte[] request = xml.toString().getBytes(StandardCharsets.UTF_8);
        if (debug) requestDump = xml.toString();

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
            conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            conn.setRequestProperty("Connection", "close");
            conn.setFixedLengthStreamingMode(request.length);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(request);
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) throw new IOException("HTTP request failed, HTTP status: " + status);
            String response;
            try (InputStream is = in) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = is.read(buf)) > 0; ) bos.write(buf, 0, n);
                response = bos.toString("UTF-8");
            }
            if (debug) {
                responseDump = response;
                // Logging the dumps is this stub's own addition; ksoap2 only stores them in
                // requestDump and responseDump.
                Log.d("HttpTransportSE", requestDump + "\n" + responseDump);
            }
            parseResponse(envelope, response, status);
        } finally {
            conn.disconnect();
        }
    }

    private static void writeObject(StringBuilder xml, SoapObject object, boolean dotNet, boolean top) {
        String ns = object.getNamespace();
        String tag = top && !dotNet && ns != null && !ns.isEmpty() ? "n0:" + object.getName() : object.getName();
        xml.append('<').append(tag);
        if (top && ns != null && !ns.isEmpty()) xml.append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(ns)).append('"');
        xml.append('>');
        for (int i = 0; i < object.getPropertyCount(); i++) {
            Object value = object.getProperty(i);
            String name = object.getPropertyName(i);
            if (value instanceof SoapObject) {
                writeObject(xml, (SoapObject) value, dotNet, false);
            } else if (value == null) {
                xml.append('<').append(name).append(" i:nil=\"true\" />");
            } else {
                xml.append('<').append(name);
                // Type attributes are written only when dotNet is off in this stub. ksoap2 writes
                // i:type on each primitive in both modes unless implicitTypes is set, and it also
                // gives the top element id and c:root attributes, which this stub leaves out.
                if (!dotNet) xml.append(" i:type=\"d:").append(xsdType(value)).append('"');
                xml.append('>').append(escape(value.toString())).append("</").append(name).append('>');
            }
        }
        xml.append("</").append(tag).append('>');
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Double) return "double";
        if (value instanceof Float) return "float";
        return "string";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void parseResponse(SoapEnvelope envelope, String response, int status) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(response));
        // Down to the first element inside soap:Body.
        boolean inBody = false;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            if (!inBody) {
                inBody = "Body".equals(parser.getName()) && SoapEnvelope.ENV.equals(parser.getNamespace());
                continue;
            }
            Object body = readElement(parser);
            // A fault stays a SoapObject in bodyIn and is raised as a plain IOException in this
            // stub. ksoap2 parses it into a SoapFault, its own IOException subclass, and keeps
            // that in bodyIn.
            if ("Fault".equals(parser.getName()) && SoapEnvelope.ENV.equals(parser.getNamespace())) {
                envelope.bodyIn = body;
                String reason = body instanceof SoapObject ? ((SoapObject) body).getPropertySafelyAsString("faultstring", body) : String.valueOf(body);
                throw new IOException("SoapFault - " + reason);
            }
            envelope.bodyIn = body;
            return;
        }
        throw new IOException("no SOAP body in response, HTTP status: " + status);
    }

    /** Reads the element the parser is on (START_TAG) up to its END_TAG. */
    private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String ns = parser.getNamespace(), name = parser.getName();
        SoapObject object = null;
        StringBuilder text = null;
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String childName = parser.getName();
                Object child = readElement(parser);
                if (object == null) object = new SoapObject(ns, name);
                object.addProperty(childName, child);
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT || event == XmlPullParser.ENTITY_REF) {
                if (text == null) text = new StringBuilder();
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document in " + name);
            }
        }
        if (object != null) return object;
        // As in ksoap2: an element with text is a primitive, an empty one an object without properties.
        return text != null ? new SoapPrimitive(ns, name, text.toString()) : new SoapObject(ns, name);
    }
}
