/*
 * Performs HTTP GET, POST and HEAD requests over HttpURLConnection and returns the response body
 * as one string, optionally also writing it to a cache file. The static getFromServer and
 * getFromServerPost overloads either build an HttpProxy or open the connection directly; the
 * exception-throwing GET path runs through the private seven-argument getFromServer. HttpProxy is
 * a chained builder: the setters fill its fields, then get() throws on failure, while connect(),
 * getNew(), headNew() and postNew() catch errors and report them in a WebResponse. USER_AGENT is
 * shared static state, read whenever a request has its userUA flag set.
 */
package jalvanex.jssdk;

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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 网络请求工具类
 */

public class WebUtils {

    /**
     * Sent as the User-agent header only by requests whose userUA flag is true; being static and
     * mutable, a change affects every later request in the process.
     */
    public static String USER_AGENT = "";
    /**
     * Values stored in WebResponse.errorCode; SUCCESS is 0, so a freshly built WebResponse counts
     * as successful until a catch block overwrites it.
     */
    public class ErrorCode{
        public static final int SUCCESS = 0; //连接成功
        public static final int OTHER = 1000; //其他错误
        public static final int NET_CONNECT = 1001; //网络连接错误
        public static final int TIMEOUT = 1002; //connect或read超时
        public static final int NOT_FOUND_404 = 404; //404错误
        public static final int SERVER_ERROR = 1006; //服务器错误
    }

    /**
     * Despite the name, the returned builder can be switched to HEAD or POST with setMethod before
     * calling connect().
     */
    public static WebUtils.HttpProxy getHttpGetProxy(String furl, int timeout){
        return new HttpProxy(furl, timeout);
    }


    /**
     * 通过HttpURLConnection访问网络服务器并获取结果
     * @param furl 服务请求路径
     * @return 服务返回的数据
     * @throws Exception 输入输出流有错误，非UTF-8编码等。
     */
    public static String getFromServer(String furl) throws Exception {
        // The 8000 ms value is applied to both the connect timeout and the read timeout.
        return getHttpGetProxy(furl, 8000).get();
    }

    /**
     * 通过HttpURLConnection访问网络服务器并获取结果
     * @param furl 服务请求路径
     * @param timeout 超时设置
     * @return 服务返回的数据
     * @throws Exception 输入输出流有错误，非UTF-8编码等。
     */
    public static String getFromServer(String furl, int timeout) throws Exception {
        return getHttpGetProxy(furl, timeout).get();
    }

    /**
     * 通过HttpURLConnection访问网络服务器并获取结果
     * @param furl 服务请求路径
     * @param timeout 超时设置
     * @param code 编码设置
     * @return 服务返回的数据
     * @throws Exception 输入输出流有错误，非UTF-8编码等。
     */
    public static String getFromServer(String furl, int timeout, String code) throws Exception {
        return new HttpProxy(furl, timeout).setCode(code).get();
    }

    /**
     * 通过HttpURLConnection访问网络服务器并获取结果
     * @param furl 服务请求路径
     * @param cache 缓存设置
     * @param timeout 超时设置
     * @return 服务返回的数据
     * @throws Exception 输入输出流有错误，非UTF-8编码等。
     */
    public static String getFromServer(String furl, String cache, int timeout) throws Exception {
        return new HttpProxy(furl, timeout).setCachePath(cache).get();
    }

