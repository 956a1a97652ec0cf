/*
 * Sends HTTP GET and POST requests for an Android app and returns the response body as a string, a
 * byte array or a saved file, optionally copying text bodies into a cache file. Text is read with
 * readLine and the lines are joined without separators, so line breaks are dropped, and most paths
 * also trim the result. GETs and the form-style posts use HttpURLConnection, while the
 * octet-stream and JSON posts use Apache's DefaultHttpClient. Comment-list posts reuse one
 * statically cached HttpPost and a lazily built shared client. HttpGetProxy collects options
 * through chained setters; its get() hands them to the private seven-argument getFromServer, and
 * connect() picks getNew or postNew and returns a WebResponse instead of throwing.
 */
package com.jalvanex.zuihuimai.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Holds only static helpers, shared static state and nested types, so no instance is ever needed
 * to call into it.
 */
public class WebUtils
{
        /**
         * The URL that sCommentListPost was built for. Both fields are set together in
         * sendCommentListWebStream, so the cached request is reused only when a later call passes
         * an equal URL.
         */
        private static String sCommentListUrl;
        /**
         * The request reused across comment-list calls. Its entity is replaced on every send by
         * sendCommonWebStream, and the Content-Type header it got when built stays on it.
         */
        private static HttpPost sCommentListPost;
        /**
         * Created on the first getHttpClient call with 10-second timeouts. It is then returned on
         * every later call and is not replaced or shut down anywhere in this class.
         */
        private static DefaultHttpClient sHttpClient;
        
        /**
         * 评论列表发送
         * @param url 评论列表地址
         * @return 服务器返回的内容, 失败时为空字符串
         */
        public static String sendCommentListWebStream(String url)
        {
                HttpPost request;
                // url must be non-null because equals is called on it. Calls with "A" and then "A"
                // share one HttpPost. A following "B" builds a new request and evicts "A", so
                // alternating between two URLs builds a new request every time.
                if (sCommentListPost != null && sCommentListUrl != null && url.equals(sCommentListUrl))
                {
                        request = sCommentListPost;
                }
                else
                {
                        // The octet-stream header is added only when the request is built. A
                        // reused request keeps it and does not get a second copy.
                        request = new HttpPost(url);
                        request.addHeader("Content-Type", "application/octet-stream");
                        sCommentListPost = request;
                        sCommentListUrl = url;
                }
                
                return sendCommonWebStream(request);
        }
        
        /**
         * Sends the request with an empty body through the shared client. It returns the 200 body
         * with line breaks removed. Any other status, an IOException (which is printed) or any
         * other exception (which is ignored without output) gives "".
         */
        private static String sendCommonWebStream(HttpPost request)
        {
                // The entity is set on every call, so a cached request from
                // sendCommentListWebStream gets a fresh zero-length stream each time instead of
                // one an earlier send already read.
                byte[] sb = "".getBytes();
                ByteArrayInputStream instream = new ByteArrayInputStream(sb, 0, sb.length);
                request.setEntity(new InputStreamEntity(instream, sb.length));
                try
                {
                        HttpResponse response = getHttpClient().execute(request);
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                        {
                                StringBuilder str = new StringBuilder();
                                InputStreamReader inputStream = new InputStreamReader(response.getEntity().getContent());
                                BufferedReader buffReader = new BufferedReader(inputStream);
                                String tmp;
                                // Lines are appended with no separator, so a body of "a\nb\n"
                                // comes back as "ab". Unlike getFromServer, this result is not
                                // trimmed.
                                while ((tmp = buffReader.readLine()) != null)
                                        str.append(tmp);
                                
                                return str.toString();
                        }
                }
                catch (IOException e)
                {
                        e.printStackTrace();
                }
                catch (Exception e)
                {
                }
                return "";
        }
        
        /**
         * 获取HttpClient
         */
        public static DefaultHttpClient getHttpClient() throws Exception
        {
                // Lazy initialisation means the first caller fixes the settings for every later
                // caller: 10000 ms for connecting and 10000 ms between socket reads.
                if (sHttpClient == null)
                {
                        HttpParams httpParameters = new BasicHttpParams();
                        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
                        HttpConnectionParams.setSoTimeout(httpParameters, 10000);
                        sHttpClient = new DefaultHttpClient(httpParameters);
                }
                return sHttpClient;
        }
        
        /**
         * Uses a 5000 ms timeout for both connecting and reading, no cache file and the platform
         * default charset.
         */
        public static String getFromServer(String url) throws Exception
        {
                return getFromServer(url, 5000, null, null, false);
        }
        
