/*
 * Performs blocking HTTP requests with HttpURLConnection and returns response bodies as strings.
 * The static getFromServer overloads wrap a URL and timeout in an HttpProxy, optionally set a
 * charset or cache file, and call get(). get() runs the private seven-argument getFromServer,
 * which throws on failure. HttpProxy.connect instead picks getNew, headNew or postNew from the
 * method field, and those catch exceptions and report them in a WebResponse. The static
 * getFromServerPost methods send a POST and return null on any status other than 200.
 */
package com.example.ruanmeiauthshare;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.conn.ConnectTimeoutException;

public class WebUtils {
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int HEAD = 2;
    /**
     * Sent as the User-agent header by the GET and HEAD paths when userUA is set. Because it is
     * static, one assignment changes it for all later requests.
     */
    public static String USER_AGENT = "";
    /**
     * The returned proxy starts as a GET with an empty header map; chain its setters, then call
     * get() or connect().
     */
    public static HttpProxy getHttpGetProxy(String url, int timeout) {
        return new HttpProxy(url, timeout);
    }
    public static String getFromServer(String url) throws Exception {
        // Uses 8000 ms as both the connect and the read timeout.
        return getHttpGetProxy(url, 8000).get();
    }
    public static String getFromServer(String url, int timeout) throws Exception {
        return getHttpGetProxy(url, timeout).get();
    }
    public static String getFromServer(String url, int timeout, String code) throws Exception {
        return new HttpProxy(url,timeout).setCode(code).get();
    }
    /**
     * The body is also written to cachePath when that file's parent directory exists or can be
     * created.
     */
    public static String getFromServer(String url, String cachePath, int timeout) throws Exception {
        return new HttpProxy(url, timeout).setCachePath(cachePath).get();
    }
    /**
     * Returns the whole body with line breaks removed, then trimmed: a body of " a\nb \n" reads as
     * lines " a" and "b ", joins to " ab " and returns "ab". It throws ResponseCodeException for
     * codes other than 200, 301 and 302, and lets I/O and charset errors propagate.
     */
    private static String getFromServer(String url, int timeout, String cachePath, String code, boolean userUA, boolean gzip, HashMap<String, String> header) throws Exception {
        URL httpUrl = new URL(url);
        HttpURLConnection httpConn = (HttpURLConnection) httpUrl.openConnection();
        // The same timeout, in milliseconds, bounds connecting and each read; 0 means no limit
        // under HttpURLConnection rules.
        httpConn.setConnectTimeout(timeout);
        httpConn.setReadTimeout(timeout);
        if (userUA) {
            httpConn.setRequestProperty("User-agent", USER_AGENT);
        }
        if (gzip) {
            // Asking for gzip means the body may come back compressed; the later check unwraps it
            // only when the server reports gzip as its content encoding.
            httpConn.setRequestProperty("Accept-Encoding", "gzip");
        }
        if (header != null && !header.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = header.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                // These are set after the User-agent and gzip headers, so a caller header with the
                // same name replaces them.
                httpConn.setRequestProperty(next.getKey(), next.getValue());
            }
        }
        httpConn.connect();
        int responseCode = httpConn.getResponseCode();
        // A 301 or 302 that reaches this point is read as a body, the same as a 200. Any other
        // code, including other 2xx codes, raises ResponseCodeException carrying that code.
        if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_MOVED_PERM && responseCode != HttpURLConnection.HTTP_MOVED_TEMP) {
            throw new ResponseCodeException(responseCode);
        }
        InputStream body = httpConn.getInputStream();
        if (gzip && "gzip".equalsIgnoreCase(httpConn.getContentEncoding())) {
            body = new GZIPInputStream(body);
        }
        // code is a charset name. Null or empty falls back to the platform default, and an unknown
        // name makes the constructor throw UnsupportedEncodingException.
        InputStreamReader is = TextUtils.isEmpty(code)
                ? new InputStreamReader(body)
                : new InputStreamReader(body, code);
        BufferedReader in = new BufferedReader(is);
        FileOutputStream outputStream = null;
        try {
        if (!TextUtils.isEmpty(cachePath)) {
            File file = new File(cachePath);
            File parentFile = file.getParentFile();
            // Decides whether the cache file can be written. A bare name such as "cache.txt" has
            // no parent, so this yields null and caching is skipped. An existing parent is kept. A
            // missing parent is created, and if mkdirs fails, caching is skipped instead of
            // failing the request.
            parentFile = parentFile == null || parentFile.exists() ? parentFile : (parentFile.mkdirs() ? parentFile : null);
            if (parentFile != null) {
                // Opening the stream truncates any earlier cache contents before the body is read.
                outputStream = new FileOutputStream(cachePath);
            }
        }
        String line;
        StringBuilder sb = new StringBuilder();
        // readLine strips line terminators, and lines are appended with no separator, so a
        // multi-line body comes back as one joined line.
        while ((line = in.readLine()) != null) {
            sb.append(line);
        }
        String r = sb.toString();
        if (outputStream != null) {
            // Caches the untrimmed text while the caller gets r.trim(). The bytes use the platform
            // default charset, not code.
            outputStream.write(r.getBytes());
            outputStream.flush();
            outputStream.close();
        }
        in.close();
        is.close();
        return r.trim();
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            in.close();
        }
    }
    public static String getFromServerPost(String url) throws Exception {
        // Ten-second timeout, no body and no extra headers.
        return getFromServerPost(url, 10*1000, null, null);
    }
    public static String getFromServerPost(String url, int timeout, String postData) throws Exception {
        return getFromServerPost(url, timeout, postData, null);
    }
    /**
     * Unlike the GET path, this neither sends USER_AGENT nor asks for gzip, and it decodes the
     * body with the platform default charset.
     */
    public static String getFromServerPost(String url, int timeout, String postData, HashMap<String, String> header) throws Exception {
        URL httpUrl = new URL(url);
        HttpURLConnection httpConn = (HttpURLConnection) httpUrl.openConnection();
        httpConn.setRequestMethod("POST");
        httpConn.setConnectTimeout(timeout);
        httpConn.setReadTimeout(timeout);
        httpConn.setDoOutput(true);
        if (header != null && !header.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = header.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                httpConn.setRequestProperty(next.getKey(), next.getValue());
            }
        }
        // Null or empty postData writes no body, but the request method is still POST.
        if (!TextUtils.isEmpty(postData)) {
            OutputStream out = httpConn.getOutputStream();
            // Encoded with the platform default charset.
            out.write(postData.getBytes());
            out.flush();
            out.close();
        }
        // getResponseCode sends the request if it has not been sent yet. Only a 200 reads the
        // body; every other code, 201 and 204 included, returns null, so callers must check for
        // null.
        if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader in = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            try {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            } finally {
                in.close();
            }
        } else {
            return null;
        }
    }

    /**
     * Mutable request builder in which each setter stores a value and returns this for chaining.
     * The fields are read only when get() or connect() runs, so sending one instance twice repeats
     * the same request.
     */
    public static class HttpProxy {
        /**
         * Stays GET until setMethod changes it.
         */
        private int method = GET;
        private String url;
        private String cachePath;
        private String code;
        /**
         * Assigned only in the constructor, so it is never null. addHeader with a repeated key
         * replaces the earlier value.
         */
        private HashMap<String, String> header;
        private int timeout;
        /**
         * Only the GET and HEAD paths read userUA and gzip; both start false.
         */
        private boolean userUA;
        private boolean gzip;
        private String postData;
        /**
         * The constructor is private, so instances come from getHttpGetProxy or the other WebUtils
         * methods.
         */
        private HttpProxy(String url, int timeout) {
            header = new HashMap<>();
            this.url = url;
            this.timeout = timeout;
        }
        public HttpProxy setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }
        public HttpProxy setCode(String code) {
            this.code = code;
            return this;
        }
        public HttpProxy addHeader(String key, String value) {
            header.put(key, value);
            return this;
        }

        public HttpProxy setPostData(String postData) {
            this.postData = postData;
            return this;
        }

        /**
         * Expects GET, POST or HEAD.
         */
        public HttpProxy setMethod(int method) {
            this.method = method;
            return this;
        }

        /**
         * Always issues a GET through the private static getFromServer, ignoring method and
         * postData, and throws instead of returning a WebResponse.
         */
        public String get() throws Exception {
            return getFromServer(url, timeout, cachePath, code, userUA, gzip, header);
        }

        public WebResponse connect() {
            WebResponse webResponse;
            // POST shares the default branch, so any unknown method value still sends a POST.
            switch (method) {
                case GET:
                    webResponse = getNew();
                    break;
                case HEAD:
                    webResponse = headNew();
                    break;
                case POST:
                default:
                    webResponse = postNew();
                    break;
            }
            return webResponse;
        }
        /**
         * Never throws. A timeout sets errorCode to TIMEOUT and any other exception sets OTHER, in
         * both cases leaving result null.
         */
        public WebResponse getNew() {
            WebResponse webResponse = new WebResponse();
            try {
                URL httpUrl = new URL(url);
                HttpURLConnection httpConn = (HttpURLConnection) httpUrl.openConnection();
                httpConn.setConnectTimeout(timeout);
                httpConn.setReadTimeout(timeout);
                if (userUA) {
                    httpConn.setRequestProperty("User-agent", USER_AGENT);
                }
                if (gzip) {
                    httpConn.setRequestProperty("Accept-Encoding", "gzip");
                }
                if (header != null && !header.isEmpty()) {
                    Iterator<Map.Entry<String, String>> iterator = header.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> next = iterator.next();
                        httpConn.setRequestProperty(next.getKey(), next.getValue());
                    }
                }
                httpConn.connect();
                // The code and headers are stored before the body is opened, so they survive a
                // failure while reading. For status codes of 400 and above, HttpURLConnection's
                // getInputStream throws, so such responses end with errorCode OTHER but with
                // responseCode filled in.
                webResponse.responseCode = httpConn.getResponseCode();
                webResponse.headers = httpConn.getHeaderFields();
                InputStream body = httpConn.getInputStream();
                if (gzip && "gzip".equalsIgnoreCase(httpConn.getContentEncoding())) {
                    body = new GZIPInputStream(body);
                }
                InputStreamReader is = TextUtils.isEmpty(code)
                        ? new InputStreamReader(body)
                        : new InputStreamReader(body, code);
                BufferedReader in = new BufferedReader(is);
                FileOutputStream outputStream = null;
                try {
                if (!TextUtils.isEmpty(cachePath)) {
                    File file = new File(cachePath);
                    File parentFile = file.getParentFile();
                    parentFile = parentFile == null || parentFile.exists() ? parentFile : (parentFile.mkdirs() ? parentFile : null);
                    if (parentFile != null) {
                        outputStream = new FileOutputStream(cachePath);
                    }
                }
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                // Trimmed before it is stored in result and in the cache file, whereas the static
                // get path caches untrimmed text.
                String r = sb.toString().trim();
                webResponse.result = r;
                if (outputStream != null) {
                    outputStream.write(r.getBytes());
                    outputStream.flush();
                    outputStream.close();
                }
                in.close();
                is.close();
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    in.close();
                }
                httpConn.disconnect();
            } catch (ConnectTimeoutException | SocketTimeoutException e) {
                webResponse.errorCode = ErrorCode.TIMEOUT;
            } catch (Exception e) {
                e.printStackTrace();
                webResponse.errorCode = ErrorCode.OTHER;
            }
            return webResponse;
        }

        /**
         * Reads only the status and headers, so result stays null. A 404 still counts as
         * success(), so callers must check responseCode.
         */
        public WebResponse headNew() {
            WebResponse webResponse = new WebResponse();
            try {
                URL httpUrl = new URL(url);
                HttpURLConnection httpConn = (HttpURLConnection) httpUrl.openConnection();
                httpConn.setRequestMethod("HEAD");
                httpConn.setConnectTimeout(timeout);
                httpConn.setReadTimeout(timeout);
                if (userUA) {
                    httpConn.setRequestProperty("User-agent", USER_AGENT);
                }
                if (gzip) {
                    httpConn.setRequestProperty("Accept-Encoding", "gzip");
                }
                if (header != null && !header.isEmpty()) {
                    Iterator<Map.Entry<String, String>> iterator = header.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> next = iterator.next();
                        httpConn.setRequestProperty(next.getKey(), next.getValue());
                    }
                }
                httpConn.connect();
                webResponse.headers = httpConn.getHeaderFields();
                webResponse.responseCode = httpConn.getResponseCode();
                httpConn.disconnect();
            } catch (ConnectTimeoutException | SocketTimeoutException e) {
                webResponse.errorCode = ErrorCode.TIMEOUT;
            } catch (Exception e) {
                e.printStackTrace();
                webResponse.errorCode = ErrorCode.OTHER;
            }
            return webResponse;
        }

        /**
         * Sends the same request as getFromServerPost but reports through a WebResponse.
         * cachePath, code, userUA and gzip are not used here.
         */
        public WebResponse postNew() {
            WebResponse webResponse = new WebResponse();
            try {
                URL httpUrl = new URL(url);
                HttpURLConnection httpConn = (HttpURLConnection) httpUrl.openConnection();
                httpConn.setRequestMethod("POST");
                httpConn.setConnectTimeout(timeout);
                httpConn.setReadTimeout(timeout);
                httpConn.setDoOutput(true);
                if (header != null && !header.isEmpty()) {
                    Iterator<Map.Entry<String, String>> iterator = header.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> next = iterator.next();
                        httpConn.setRequestProperty(next.getKey(), next.getValue());
                    }
                }
                if (!TextUtils.isEmpty(postData)) {
                    OutputStream out = httpConn.getOutputStream();
                    out.write(postData.getBytes());
                    out.flush();
                    out.close();
                }
                // Captured before reading, so they stay available when getInputStream throws for
                // an error status.
                webResponse.responseCode = httpConn.getResponseCode();
                webResponse.headers = httpConn.getHeaderFields();

                BufferedReader in = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                try {
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    // Runs even if reading fails, closing the reader and releasing the connection
                    // before the catch blocks set errorCode.
                    in.close();
                    httpConn.disconnect();
                }
                // Assigned only after the whole body is read, so a failed read leaves result null.
                webResponse.result =  sb.toString().trim();
            } catch (ConnectTimeoutException | SocketTimeoutException e) {
                webResponse.errorCode = ErrorCode.TIMEOUT;
            } catch (Exception e) {
                e.printStackTrace();
                webResponse.errorCode = ErrorCode.OTHER;
            }
            return webResponse;
        }
    }
    /**
     * Thrown only by the private getFromServer; responseCode holds the rejected HTTP status.
     */
    public static class ResponseCodeException extends Exception {
        public int responseCode;

        public ResponseCodeException(int responseCode) {
            this.responseCode = responseCode;
        }
    }
    /**
     * Holds the outcome of connect(), filled in as far as the request got. errorCode starts at 0,
     * which equals ErrorCode.SUCCESS.
     */
    public static class WebResponse {
        public String result;
        public int errorCode;
        public int responseCode;
        public Map<String, List<String>> headers;

        /**
         * Tests only errorCode, so a request that completed with any status, for example a HEAD
         * answered with 404, still returns true.
         */
        public boolean success() {
            return errorCode == ErrorCode.SUCCESS;
        }
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectMethod {}

    /**
     * Requests in WebUtils assign only TIMEOUT and OTHER; SUCCESS comes from the int field's
     * default of 0.
     */
    public class ErrorCode {
        // 0请求成功 1 404 2服务器错误 -2网络错误 5其他错误 6网络超时
        public static final int SUCCESS = 0;
        public static final int NOT_FOUND_404 = 1;
        public static final int SERVER_ERROR = 2;
        public static final int NET_CONNECT = -2;
        public static final int OTHER = 5;
        public static final int TIMEOUT = 6;
    }
}