    /**
     * Status 200, 301 and 302 are accepted; any other code throws ResponseCodeException carrying
     * that code. Lines are joined without their terminators, so a body of "a\nb\n" comes back as
     * "ab".
     */
    private static String getFromServer(String url, int timeout, String cache, String code, boolean userUA, boolean gzip, HashMap<String, String> _allheader) throws Exception {
        URL u = new URL(url);
        HttpURLConnection uc = (HttpURLConnection) u.openConnection();
        uc.setConnectTimeout(timeout);
        uc.setReadTimeout(timeout);
        // Request properties must be set before connect(); HttpURLConnection rejects them after
        // the connection is made.
        if(userUA)uc.setRequestProperty("User-agent",USER_AGENT);
        if (gzip){
            uc.setRequestProperty("Accept-Encoding", "gzip");
        }
        if (_allheader != null && !_allheader.isEmpty()){
            for (Map.Entry<String,String> item: _allheader.entrySet()) {
                uc.setRequestProperty(item.getKey(), item.getValue());
            }
        }
        uc.connect();
        int responseCode = uc.getResponseCode() ;
        if(responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_MOVED_PERM && responseCode != HttpURLConnection.HTTP_MOVED_TEMP) {
            throw new ResponseCodeException(responseCode);
        }
        InputStream body = uc.getInputStream();
        // The stream is unwrapped only when gzip was requested and the server actually answered
        // with a gzip Content-Encoding; otherwise the raw bytes are decoded as-is.
        if (gzip && "gzip".equalsIgnoreCase(uc.getContentEncoding())){
            body = new GZIPInputStream(body);
        }
        InputStreamReader is;
        // An empty or null charset name falls back to the platform default charset.
        if (TextUtils.isEmpty(code)){
            is = new InputStreamReader(body);
        }else{
            is = new InputStreamReader(body, code);
        }

        FileOutputStream outputStream = null;
        if(!TextUtils.isEmpty(cache)){
            File f = new File(cache);
            File dir = f.getParentFile();
            // A cache path without a directory part, or whose mkdirs() fails, is not cached; the
            // body is still returned.
            if (dir == null || !dir.exists()){
                // Existing parent directories are reused; missing ones are created first, and the
                // file is opened only if that succeeds.
                if (dir != null && dir.mkdirs())
                    outputStream = new FileOutputStream(cache);
            }else outputStream = new FileOutputStream(cache);
        }
        BufferedReader br = new BufferedReader(is);
        StringBuilder builder = new StringBuilder();
        String line = null;
        try {
            while ((line=br.readLine()) != null){
                builder.append(line);
            }
            String result = builder.toString();
            if(outputStream != null){
                // The untrimmed text is written to the cache in the platform default encoding, so
                // the file can differ from the returned string in leading and trailing whitespace
                // and in byte encoding.
                outputStream.write(result.getBytes());
                outputStream.flush();
            }
            return result.trim();
        } finally {
            // Closing happens whether or not reading or caching failed; the exception still
            // propagates to the caller afterwards.
            if (outputStream != null) outputStream.close();
            br.close();
            is.close();
        }
    }

    public static String getFromServerPost(String url) throws Exception {
        // Sends a bodyless POST with a 10000 ms connect and read timeout and no extra headers.
        return getFromServerPost(url, 10000, null, null);
    }

    public static String getFromServerPost(String url, int timeout, String post_string) throws Exception {
        return getFromServerPost(url, timeout, post_string, null);
    }

    /**
     * Unlike the GET path, this sends neither User-agent nor Accept-Encoding headers. It decodes
     * with the platform default charset and does not trim the result.
     */
    public static String getFromServerPost(String url, int timeout, String post_string, HashMap<String, String> _allheader) throws Exception {
        URL u = new URL(url);
        HttpURLConnection uc = (HttpURLConnection) u.openConnection();
        uc.setRequestMethod("POST");
        uc.setConnectTimeout(timeout);
        uc.setReadTimeout(timeout);
        uc.setDoOutput(true);
        if (_allheader != null && !_allheader.isEmpty()){
            for (Map.Entry<String,String> item: _allheader.entrySet()) {
                uc.setRequestProperty(item.getKey(), item.getValue());
            }
        }

        // A null or empty body writes nothing; getResponseCode() below still sends the request.
        if(!TextUtils.isEmpty(post_string)){
            OutputStream outputStream = uc.getOutputStream();
            outputStream.write(post_string.getBytes());
            outputStream.flush();
            outputStream.close();
        }

        // Any status other than 200 yields null instead of an exception, so callers must
        // null-check.
        if(uc.getResponseCode() == HttpURLConnection.HTTP_OK){//正确的响应。

            BufferedReader br = new BufferedReader(new InputStreamReader(uc.getInputStream()));
            try {
                StringBuilder builder = new StringBuilder();
                String line = null;
                while ((line=br.readLine()) != null){
                    builder.append(line);
                }
                return builder.toString();
            } finally {
                br.close();
            }
        }else{
            return null;
        }
    }

    /**
     * Values accepted by setMethod; connect() treats anything other than GET or HEAD as POST.
     */
    public static final int POST = 1;
    public static final int GET = 0;
    public static final int HEAD = 2;

    /**
     * Marks int parameters that should hold one of the constants above. It has source retention
     * only, so nothing checks it at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectMethod{

    }


    /**
     * Thrown only by the exception-raising GET path; responseCode is the HTTP status the server
     * returned.
     */
    public static class ResponseCodeException extends Exception{
        public int responseCode;
        public ResponseCodeException(int responseCode){
            this.responseCode = responseCode;
        }
    }

