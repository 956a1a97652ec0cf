// Stand-in for the app's back end: SOAP 1.1 replies of its .asmx services (namespace http://tempuri.org/),
// read by the app through ksoap2: <MethodResponse><MethodResult>…</MethodResult></MethodResponse>.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class Soap {
    private Soap() {
    }

    static final String NS = "http://tempuri.org/";

    /** result: text (String, number, boolean), a Map / JsonObject (child elements) or an Iterable (repeated items). */
    static Http.Reply reply(String method, Object result) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"")
                .append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>")
                .append('<').append(method).append("Response xmlns=\"").append(NS).append("\">");
        element(sb, method + "Result", result);
        sb.append("</").append(method).append("Response></soap:Body></soap:Envelope>");
        return Http.Reply.text("text/xml; charset=utf-8", sb.toString());
    }

    static Http.Reply fault(String message) {
        Http.Reply r = Http.Reply.text("text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
                + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                + Http.esc(message) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
        r.status = 500;
        return r;
    }

    private static void element(StringBuilder sb, String name, Object v) {
        if (v == null) {
            sb.append('<').append(name).append("/>");
            return;
        }
        sb.append('<').append(name).append('>');
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) element(sb, String.valueOf(e.getKey()), e.getValue());
        } else if (v instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> e : ((JsonObject) v).entrySet()) {
                JsonElement x = e.getValue();
                element(sb, e.getKey(), x.isJsonPrimitive() ? x.getAsString() : x.isJsonNull() ? null : x);
            }
        } else if (v instanceof Iterable) {
            for (Object o : (Iterable<?>) v) {
                Object item = o instanceof JsonElement && ((JsonElement) o).isJsonPrimitive() ? ((JsonElement) o).getAsString() : o;
                element(sb, item instanceof String ? "string" : "anyType", item);
            }
        } else {
            sb.append(Http.esc(String.valueOf(v)));
        }
        sb.append("</").append(name).append('>');
    }
}
