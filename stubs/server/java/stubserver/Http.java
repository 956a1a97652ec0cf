// Stand-in for the app's back end: request, reply and routing plumbing shared by the route classes.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Http {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Http() {
    }

    /** One incoming request: query, form, JSON and SOAP parameters are all read through param(). */
    static final class Req {
        final String method, scheme, host, path, rawQuery;
        final byte[] body;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final String[] segs;
        JsonElement json;
        String soapMethod;

        Req(HttpExchange ex, String scheme) throws IOException {
            this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            this.scheme = scheme;
            String h = ex.getRequestHeaders().getFirst("Host");
            this.host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            this.path = ex.getRequestURI().getRawPath() == null ? "/" : ex.getRequestURI().getRawPath();
            this.rawQuery = ex.getRequestURI().getRawQuery();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                if (!e.getValue().isEmpty()) headers.put(e.getKey(), e.getValue().get(0));
            }
            try (InputStream in = ex.getRequestBody()) {
                this.body = in.readAllBytes();
            }
            List<String> s = new ArrayList<>();
            for (String p : path.split("/")) if (!p.isEmpty()) s.add(decode(p));
            this.segs = s.toArray(new String[0]);
            parseForm(rawQuery);
            parseBody();
        }

        private void parseForm(String q) {
            if (q == null || q.isEmpty()) return;
            for (String pair : q.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = decode(i < 0 ? pair : pair.substring(0, i));
                String v = i < 0 ? "" : decode(pair.substring(i + 1));
                params.putIfAbsent(k, v);
            }
        }

        private void parseBody() {
            if (body.length == 0) return;
            String ct = header("Content-Type").toLowerCase(Locale.ROOT);
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (ct.contains("xml") || headers.containsKey("SOAPAction") || text.startsWith("<")) {
                parseSoap();
            } else if (ct.contains("json") || text.startsWith("{") || text.startsWith("[")) {
                try {
                    json = JsonParser.parseString(text);
                    if (json.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                            JsonElement v = e.getValue();
                            if (v.isJsonPrimitive()) params.putIfAbsent(e.getKey(), v.getAsString());
                        }
                    }
                } catch (RuntimeException ignored) {
                    // not JSON after all: keep the raw body
                }
            } else if (!ct.startsWith("multipart/")) {
                parseForm(ct.contains("urlencoded") ? text.replace("+", "%20") : text);
            }
        }

        private void parseSoap() {
            try {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                f.setExpandEntityReferences(false);
                f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
                Element bodyEl = firstChild(root, "Body");
                Element call = bodyEl == null ? null : firstChild(bodyEl, null);
                if (call == null) return;
                soapMethod = call.getLocalName() != null ? call.getLocalName() : call.getTagName();
                for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        Element e = (Element) n;
                        params.put(e.getLocalName() != null ? e.getLocalName() : e.getTagName(), e.getTextContent());
                    }
                }
            } catch (Exception ignored) {
                // not SOAP
            }
        }

        private static Element firstChild(Element parent, String localName) {
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    String ln = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
                    if (localName == null || localName.equals(ln)) return (Element) n;
                }
            }
            return null;
        }

        String header(String name) {
            String v = headers.get(name);
            return v == null ? "" : v;
        }

        /** The first non-empty value among the given names (case-insensitive), or null. */
        String param(String... names) {
            for (String n : names) {
                String v = params.get(n);
                if (v != null && !v.isEmpty()) return v;
            }
            return null;
        }

        String opt(String name, String def) {
            String v = param(name);
            return v == null ? def : v;
        }

        int intParam(String name, int def) {
            String v = param(name);
            if (v == null) return def;
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String seg(int i) {
            return i >= 0 && i < segs.length ? segs[i] : null;
        }

        /** The last path segment, e.g. an id in /api/x/123. */
        String last() {
            return segs.length == 0 ? "" : segs[segs.length - 1];
        }

        JsonObject jsonObject() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return method + " " + scheme + "://" + host + path + (rawQuery == null ? "" : "?" + rawQuery);
        }
    }

    /** Percent-decoding; a '+' stays a plus (the app puts base64 hashes into query strings unencoded). */
    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** A reply: status, type, body and extra headers. */
    static final class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();

        static Reply json(Object o) {
            Reply r = new Reply();
            r.body = (o instanceof String ? (String) o : GSON.toJson(o)).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply text(String type, String s) {
            Reply r = new Reply();
            r.type = type;
            r.body = s.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply bytes(String type, byte[] b) {
            Reply r = new Reply();
            r.type = type;
            r.body = b;
            return r;
        }

        static Reply status(int code, String msg) {
            Reply r = text("text/plain; charset=utf-8", msg);
            r.status = code;
            return r;
        }

        Reply header(String k, String v) {
            headers.put(k, v);
            return this;
        }

        Reply lastModified(long millis) {
            return header("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
                    .format(Instant.ofEpochMilli(millis / 1000 * 1000).atZone(ZoneOffset.UTC)));
        }

        void send(HttpExchange ex) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            for (Map.Entry<String, String> e : headers.entrySet()) ex.getResponseHeaders().set(e.getKey(), e.getValue());
            boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
            if (!head && body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
            ex.close();
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Routes by lower-cased path; "host|/path" entries win over plain ones; "/prefix/*" matches below. */
    static final class Router {
        private final Map<String, Handler> exact = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        private final List<String> prefixes = new ArrayList<>();

        Router add(Handler h, String... patterns) {
            for (String p : patterns) {
                if (p.endsWith("/*")) {
                    String key = p.substring(0, p.length() - 1).toLowerCase(Locale.ROOT);
                    exact.put("*" + key, h);
                    prefixes.add(key);
                    prefixes.sort((a, b) -> b.length() - a.length());
                } else {
                    exact.put(p, h);
                }
            }
            return this;
        }

        Handler find(Req r) {
            return lookup(r.host, r.path);
        }

        boolean has(String path) {
            return exact.containsKey(path);
        }

        Handler lookup(String host, String rawPath) {
            String path = rawPath.length() > 1 && rawPath.endsWith("/") ? rawPath.substring(0, rawPath.length() - 1) : rawPath;
            Handler h = exact.get(host + "|" + path);
            if (h == null) h = exact.get(path);
            if (h != null) return h;
            String lp = path.toLowerCase(Locale.ROOT) + "/";
            for (String p : prefixes) {
                int bar = p.indexOf('|');
                String onHost = bar < 0 ? null : p.substring(0, bar);
                String pre = bar < 0 ? p : p.substring(bar + 1);
                if ((onHost == null || onHost.equals(host)) && lp.startsWith(pre)) return exact.get("*" + p);
            }
            return null;
        }
    }

    /** The app's list/item envelope (LapinApiListMsg / LapinApiItemMsg / MallApi*Msg). */
    static JsonObject ok(Object content) {
        return envelope(true, "", content);
    }

    static JsonObject fail(String message) {
        return envelope(false, message, null);
    }

    static JsonObject envelope(boolean success, String message, Object content) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message == null ? "" : message);
        o.addProperty("msg", message == null ? "" : message);
        o.addProperty("code", success ? 0 : 1);
        if (content != null) o.add("content", tree(content));
        return o;
    }

    /** The Kotlin JsonResult shape: success, message, result. */
    static JsonObject result(boolean success, String message, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message == null ? "" : message);
        if (result != null) o.add("result", tree(result));
        return o;
    }

    static JsonElement tree(Object o) {
        if (o instanceof JsonElement) return (JsonElement) o;
        return GSON.toJsonTree(o);
    }

    /** A page of a list: 1-based page number, size items a page. */
    static JsonArray page(List<JsonObject> all, int pageNumber, int size) {
        JsonArray a = new JsonArray();
        int from = Math.max(0, (Math.max(1, pageNumber) - 1) * size);
        for (int i = from; i < all.size() && i < from + size; i++) a.add(all.get(i));
        return a;
    }

    /** Items after the one whose idField equals lastId (or from the start when absent). */
    static JsonArray after(List<JsonObject> all, String idField, String lastId, int count) {
        JsonArray a = new JsonArray();
        int from = 0;
        if (lastId != null && !lastId.isEmpty() && !"0".equals(lastId)) {
            for (int i = 0; i < all.size(); i++) {
                if (lastId.equals(Store.str(all.get(i), idField))) {
                    from = i + 1;
                    break;
                }
            }
        }
        for (int i = from; i < all.size() && a.size() < count; i++) a.add(all.get(i));
        return a;
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Page script: appCall(name, args) calls the app's JS bridge as jssdk.DWebView takes it
     * (_dsbridge.call(name, {"data": args})) and answers a synchronous method's envelope
     * {success, message, data}; null outside the app or for an asynchronous method.
     */
    static final String BRIDGE_JS = "function appCall(name,args){if(!window._dsbridge)return null;"
            + "var r=JSON.parse(_dsbridge.call(name,JSON.stringify({data:args})));return r.data?JSON.parse(r.data):null;}";

    /** A plain page for the links the app opens in its browser. */
    static Reply html(String title, String bodyHtml) {
        return Reply.text("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + bodyHtml + "</body></html>");
    }
}