    /**
     * Holds one request's settings between the chained setters and the call that sends it. The
     * header map is reused on every send, so one instance can be sent repeatedly with the same
     * settings.
     */
    public static class HttpProxy{
        private String url;
        private String cachePath;
        private HashMap<String,String>  header;
        private boolean userUA;
        private String code;
        private boolean gzip;
        private String postData;
        private int method;
        private int timeout;

        /**
         * Private, so instances come from getHttpGetProxy or the static helpers; it starts as a
         * GET with an empty header map.
         */
        private HttpProxy(String furl, int timeout){
            header = new HashMap<>();
            method = GET;
            url = furl;
            this.timeout = timeout;
        }

        /**
         * 设置缓存文件路径
         * @param cache 缓存文件路径
         * @return 此对象
         */
        public HttpProxy setCachePath(String cache){
            this.cachePath = cache;
            return this;
        }

        /**
         * 设置编码（仅对URL请求结果数据有效）
         * @param code 编码设置
         * @return 此对象
         */
        public HttpProxy setCode(String code){
            this.code = code;
            return this;
        }

        /**
         * 添加Http请求头数据
         * @param key key
         * @param value value
         * @return 此对象
         */
        public HttpProxy addHeader(String key, String value){
            // A repeated key replaces the earlier value, because the map holds one value per key.
            header.put(key,value);
            return this;
        }

        /**
         * 设置Post的数据
         * @param data 数据
         * @return 此对象
         */
        public HttpProxy setPostData(String data){
            // Used only by postNew(); get() and getNew() ignore it.
            this.postData = data;
            return this;
        }

        /**
         * 设置连接方式
         * @param method POST or GET or HEAD
         * @return 此对象
         */
        public HttpProxy setMethod(@ConnectMethod int method){
            this.method = method;
            return this;
        }

        /**
         * 进行GET连接保存
         * @return 返回字符串；如果发生异常直接抛出。
         * @throws Exception 请求失败等
         */
        public String get() throws Exception {
            // Always issues a GET through the throwing helper, whatever method or postData was
            // set; use connect() to honour the chosen method.
            return getFromServer(url, timeout, cachePath, code, userUA, gzip, header);
        }

        /**
         * 打开连接。
         * @return WebResponse
         */
        public WebResponse connect(){
            // Dispatches on method: GET goes to getNew(), HEAD to headNew(), and every other value
            // to postNew().
            if (method == GET) return getNew();else if (method == HEAD) return headNew();else return postNew();
        }

        /**
         * 进行GET请求，错误码和响应体保存在返回的WebResponse中
         * @return WebResponse
         */
        public WebResponse getNew(){
            // The response starts with errorCode SUCCESS; only the catch blocks below change it.
            WebResponse response = new WebResponse();
            try {
                URL u = new URL(url);
                HttpURLConnection uc = (HttpURLConnection) u.openConnection();
                uc.setConnectTimeout(timeout);
                uc.setReadTimeout(timeout);
                if(userUA)uc.setRequestProperty("User-agent", USER_AGENT);
                if (gzip){
                    uc.setRequestProperty("Accept-Encoding", "gzip");
                }
                if (header != null && !header.isEmpty()){
                    Set<Map.Entry<String,String>> items=header.entrySet();
                    for(Map.Entry<String,String> item: items) {
                        uc.setRequestProperty(item.getKey(), item.getValue());
                    }
                }
                uc.connect();
                // The status and headers are recorded before getInputStream(). For a status of 400
                // or more, HttpURLConnection throws from getInputStream(), so the response then
                // keeps its status code but errorCode becomes OTHER and result stays null.
                response.responseCode = uc.getResponseCode();
                response.headers = uc.getHeaderFields();
                InputStream body = uc.getInputStream();
                if (gzip && "gzip".equalsIgnoreCase(uc.getContentEncoding())){
                    body = new GZIPInputStream(body);
                }
                InputStreamReader is;
                if (TextUtils.isEmpty(code)){
                    is = new InputStreamReader(body);
                }else{
                    is = new InputStreamReader(body, code);
                }

                FileOutputStream outputStream = null;
                if(!TextUtils.isEmpty(cachePath)){
                    File f = new File(cachePath);
                    File dir = f.getParentFile();
                    if (dir == null || !dir.exists()){
                        if (dir != null && dir.mkdirs())
                            outputStream = new FileOutputStream(cachePath);
                    }else outputStream = new FileOutputStream(cachePath);
                }
                BufferedReader br = new BufferedReader(is);
                StringBuilder builder = new StringBuilder();
                String line = null;
                try {
                    while ((line=br.readLine()) != null){
                        builder.append(line);
                    }
                    // Here the text is trimmed before caching, so the file matches result exactly
                    // in content.
                    String result = builder.toString().trim();
                    response.result = result;
                    if(outputStream != null){
                        outputStream.write(result.getBytes());
                        outputStream.flush();
                    }
                } finally {
                    if (outputStream != null) outputStream.close();
                    br.close();
                    is.close();
                    // Disconnect sits in finally so the connection is released even when reading
                    // or writing the cache fails.
                    uc.disconnect();
                }
            }catch (ConnectTimeoutException | SocketTimeoutException timeoutException){
                response.errorCode = ErrorCode.TIMEOUT; //connection timeout
            } catch (Exception e) {
                e.printStackTrace();
                response.errorCode = ErrorCode.OTHER;
            }
            return response;
        }

