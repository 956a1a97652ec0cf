/*
 * Implements both directions of the page bridge on top of WebView's JavaScript interface. init
 * enables JavaScript, adds one interface object whose call forwards to call(), and registers
 * InternalApi under the internal namespace. call() splits the name, finds the target in
 * javaScriptNamespaceInterfaces, looks the method up by reflection, and either returns its value
 * or hands it a Completion that later runs the page callback. Outgoing calls get an increasing id
 * and park their OnReturnValue in handlerMap until InternalApi.returnValue finds it on the main
 * thread; destroy empties handlerMap, so later answers find no handler.
 */
package jalvanex.jssdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Keep;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView with a two-way JavaScript bridge.
 *
 * Page to app: the page calls {@code _dsbridge.call(name, argJson)} (the interface added here).
 * name is "method" for the default namespace or "namespace.method"; argJson is
 * {"data": args, "_dscbstub": "callbackName"}. The method is looked up on the object registered
 * with addJavascriptObject and must carry @JavascriptInterface. A method(Object args) is
 * synchronous: its return value goes back as {"code":0,"data":value}. A
 * method(Object args, CompletionHandler handler) is asynchronous: call() returns {"code":0} at
 * once and each handler.complete(value) runs {@code callbackName({"code":0,"data":value})} in the
 * page (setProgressData keeps the callback, complete removes it). An unknown or unannotated method
 * answers {"code":-1}.
 *
 * App to page: callHandler(name, args, onReturn) runs
 * {@code window._handleMessageFromNative({"method":name,"callbackId":id,"data":argsJson})}; the page
 * answers through the internal "_dsb.returnValue" method with {"id":id,"data":value,"complete":b}.
 */
public class DWebView extends WebView {
    private static final String BRIDGE_NAME = "_dsbridge";
    private static final String INTERNAL_NAMESPACE = "_dsb";

    /**
     * One object per namespace: registering again under the same namespace replaces the earlier
     * object.
     */
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    /**
     * Pending app-to-page calls by id. It has its own lock because callHandler may run on any
     * thread while the lookup in returnValue runs on the main thread.
     */
    private final Map<Integer, OnReturnValue> handlerMap = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last id handed out; callHandler increments it under the DWebView lock, so the first call
     * gets 1.
     */
    private int callID = 0;