        public static String getFromServer(String url, int timeout) throws Exception
        {
                return getFromServer(url, timeout, null, null, false);
        }
        
        /**
         * code is a charset name given to InputStreamReader. An unknown name makes that
         * constructor throw UnsupportedEncodingException to the caller.
         */
        public static String getFromServer(String url, int timeout, String code) throws Exception
        {
                return getFromServer(url, timeout, null, code, false);
        }
        
        /**
         * The argument order differs from the other overloads: cachePath comes before timeout
         * here, so swapping the two does not compile rather than silently mixing them up.
         */
        public static String getFromServer(String url, String cachePath, int timeout) throws Exception
        {
                return getFromServer(url, timeout, cachePath, null, false);
        }
        
        /**
         * Issues a plain GET, the HttpURLConnection default, and returns the whole body trimmed.
         * No status code is checked here. For an error status, getInputStream throws an
         * IOException that reaches the caller.
         */
        private static String getFromServer(String url, int timeout, String cachePath, String code, boolean useUA)
                throws Exception
        {
                URL connectURL = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) connectURL.openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                if (useUA)
                        connection.setRequestProperty("User-agent", Constants.USER_AGENT);
                connection.connect();
                
                InputStreamReader inputStream;
                if (TextUtils.isEmpty(code))
                        inputStream = new InputStreamReader(connection.getInputStream());
                else
                        inputStream = new InputStreamReader(connection.getInputStream(), code);
                
