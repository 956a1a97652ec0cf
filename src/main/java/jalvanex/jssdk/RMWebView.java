/*
 * DWebView subclass that builds its JavaScript API object from its own generic type argument and
 * gates native-to-JS calls on that object's URL check. The object is built once, in the
 * constructor, through initWebview, which also registers a login bridge, applies debugging and the
 * user agent, and then calls onInit. Every callHandler overload returns without sending anything
 * unless jsBridge exists and accepts the current URL. Pages call back through the login bridge
 * under the name __jalvanexLoginBridge. Each bridge method re-checks the URL on the main thread,
 * then forwards credentials to the registered listener.
 */
package jalvanex.jssdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

public abstract class RMWebView<M extends JSSDKAPI> extends DWebView {


    /**
     * Each constructor ends in initWebview, so overridden hooks run while a subclass's own field
     * initializers have not yet run.
     */
    public RMWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebview();

    }

    public RMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebview();
    }

    public RMWebView(Context context) {
        super(context);
        initWebview();
    }


    /**
     * Stays null if reflective creation fails, which makes every callHandler call a no-op and
     * every login bridge call return early.
     */
    private JSSDKAPI jsBridge;




    /*关联JS程序的接口。*/
    private M attachJSSDKApis() {
        try {
            Type superClass;
            Class<?> clazz;
            clazz = getClass();
            // 向上追溯直到找到泛型父类
            for (superClass = clazz.getGenericSuperclass(); !(superClass instanceof ParameterizedType); superClass = clazz.getGenericSuperclass()) {
                clazz = clazz.getSuperclass();
            }
            Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
            Class<M> entityClassType = (Class<M>) getRawType(type);
            // Needs an accessible no-arg constructor on M. Any failure here is printed and the
            // method returns null.
            M instance = entityClassType.newInstance();
            jsBridge = instance;
            instance.initWithWebview(this);
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Maps a reflective Type to its erased class. A generic array builds a zero-length array to
     * get its class, so List<String>[] becomes List[]. A type variable becomes Object. A wildcard
     * takes its first upper bound, so "? extends Foo" gives Foo and "? super Foo" gives Object.
     * Anything else, including null, throws IllegalArgumentException.
     */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            return (Class<?>) parameterizedType.getRawType();
        } else if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            return Array.newInstance(getRawType(componentType), 0).getClass();

        } else if (type instanceof TypeVariable) {
            return Object.class;
        } else if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        } else {
            String className = type == null ? "null" : type.getClass().getName();
            throw new IllegalArgumentException("Expected a Class, ParameterizedType, or "
                    + "GenericArrayType, but <" + type + "> is of type " + className);
        }
    }


    @Override
    public void callHandler(String method, Object[] args) {
        // A dropped call never reaches the JS side, so no reply or callback follows.
        if (jsBridge == null || !jsBridge.isLegalUrl(getUrl())) {
            return;
        }
        super.callHandler(method, args);
    }

    @Override
    public synchronized <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        if (jsBridge == null || !jsBridge.isLegalUrl(getUrl())) {
            return;
        }
        super.callHandler(method, args, handler);
    }

    @Override
    public <T> void callHandler(String method, OnReturnValue<T> handler) {
        if (jsBridge == null || !jsBridge.isLegalUrl(getUrl())) {
            return;
        }
        super.callHandler(method, handler);
    }


    /**
     * 创建 WebView 之后立刻调用。
     */
    public void onInit() {

    }

    /**
     * 初始化 Webview
     */
    private void initWebview() {
        // Runs inside the constructor, so getCustomUserAgent, isDebugEnable and onInit must not
        // depend on subclass state set after super().
        WebSettings ws = getSettings();
        ws.setDisplayZoomControls(false);// 去掉缩放按钮
        // The API object is created and initialized with this view before it is registered.
        addJavascriptObject(attachJSSDKApis(), null);
        addJavascriptInterface(new JalvanexAccountLoginBridge(), "__jalvanexLoginBridge");
        // setWebContentsDebuggingEnabled is static, so it applies to all WebViews in the process.
        setWebContentsDebuggingEnabled(isDebugEnable());
        ws.setUserAgentString(getCustomUserAgent());
        onInit();
    }


    /**
     * 获取自定义UA。
     */
    public abstract String getCustomUserAgent();

    /**
     * 是否开启 h5 调试。测试工具请用 chrome 浏览器：chrome://inspect/#devices。
     * 若无安卓机器无法使用在 AVD 开启调试。
     * 注意线上环境请关闭。
     */
    public boolean isDebugEnable() {
        return false;
    }


    /**
     * 发送消息给 js
     *
     * @param name 消息名称
     * @param data 消息内容，可为null
     * @param <T>  JS返回值类型
     */
    public <T> void postMessage(String name, JSONObject data, OnReturnValue<T> handle) {
        // Builds one JSON string and sends it as the single argument of the JS handler
        // onReceiveMessage. For postMessage("ping", null, h), the argument is {"name":"ping"}.
        // With data, the object is nested as "data" rather than quoted.
        LinkedHashMap<String, Object> parm = new LinkedHashMap<>();
        parm.put("name", name);
        if (data != null) {
            parm.put("data", data);
        }
        callHandler("onReceiveMessage", new Object[]{JsonUtil.generateJson(parm)}, handle);
    }


    /**
     * 开启账号注册。
     */
    public final void enableJalvanexAccountRegisterSupport() {

        // Defines window.RegOK, window.ForgetPwdOK and window.AppLogin in the current page, each
        // forwarding to the bridge registered in initWebview. They live on the page's window, so a
        // new page load discards them and this must be called again. Older API levels get the same
        // script through a javascript: URL.
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            evaluateJavascript("window.RegOK = function(username, password) {__jalvanexLoginBridge.RegOk(username, password);}; window.ForgetPwdOK = function(username, password) {__jalvanexLoginBridge.ForgetPwdOK(username, password);};window.AppLogin = function(hash){__jalvanexLoginBridge.ThirdLogin(hash);}");
        } else {
            loadUrl(new StringBuilder().append("javascript:").append("window.RegOK = function(username, password) {__jalvanexLoginBridge.RegOk(username, password);}; window.ForgetPwdOK = function(username, password) {__jalvanexLoginBridge.ForgetPwdOK(username, password);};window.AppLogin = function(hash){__jalvanexLoginBridge.ThirdLogin(hash);}").toString());
        }
    }

    /**
     * Tells the listener which bridge method produced the credentials.
     */
    public enum LoginFrom {
        /*注册账号*/
        REGISTER_ACCOUNT,
        /*重置密码*/
        RESET_PASSWORD,
        /*绑定第三方账号*/
        BIND_THIRD_ACCOUNT,
    }

    public interface JalvanexAccountLoginRequestListener {
        void onRequest(String username, String password, LoginFrom from);
    }


    public class JalvanexAccountLoginBridge {


        /**
         * Runs on the WebView's JavaScript bridge thread, not the main thread, which is why
         * isCurrentUrlLegal hops threads.
         */
        @JavascriptInterface
        public void RegOk(final String username, final String password) {
            if (!isCurrentUrlLegal()) {
                return;
            }
            if (jalvanexAccountLoginRequestListener != null) {
                jalvanexAccountLoginRequestListener.onRequest(username, password, LoginFrom.REGISTER_ACCOUNT);
            }
        }


        @JavascriptInterface
        public void ForgetPwdOK(final String username, final String password) {
            if (!isCurrentUrlLegal()) {
                return;
            }
            if (jalvanexAccountLoginRequestListener != null) {
                jalvanexAccountLoginRequestListener.onRequest(username, password, LoginFrom.RESET_PASSWORD);
            }
        }


        /**
         * Decryption failures are swallowed, and both builders are appended only after both parts
         * decrypt. On any failure the listener is still called, with two empty strings.
         */
        @JavascriptInterface
        public void ThirdLogin(final String jsHash) {
            if (!isCurrentUrlLegal()) {
                return;
            }
            StringBuilder usernameBuilder = new StringBuilder();
            StringBuilder passwordBuilder = new StringBuilder();
            decryptCredentialPair(jsHash, usernameBuilder, passwordBuilder);
            if (jalvanexAccountLoginRequestListener != null) {
                jalvanexAccountLoginRequestListener.onRequest(usernameBuilder.toString(), passwordBuilder.toString(), LoginFrom.BIND_THIRD_ACCOUNT);
            }
        }


    }

    /**
     * With no listener set, bridge calls pass the URL check and then do nothing.
     */
    private JalvanexAccountLoginRequestListener jalvanexAccountLoginRequestListener;

    /**
     * Runs the check on the main thread, where getUrl belongs. From another thread it posts a
     * FutureTask to the main looper and blocks on get() until that task has run. Any exception,
     * interruption included, counts as not legal.
     */
    private boolean isCurrentUrlLegal() {
        Callable<Boolean> check = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return jsBridge != null && jsBridge.isLegalUrl(getUrl());
            }
        };
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return check.call();
            }
            FutureTask<Boolean> task = new FutureTask<>(check);
            new Handler(Looper.getMainLooper()).post(task);
            return task.get();
        } catch (Exception e) {
            return false;
        }
    }

    public void setJalvanexAccountLoginRequestListener(JalvanexAccountLoginRequestListener jalvanexAccountLoginRequestListener) {
        this.jalvanexAccountLoginRequestListener = jalvanexAccountLoginRequestListener;
    }


    /**
     * Decrypts the outer text and trims it, then splits it on form feed into username and password
     * ciphertexts, texts[0] and texts[1]. Each is decrypted and trimmed the same way. The text is
     * decoded with DES.String2Byte, decrypted with DES.decrypt2 and read as UTF-8. Fewer than two
     * parts throws ArrayIndexOutOfBoundsException, which the catch swallows, leaving both builders
     * untouched.
     */
    private static void decryptCredentialPair(String cypertext, StringBuilder usernameBuilder, StringBuilder passwordBuilder) {
        try {
            String resultText = new String(DES.decrypt2(DES.String2Byte(cypertext), "YOUR_KEY"), "utf-8");

            int invalidBitCount = 0;// 结尾无效字符个数。
            // 提取到\0字符，一直裁剪知道正常，防止溢出。
            while (resultText.lastIndexOf("\0", resultText.length()) != -1 && invalidBitCount < 80) {
                resultText = resultText.substring(0, resultText.length() - 1);
                invalidBitCount++;
            }

            String usernamecrpytHashString;
            String usernamecryptPlain;
            String passwordcrpytHashString;
            String passwordcryptPlain;


            String[] texts = resultText.split("\\f");
            usernamecrpytHashString = texts[0];
            usernamecryptPlain = new String(DES.decrypt2(DES.String2Byte(usernamecrpytHashString), "YOUR_KEY"), "utf-8");

            invalidBitCount = 0;// 结尾无效字符个数。
            // 提取到\0字符，一直裁剪知道正常，防止溢出。
            while (usernamecryptPlain.lastIndexOf("\0", usernamecryptPlain.length()) != -1 && invalidBitCount < 80) {
                usernamecryptPlain = usernamecryptPlain.substring(0, usernamecryptPlain.length() - 1);
                invalidBitCount++;
            }

            passwordcrpytHashString = texts[1];
            passwordcryptPlain = new String(DES.decrypt2(DES.String2Byte(passwordcrpytHashString), "YOUR_KEY"), "utf-8");

            invalidBitCount = 0;// 结尾无效字符个数。
            // 提取到\0字符，一直裁剪知道正常，防止溢出。
            while (passwordcryptPlain.lastIndexOf("\0", passwordcryptPlain.length()) != -1 && invalidBitCount < 80) {
                passwordcryptPlain = passwordcryptPlain.substring(0, passwordcryptPlain.length() - 1);
                invalidBitCount++;
            }

            usernameBuilder.append(usernamecryptPlain);
            passwordBuilder.append(passwordcryptPlain);

        } catch (Exception ignored) {

        }

    }
}
