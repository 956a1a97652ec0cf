/*
 * Wraps HttpURLConnection for GET, POST and HEAD requests that return the response body as one
 * string, and adds helpers that write strings to files and read them back as a cache. The static
 * getFromServer overloads build an HttpProxy, which gathers url, timeout, charset, cache path and
 * headers through chained setters and then hands them to the private getFromServer; that path
 * reports failures by throwing. HttpProxy.connect() instead picks getNew, headNew or postNew from
 * the method field; these catch every Exception and report the outcome in a WebResponse whose
 * errorCode uses the ErrorCode constants. Body readers join lines without separators and decode
 * with the chosen charset or the platform default. USER_AGENT is shared static state that the GET
 * and HEAD paths read when userUA is set.
 */
package com.sahooz.library;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import org.apache.http.conn.ConnectTimeoutException;

public class WebUtils {

    /**
     * Values for HttpProxy.method; connect() compares against GET and HEAD and sends every other
     * value to postNew.
     */
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int HEAD = 2;

    /**
     * Global and mutable; any change affects every later request whose proxy has userUA set, and
     * the default empty string is sent as is.
     */
    public static String USER_AGENT = "";

    /**
     * get请求
     *
     * @param url     请求地址
     * @param timeout 超时时间
     * @return http代理
     */
    public static HttpProxy getHttpGetProxy(String url, int timeout) {
        // Each call returns a new proxy; nothing goes over the network until get() or connect() is
        // called on it.
        return new HttpProxy(url, timeout);
    }

    public static String getFromServer(String url) throws Exception {
        // The 8000 ms value is used separately as the connect timeout and as the per-read timeout,
        // so a slow body can take longer than 8 s in total.
        return getHttpGetProxy(url, 8000).get();
    }

    public static String getFromServer(String url, int timeout) throws Exception {
        return getHttpGetProxy(url, timeout).get();
    }

    /**
     * get请求 并指定编码方式
     *
     * @param url     请求地址
     * @param timeout 超时时间
     * @param code    编码方式
     * @return result //请求结果
     * @throws Exception
     */
    public static String getFromServer(String url, int timeout, String code) throws Exception {
        // code is a charset name handed to InputStreamReader; an unknown name makes the call throw
        // instead of falling back to the default charset.
        return new HttpProxy(url, timeout).setCode(code).get();
    }

    public static String getFromServer(String url, String cachePath, int timeout) throws Exception {
        // The body is also written to cachePath, replacing any earlier content of that file.
        return new HttpProxy(url, timeout).setCachePath(cachePath).get();
    }