                FileOutputStream fileOutputStream = null;
                try
                {
                        // The cache file is opened only if its parent directory exists or can be
                        // created. A bare name such as "cache.txt" has a null parent, so nothing
                        // is cached, but the result is still returned.
                        if (!TextUtils.isEmpty(cachePath))
                        {
                                File cacheFile = new File(cachePath).getParentFile();
                                if (cacheFile != null && (cacheFile.exists() || cacheFile.mkdirs()))
                                        fileOutputStream = new FileOutputStream(cachePath);
                        }
                        
                        BufferedReader bufferReader = new BufferedReader(inputStream);
                        StringBuilder sb = new StringBuilder();
                        String str;
                        while ((str = bufferReader.readLine()) != null)
                                sb.append(str);
                        
                        String result = sb.toString();
                        // The cache gets the joined but untrimmed text, encoded with the platform
                        // default charset. A body of "  x  " is cached as "  x  " but returned as
                        // "x".
                        if (fileOutputStream != null)
                        {
                                fileOutputStream.write(result.getBytes());
                                fileOutputStream.flush();
                                fileOutputStream.close();
                        }
                        
                        bufferReader.close();
                        inputStream.close();
                        
                        return result.trim();
                }
                finally
                {
                        if (fileOutputStream != null)
                                fileOutputStream.close();
                        inputStream.close();
                }
        }
        
        /**
         * Follows the same read-and-cache flow as the five-argument version and adds an optional
         * gzip request, custom headers and a status check. In this class it is reached only
         * through HttpGetProxy.get().
         */
        private static String getFromServer(String url, int timeout, String cachePath, String code, boolean useUA,
                boolean gzip, HashMap<String, String> header) throws Exception
        {
                URL connectURL = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) connectURL.openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                if (useUA)
                        connection.setRequestProperty("User-agent", Constants.USER_AGENT);
                if (gzip)
                        connection.setRequestProperty("Accept-Encoding", "gzip");
                // Custom headers are applied after the user-agent and gzip settings. A map entry
                // with the same name, such as "Accept-Encoding", replaces the value set above.
                if (header != null && !header.isEmpty())
                {
                        for (Map.Entry<String, String> entry: header.entrySet())
                        {
                                connection.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                }
                connection.connect();
                
                // 只接受200及重定向的响应码
                int responseCode = connection.getResponseCode();
                // 200, 301 and 302 pass. Any other code, such as 204, 404 or 500, disconnects and
                // throws ResponseCodeException with that code, so callers can tell status failures
                // apart from I/O errors.
                if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_MOVED_PERM
                        && responseCode != HttpURLConnection.HTTP_MOVED_TEMP)
                {
                        connection.disconnect();
                        throw new ResponseCodeException(responseCode);
                }
                
                InputStream body = connection.getInputStream();
                // The stream is decompressed only when gzip was requested and the server's
                // Content-Encoding says gzip. With gzip requested but a plain response, the stream
                // is read as it is. Setting Accept-Encoding yourself turns off HttpURLConnection's
                // transparent decompression, which is why this wrapping is needed.
                if (gzip && "gzip".equalsIgnoreCase(connection.getContentEncoding()))
                        body = new GZIPInputStream(body);
                InputStreamReader inputStream;
                if (TextUtils.isEmpty(code))
                        inputStream = new InputStreamReader(body);
                else
                        inputStream = new InputStreamReader(body, code);
                
                FileOutputStream fileOutputStream = null;
                try
                {
                        if (!TextUtils.isEmpty(cachePath))
                        {
                                File cacheFile = new File(cachePath).getParentFile();
                                if (cacheFile != null && (cacheFile.exists() || cacheFile.mkdirs()))
                                        fileOutputStream = new FileOutputStream(cachePath);
                        }
                        
                        BufferedReader bufferReader = new BufferedReader(inputStream);
                        StringBuilder sb = new StringBuilder();
                        String str;
                        while ((str = bufferReader.readLine()) != null)
                                sb.append(str);
                        
                        String result = sb.toString();
                        if (fileOutputStream != null)
                        {
                                fileOutputStream.write(result.getBytes());
                                fileOutputStream.flush();
                                fileOutputStream.close();
                        }
                        
                        bufferReader.close();
                        inputStream.close();
                        
                        return result.trim();
                }
                finally
                {
                        if (fileOutputStream != null)
                                fileOutputStream.close();
                        inputStream.close();
                }
        }
        
        /**
         * Reads the whole body into memory. cacheSize is only the chunk size for each read, not a
         * limit on the result. No status check is done, so an error status throws from
         * getInputStream.
         */
        public static byte[] getBytesFromServer(String url, int timeout, int cacheSize) throws Exception
        {
                byte[] buffer = new byte[cacheSize];
                
                final URL connectURL = new URL(url);
                final HttpURLConnection connection = (HttpURLConnection) connectURL.openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                connection.connect();
                
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                int length = -1;
                
                try
                {
                        // With cacheSize 4096 and a 10000-byte body, the loop needs at least three
                        // reads, and the returned array holds all 10000 bytes.
                        while ((length = inputStream.read(buffer)) != -1)
                                outputStream.write(buffer, 0, length);
                        
                        return outputStream.toByteArray();
                }
                finally
                {
                        // The connection is disconnected and both streams are closed whether the
                        // copy finishes or throws.
                        connection.disconnect();
                        outputStream.close();
                        inputStream.close();
                }
        }
        
        /**
         * Streams the body to path in 1 KB chunks and overwrites any existing file. It returns
         * false for any status other than 200 without creating the file. Exceptions from
         * connecting or writing go to the caller.
         */
        public static boolean saveFromServer(String url, String path, int timeout) throws Exception
        {
                URL connectURL = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) connectURL.openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                connection.connect();
                
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(connection.getInputStream());
                        FileOutputStream outputStream = null;
                        try
                        {
                                File cacheFile = new File(path).getParentFile();
                                // Missing parent directories are created first. If they still
                                // cannot be made, the FileOutputStream constructor throws
                                // FileNotFoundException to the caller.
                                if (!cacheFile.exists())
                                        cacheFile.mkdirs();
                                outputStream = new FileOutputStream(path);
                                
                                byte data[] = new byte[1024];
                                int count = 0;
                                while ((count = bufferedInputStream.read(data)) != -1)
                                        outputStream.write(data, 0, count);
                        }
                        finally
                        {
                                if (outputStream != null)
                                        outputStream.close();
                                bufferedInputStream.close();
                        }
                        // true is reached only after the copy loop has read to end of stream. A
                        // failed read throws instead.
                        return true;
                }
                return false;
        }
        
        /**
         * A new client is built per call with the given timeout, not the shared one from
         * getHttpClient.
         */
        public static String sendWebStream(String url, int timeout, byte[] json)
        {
                // Posts the bytes as octet-stream and returns the 200 body with line breaks
                // removed, or "" for any other status or an IOException. json must be non-null
                // because its length is read first.
                int len = json.length;
                ByteArrayInputStream instream = new ByteArrayInputStream(json, 0, len);
                HttpPost request = new HttpPost(url);
                
                request.addHeader("Content-Type", "application/octet-stream");
                request.setEntity(new InputStreamEntity(instream, len));
                HttpParams httpParameters = new BasicHttpParams();
                
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
                HttpConnectionParams.setSoTimeout(httpParameters, timeout);
                HttpClient client = new DefaultHttpClient(httpParameters);
                try
                {
                        HttpResponse response = client.execute(request);
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                        {
                                StringBuilder str = new StringBuilder();
                                InputStreamReader inputStream = new InputStreamReader(response.getEntity().getContent());
                                BufferedReader buffReader = new BufferedReader(inputStream);
                                String tmp;
                                while ((tmp = buffReader.readLine()) != null)
                                        str.append(tmp);
                                
                                return str.toString();
                        }
                }
                catch (IOException e)
                {
                        e.printStackTrace();
                }
                finally
                {
                        // Shutting down this call's own connection manager releases its
                        // connections on every exit, including the early return. The shared client
                        // from getHttpClient is not affected.
                        client.getConnectionManager().shutdown();
                }
                return "";
        }
        
        /**
         * Posts the empty string, so the request has Content-Length 0 but still carries the JSON
         * content type.
         */
        public static String postJsonToServer(String url, int timeout)
        {
                return postJsonToServer(url, timeout, "");
        }
        
        /**
         * Works like sendWebStream but labels the body application/json. The string is encoded
         * with the platform default charset, so how non-ASCII text is sent depends on the device.
         */
        public static String postJsonToServer(String url, int timeout, String json)
        {
                byte[] sb = json.getBytes();
                ByteArrayInputStream instream = new ByteArrayInputStream(sb, 0, sb.length);
                HttpPost request = new HttpPost(url);
                request.addHeader("Content-Type", "application/json");
                request.setEntity(new InputStreamEntity(instream, sb.length));
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
                HttpConnectionParams.setSoTimeout(httpParameters, timeout);
                HttpClient client = new DefaultHttpClient(httpParameters);
                try
                {
                        HttpResponse response = client.execute(request);
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                        {
                                StringBuilder str = new StringBuilder();
                                InputStreamReader inputStream = new InputStreamReader(response.getEntity().getContent());
                                BufferedReader buffReader = new BufferedReader(inputStream);
                                String tmp;
                                while ((tmp = buffReader.readLine()) != null)
                                        str.append(tmp);
                                return str.toString();
                        }
                }
                catch (IOException e)
                {
                        e.printStackTrace();
                }
                finally
                {
                        client.getConnectionManager().shutdown();
                }
                return "";
        }
        
        /**
         * 将回复内容保存到文件, 并以文件路径为键记录etag
         *
         * @param cache 用于保存的文件路径
         * @param response 回复
         * @param etag 要记录的值
         * @throws Exception
         */
        private static void SaveDetailFileMini(Context context, String cache, HttpResponse response, String etag)
                throws Exception
        {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(response.getEntity().getContent());
                
                // Assumes cache has a parent directory. A path with no parent makes getParentFile
                // return null.
                File cacheFile = new File(cache).getParentFile();
                if (!cacheFile.exists())
                        cacheFile.mkdirs();
                FileOutputStream outputStream = new FileOutputStream(cache, false);
                byte data[] = new byte[1024];
                int count = 0;
                
                while ((count = bufferedInputStream.read(data)) != -1)
                        outputStream.write(data, 0, count);
                
                outputStream.close();
                bufferedInputStream.close();
                
                SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                SharedPreferences.Editor edit = shared.edit();
                edit.putString(cache, etag);
                edit.apply();
        }
        
        /**
         * Uses a 10000 ms timeout and sends no body and no custom headers.
         */
        public static String getFromServerPost(String url) throws Exception
        {
                return getFromServerPost(url, 10000, null, null);
        }
        
        /**
         * Sends a POST and returns the 200 body joined without line breaks and untrimmed. Any
         * other status returns null, not "". Unlike the HttpClient-based posts, I/O errors go to
         * the caller as exceptions.
         */
        public static String getFromServerPost(String url, int timeout, String data, HashMap<String, String> header) throws Exception
        {
                URL connectURL = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) connectURL.openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                connection.setDoOutput(true);
                if (header != null && !header.isEmpty())
                {
                        for (Map.Entry<String, String> entry: header.entrySet())
                        {
                                connection.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                }
                // With null or empty data the output stream is never opened, so the request goes
                // out with no body. data is encoded with the platform default charset.
                if (!TextUtils.isEmpty(data))
                {
                        OutputStream outputStream = connection.getOutputStream();
                        outputStream.write(data.getBytes());
                        outputStream.flush();
                        outputStream.close();
                }
                
                // getResponseCode sends the request if it has not been sent yet, so a POST with no
                // data is still sent here.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                        InputStream inputStream = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        String line;
                        StringBuilder builder = new StringBuilder();
                        try
                        {
                                while ((line = reader.readLine()) != null)
                                        builder.append(line);
                        }
                        finally
                        {
                                reader.close();
                        }
                        return builder.toString();
                }
                return null;
        }
        
        /**
         * Thrown by the seven-argument getFromServer for any status other than 200, 301 and 302.
         * responseCode holds the status that was actually received.
         */
        public static class ResponseCodeException extends Exception
        {
                public int responseCode;
                
                public ResponseCodeException(int responseCode)
                {
                        this.responseCode = responseCode;
                }
        }
        
        /**
         * The result of HttpGetProxy.connect, getNew and postNew. A field keeps its default of 0
         * or null if a step fails before it is set.
         */
        public static class WebResponse
        {
                public int responseCode;
                public String result;
        }
        
        public static final int TYPE_LIST = 0;
        public static final int TYPE_OTHER = 1;
        
        /**
         * Values for HttpGetProxy.method. connect treats GET as a GET request and every other
         * value as a POST.
         */
        public static final int GET = 0;
        public static final int POST = 1;
        /**
         * With source retention the marker does no checking at runtime, so setMethod accepts any
         * int.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConnectMethod {
        }
        
        /**
         * Needed because the HttpGetProxy constructor is private. A new proxy uses GET, no cache,
         * the default charset, no user agent, no gzip and an empty header map.
         */
        public static HttpGetProxy getHttpGetProxy(String url, int timeout)
        {
                return new HttpGetProxy(url, timeout);
        }
        
        /**
         * Each setter stores one option and returns the same instance for chaining. Nothing is
         * sent until get, connect, getNew or postNew is called. Each of those calls opens a new
         * connection with the options set at that moment, so one proxy can be used more than once.
         */
        public static class HttpGetProxy
        {
                private String url;
                private int timeout;
                private String cachePath;
                private String code;
                private boolean userUA;
                private boolean gzip;
                @ConnectMethod
                private int method = GET;
                private String postData;
                private HashMap<String, String> header;
                
                private HttpGetProxy(String url, int timeout)
                {
                        // The map is created here and never replaced, so the null checks on header
                        // in the request methods always pass.
                        header = new HashMap<>();
                        this.url = url;
                        this.timeout = timeout;
                }
                
                public HttpGetProxy setCachePath(String path)
                {
                        cachePath = path;
                        
                        return this;
                }
                
                /**
                 * A charset name for decoding the body. get and getNew use it; postNew decodes
                 * with the platform default.
                 */
                public HttpGetProxy setCode(String code)
                {
                        this.code = code;
                        
                        return this;
                }
                
                public HttpGetProxy setUserUA(boolean useUA)
                {
                        this.userUA = useUA;
                        
                        return this;
                }
                
                public HttpGetProxy setGzip(boolean gzip)
                {
                        this.gzip = gzip;
                        
                        return this;
                }
                
                /**
                 * A repeated key replaces the earlier value: addHeader("A","1").addHeader("A","2")
                 * sends only "2".
                 */
                public HttpGetProxy addHeader(String key, String value)
                {
                        header.put(key, value);
                        
                        return this;
                }
                
                /**
                 * Only postNew sends this data. get and getNew ignore it, as does connect when
                 * method is GET.
                 */
                public HttpGetProxy setPostData(String postData)
                {
                        this.postData = postData;
                        
                        return this;
                }
                
                public HttpGetProxy setMethod(@ConnectMethod int method)
                {
                        this.method = method;
                        
                        return this;
                }
                
                /**
                 * Always sends a GET, whatever method and postData hold. It throws
                 * ResponseCodeException for statuses other than 200, 301 and 302, and I/O errors
                 * also go to the caller.
                 */
                public String get() throws Exception
                {
                        return getFromServer(url, timeout, cachePath, code, userUA, gzip, header);
                }
                
                public WebResponse connect()
                {
                        // For example, setMethod(POST).connect() runs postNew, and a proxy that
                        // was never given a method runs getNew.
                        return method == GET ? getNew() : postNew();
                }
                
                /**
                 * Never throws: exceptions are printed and the partly filled result is returned.
                 * responseCode is set before the body is read, so for a 404, where getInputStream
                 * throws, the result has responseCode 404 and a null result string.
                 */
                public WebResponse getNew()
                {
                        WebResponse result = new WebResponse();
                        try
                        {
                                URL connectURL = new URL(url);
                                HttpURLConnection connection = (HttpURLConnection) connectURL.openConnection();
                                connection.setConnectTimeout(timeout);
                                connection.setReadTimeout(timeout);
                                if(userUA)
                                    connection.setRequestProperty("User-agent", Constants.USER_AGENT);
                                if(gzip)
                                    connection.setRequestProperty("Accept-Encoding", "gzip");
                                if (header != null && !header.isEmpty())
                                {
                                        for (Map.Entry<String, String> entry: header.entrySet())
                                        {
                                                connection.setRequestProperty(entry.getKey(), entry.getValue());
                                        }
                                }
                                connection.connect();
        
                                result.responseCode = connection.getResponseCode();
                                InputStream body = connection.getInputStream();
                                if (gzip && "gzip".equalsIgnoreCase(connection.getContentEncoding()))
                                        body = new GZIPInputStream(body);
                                InputStreamReader inputStream;
                                if (TextUtils.isEmpty(code))
                                        inputStream = new InputStreamReader(body);
                                else
                                        inputStream = new InputStreamReader(body, code);
        
                                FileOutputStream fileOutputStream = null;
                                try
                                {
                                        if (!TextUtils.isEmpty(cachePath))
                                        {
                                                File cacheFile = new File(cachePath).getParentFile();
                                                if (cacheFile != null && (cacheFile.exists() || cacheFile.mkdirs()))
                                                        fileOutputStream = new FileOutputStream(cachePath);
                                        }
                                        BufferedReader bufferReader = new BufferedReader(inputStream);
                                        StringBuilder sb = new StringBuilder();
                                        String str;
                                        while ((str = bufferReader.readLine()) != null)
                                                sb.append(str);
                                        // Unlike get(), this path trims before caching, so the
                                        // cache file and result.result hold the same text.
                                        result.result = sb.toString().trim();
                                        if (fileOutputStream != null)
                                        {
                                                fileOutputStream.write(result.result.getBytes());
                                                fileOutputStream.flush();
                                                fileOutputStream.close();
                                        }
                                        bufferReader.close();
                                        inputStream.close();
                                }
                                finally
                                {
                                        // Closes the cache file and reader again on every exit,
                                        // including when reading or writing throws partway
                                        // through.
                                        if (fileOutputStream != null)
                                                fileOutputStream.close();
                                        inputStream.close();
                                }
                        }
                        catch (Exception e)
                        {
                                e.printStackTrace();
                        }
                        return result;
                }
        
                /**
                 * Uses only url, timeout, header and postData. userUA, gzip, code and cachePath
                 * are not applied, and the body is decoded with the platform default charset.
                 */
                public WebResponse postNew()
                {
                        WebResponse result = new WebResponse();
                        try
                        {
                                URL connectURL = new URL(url);
                                HttpURLConnection connection = (HttpURLConnection) connectURL.openConnection();
                                connection.setRequestMethod("POST");
                                connection.setConnectTimeout(timeout);
                                connection.setReadTimeout(timeout);
                                connection.setDoOutput(true);
                                if (header != null && !header.isEmpty())
                                {
                                        for (Map.Entry<String, String> entry: header.entrySet())
                                        {
                                                // addRequestProperty appends instead of replacing,
                                                // but map keys are unique, so each header is still
                                                // sent once.
                                                connection.addRequestProperty(entry.getKey(), entry.getValue());
                                        }
                                }
                                if (!TextUtils.isEmpty(postData))
                                {
                                        OutputStream outputStream = connection.getOutputStream();
                                        outputStream.write(postData.getBytes());
                                        outputStream.flush();
                                        outputStream.close();
                                }
                                result.responseCode = connection.getResponseCode();
                                // If getInputStream throws for an error status, the inner finally
                                // still disconnects. The outer catch then prints the exception,
                                // leaving responseCode set and result null.
                                try
                                {
                                        InputStream inputStream = connection.getInputStream();
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                                        String line;
                                        StringBuilder builder = new StringBuilder();
                                        while ((line = reader.readLine()) != null)
                                                builder.append(line);
                                        
                                        reader.close();
                                        result.result = builder.toString().trim();
                                }
                                finally
                                {
                                        // Disconnects on success as well, so the connection is not
                                        // kept for reuse after the body has been read.
                                        connection.disconnect();
                                }
                                
                        }catch (Exception e)
                        {
                                e.printStackTrace();
                        }
                        return result;
                }
        
        }
}
