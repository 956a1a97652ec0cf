package com.example.ruanmeiauthshare;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsLoginHelper {
    private String clientExtra = "demo_android";
    public static SmsLoginHelper getInstance() {
        if (instance == null) {
            synchronized (SmsLoginHelper.class) {
                if (instance == null) {
                    instance = new SmsLoginHelper();
                }
            }
        }
        return instance;
    }
    private static volatile SmsLoginHelper instance = null;

    private SmsLoginHelper() {

    }
    public static final long SMS_CODE_WAIT_TIME = 1000 * 60;

    // DES key for the user hash exchanged with the login api
    private static final String USER_HASH_KEY = "<user-hash-key>";
    // DES key for an encrypted password inside the user hash
    private static final String PASSWORD_KEY = "<password-key>";

    public static abstract class SmsListener {
        public void onLeftTimeCountDownForGetNewSmsCode(SmsCodeType type, long leftTime) {
        }

        public void onSendLoginSmsCodeStart(SmsCodeType type) {
        }

        public void onSendLoginSmsCodeFinished(SmsCodeType type, boolean isSuccess, String sendSmsCodeResultMessage) {

        }

        public void onGetUserAccountStart() {

        }

        public void onGetUserAccountFinished(boolean isSuccess, String message, String userName, String userPassword) {

        }
    }

    public enum SmsCodeType {
        LOGIN(1),
        RESET_PASSWORD(2),
        CHANGE_MOBILE(3),
        LOGOFF(4)
        ;
        int type;
        boolean isRequesting;
        boolean isCountingDown;
        SmsCodeType(int type) {
            this.type = type;
        }

        public boolean isRequesting() {
            return isRequesting;
        }

        public void setRequesting(boolean requesting) {
            isRequesting = requesting;
        }

        public boolean isCountingDown() {
            return isCountingDown;
        }

        public void setCountingDown(boolean countingDown) {
            isCountingDown = countingDown;
        }

        @NonNull
        @Override
        public String toString() {
            return type + "";
        }
    }

    private List<SmsListener> smsListeners = new CopyOnWriteArrayList<SmsListener>();
    public static final String API_NAME_GET_TIME_STAMP = "getTimeStamp";
    public static final String API_NAME_SEND_SMS_CODE = "sendSmsCode";
    public static final String API_NAME_GET_USER_HASH_BY_SMS_CODE = "getUserHashBySmsCode";
    private JSONObject apis;
    private String encryptKey;
    private Context context;
    public void init(Application application, JSONObject apis, String encodeKey, String clientExtra) {
        boolean isFirst = context == null;
        this.context = application;
        if (apis == null) {
            apis = new JSONObject();
            try {
                apis.putOpt(API_NAME_GET_TIME_STAMP, "https://my.vendor.example/api/sms/timestamp?client={client}");
                apis.putOpt(API_NAME_SEND_SMS_CODE, "https://my.vendor.example/api/sms/sendsmscode?hash={hash}&userhash={userhash}");
                apis.putOpt(API_NAME_GET_USER_HASH_BY_SMS_CODE, "https://my.vendor.example/api/user/reglogin?userhash={hash}&extra={clientExtra}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.apis = apis;
        this.encryptKey = encodeKey;
        this.clientExtra = clientExtra;
        if (isFirst) {
            for (SmsCodeType type : SmsCodeType.values()) {
                broadcastSmsCodeCountdown(type);
            }
        }
    }

    public void addListener(SmsListener listener) {
        if (listener == null ) {
            return;
        }
        if (!smsListeners.contains(listener)) {
            smsListeners.add(listener);
            for (SmsCodeType type : SmsCodeType.values()) {
                listener.onLeftTimeCountDownForGetNewSmsCode(type, getLeftTimeToSendNewSmsCode(type));
            }
        }
    }

    public void removeListener(SmsListener listener) {
        if (listener == null ) {
            return;
        }
        if (smsListeners.contains(listener)) {
            smsListeners.remove(listener);
        }
    }

    private boolean isRequestingUserHash;
    @SuppressLint("StaticFieldLeak")
    public void getUserAccountBySmsCode(String areaCode, String mobile, String code) {
        if (isRequestingUserHash) {
            for (SmsListener listener : smsListeners) {
                if (listener != null) {
                    try {
                        listener.onGetUserAccountFinished(false, "登录中请稍候", null, null);
                    } catch (Exception e) {

                    }
                }
            }
            return;
        }
        for (SmsListener listener : smsListeners) {
            if (listener != null) {
                try {
                    listener.onGetUserAccountStart();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            String originalPwd = areaCode + "-" + mobile + "\f" + code;
            final String transferPassword = DES.encryptDES2(originalPwd, USER_HASH_KEY, true);
            if (!TextUtils.isEmpty(transferPassword)) {
                isRequestingUserHash = true;
                new AsyncTask<Void, Void, String>() {
                    String userHash;
                    boolean success;

                    @Override
                    protected String doInBackground(Void... voids) {
                        String content = "登录失败(1)";
                        try {
                            String api = apis.optString(API_NAME_GET_USER_HASH_BY_SMS_CODE)
                                    .replace("{hash}", transferPassword)
                                    .replace("$hash$", transferPassword)
                                    .replace("{clientExtra}", clientExtra)
                                    .replace("$clientExtra$", clientExtra);
                            String str = WebUtils.getFromServerPost(api);
                            if (!TextUtils.isEmpty(str)) {
                                JSONObject jsonObject = new JSONObject(str);
                                if (jsonObject.optBoolean("success")) {
                                    success = true;
                                    userHash = jsonObject.optString("content");
                                }
                                content = jsonObject.optString("message");
                                if (TextUtils.isEmpty(content) ) {
                                    content = success ? "登录成功" : "登录失败(2)";
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return content;
                    }

                    @Override
                    protected void onPostExecute(String message) {
                        super.onPostExecute(message);
                        String name = null;
                        String pwd = null;
                        if (success) {
                            try {
                                String[] strings = getUserNameAndPasswordFromUserHash(userHash, USER_HASH_KEY);
                                if (strings == null) {
                                    success = false;
                                    message = "登录失败(-110)";
                                } else {
                                    name = strings[0];
                                    pwd = strings[1];
                                }
                            } catch (Exception e) {
                                success = false;
                                message = "登录失败(-111)";
                            }
                        }
                        for (SmsListener listener : smsListeners) {
                            if (listener != null) {
                                try {
                                    listener.onGetUserAccountFinished(success, message, name, pwd);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        isRequestingUserHash = false;
                    }
                }.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isRequestingUserHash = false;
            for (SmsListener listener : smsListeners) {
                if (listener != null) {
                    try {
                        listener.onGetUserAccountFinished(false, "未知错误", null, null);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }
    @SuppressLint("StaticFieldLeak")
    public void sendSmsCode(Context context, SmsCodeType smsCodeType, String areaCode, String mobile, String userCookie) {
        if (!canSendMessage(smsCodeType) || smsCodeType.isCountingDown || smsCodeType.isRequesting()) {
            for (SmsListener listener : smsListeners) {
                if (listener != null) {
                    int timeToWait = (int) Math.ceil(getLeftTimeToSendNewSmsCode(smsCodeType) * 1f / 1000);
                    String tips = "请等待" + timeToWait + "秒后再试";
                    if (timeToWait == 0) {
                        tips = "请稍等再试";
                    }
                    try {
                        listener.onSendLoginSmsCodeFinished(smsCodeType, false, tips);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return;
        }
        smsCodeType.setRequesting(true);
        for (SmsListener listener : smsListeners) {
            if (listener != null) {
                try {
                    listener.onSendLoginSmsCodeStart(smsCodeType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        getTimeStamp(new OnGet<JSONObject>() {
            @Override
            public void onGet(boolean isSuccess, JSONObject response) {
                long time = response.optLong("timestamp");
                String vid = response.optString("vid", "");
                final boolean needManMacineVerification = !TextUtils.isEmpty(vid);
                getManMachineVerification(context, vid, smsCodeType, new OnGet<JSONObject>() {
                    @Override
                    public void onGet(boolean isSuccess, JSONObject jsonObject) {
                        Log.e("login", "mmv: " + jsonObject.toString());
                        if (isSuccess) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(areaCode + "" + "-" + mobile).append("|").append(smsCodeType.type).append("|").append(time).append("|").append(clientExtra);
                            try {
                                String transferString = sb.toString();
                                final String transferMessage = DES.encryptDES2(transferString, encryptKey, true);
                                if (!TextUtils.isEmpty(transferMessage)) {
                                    new AsyncTask<Void, Void, String>() {
                                        boolean success;

                                        @Override
                                        protected String doInBackground(Void... v1) {
                                            String content = "发送失败";
                                            try {
                                                String api = apis.optString(API_NAME_SEND_SMS_CODE)
                                                        .replace("{hash}", transferMessage)
                                                        .replace("$hash$", transferMessage)
                                                        .replace("{userhash}", !TextUtils.isEmpty(userCookie) ? userCookie : "")
                                                        .replace("$userhash$", !TextUtils.isEmpty(userCookie) ? userCookie : "");
                                                if (needManMacineVerification) {
                                                    api += "&token=" + Uri.encode(jsonObject.optString("data"));
                                                    api += "&scene=" + smsCodeType.type;
                                                }
                                                String str = WebUtils.getFromServerPost(api, 8000, null);
                                                if (!TextUtils.isEmpty(str)) {
                                                    JSONObject jsonObject = new JSONObject(str);
                                                    if (jsonObject.optBoolean("success")) {
                                                        success = true;
                                                    }
                                                    content = jsonObject.optString("message");
                                                    if (TextUtils.isEmpty(content)) {
                                                        content = success ? "发送成功" : "发送失败";
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return content;
                                        }

                                        @Override
                                        protected void onPostExecute(String message) {
                                            super.onPostExecute(message);
                                            smsCodeType.setRequesting(false);
                                            for (SmsListener listener : smsListeners) {
                                                if (listener != null) {
                                                    try {
                                                        listener.onSendLoginSmsCodeFinished(smsCodeType, success, message);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            if (success) {
                                                saveLastTime4GetSmsCodeSuccess(smsCodeType, System.currentTimeMillis());
                                                broadcastSmsCodeCountdown(smsCodeType);
                                            }
                                        }
                                    }.execute();
                                } else {
                                    throw new IllegalStateException("empty transfer message");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                smsCodeType.setRequesting(false);
                                for (SmsListener listener : smsListeners) {
                                    if (listener != null) {
                                        try {
                                            listener.onSendLoginSmsCodeFinished(smsCodeType, false, "未知错误");
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } else {
                            smsCodeType.setRequesting(false);
                            for (SmsListener listener : smsListeners) {
                                if (listener != null) {
                                    try {
                                        listener.onSendLoginSmsCodeFinished(smsCodeType, false, "人机验证失败");
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    public long getLeftTimeToSendNewSmsCode(SmsCodeType smsCodeType) {
        long leftTime = SMS_CODE_WAIT_TIME - Math.abs(getLastTime4GetSmsCodeSuccess(smsCodeType) - System.currentTimeMillis());
        if (leftTime < 0 ) {
            return 0;
        }
        return leftTime;
    }

    private boolean canSendMessage(SmsCodeType smsCodeType) {
        return getLeftTimeToSendNewSmsCode(smsCodeType) <= 0;
    }

    private void broadcastSmsCodeCountdown(SmsCodeType smsCodeType) {
        if (canSendMessage(smsCodeType)) {
            smsCodeType.setCountingDown(false);
            for (SmsListener listener : smsListeners) {
                if (listener != null) {
                    try {
                        listener.onLeftTimeCountDownForGetNewSmsCode(smsCodeType, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Timer mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (canSendMessage(smsCodeType)) {
                        mTimer.cancel();
                        smsCodeType.setCountingDown(false);
                        for (SmsListener smsListener : smsListeners) {
                            if (smsListener != null) {
                                final SmsListener listener = smsListener;
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            listener.onLeftTimeCountDownForGetNewSmsCode(smsCodeType, 0);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        smsCodeType.setCountingDown(true);
                        for (SmsListener smsListener : smsListeners) {
                            if (smsListener != null) {
                                final SmsListener listener = smsListener;
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            listener.onLeftTimeCountDownForGetNewSmsCode(smsCodeType, getLeftTimeToSendNewSmsCode(smsCodeType));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }, 0, 1000);
        }
    }

    public interface OnGet<T> {
        void onGet(boolean isSuccess, T response);
    }
    public class vaptchaInterface {
        OnGet<JSONObject> onGet;
        public vaptchaInterface(OnGet<JSONObject> onGet) {
            this.onGet = onGet;
        }

        @JavascriptInterface
        public void signal(String signal) {
            try {
                JSONObject jsonObject = new JSONObject(signal);
                if ("pass".equals(jsonObject.getString("signal"))) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onGet.onGet(true, jsonObject);
                        }
                    });
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onGet.onGet(false, jsonObject);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onGet.onGet(false, new JSONObject("{'signal':'exception', data:'出现异常'}"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
    private static final String KEY_FOR_LAST_RECEIVE_SMS_CODE = "lastTime4GetRuanmeiAccountLoginSmsCodeSuccess";
    @SuppressLint("StaticFieldLeak")
    private void getTimeStamp(OnGet<JSONObject> onGet){
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... voids) {
                JSONObject content = null;
                try {
                    content = new JSONObject("{\n" +
                            "    \"timestamp\": " + System.currentTimeMillis() + ",\n" +
                            "    \"vid\": \"\"\n" +
                            "  }");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {

                    String api = apis.optString(API_NAME_GET_TIME_STAMP)
                            .replace("{client}", clientExtra)
                            .replace("$client$", clientExtra);
                    String str = WebUtils.getFromServerPost(api, 8000, null);
                    if (!TextUtils.isEmpty(str)) {
                        JSONObject jsonObject = new JSONObject(str);
                        if (jsonObject.optBoolean("success")) {
                            content = jsonObject.optJSONObject("content");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return content;
            }

            @Override
            protected void onPostExecute(JSONObject response) {
                super.onPostExecute(response);
                onGet.onGet(true, response);
            }
        }.execute();
    }

    private void saveLastTime4GetSmsCodeSuccess(SmsCodeType smsCodeType, long time) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putLong(KEY_FOR_LAST_RECEIVE_SMS_CODE + "-" + smsCodeType.type, time);
        editor.apply();
    }

    private static String[] getUserNameAndPasswordFromUserHash(String userHash, String key) {
        try {
            byte[] byteArrayValue = DES.decrypt2(DES.String2Byte(userHash), key);
            String value = new String(byteArrayValue, "utf-8");
            // strip the zero padding left by decryption
            int i = 0;
            while (value.lastIndexOf("\u0000", value.length()) != -1 && i++ < 80) {
                value = value.substring(0, value.length() - 1);
            }
            String password = value.split("\\f")[1];
            if (password.length() != 32) {
                byteArrayValue = DES.decrypt2(DES.String2Byte(value.split("\\f")[1]), PASSWORD_KEY);
                password = new String(byteArrayValue, "utf-8");
                i = 0;
                while (password.lastIndexOf("\u0000", password.length()) != -1 && i++ < 80) {
                    password = password.substring(0, password.length() - 1);
                }
            }
            return new String[]{value.split("\\f")[0], password};
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private long getLastTime4GetSmsCodeSuccess(SmsCodeType smsCodeType) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getLong(KEY_FOR_LAST_RECEIVE_SMS_CODE + "-" + smsCodeType.type, 0L);
    }

    private final void getManMachineVerification(Context context, String vid, final SmsCodeType smsCodeType, final OnGet<JSONObject> onGet) {
        if (TextUtils.isEmpty(vid)) {
            try {
                onGet.onGet(true, new JSONObject("{'signal':'pass', data:'无需人机验证'}"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.man_machine_verfication, null);
        final WebView webview = view.findViewById(R.id.webview);
        final ProgressWheel progressViewMe = view.findViewById(R.id.pb);
        progressViewMe.setVisibility(View.VISIBLE);
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/81.0.4044.122 Safari/537.36");
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setMinimumHeight(dip2px(context, 270));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                try {
                    onGet.onGet(false, new JSONObject("{'signal':'cancel', data:'取消'}"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        webview.addJavascriptInterface(new vaptchaInterface(new OnGet<JSONObject>() {
            @Override
            public void onGet(boolean isSuccess, JSONObject jsonObject) {
                onGet.onGet(isSuccess, jsonObject);
                alertDialog.dismiss();
            }
        }), "vaptchaInterface");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressViewMe.setVisibility(View.GONE);
                String loginUrl = VAPTCHA;
                String js = "var tag = document.createElement('script');\n" +
                        "    tag.type = 'text/javascript';\n" +
                        "    tag.async = true;\n" +
                        "    tag.charset = 'utf-8';\n" +
                        "    tag.src = '" + loginUrl + "';\n" +
                        "    document.body.appendChild(tag)";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webview.evaluateJavascript(js, null);
                }
            }
        });
        String loadUrl = VAPTCHA_LINK + "?vid=" + vid + "&scene=" + smsCodeType.type + "&lang=zh-CN&offline_server=https://www.vaptchadowntime.com/dometime";
        webview.loadUrl(loadUrl);
        alertDialog.show();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    private final static String VAPTCHA = "https://dat.vendor.example/app/js/vaptcha_android.js";
    private final static String VAPTCHA_LINK = "https://v.vaptcha.com/app/android.html";
}