    /**
     * Shared engine behind HttpProxy.get(): it sends a GET, rejects unexpected status codes with
     * ResponseCodeException and returns the trimmed body, optionally mirroring it to a file.
     */
    private static String getFromServer(String urlString, int timeout, String cachePath, String code, boolean userUA, boolean gzip,
                                        HashMap<String, String> header) throws Exception {
        String result;//请求结果
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url
                .openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);//读取时间
        if (userUA) {
            connection.setRequestProperty("User-agent", USER_AGENT);
        }
        if (gzip) {
            connection.setRequestProperty("Accept-Encoding", "gzip");
        }
        // Map entries are applied after the User-agent and Accept-Encoding values, so an entry
        // with exactly the same key replaces what was set above.
        if (header != null && !header.isEmpty()) {
            Iterator<Entry<String, String>> iterator = header.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        connection.connect();
        int responseCode = connection.getResponseCode();
        // Only 200, 301 and 302 pass; for example a 404 throws ResponseCodeException carrying 404,
        // and the body is never read.
        if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_MOVED_PERM && responseCode != HttpURLConnection.HTTP_MOVED_TEMP) {
            throw new ResponseCodeException(responseCode);
        }
        InputStream body = connection.getInputStream();
        // The stream is unzipped only when gzip was requested and the server also labels the
        // response as gzip, so a plain reply to a gzip request is still read directly.
        if (gzip && "gzip".equalsIgnoreCase(connection.getContentEncoding())) {
            body = new GZIPInputStream(body);
        }
        InputStreamReader isr;
        if (TextUtils.isEmpty(code)) {
            isr = new InputStreamReader(body);
        } else {
            isr = new InputStreamReader(body, code);
        }
        FileOutputStream cacheStream = null;
        // The cache file is opened, and so truncated, before any body is read, so a read that
        // fails midway leaves it empty. A path without a parent directory, or one whose directory
        // cannot be created, just skips caching.
        if (!TextUtils.isEmpty(cachePath)) {
            File cacheDir = new File(cachePath).getParentFile();
            if (cacheDir != null && (cacheDir.exists() || cacheDir.mkdirs())) {
                cacheStream = new FileOutputStream(cachePath);
            }
        }
        BufferedReader br = new BufferedReader(isr);
        StringBuilder builder = new StringBuilder();
        String temp;
        try {
            // readLine drops line terminators, so a body of "a\nb\n" becomes "ab".
            while ((temp = br.readLine()) != null) {
                builder.append(temp);
            }
            result = builder.toString();
            if (cacheStream != null) {
                // The cache receives the untrimmed text encoded in the platform default charset,
                // while the caller gets the trimmed version.
                cacheStream.write(result.getBytes());
                cacheStream.flush();
            }
            return result.trim();
        } finally {
            if (cacheStream != null) cacheStream.close();
            br.close();
            isr.close();
        }
    }

    /**
     * 获取请求内容 POST方式 默认超时10s
     *
     * @param url 请求地址
     * @return //请求结果
     * @throws Exception
     */
    public static String getFromServerPost(String url) throws Exception {
        // Sends a POST with a 10000 ms timeout, no body and no extra headers.
        return getFromServerPost(url, 10000, null, null);
    }

    /**
     * 获取请求内容 POST方式
     *
     * @param url        请求地址
     * @param timeout    超时时间
     * @param postData   post内容
     * @return //请求结果
     * @throws Exception
     */
    public static String getFromServerPost(String url, int timeout, String postData) throws Exception {
        return getFromServerPost(url, timeout, postData, null);
    }

    /**
     * 获取请求内容 POST方式
     *
     * @param url        请求地址
     * @param timeout    超时时间
     * @param postData   post内容
     * @param header     请求头
     * @return //请求结果
     * @throws Exception
     */
    public static String getFromServerPost(String url, int timeout, String postData, HashMap<String, String> header) throws Exception {
        // Unlike the GET path, no User-agent or gzip handling happens here, and the reply is
        // decoded with the platform default charset.
        URL urlT = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) urlT.openConnection();
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        if (header != null && !header.isEmpty()) {
            Iterator<Entry<String, String>> iterator = header.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // A body is written only when postData is non-empty, encoded in the platform default
        // charset; null or "" sends the POST with no body.
        if (!TextUtils.isEmpty(postData)) {
            OutputStream out = connection.getOutputStream();
            out.write(postData.getBytes());
            out.flush();
            out.close();
        }
        // Any status other than 200, including redirects, returns null instead of throwing, though
        // connection and read errors still throw. The body is not trimmed here.
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            try {
                StringBuilder builder = new StringBuilder();
                String temp;
                while ((temp = reader.readLine()) != null) {
                    builder.append(temp);
                }
                return builder.toString();
            } finally {
                reader.close();
            }
        } else {
            return null;
        }
    }

    public static String getSmsCountryCodeList(Context context) {
        // Only builds the path under the app cache directory; it does no file I/O and does not
        // create the directories.
        return context.getCacheDir() + File.separator + "readHistories" + File.separator + "smsCountryCodeList";
    }

    /**
     * Turns any read failure, such as a missing file, into "", so callers cannot tell an empty
     * file from an absent one.
     */
    public static String getStringCache(String path) {
        try {
            return getFromCache(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Overwrites the file at path with data encoded in the platform default charset, creating
     * parent directories as needed. An empty path writes nothing, and I/O errors are printed and
     * swallowed.
     */
    public static void saveStringCache(String data, String path) {
        FileOutputStream cacheStream = null;
        try {
            if (!TextUtils.isEmpty(path)) {
                File cacheDir = new File(path).getParentFile();
                if (cacheDir.exists() || cacheDir.mkdirs()) {
                    cacheStream = new FileOutputStream(path);
                }
            }
            if (cacheStream != null) {
                try {
                    cacheStream.write(data.getBytes());
                    cacheStream.flush();
                } finally {
                    cacheStream.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file in 1024-byte chunks and throws if it cannot be opened, so callers
     * wanting a fallback should use getStringCache.
     */
    public static String getFromCache(String cachePath) throws Exception {
        FileInputStream inStream = new FileInputStream(cachePath);
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            // Decodes with the platform default charset, matching the encoding used by
            // saveStringCache and by the cache writes in the GET paths.
            String result = outStream.toString();
            outStream.close();
            return result;
        } finally {
            inStream.close();
        }
    }

    /**
     * Builder for one request; the setters mutate and return the same instance, so a proxy is not
     * meant to be shared between differently configured calls.
     */
    public static class HttpProxy {
        private String url;
        private int timeout;
        private HashMap<String, String> header = new HashMap<>();
        private String postData;
        /**
         * Only connect() reads method; get() always issues a GET.
         */
        private int method = GET;
        private String cachePath;
        /**
         * When true, userUA sends USER_AGENT and gzip requests gzip encoding; both start false.
         */
        private boolean userUA;
        private boolean gzip;
        private String code;

        private HttpProxy(String url, int timeout) {
            this.url = url;
            this.timeout = timeout;
        }

        /**
         * 设置编码方式
         *
         * @param code 编码方式
         * @return http代理
         */
        public HttpProxy setCode(String code) {
            this.code = code;
            return this;
        }

        /**
         * 设置缓存路径
         *
         * @param path 缓存文件路径
         * @return http代理
         */
        public HttpProxy setCachePath(String path) {
            this.cachePath = path;
            return this;
        }

        /**
         * 设置请求头
         *
         * @param key   key
         * @param value value
         * @return http代理
         */
        public HttpProxy addHeader(String key, String value) {
            // Keys go into a HashMap, so adding the same key again keeps only the last value, and
            // the order headers are applied in is not defined.
            header.put(key, value);
            return this;
        }

        /**
         * 设置请求参数(必须设置{@link HttpProxy#setMethod(int)}为 {@link #POST})
         *
         * @param postData 参数
         * @return http代理
         */
        public HttpProxy setPostData(String postData) {
            // Only postNew reads postData; get(), getNew and headNew ignore it.
            this.postData = postData;
            return this;
        }

        /**
         * 设置请求方式
         *
         * @param method GET, POST or HEAD
         * @return http代理
         */
        public HttpProxy setMethod(int method) {
            this.method = method;
            return this;
        }

        /**
         * 进行请求
         *
         * @return 请求结果
         */
        public String get() throws Exception {
            // Passes this proxy's fields to the private getFromServer, so failures surface as
            // exceptions rather than a WebResponse.
            return getFromServer(url, timeout, cachePath, code, userUA, gzip, header);
        }

        public WebResponse connect() {
            // For example, setMethod(POST) or any unrecognised value such as 7 falls through to
            // postNew.
            if (method == GET)
                return getNew();
            else if (method == HEAD)
                return headNew();
            else
                return postNew();
        }

        /**
         * GET counterpart of the private getFromServer that records status and headers in a
         * WebResponse and never throws an Exception. It does not restrict status codes the way
         * that method does.
         */
        public WebResponse getNew() {
            WebResponse response = new WebResponse();
            try {
                URL url = new URL(this.url);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                if (userUA) {
                    connection.setRequestProperty("User-agent", USER_AGENT);
                }
                if (gzip) {
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                }
                if (header != null && !header.isEmpty()) {
                    Iterator<Entry<String, String>> iterator = header.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Entry<String, String> entry = iterator.next();
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                connection.connect();
                // Status and headers are stored before getInputStream, which throws for error
                // statuses such as 404; the response then ends with errorCode OTHER but still
                // holds the real responseCode and headers.
                response.responseCode = connection.getResponseCode();
                response.headers = connection.getHeaderFields();
                InputStream body = connection.getInputStream();
                if (gzip && "gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                    body = new GZIPInputStream(body);
                }
                InputStreamReader isr;
                if (TextUtils.isEmpty(code)) {
                    isr = new InputStreamReader(body);
                } else {
                    isr = new InputStreamReader(body, code);
                }
                FileOutputStream cacheStream = null;
                if (!TextUtils.isEmpty(cachePath)) {
                    File cacheDir = new File(cachePath).getParentFile();
                    if (cacheDir != null && (cacheDir.exists() || cacheDir.mkdirs())) {
                        // As in the private getFromServer, opening the file truncates it before
                        // the body is read.
                        cacheStream = new FileOutputStream(cachePath);
                    }
                }
                BufferedReader br = new BufferedReader(isr);
                StringBuilder builder = new StringBuilder();
                String temp;
                try {
                    while ((temp = br.readLine()) != null) {
                        builder.append(temp);
                    }
                    // Here the text is trimmed before it is cached, so the file holds exactly what
                    // result holds.
                    response.result = builder.toString().trim();
                    if (cacheStream != null) {
                        cacheStream.write(response.result.getBytes());
                        cacheStream.flush();
                    }
                } finally {
                    if (cacheStream != null) cacheStream.close();
                    br.close();
                    isr.close();
                    // Closing the readers and disconnecting sit in finally so the connection is
                    // released even when reading or caching fails.
                    connection.disconnect();
                }
            } catch (ConnectTimeoutException | SocketTimeoutException e) {
                response.errorCode = ErrorCode.TIMEOUT;
            } catch (Exception e) {
                e.printStackTrace();
                response.errorCode = ErrorCode.OTHER;
            }
            return response;
        }

        /**
         * Sends a HEAD request and collects only headers and status. No body is read, so an error
         * status such as 404 still leaves errorCode at SUCCESS, and callers must check
         * responseCode.
         */
        public WebResponse headNew() {
            WebResponse response = new WebResponse();
            try {
                URL url = new URL(this.url);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setRequestMethod("HEAD");
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                if (userUA) {
                    connection.setRequestProperty("User-agent", USER_AGENT);
                }
                if (gzip) {
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                }
                if (header != null && !header.isEmpty()) {
                    Iterator<Entry<String, String>> iterator = header.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Entry<String, String> entry = iterator.next();
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                connection.connect();
                // getHeaderFields makes the request go out, so headers and status are filled in
                // before disconnect.
                response.headers = connection.getHeaderFields();
                response.responseCode = connection.getResponseCode();
                connection.disconnect();
            } catch (ConnectTimeoutException | SocketTimeoutException e) {
                response.errorCode = ErrorCode.TIMEOUT;
            } catch (Exception e) {
                e.printStackTrace();
                response.errorCode = ErrorCode.OTHER;
            }
            return response;
        }

        /**
         * POST counterpart that sends postData and the custom headers but neither User-agent nor
         * gzip, and decodes the reply with the platform default charset.
         */
        public WebResponse postNew() {
            WebResponse response = new WebResponse();
            try {
                URL urlT = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) urlT.openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                connection.setDoOutput(true);
                if (header != null && !header.isEmpty()) {
                    Iterator<Entry<String, String>> iterator = header.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Entry<String, String> entry = iterator.next();
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                if (!TextUtils.isEmpty(postData)) {
                    OutputStream out = connection.getOutputStream();
                    out.write(postData.getBytes());
                    out.flush();
                    out.close();
                }
                // Stored before getInputStream, so an error status keeps its code and headers
                // while errorCode becomes OTHER.
                response.responseCode = connection.getResponseCode();
                response.headers = connection.getHeaderFields();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String temp;
                try {
                    while ((temp = reader.readLine()) != null) {
                        builder.append(temp);
                    }
                } finally {
                    reader.close();
                    connection.disconnect();
                }
                // Reached only after a full read, so result stays null whenever an exception
                // occurred.
                response.result = builder.toString().trim();
            } catch (ConnectTimeoutException | SocketTimeoutException e) {
                response.errorCode = ErrorCode.TIMEOUT;
            } catch (Exception e) {
                e.printStackTrace();
                response.errorCode = ErrorCode.OTHER;
            }
            return response;
        }

    }

    /**
     * Result holder for connect(); errorCode starts at 0, which equals ErrorCode.SUCCESS, so it
     * only changes when an exception is caught.
     */
    public static class WebResponse {
        public int errorCode;//错误码
        public int responseCode;//响应码
        public String result;//请求结果
        public Map<String, List<String>> headers;

        /**
         * True whenever no exception was caught, whatever the HTTP status; for HEAD requests a 500
         * response still counts as success here.
         */
        public boolean success() {
            return errorCode == ErrorCode.SUCCESS;
        }
    }

    /**
     * Values for WebResponse.errorCode; the request methods in this class only ever store SUCCESS
     * by default, TIMEOUT or OTHER.
     */
    public class ErrorCode {

        public static final int NET_CONNECT = -2;//无网络
        public static final int NOT_FOUND_404 = 1;
        public static final int SERVER_ERROR = 2;
        public static final int SUCCESS = 0;
        public static final int OTHER = 5;
        public static final int TIMEOUT = 6;

    }

    /**
     * Thrown by the private getFromServer when the status is not 200, 301 or 302, so callers of
     * get() can read the rejected code.
     */
    public static class ResponseCodeException extends Exception {
        public int responseCode;//错误码

        public ResponseCodeException(int responseCode) {
            this.responseCode = responseCode;
        }
    }

    /**
     * Source retention means this marker is discarded at compile time and has no effect at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectMethod {
    }
}
