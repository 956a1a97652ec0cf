/*
 * Declares the SDK methods that pages call and runs each through a legality check, the main thread
 * and an app-supplied hook. Asynchronous methods go through async, which answers ILLEGAL or runs
 * the action on the main thread; the hook answers later through a ReturnCallback that reply turns
 * into an envelope for the page's CompletionHandler. Synchronous methods go through sync, which
 * blocks the calling bridge thread until the action has run on the main thread and returns its
 * envelope. initWithWebview has to run before any page call, since legal() refuses every call
 * while webView is null.
 */
package jalvanex.jssdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JavaScript SDK that pages reach through RMWebView's bridge (default namespace).
 *
 * Every method answers with the same envelope, {"success":bool,"message":text,"data":value}:
 * synchronous methods return it, asynchronous ones pass it to the page callback. A page whose URL
 * isLegalUrl rejects gets {"success":false,"message":"非法调用"} and nothing runs.
 *
 * What each call does is left to the app through the on* hooks (see BaseJsApi); hooks run on the
 * main thread.
 */
public abstract class JSSDKAPI {

    /** Hands a hook's result back to the page. */
    public interface ReturnCallback<T> {
        /**
         * successful and message go straight into the envelope; data goes through jsonValue, so a
         * LinkedHashMap reaches the page as a JSON object.
         */
        void onReturn(boolean successful, String message, T data);
    }

    /**
     * Set by initWithWebview and read on the main thread, both for the URL check and for the
     * context that some methods need.
     */
    private RMWebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Called once by RMWebView right after the API object is created. */
    public final void initWithWebview(RMWebView view) {
        // Stored before onReady runs, so bridge calls made from inside onReady already pass the
        // null check in legal.
        this.webView = view;
        onReady(view);
    }

    public abstract void onReady(RMWebView view);

    /**
     * Called on the main thread with the page's current URL; false turns every bridge method into
     * the ILLEGAL answer without running its hook.
     */
    public abstract boolean isLegalUrl(String url);

    /**
     * requestPermissions passes the page's tip text as the second argument, not a permission name;
     * the names follow as the varargs.
     */
    public abstract void onRequestPermissions(ReturnCallback<String> returnCallback, String permission, String... permissions);

    public abstract void onGetLocation(JSONObject parameters, ReturnCallback<LinkedHashMap<String, Object>> returnCallback);

    public abstract void onLogin(ReturnCallback<JSONObject> returnCallback);

    public abstract void onGetUserInfo(JSONObject parameters, ReturnCallback<JSONObject> returnCallback);

    public abstract JSONObject onGetUserHash();

    public abstract String onGetDeviceMarketName();

    public abstract void onShare(Context context, String title, String desc, String url, String icon, ArrayList<String> desPlatforms, ReturnCallback<String> returnCallback);

    /**
     * The returned boolean becomes the data of shareConfig's envelope.
     */
    public abstract boolean onShareConfig(String title, String desc, String url, String icon);

    public abstract void onScanCode(boolean recognizeAlbum, ReturnCallback<String> returnCallback);

    public abstract void onShowUpgradeTip();

    public abstract void onConfig(JSONObject parameters);

    public abstract void onHideMenus(JSONArray menuNames);

    public abstract void onShowMenus(JSONArray menuNames);

    public abstract void onCreateOptionMenus(JSONArray menuNames);

    public abstract JSONObject onGetIntent();

    public abstract void onRedirectTo(String url, JSONObject extraData);

    public abstract void onNavigateTo(String url, boolean webSupport, JSONObject extraData);

    public abstract JSONObject onGetSettings(JSONObject parameters);

    public abstract void onGetPushTags(ReturnCallback<JSONArray> returnCallback);

    /**
     * Receives the info object that getSystemInfo has already filled and may add keys to it;
     * shortInfo tells which form the page asked for.
     */
    public abstract void onAddMoreSystemInfo(JSONObject info, boolean shortInfo);

    public abstract void onAddOrRemovePushTags(List<String> tags, boolean add, ReturnCallback<JSONArray> returnCallback);