    public DWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DWebView(Context context) {
        super(context);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Only this object's annotated call method is reachable from the page under BRIDGE_NAME,
        // and it forwards to DWebView.call.
        super.addJavascriptInterface(new Object() {
            @Keep
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return DWebView.this.call(methodName, argStr);
            }
        }, BRIDGE_NAME);
        addJavascriptObject(new InternalApi(), INTERNAL_NAMESPACE);
    }

    /** Registers object's @JavascriptInterface methods under namespace (null or "" = default). */
    public void addJavascriptObject(Object object, String namespace) {
        // A null namespace is stored under the default "" key; a null object is ignored and leaves
        // any earlier registration.
        if (namespace == null) namespace = "";
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    /** Whether a page call to name would find a method. */
    public boolean hasJavascriptMethod(String name) {
        String[] nameStr = parseNamespace(name);
        Object target = javaScriptNamespaceInterfaces.get(nameStr[0]);
        return target != null && (findMethod(target, nameStr[1], true) != null || findMethod(target, nameStr[1], false) != null);
    }

    private static String[] parseNamespace(String method) {
        // Splits on the last dot, so "a.b.c" gives namespace "a.b" and method "c"; a name without
        // a dot goes to the default namespace "".
        int pos = method.lastIndexOf('.');
        String namespace = "";
        if (pos != -1) {
            namespace = method.substring(0, pos);
            method = method.substring(pos + 1);
        }
        return new String[]{namespace, method};
    }

    private static Method findMethod(Object target, String name, boolean async) {
        try {
            // getMethod sees public methods only, including inherited ones, with exactly the
            // parameter types Object, or Object and CompletionHandler. A public method without
            // @JavascriptInterface counts as absent.
            Method m = async ? target.getClass().getMethod(name, Object.class, CompletionHandler.class)
                    : target.getClass().getMethod(name, Object.class);
            return m.isAnnotationPresent(JavascriptInterface.class) ? m : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static String result(int code, Object data) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", code);
            if (data != null) ret.put("data", data);
        } catch (JSONException ignored) {
        }
        return ret.toString();
    }

    /**
     * The bridge entry: the page's _dsbridge.call reaches it through the interface object that
     * init() adds under BRIDGE_NAME.
     */
    public String call(String methodName, String argStr) {
        if (TextUtils.isEmpty(methodName)) return result(-1, null);
        String[] nameStr = parseNamespace(methodName.trim());
        Object target = javaScriptNamespaceInterfaces.get(nameStr[0]);
        if (target == null) return result(-1, "namespace not found: " + nameStr[0]);
        Object arg = null;
        String callback = null;
        try {
            // A missing argStr counts as an empty object, and data that is JSON null reaches the
            // method as Java null. Malformed JSON stops here with code -1.
            JSONObject args = TextUtils.isEmpty(argStr) ? new JSONObject() : new JSONObject(argStr);
            if (args.has("_dscbstub")) callback = args.getString("_dscbstub");
            if (args.has("data") && !args.isNull("data")) arg = args.get("data");
        } catch (JSONException e) {
            return result(-1, "bad arguments");
        }
        try {
            // The asynchronous signature is tried first, so when a target has both forms under one
            // name the CompletionHandler version wins.
            Method async = findMethod(target, nameStr[1], true);
            if (async != null) {
                async.setAccessible(true);
                // Returns as soon as the method itself returns; the Completion keeps the callback
                // name and can be completed later from any thread, because send goes through
                // evaluateJavascript and so through runOnMain.
                async.invoke(target, arg, new Completion(callback));
                return result(0, null);
            }
            Method sync = findMethod(target, nameStr[1], false);
            if (sync != null) {
                sync.setAccessible(true);
                Object ret = sync.invoke(target, arg);
                return result(0, ret);
            }
        } catch (Exception e) {
            // Reflection wraps the method's own exception in InvocationTargetException, so the
            // text sent back names that wrapper.
            e.printStackTrace();
            return result(-1, "call failed: " + e);
        }
        return result(-1, "method not found: " + methodName);
    }

    private class Completion implements CompletionHandler<Object> {
        private final String callback;

        Completion(String callback) {
            this.callback = callback;
        }

        /**
         * Without a callback name the value is dropped. For callback "cb1", value 5 and complete,
         * the script is try{cb1({"code":0,"data":5});delete window.cb1;}catch(e){}; so an error in
         * the page function is swallowed, and after completion the callback no longer exists on
         * window.
         */
        private void send(Object value, boolean complete) {
            if (TextUtils.isEmpty(callback)) return;
            StringBuilder js = new StringBuilder("try{").append(callback).append("(")
                    .append(result(0, value)).append(");");
            if (complete) js.append("delete window.").append(callback).append(";");
            js.append("}catch(e){};");
            evaluateJavascript(js.toString());
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }
    }

    /** Methods the bridge itself answers under the "_dsb" namespace. */
    private class InternalApi {
        @Keep
        @JavascriptInterface
        public Object hasNativeMethod(Object args) throws JSONException {
            // The cast expects the bridge's parsed data to be a JSONObject; anything else throws,
            // and call() answers -1.
            JSONObject jsonObject = (JSONObject) args;
            return hasJavascriptMethod(jsonObject.getString("name"));
        }

        @Keep
        @JavascriptInterface
        public void returnValue(Object args) throws JSONException {
            final JSONObject jsonObject = (JSONObject) args;
            final int id = jsonObject.getInt("id");
            // complete defaults to true, so a reply without the flag ends the call and drops its
            // handler; false keeps the handler for further values.
            final boolean complete = jsonObject.optBoolean("complete", true);
            final Object data = jsonObject.has("data") ? jsonObject.get("data") : null;
            // Lookup and removal run inside runOnMain, so onValue is delivered on the main thread.
            runOnMain(new Runnable() {
                @Override
                @SuppressWarnings("unchecked")
                public void run() {
                    OnReturnValue handler;
                    synchronized (handlerMap) {
                        handler = handlerMap.get(id);
                        if (complete) handlerMap.remove(id);
                    }
                    if (handler != null) handler.onValue(data);
                }
            });
        }
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mainHandler.post(r);
    }

    /** Runs script in the page, on the main thread. */
    public void evaluateJavascript(final String script) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Calls WebView's two-argument version with no result callback, so the script's
                // value is discarded.
                DWebView.super.evaluateJavascript(script, null);
            }
        });
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    public <T> void callHandler(String method, OnReturnValue<T> handler) {
        callHandler(method, null, handler);
    }

    public synchronized <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        // Every call takes a new id, with or without a handler, so the page never sees two calls
        // with one callbackId.
        int id = ++callID;
        if (handler != null) {
            synchronized (handlerMap) {
                handlerMap.put(id, handler);
            }
        }
        JSONArray data = new JSONArray();
        if (args != null) {
            // Arguments travel as the text of a JSON array: args {1, "x"} give "data":"[1,\"x\"]".
            for (Object arg : args) data.put(arg);
        }
        JSONObject message = new JSONObject();
        try {
            message.put("method", method);
            message.put("callbackId", id);
            message.put("data", data.toString());
        } catch (JSONException ignored) {
        }
        evaluateJavascript("window._handleMessageFromNative&&window._handleMessageFromNative(" + message + ")");
    }

    @Override
    public void destroy() {
        // Cleared before the WebView is destroyed, so returnValue runs that arrive later find no
        // handler.
        synchronized (handlerMap) {
            handlerMap.clear();
        }
        super.destroy();
    }
}