        /**
         * Sends a HEAD request and reads no body, so result is always null. A 404 still gives
         * success() true, with responseCode 404.
         */
        public WebResponse headNew(){
            WebResponse webResponse = new WebResponse();
            try {
                URL u = new URL(url);
                HttpURLConnection uc = (HttpURLConnection) u.openConnection();
                uc.setRequestMethod("HEAD");
                uc.setConnectTimeout(timeout);
                uc.setReadTimeout(timeout);
                if (userUA) uc.setRequestProperty("User-agent", USER_AGENT);
                if (gzip){
                    uc.setRequestProperty("Accept-Encoding", "gzip");
                }
                if (header != null && !header.isEmpty()){
                    for (Map.Entry<String,String> item: header.entrySet()) {
                        uc.setRequestProperty(item.getKey(), item.getValue());
                    }
                }
                uc.connect();
                // getHeaderFields() is what sends the request and reads the reply;
                // getResponseCode() then uses that same reply.
                webResponse.headers = uc.getHeaderFields();
                webResponse.responseCode = uc.getResponseCode();
                uc.disconnect();
            }catch (ConnectTimeoutException | SocketTimeoutException timeoutException){
                webResponse.errorCode = ErrorCode.TIMEOUT;
            } catch (Exception e) {
                e.printStackTrace();
                webResponse.errorCode = ErrorCode.OTHER;
            }
            return webResponse;
        }

        /**
         * Sends postData as the body, encoded with the platform default charset. The userUA, gzip,
         * code and cachePath settings are ignored here.
         */
        public WebResponse postNew(){
            WebResponse webResponse = new WebResponse();
            try {
                URL u = new URL(url);
                HttpURLConnection uc = (HttpURLConnection) u.openConnection();
                uc.setRequestMethod("POST");
                uc.setConnectTimeout(timeout);
                uc.setReadTimeout(timeout);
                uc.setDoOutput(true);
                if (header != null && !header.isEmpty()){
                    Set<Map.Entry<String,String>> items=header.entrySet();
                    for(Map.Entry<String,String> item: items) {
                        uc.setRequestProperty(item.getKey(), item.getValue());
                    }
                }
                if(!TextUtils.isEmpty(postData)){
                    OutputStream outputStream = uc.getOutputStream();
                    outputStream.write(postData.getBytes());
                    outputStream.flush();
                    outputStream.close();
                }
                // As in getNew(), the status is kept even when getInputStream() then throws for a
                // 4xx or 5xx reply and errorCode becomes OTHER.
                webResponse.responseCode = uc.getResponseCode();
                webResponse.headers = uc.getHeaderFields();
                BufferedReader br = new BufferedReader(new InputStreamReader(uc.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line = null;
                try {
                    while ((line=br.readLine()) != null){
                        builder.append(line);
                    }
                } finally {
                    br.close();
                    uc.disconnect();
                }
                // Runs only after the whole body is read without error, so a failure partway
                // leaves result null.
                webResponse.result = builder.toString().trim();
            }catch (ConnectTimeoutException | SocketTimeoutException timeoutException){
                webResponse.errorCode = ErrorCode.TIMEOUT;
            } catch (Exception e) {
                e.printStackTrace();
                webResponse.errorCode = ErrorCode.OTHER;
            }
            return webResponse;
        }
    }

    /**
     * Filled by getNew(), headNew() and postNew(). responseCode and headers can be set even when
     * errorCode reports a failure.
     */
    public static class WebResponse{
        public int responseCode; //HTTP响应码
        public String result;//服务器返回的内容
        public Map<String, List<String>> headers;
        public int errorCode;//其他错误内容

        /**
         * Reports only that no exception occurred. It says nothing about the HTTP status, so check
         * responseCode as well.
         */
        public boolean success(){
            return errorCode == ErrorCode.SUCCESS;
        }

    }
}