    public abstract void onPreviewImage(String url, ArrayList<String> urls);

    public abstract void onSendMessage(String action, JSONObject data, ReturnCallback<LinkedHashMap<String, Object>> returnCallback);

    public abstract void onEvent(String id, HashMap<String, String> attrs);

    public abstract void onShowLoading(String title);

    public abstract void onHideLoading();

    /**
     * Read on the main thread while getSystemInfo builds its answer.
     */
    public abstract boolean isDarkMode();

    /**
     * null becomes JSON null, so the envelope still carries a data key; a LinkedHashMap becomes a
     * JSON object through JsonUtil; anything else, such as a JSONObject, string or boolean, is
     * stored as it is.
     */
    private static Object jsonValue(Object data) {
        if (data == null) return JSONObject.NULL;
        if (data instanceof LinkedHashMap) {
            @SuppressWarnings("unchecked")
            LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) data;
            return JsonUtil.generateJSONObject(map);
        }
        return data;
    }

    /** The answer envelope as a JSON string. */
    public static String envelope(boolean success, String message, Object data) {
        // JSON errors are swallowed: a NaN double as data makes the last put fail, so the envelope
        // has success and message but no data.
        JSONObject json = new JSONObject();
        try {
            json.put("success", success);
            json.put("message", message == null ? "" : message);
            json.put("data", jsonValue(data));
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    /**
     * Accepts a parsed JSONObject or a JSON string; anything else, including null, a JSONArray or
     * malformed text, gives an empty object, so the opt lookups in the callers return their
     * defaults.
     */
    private static JSONObject params(Object args) {
        if (args instanceof JSONObject) return (JSONObject) args;
        if (args instanceof String && !TextUtils.isEmpty((String) args)) {
            try {
                return new JSONObject((String) args);
            } catch (JSONException ignored) {
            }
        }
        return new JSONObject();
    }

    /**
     * Empty entries are dropped and other values are turned into text: ["a", "", 3] gives a and 3.
     */
    private static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String s = array.optString(i, null);
                if (!TextUtils.isEmpty(s)) list.add(s);
            }
        }
        return list;
    }

    /**
     * Runs task on the main thread and waits for its value. On the main thread itself it runs
     * inline, since posting and then waiting there would block the thread on its own queue. Any
     * exception, from the task or from the wait, is logged and gives null.
     */
    private <T> T onMain(Callable<T> task) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) return task.call();
            FutureTask<T> future = new FutureTask<>(task);
            mainHandler.post(future);
            return future.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Callers do not wait: off the main thread, async returns to the bridge before the action has
     * run.
     */
    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else mainHandler.post(runnable);
    }

    private boolean legal() {
        Boolean ok = onMain(() -> webView != null && isLegalUrl(webView.getUrl()));
        // A null from a failed check counts as illegal.
        return ok != null && ok;
    }

    private static final String ILLEGAL = envelope(false, "非法调用", null);

    /**
     * Each onReturn from the hook completes the page's handler with an envelope built from the
     * three values.
     */
    private <T> ReturnCallback<T> reply(final CompletionHandler<String> handler) {
        return new ReturnCallback<T>() {
            @Override
            public void onReturn(boolean successful, String message, T data) {
                handler.complete(envelope(successful, message, data));
            }
        };
    }

    /** Runs an asynchronous call: legality check, then the action on the main thread. */
    private void async(final CompletionHandler<String> handler, final Runnable action) {
        // The check itself blocks until the main thread has read the URL.
        if (!legal()) {
            handler.complete(ILLEGAL);
            return;
        }
        onMain(() -> {
            try {
                // Only exceptions thrown before action.run returns are caught here and answered
                // with their message; a hook that fails later has to answer through its
                // ReturnCallback.
                action.run();
            } catch (Exception e) {
                e.printStackTrace();
                handler.complete(envelope(false, String.valueOf(e.getMessage()), null));
            }
        });
    }

    /** Runs a synchronous call on the main thread and wraps its value (or failure). */
    private String sync(final Callable<Object> action) {
        if (!legal()) return ILLEGAL;
        // The lambda returns null, which selects the waiting Callable overload of onMain, so out
        // is read only after the action has finished. out stays null only when onMain itself
        // failed, such as an interrupted wait, and that gives a failure envelope with an empty
        // message.
        final String[] out = new String[1];
        onMain(() -> {
            try {
                // The action's return value becomes data; actions for void hooks return null, so
                // the page sees data as null.
                out[0] = envelope(true, "", action.call());
            } catch (Exception e) {
                e.printStackTrace();
                out[0] = envelope(false, String.valueOf(e.getMessage()), null);
            }
            return null;
        });
        return out[0] == null ? envelope(false, "", null) : out[0];
    }

    /** Opens the login page if needed; data is the user info. */
    @Keep
    @JavascriptInterface
    public void login(Object args, final CompletionHandler<String> handler) {
        // The page's arguments are not read.
        async(handler, () -> onLogin(JSSDKAPI.this.<JSONObject>reply(handler)));
    }

    /** {refresh: bool}; data is the user info, fails when logged out. */
    @Keep
    @JavascriptInterface
    public void getUserInfo(final Object args, final CompletionHandler<String> handler) {
        async(handler, () -> onGetUserInfo(params(args), JSSDKAPI.this.<JSONObject>reply(handler)));
    }

    /** {permissions: [names], tip: text}. */
    @Keep
    @JavascriptInterface
    public void requestPermissions(final Object args, final CompletionHandler<String> handler) {
        async(handler, () -> {
            JSONObject p = params(args);
            ArrayList<String> permissions = strings(p.optJSONArray("permissions"));
            if (permissions.isEmpty()) {
                // Answers the page at once and skips the hook when no usable permission name was
                // given, as with {} or {permissions: [""]}.
                handler.complete(envelope(false, "缺少权限名称", null));
                return;
            }
            onRequestPermissions(JSSDKAPI.this.<String>reply(handler), p.optString("tip", ""),
                    permissions.toArray(new String[0]));
        });
    }

    /** {requestPermission: bool}; data has status, message and the coordinates. */
    @Keep
    @JavascriptInterface
    public void getLocation(final Object args, final CompletionHandler<String> handler) {
        async(handler, () -> onGetLocation(params(args), JSSDKAPI.this.<LinkedHashMap<String, Object>>reply(handler)));
    }

    /** {title, desc, url, icon, platforms: [..]}; data is the platform shared to. */
    @Keep
    @JavascriptInterface
    public void share(final Object args, final CompletionHandler<String> handler) {
        async(handler, () -> {
            JSONObject p = params(args);
            // Missing keys reach the hook as empty strings from optString, not as null.
            onShare(webView.getContext(), p.optString("title"), p.optString("desc"), p.optString("url"),
                    p.optString("icon"), strings(p.optJSONArray("platforms")), JSSDKAPI.this.<String>reply(handler));
        });
    }

    /** {recognizeAlbum: bool}; data is the scanned text. */
    @Keep
    @JavascriptInterface
    public void scanCode(final Object args, final CompletionHandler<String> handler) {
        // A missing recognizeAlbum counts as false.
        async(handler, () -> onScanCode(params(args).optBoolean("recognizeAlbum"), JSSDKAPI.this.<String>reply(handler)));
    }

    @Keep
    @JavascriptInterface
    public void getPushTags(Object args, final CompletionHandler<String> handler) {
        // No arguments are read; data is whatever tag list the hook returns.
        async(handler, () -> onGetPushTags(JSSDKAPI.this.<JSONArray>reply(handler)));
    }

    /** {tags: [..]}; data is the tag list afterwards. */
    @Keep
    @JavascriptInterface
    public void addPushTags(final Object args, final CompletionHandler<String> handler) {
        async(handler, () -> {
            // A missing tags array passes an empty list; the flag is true here and false in
            // removePushTags.
            onAddOrRemovePushTags(strings(params(args).optJSONArray("tags")), true, JSSDKAPI.this.<JSONArray>reply(handler));
        });
    }

    @Keep
    @JavascriptInterface
    public void removePushTags(final Object args, final CompletionHandler<String> handler) {
        async(handler, () -> {
            onAddOrRemovePushTags(strings(params(args).optJSONArray("tags")), false, JSSDKAPI.this.<JSONArray>reply(handler));
        });
    }

    /** {action, data}: messages such as requestAliAuth, coinChanged, balanceChanged. */
    @Keep
    @JavascriptInterface
    public void sendMessage(final Object args, final CompletionHandler<String> handler) {
        async(handler, () -> {
            JSONObject p = params(args);
            JSONObject data = p.optJSONObject("data");
            // answered becomes true only when the hook calls back before onSendMessage returns,
            // which is checked right after the call.
            final boolean[] answered = {false};
            onSendMessage(p.optString("action"), data == null ? new JSONObject() : data,
                    new ReturnCallback<LinkedHashMap<String, Object>>() {
                        @Override
                        public void onReturn(boolean successful, String message, LinkedHashMap<String, Object> d) {
                            answered[0] = true;
                            handler.complete(envelope(successful, message, d));
                        }
                    });
            // Actions without an answer of their own are acknowledged at once.
            if (!answered[0] && !"requestAliAuth".equals(p.optString("action"))) {
                // For requestAliAuth no acknowledgement is sent here, so the page waits for the
                // hook's own callback even when it comes after onSendMessage returns.
                handler.complete(envelope(true, "", null));
            }
        });
    }

    @Keep
    @JavascriptInterface
    public String getUserHash(Object args) {
        return sync(() -> onGetUserHash());
    }

    @Keep
    @JavascriptInterface
    public String getDeviceMarketName(Object args) {
        return sync(() -> onGetDeviceMarketName());
    }

    /** {short: bool}; platform, versions, model, screen and device id. */
    @Keep
    @JavascriptInterface
    public String getSystemInfo(final Object args) {
        return sync(() -> {
            // short true leaves out the device id and the screen metrics; for either form the hook
            // can still add fields afterwards.
            boolean shortInfo = params(args).optBoolean("short");
            Context context = webView.getContext();
            JSONObject info = new JSONObject();
            info.put("platform", "android");
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("sdkInt", Build.VERSION.SDK_INT);
            info.put("model", Build.MODEL);
            info.put("brand", Build.BRAND);
            // A NameNotFoundException from the package lookup is turned into a failure envelope by
            // sync.
            info.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            info.put("darkMode", isDarkMode());
            if (!shortInfo) {
                info.put("deviceId", DeviceID.getOneDeviceId(context));
                info.put("screenWidth", context.getResources().getDisplayMetrics().widthPixels);
                info.put("screenHeight", context.getResources().getDisplayMetrics().heightPixels);
                info.put("density", context.getResources().getDisplayMetrics().density);
            }
            onAddMoreSystemInfo(info, shortInfo);
            return info;
        });
    }

    /** {title, desc, url, icon}: what the page's share menu shares; data tells if it was taken. */
    @Keep
    @JavascriptInterface
    public String shareConfig(final Object args) {
        return sync(() -> {
            JSONObject p = params(args);
            return onShareConfig(p.optString("title"), p.optString("desc"), p.optString("url"), p.optString("icon"));
        });
    }

    @Keep
    @JavascriptInterface
    public String showUpgradeTip(Object args) {
        return sync(() -> {
            onShowUpgradeTip();
            return null;
        });
    }

    /** {pageAttr: {...}}: page attributes such as bouncing, swipe back and the nav bar colour. */
    @Keep
    @JavascriptInterface
    public String config(final Object args) {
        return sync(() -> {
            onConfig(params(args));
            return null;
        });
    }

    /** {menus: [names]}. */
    @Keep
    @JavascriptInterface
    public String hideMenus(final Object args) {
        // hideMenus, showMenus and createOptionMenus all accept the same argument forms through
        // menus.
        return sync(() -> {
            onHideMenus(menus(args));
            return null;
        });
    }

    @Keep
    @JavascriptInterface
    public String showMenus(final Object args) {
        return sync(() -> {
            onShowMenus(menus(args));
            return null;
        });
    }

    @Keep
    @JavascriptInterface
    public String createOptionMenus(final Object args) {
        return sync(() -> {
            onCreateOptionMenus(menus(args));
            return null;
        });
    }

    private static JSONArray menus(Object args) {
        // Takes either a bare array or an object holding menus; anything else gives an empty
        // array, so the hooks never receive null.
        if (args instanceof JSONArray) return (JSONArray) args;
        JSONArray menus = params(args).optJSONArray("menus");
        return menus == null ? new JSONArray() : menus;
    }

    @Keep
    @JavascriptInterface
    public String getIntent(Object args) {
        return sync(() -> onGetIntent());
    }

    /** {url, extraData}: opens url and closes this page. */
    @Keep
    @JavascriptInterface
    public String redirectTo(final Object args) {
        return sync(() -> {
            JSONObject p = params(args);
            String url = p.optString("url");
            // Throwing inside the action makes sync answer with success false and this message,
            // and the hook is not called.
            if (TextUtils.isEmpty(url)) throw new IllegalArgumentException("缺少url");
            onRedirectTo(url, p.optJSONObject("extraData"));
            return null;
        });
    }

    /** {url, webSupport, extraData}: opens url on top of this page. */
    @Keep
    @JavascriptInterface
    public String navigateTo(final Object args) {
        return sync(() -> {
            JSONObject p = params(args);
            String url = p.optString("url");
            if (TextUtils.isEmpty(url)) throw new IllegalArgumentException("缺少url");
            // webSupport counts as false when absent.
            onNavigateTo(url, p.optBoolean("webSupport"), p.optJSONObject("extraData"));
            return null;
        });
    }

    @Keep
    @JavascriptInterface
    public String getSettings(final Object args) {
        return sync(() -> onGetSettings(params(args)));
    }

    /** {url, urls: [..]}: full-screen image viewer. */
    @Keep
    @JavascriptInterface
    public String previewImage(final Object args) {
        return sync(() -> {
            JSONObject p = params(args);
            ArrayList<String> urls = strings(p.optJSONArray("urls"));
            // url defaults to the first entry of urls, and when urls is empty a given url becomes
            // its only entry: {url: "a"} passes ("a", ["a"]) and {} passes ("", []).
            String url = p.optString("url", urls.isEmpty() ? "" : urls.get(0));
            if (urls.isEmpty() && !TextUtils.isEmpty(url)) urls.add(url);
            onPreviewImage(url, urls);
            return null;
        });
    }

    /** {id, attrs: {k: v}}: analytics event. */
    @Keep
    @JavascriptInterface
    public String event(final Object args) {
        return sync(() -> {
            JSONObject p = params(args);
            HashMap<String, String> attrs = new HashMap<>();
            JSONObject a = p.optJSONObject("attrs");
            if (a != null) {
                Iterator<String> keys = a.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    // Every attribute value is turned into text: {n: 3} gives n mapped to "3".
                    attrs.put(k, a.optString(k));
                }
            }
            onEvent(p.optString("id"), attrs);
            return null;
        });
    }

    /** {title}. */
    @Keep
    @JavascriptInterface
    public String showLoading(final Object args) {
        return sync(() -> {
            // A missing title is passed as an empty string.
            onShowLoading(params(args).optString("title", ""));
            return null;
        });
    }

    @Keep
    @JavascriptInterface
    public String hideLoading(Object args) {
        return sync(() -> {
            onHideLoading();
            return null;
        });
    }

    /** {text, long: bool}. */
    @Keep
    @JavascriptInterface
    public String showToast(final Object args) {
        return sync(() -> {
            JSONObject p = params(args);
            // The toast is created on the main thread because sync runs the action there; long
            // true selects LENGTH_LONG, otherwise LENGTH_SHORT.
            ToastHelper.show(webView.getContext(), p.optString("text"),
                    p.optBoolean("long") ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT);
            return null;
        });
    }
}
