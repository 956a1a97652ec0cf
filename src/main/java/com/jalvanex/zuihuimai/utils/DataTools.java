/*
 * Gathers static helpers for loading data and formatting it. They store and read per-key
 * last-update timestamps in the default SharedPreferences. They build MD5-based request
 * signatures. They fetch JSON with GET and post JSON bodies, either blocking (throwing
 * RequestException) or through AsyncTask callbacks. They also format server timestamps for lists
 * and articles, and upload a local image as multipart form data. The blocking and asynchronous
 * loaders share the error codes declared in LoadProcessListener, and the GET loaders can skip
 * downloading when a caller-supplied cache is at least as new as the server's Last-Modified
 * header.
 */
package com.jalvanex.zuihuimai.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.Interface.LoadListener;
import com.jalvanex.zuihuimai.controls.HandlerUtils;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.mall.MallApiItemMsg;
import com.jalvanex.zuihuimai.entity.mall.UploadImgRes;
import com.jalvanex.zuihuimai.manager.MallConfigManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class DataTools {

    /**
     * Values for the type argument of getDisplayTime: LIST gives relative short forms, ARTICLE
     * gives the full year-month-day hour:minute text. Any other value behaves like LIST because
     * only ARTICLE is tested.
     */
    public static final int TIME_FORMATE_LIST = 0;
    public static final int TIME_FORMATE_ARTICLE = 1;


    /**
     * 从Shared Preference取得上次更新的时间
     *
     * @param context
     * @param key
     * @return 上次更新的时间，没有记录或解析失败时为 new Date(1)
     */
    public static Date getLastUpdateDate(Context context, String key) {
        // 1 ms after the epoch, so any real saved date compares as later than this fallback.
        Date result = new Date(1);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // The key prefix and the date pattern must stay identical to saveLastUpdateDate; otherwise
        // saved values are never found or fail to parse, and the fallback is returned.
        String lastUpdateDateStr = settings.getString("LastUpdatDate-" + key, "");
        try {
            if (!TextUtils.isEmpty(lastUpdateDateStr)) {
                // A parse error only prints a stack trace, and result keeps the fallback.
                result = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(lastUpdateDateStr);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 把上次更新的日期保存到Shared Preference
     *
     * @param context
     * @param key
     */
    public static void saveLastUpdateDate(Context context, String key) {
        // Stores the current device time in the pattern getLastUpdateDate parses, so the stored
        // precision is whole seconds.
        String nowStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date());
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("LastUpdatDate-" + key, nowStr);
        // commit writes synchronously and blocks the calling thread until the preference file is
        // written; its boolean result is ignored.
        editor.commit();
    }

    /**
     * The signature is the lowercased CommonTools.md5 of the decimal unixTime followed directly by
     * a fixed string, so the same second always yields the same value.
     */
    public static String getLapinAPISignature(long unixTime) {
        String temp = unixTime + "API_SIGN_SALT_PLACEHOLDER";
        return CommonTools.md5(temp).toLowerCase();
    }

    /**
     * Hashes three strings with CommonTools.md5 and lowercases the result: the decimal unixTime, a
     * fixed string and the decimal random.
     */
    public static String getLapinAPISignature2(long unixTime, int random) {
        String[] arr = new String[3];
        arr[0] = unixTime + "";
        arr[1] = "API_SIGN_SALT_PLACEHOLDER";
        arr[2] = random + "";
        // Sorting uses lexicographic String order, not numeric order, so the concatenation order
        // depends on the characters. For example, unixTime 12 and random 9 put "12" before "9"
        // because '1' precedes '9'. Any side checking this signature must sort the same way.
        Arrays.sort(arr);
        String temp = arr[0] + arr[1] + arr[2];
        return CommonTools.md5(temp).toLowerCase();
    }

    /**
     * Checked failure from the blocking GET and POST helpers. errorCode holds one of the
     * LoadProcessListener ERROR_ constants, and responseCode holds the HTTP status, or -1 when no
     * status was read before the failure.
     */
    public static class RequestException extends Exception {
        int errorCode;
        int responseCode;

        public RequestException(int errorCode, int responseCode) {
            this.errorCode = errorCode;
            this.responseCode = responseCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public int getResponseCode() {
            return responseCode;
        }
    }

    /**
     * Callback contract for getJsonAsync. loadBefore runs before the background work and
     * readCacheJson is called from the background thread. With a non-null listener, exactly one of
     * onSuccess or onFailed runs afterwards.
     */
    public interface LoadProcessListener {

        /**
         * May return null. The cached JSON is used only when its date and the server's
         * Last-Modified are both positive and the cached date is not older.
         */
        JsonDataCache readCacheJson();

        void loadBefore();

        /**
         * type is TYPE_LOCAL or TYPE_CLOUD. date is the server Last-Modified value in
         * milliseconds, or 0 when the header was absent, and is passed for both types.
         */
        void onSuccess(int type, String json, long date);

        /**
         * errorCode is one of the ERROR_ constants below; responseCode is -1 when no HTTP status
         * was received.
         */
        void onFailed(int errorCode, int responseCode);

        int ERROR_CONNECT_FAILED = 0;
        int ERROR_TIMEOUT = 1;
        int ERROR_UNKNOWN = 2;
        int ERROR_READ_FAILED = 3;
        int ERROR_NOT_FOUND = 4;

        int TYPE_LOCAL = 1;
        int TYPE_CLOUD = 2;
    }

    /**
     * Convenience overloads that pass no context and no header check, with a timeout value of 5000
     * ms.
     */
    public static String getJsonFromCloud(String url) throws RequestException {
        return getJsonFromCloud(null, url, 5000, null);
    }

    public static String getJsonFromCloud(Context context, String url) throws RequestException {
        return getJsonFromCloud(context, url, 5000, null);
    }

    public static String getJsonFromCloud(Context context, String url, int connectTimeout) throws RequestException {
        return getJsonFromCloud(context, url, connectTimeout, null);
    }

    /**
     * Blocking GET that returns the body decoded as UTF-8. A non-200 status does not throw; the
     * result simply stays null. Timeouts become ERROR_TIMEOUT and other I/O errors ERROR_UNKNOWN.
     * context is not read here. Because it performs network I/O, it cannot run on the Android main
     * thread.
     */
    public static String getJsonFromCloud(Context context, String url, int connectTimeout
            , HeaderCheckListener headerCheckListener) throws RequestException {
        String result = null;
        HttpURLConnection conn = null;
        int responseCode = -1;
        try {
            URL urlUrl = new URL(url);
            conn = (HttpURLConnection) urlUrl.openConnection();
            // The connect timeout is fixed at 6000 ms; the connectTimeout argument is applied only
            // as the read timeout.
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(connectTimeout);
            // getLastModified needs the response headers, so the request has already been made at
            // this point. When the listener says the body is not needed, its cached JSON is
            // returned and afterGetCloudJsonStr is skipped.
            if (headerCheckListener != null && !headerCheckListener.needResponseBody(conn.getLastModified())) {
                conn.disconnect();
                return headerCheckListener.passCacheJson();
            }
            conn.connect();
            // Captured before the body is read, so a failure while reading still reports this
            // status.
            responseCode = conn.getResponseCode();
            LogUtil.e("Request", "Request Url: " + url + ", code:" + responseCode);
            // The body is copied into memory in small chunks until read returns -1, then decoded
            // as UTF-8 regardless of any charset the response declares.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[8];
                int len = 0;
                while (-1 != (len = inputStream.read(buffer))) {
                    outputStream.write(buffer, 0, len);
                }
                byte[] b = outputStream.toByteArray();
                inputStream.close();
                outputStream.close();
                result = new String(b, "UTF-8");
            }
            conn.disconnect();
        } catch (SocketTimeoutException ex) {
            if (conn != null) {
                conn.disconnect();
            }
            // This catch must stay ahead of the IOException one, because SocketTimeoutException is
            // a subclass of IOException and would otherwise be reported as ERROR_UNKNOWN.
            throw new RequestException(LoadProcessListener.ERROR_TIMEOUT, responseCode);
        } catch (IOException ex) {
            if (conn != null) {
                conn.disconnect();
            }
            throw new RequestException(LoadProcessListener.ERROR_UNKNOWN, responseCode);
        }
        // Receives null when the status was not 200; it is not called when an exception was
        // thrown.
        if (headerCheckListener != null) {
            headerCheckListener.afterGetCloudJsonStr(result);
        }
        return result;
    }

    /**
     * Overloads that default to an empty body and a 10000 ms timeout.
     */
    public static String postJsonToServer(String url) throws RequestException {
        return postJsonToServer(url, "");
    }

    public static String postJsonToServer(String url, String json) throws RequestException {
        return postJsonToServer(url, json, 10000);
    }

    public static String postJsonToServer(String url, int connectTimeout) throws RequestException {
        return postJsonToServer(url, "", connectTimeout);
    }

    /**
     * Blocking POST of json with Content-Type application/json through the Apache
     * DefaultHttpClient; connectTimeout sets both the connect and socket timeouts. A 200 with a
     * non-empty body returns that body. An empty body throws ERROR_READ_FAILED, and any other
     * status throws ERROR_CONNECT_FAILED. json must not be null: it is encoded before the try, so
     * null throws NullPointerException rather than RequestException.
     */
    public static String postJsonToServer(String url, String json, int connectTimeout) throws RequestException {
        // getBytes uses the platform default charset, and the entity length is the byte count, not
        // the character count.
        byte[] sendByte = json.getBytes();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(sendByte, 0, sendByte.length);
        HttpPost post = new HttpPost(url);
        post.addHeader("Content-Type", "application/json");
        post.setEntity(new InputStreamEntity(inputStream, sendByte.length));
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
        HttpConnectionParams.setSoTimeout(params, connectTimeout);
        DefaultHttpClient client = new DefaultHttpClient(params);
        int responseCode = -1;
        try {
            HttpResponse response = client.execute(post);
            responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                StringBuilder resultBuilder = new StringBuilder();
                InputStreamReader streamReader = new InputStreamReader(response.getEntity().getContent());
                BufferedReader bufferedReader = new BufferedReader(streamReader);
                String temp = null;
                // readLine drops line breaks, so a multi-line body is returned joined without
                // them.
                while (null != (temp = bufferedReader.readLine())) {
                    resultBuilder.append(temp);
                }
                if (!TextUtils.isEmpty(resultBuilder.toString())) {
                    return resultBuilder.toString();
                } else {
                    throw new RequestException(LoadProcessListener.ERROR_READ_FAILED, responseCode);
                }
            } else {
                throw new RequestException(LoadProcessListener.ERROR_CONNECT_FAILED, responseCode);
            }
        } catch (RequestException ex) {
            // Rethrown unchanged so that the catch for Exception below does not turn the read and
            // status errors into ERROR_UNKNOWN.
            throw ex;
        } catch (SocketTimeoutException ex) {
            throw new RequestException(LoadProcessListener.ERROR_TIMEOUT, responseCode);
        } catch (IOException ex) {
            throw new RequestException(LoadProcessListener.ERROR_UNKNOWN, responseCode);
        } catch (Exception ex) {
            // Any other exception from executing the request or reading the reply, including
            // runtime ones, is reported as ERROR_UNKNOWN.
            throw new RequestException(LoadProcessListener.ERROR_UNKNOWN, responseCode);
        }
    }

    /**
     * GET with a cache check, run on an AsyncTask with 5000 ms connect and read timeouts. Example
     * of the cache rule: a cached date of 1000 with Last-Modified 900 returns the cached JSON as
     * TYPE_LOCAL. Last-Modified 1200, or 0 when the header is missing, downloads the body as
     * TYPE_CLOUD.
     */
    public static void getJsonAsync(@NonNull final String url,
                                    final LoadProcessListener loadProcessListener) {
        new AsyncTask<Void, Void, String>() {

            // These fields carry results from doInBackground to onPostExecute, since only the JSON
            // string is returned from the background step.
            JsonDataCache jsonDataCache;
            int errorCode = LoadProcessListener.ERROR_UNKNOWN;
            int responseCode = -1;
            int jsonType = LoadProcessListener.TYPE_LOCAL;
            // Last-Modified in milliseconds, or 0 when the header is absent; it is reported to
            // onSuccess for both local and cloud results.
            long cloudTime = 0;

            @Override
            protected void onPreExecute() {
                if (loadProcessListener != null) {
                    loadProcessListener.loadBefore();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                HttpURLConnection conn = null;
                try {
                    URL urlUrl = new URL(url);
                    conn = (HttpURLConnection) urlUrl.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // Reading Last-Modified fetches the response headers, so a network failure
                    // here lands in the catch blocks before the cache is consulted.
                    cloudTime = conn.getLastModified();
                    if (loadProcessListener != null) {
                        // Called on the background thread, so the listener may read files or
                        // databases here but must not touch views.
                        jsonDataCache = loadProcessListener.readCacheJson();
                    }
                    // All four conditions are needed. A missing header (cloudTime 0) or a cache
                    // without a date never counts as fresh, so the body is downloaded.
                    if (jsonDataCache != null && jsonDataCache.getDate() > 0
                            && !TextUtils.isEmpty(jsonDataCache.getJson())
                            && cloudTime > 0
                            && jsonDataCache.getDate() >= cloudTime) {
                        jsonType = LoadProcessListener.TYPE_LOCAL;
                        conn.disconnect();
                        return jsonDataCache.getJson();
                    }
                    // Reached only when there is no usable cache. The headers were already
                    // fetched, so connect has no further effect and getResponseCode reads that
                    // same response.
                    conn.connect();
                    responseCode = conn.getResponseCode();
                    LogUtil.e("Request", "Request Url: " + url + ", code: " + responseCode);
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = conn.getInputStream();
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8];
                        int len = 0;
                        while (-1 != (len = inputStream.read(buffer))) {
                            outputStream.write(buffer, 0, len);
                        }
                        byte[] b = outputStream.toByteArray();
                        inputStream.close();
                        outputStream.close();
                        String json = new String(b, "UTF-8");
                        // An empty 200 body counts as a failure with ERROR_READ_FAILED rather than
                        // an empty success.
                        if (!TextUtils.isEmpty(json)) {
                            jsonType = LoadProcessListener.TYPE_CLOUD;
                            conn.disconnect();
                            return json;
                        } else {
                            errorCode = LoadProcessListener.ERROR_READ_FAILED;
                        }
                    } else {
                        errorCode = LoadProcessListener.ERROR_CONNECT_FAILED;
                    }
                    conn.disconnect();
                } catch (SocketTimeoutException ex) {
                    errorCode = LoadProcessListener.ERROR_TIMEOUT;
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException ex) {
                    errorCode = LoadProcessListener.ERROR_UNKNOWN;
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception ex) {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    errorCode = LoadProcessListener.ERROR_UNKNOWN;
                }
                // null marks failure; onPostExecute then reports errorCode and responseCode.
                return null;
            }

            @Override
            protected void onPostExecute(String json) {
                // Runs on the UI thread. An empty string is treated like null, so one callback
                // fires when a listener is given, and none when the listener is null.
                if (!TextUtils.isEmpty(json) && loadProcessListener != null) {
                    loadProcessListener.onSuccess(jsonType, json, cloudTime);
                } else if (loadProcessListener != null) {
                    loadProcessListener.onFailed(errorCode, responseCode);
                }
            }
        }.execute();
    }

    /**
     * Defaults the timeout to 10000 ms, used for both the connect and socket timeouts.
     */
    public static void postJsonAsync(@NonNull final String url, final String json, LoadListener loadListener) {
        postJsonAsync(url, json, 10000, loadListener);
    }

    /**
     * Asynchronous form of postJsonToServer that reports through LoadListener. loadBefore runs
     * before the request. Afterwards, onSuccess receives a non-empty response, or onFailed
     * receives an ERROR_ constant and the status (-1 when none was read).
     */
    @SuppressLint("StaticFieldLeak")
    public static void postJsonAsync(@NonNull final String url, final String json,
                                     final int connectTimeout, final LoadListener loadListener) {
        new AsyncTask<Void, Void, String>() {

            int errorCode = LoadProcessListener.ERROR_UNKNOWN;
            int responseCode = -1;

            @Override
            protected void onPreExecute() {
                if (loadListener != null) {
                    loadListener.loadBefore();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                // json must not be null. The encoding runs outside the try, so a null body throws
                // out of doInBackground instead of reaching onFailed.
                byte[] sendByte = json.getBytes();
                ByteArrayInputStream inputStream = new ByteArrayInputStream(sendByte, 0, sendByte.length);
                HttpPost post = new HttpPost(url);
                post.addHeader("Content-Type", "application/json");
                post.setEntity(new InputStreamEntity(inputStream, sendByte.length));
                BasicHttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
                HttpConnectionParams.setSoTimeout(httpParams, connectTimeout);
                DefaultHttpClient client = new DefaultHttpClient(httpParams);
                try {
                    HttpResponse response = client.execute(post);
                    responseCode = response.getStatusLine().getStatusCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        StringBuilder resultBuilder = new StringBuilder();
                        InputStreamReader streamReader = new InputStreamReader(response.getEntity().getContent());
                        BufferedReader bufferedReader = new BufferedReader(streamReader);
                        String temp = null;
                        while (null != (temp = bufferedReader.readLine())) {
                            resultBuilder.append(temp);
                        }
                        if (!TextUtils.isEmpty(resultBuilder.toString())) {
                            return resultBuilder.toString();
                        } else {
                            errorCode = LoadProcessListener.ERROR_READ_FAILED;
                        }
                    } else {
                        errorCode = LoadProcessListener.ERROR_CONNECT_FAILED;
                    }
                } catch (SocketTimeoutException ex) {
                    errorCode = LoadProcessListener.ERROR_TIMEOUT;
                } catch (IOException ex) {
                    errorCode = LoadProcessListener.ERROR_UNKNOWN;
                } catch (Exception ex) {
                    errorCode = LoadProcessListener.ERROR_UNKNOWN;
                }
                return null;
            }

            @Override
            protected void onPostExecute(String json) {
                if (!TextUtils.isEmpty(json) && loadListener != null) {
                    loadListener.onSuccess(json);
                } else if (loadListener != null) {
                    loadListener.onFailed(errorCode, responseCode);
                }
            }
        }.execute();
    }

    /**
     * Lets getJsonFromCloud skip downloading the body. needResponseBody receives Last-Modified in
     * milliseconds (0 when absent) and returns false to have passCacheJson's value returned
     * instead. afterGetCloudJsonStr sees each result actually read from the network.
     */
    public interface HeaderCheckListener {
        boolean needResponseBody(long lastModified);

        String passCacheJson();

        void afterGetCloudJsonStr(String json);
    }

    public static String getDisplayTime(String sourceTime) {
        return DataTools.getDisplayTime(sourceTime, TIME_FORMATE_LIST);
    }

    /**
     * sourceTime must start with the pattern yyyy-MM-dd'T'HH:mm:ss, since parse ignores trailing
     * characters. Null or unparsable input is swallowed and yields "". Today and yesterday come
     * from the device clock in the default time zone.
     */
    public static String getDisplayTime(String sourceTime, int type) {
        String showTime = "";
        try {
            SimpleDateFormat jsonFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            int nowYear = now.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so 1 is added here and for the parsed time, making
            // both compare as 1 to 12.
            int nowMonth = now.get(Calendar.MONTH) + 1;
            int nowDay = now.get(Calendar.DAY_OF_MONTH);
            // 上一天
            now.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) - 1);
            // Calendar is lenient by default, so subtracting one from the first day of a month
            // rolls to the last day of the previous month (and year). That is why year, month and
            // day are all compared below.
            int preYear = now.get(Calendar.YEAR);
            int preMonth = now.get(Calendar.MONTH) + 1;
            int preDay = now.get(Calendar.DAY_OF_MONTH);
            // 要处理的时间
            now.setTime(jsonFormat.parse(sourceTime));
            int year = now.get(Calendar.YEAR);
            int month = now.get(Calendar.MONTH) + 1;
            int day = now.get(Calendar.DAY_OF_MONTH);
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);
            if (type == TIME_FORMATE_ARTICLE) {
                // Fields under 10 get a leading zero, so hour 9 and minute 5 produce 09:05.
                showTime = year + "-" + (month < 10 ? "0" + month : month)
                        + "-" + (day < 10 ? "0" + day : day) + " "
                        + (hour < 10 ? "0" + hour : hour) + ":"
                        + (minute < 10 ? "0" + minute : minute);
            } else {
                // The same calendar day as now shows only the time, for example 09:05.
                if (year == nowYear && month == nowMonth && day == nowDay) {
                    showTime
                            = (hour < 10 ? "0" + hour : hour) + ":"
                            + (minute < 10 ? "0" + minute : minute);
                } else if (year == preYear && month == preMonth && day == preDay) {
                    // The previous calendar day is prefixed with 昨日, for example 昨日09:05. This is
                    // a calendar-day match, not a 24-hour window.
                    showTime
                            = "昨日" + (hour < 10 ? "0" + hour : hour) + ":"
                            + (minute < 10 ? "0" + minute : minute);
                } else {
                    // Any other day, earlier or later, shows the zero-padded month and day
                    // followed by 月 and 日, and the year is dropped.
                    showTime
                            = (month < 10 ? "0" + month : month) + "月"
                            + (day < 10 ? "0" + day : day) + "日";
                }
            }
        } catch (Exception ex) {
        }
        // Returns "" whenever parsing failed, since the catch above is empty.
        return showTime;
    }

    /**
     * Uploads one local file as multipart/form-data on a ThreadPoolHelper thread and reports
     * through callback. onSuccess receives the parsed UploadImgRes when the reply says success.
     * Otherwise onError receives the server message, an empty string when the reply parsed to
     * null, or 上传失败 when any exception occurs.
     */
    public static void uploadImg(final String localPath, final BaseNetLoadCallback<UploadImgRes, String> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                // The endpoint comes from the mall configuration, and the Api builder appends the
                // query parameters shown, including useType 1.
                String uploadpicture = MallConfigManager.getInstance().getApi().getUploadpicture();
                String url = new Api(uploadpicture).addParam("useType",1)
                        .addUserhash()
                        .addAppVer()
                        .addChannel()
                        .addPlatform()
                        .toString();
                // There is only one part, the field upfile, whose value is used as a file path; a
                // null value would be skipped.
                Map<String, String> parms = new HashMap<>();
                parms.put("upfile", localPath);
                HttpURLConnection conn = null;
                String msg = "";
                UploadImgRes entity = null;
                boolean res = false;
                try {
                    // The same boundary is used in the Content-Type header, before each part and
                    // in the closing delimiter.
                    String BOUNDARY = "---------------------------123821742118716";//数据分隔线
                    URL url1 = new URL(url);
                    conn = (HttpURLConnection) url1.openConnection();
                    conn.setConnectTimeout(5000); //超时
                    conn.setReadTimeout(30000); //超时
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    // Opening the output stream starts the request, so every request property and
                    // method setting must be made before this call.
                    OutputStream out = new DataOutputStream(conn.getOutputStream());

                    for (Map.Entry<String, String> entry : parms.entrySet()) {
                        String key = entry.getKey();
                        String valueS = entry.getValue();
                        if (valueS == null) continue;
                        //1. 处理文件类型
                        File file = new File(valueS);
                        String filename = file.getName();
                        String contentType = "application/json";
                        StringBuilder sb = new StringBuilder();
                        // Each part starts with CRLF, then -- and the boundary, then its headers
                        // and a blank line before the raw file bytes.
                        sb.append("\r\n");
                        sb.append("--");
                        sb.append(BOUNDARY);
                        sb.append("\r\n");
                        // The part's Content-Type is declared as application/json, while its body
                        // is the raw bytes of the file.
                        sb.append("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + filename + "\"; hash=\"\"\r\n");
                        sb.append("Content-Type:" + contentType + "\r\n\r\n");
                        out.write(sb.toString().getBytes());
                        // A missing or unreadable file throws here and is reported as 上传失败. The
                        // finally closes the file even when writing to the connection fails.
                        DataInputStream in = new DataInputStream(new FileInputStream(file));
                        try {
                            int bytes = 0;
                            byte[] bufferOut = new byte[1024];
                            while ((bytes = in.read(bufferOut)) != -1) {
                                out.write(bufferOut, 0, bytes);
                            }
                        } finally {
                            in.close();
                        }
                    }
                    // The closing delimiter is the boundary followed by --, which ends the
                    // multipart body.
                    byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
                    out.write(end_data);
                    out.flush();
                    out.close();
                    // 读取返回数据
                    StringBuilder strBuf = new StringBuilder();
                    // The status is not checked. For HTTP error statuses getInputStream throws,
                    // and the upload is reported as 上传失败.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        strBuf.append(line);
                    }
                    String jsonText = strBuf.toString();
                    // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                    // MallApiItemMsg with UploadImgRes content.
                    Type type = new TypeToken<MallApiItemMsg<UploadImgRes>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // An empty reply gives null here, leaving res false and msg empty, so onError
                    // receives an empty string.
                    MallApiItemMsg<UploadImgRes> item = gson.fromJson(jsonText, type);
                    if (item != null) {
                        res = item.isSuccess();
                        if (item.isSuccess()) {
                            entity = item.getContent();
                        } else {
                            msg = item.getMsg();
                        }
                    }
                    reader.close();
                } catch (Exception e) {
                    msg = "上传失败";
                } finally {
                    if (conn != null)
                        conn.disconnect();
                }

                // Copied into final locals because the posted Runnable can only capture
                // effectively final variables.
                final boolean finalRes = res;
                final UploadImgRes finalEntity = entity;
                final String finalMsg = msg;
                // The result is delivered through a Runnable handed to HandlerUtils.post; with a
                // null callback nothing is reported.
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if(null != callback) {
                            if (finalRes) {
                                callback.onSuccess(finalEntity);
                            } else {
                                callback.onError(finalMsg);
                            }
                        }
                    }
                });

            }

        });
    }

}
