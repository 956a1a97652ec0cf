/*
 * Checks and launches a cross-app authorization request, and also supplies package, signature and
 * status-bar helpers. request checks the target in this order: it is not this app, it is
 * installed, its SHA1 certificate fingerprint equals the expected one, and exactly one of its
 * activities handles the rmauth view intent. The first failed check is reported to the callback at
 * once; otherwise the callback is queued and the target is started for a result. The host activity
 * must forward onActivityResult here. For the auth request code, it builds one Result from the
 * returned tokens and gives it to every queued callback in the singleton's shared list, then
 * clears the list.
 */
package com.example.ruanmeiauthshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RmAuthHelper {

    /**
     * Request code passed to startActivityForResult; onActivityResult ignores every other code, so
     * the host must forward the request code unchanged.
     */
    private static final int REQUEST_AUTH = 38183;

    // 自动模式
    public static final int STATUS_BAR_MODE_AUTO = 0;
    // 浅色状态栏
    public static final int STATUS_BAR_MODE_LIGHT = 1;
    // 深色状态栏
    public static final int STATUS_BAR_MODE_DARK = 2;

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile RmAuthHelper INSTANCE;

    /**
     * Callbacks waiting for an auth result; one result is handed to all of them and the list is
     * then cleared, so overlapping requests all receive whichever result arrives first.
     */
    private List<AuthRequestCallback> callbacks = new ArrayList<>();

    private RmAuthHelper() {
    }

    /**
     * Locks only while the instance is still null; the second check keeps two threads that both
     * saw null from each creating an instance.
     */
    public static RmAuthHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (RmAuthHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RmAuthHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Every overload funnels into the five-argument LegalAppInfo form; those without useDarkMode
     * pass false.
     */
    public void request(Activity activity, AuthProvider authProvider, boolean showAuthPage, AuthRequestCallback callback) {
        request(activity, new JalvanexAuthShareActivity.LegalAppInfo(authProvider.packageName, authProvider.signature), showAuthPage, callback, false);
    }

    public void request(Activity activity, AuthProvider authProvider, boolean showAuthPage, AuthRequestCallback callback, boolean useDarkMode) {
        request(activity, new JalvanexAuthShareActivity.LegalAppInfo(authProvider.packageName, authProvider.signature), showAuthPage, callback, useDarkMode);
    }

    public void request(Activity activity, JalvanexAuthShareActivity.LegalAppInfo legalAppInfo, boolean showAuthPage, AuthRequestCallback callback) {
        request(activity, legalAppInfo, showAuthPage, callback, false);
    }

    /**
     * Each failed check calls the callback synchronously and returns without queuing it, so no
     * activity result is expected for that request. The signature is read only after the package
     * is known to be installed.
     */
    public void request(Activity activity, JalvanexAuthShareActivity.LegalAppInfo legalAppInfo, boolean showAuthPage, AuthRequestCallback callback, boolean useDarkMode) {
        // This compares case-sensitively with the caller's own package, while isAvailable matches
        // names case-insensitively.
        if (legalAppInfo.packageName.equals(activity.getPackageName())) {
            Result result = new Result();
            result.success = false;
            result.message = "不能请求自己(" + legalAppInfo.packageName + ")";
            callback.onResult(result);
            return;
        }
        if (!isAvailable(activity, legalAppInfo.packageName)) {
            Result result = new Result();
            result.success = false;
            result.message = "没有安装目标应用(" + legalAppInfo.packageName + ")";
            callback.onResult(result);
            return;
        }
        // Exact string comparison with the colon-separated uppercase hex fingerprint from
        // getSignature, so case and separators must match that format; a null from getSignature
        // also fails here.
        if (!legalAppInfo.signature.equals(getSignature(activity, legalAppInfo.packageName))) {
            Result result = new Result();
            result.success = false;
            result.message = "目标应用签名非法(" + legalAppInfo.packageName + ")";
            callback.onResult(result);
            return;
        }
        if (!isSupportAuth(activity, legalAppInfo.packageName)) {
            Result result = new Result();
            result.success = false;
            result.message = "对方不支持授权登录(" + legalAppInfo.packageName + ")";
            callback.onResult(result);
            return;
        }
        // Targeted with setPackage at the verified app, using the same URI that isSupportAuth
        // probed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rmauth://auth.app.example"));
        intent.putExtra("showAuthPage", showAuthPage);
        intent.putExtra("useDarkMode", useDarkMode);
        intent.setPackage(legalAppInfo.packageName);
        // Queued before launch so onActivityResult can deliver to it; it is removed only when a
        // REQUEST_AUTH result arrives.
        callbacks.add(callback);
        activity.startActivityForResult(intent, REQUEST_AUTH);
        // Without the auth page, the transition animation is suppressed, so the trip to the other
        // app shows no animation.
        if (!showAuthPage) {
            activity.overridePendingTransition(0, 0);
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_AUTH) {
            Result result = new Result();
            // Only RESULT_OK counts as success; any other result code is a failure.
            result.success = (resultCode == Activity.RESULT_OK);
            if (result.success) {
                String tokens = data.getStringExtra("tokens");
                // Each element of the tokens JSON array must contain token, userId, userName and
                // userAccount. The token is converted to bytes by DES.String2Byte, decrypted by
                // DES.decrypt2 and decoded as UTF-8. Any exception turns the whole result into a
                // failure with no list. An empty or missing tokens extra leaves success true, with
                // authInfoList and message both null.
                if (!TextUtils.isEmpty(tokens)) {
                    try {
                        JSONArray array = new JSONArray(tokens);
                        List<JalvanexAuthShareActivity.AuthInfo> authInfoList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jo = array.getJSONObject(i);
                            byte[] bt = DES.String2Byte(jo.getString("token"));
                            byte[] ect = DES.decrypt2(bt, "XXXXXXXX");
                            String token = new String(ect, "utf-8");
                            JalvanexAuthShareActivity.AuthInfo authInfo = new JalvanexAuthShareActivity.AuthInfo(
                                    jo.getInt("userId"),
                                    jo.getString("userName"),
                                    jo.getString("userAccount"),
                                    token
                            );
                            authInfoList.add(authInfo);
                        }
                        result.authInfoList = authInfoList;
                        result.message = data.getStringExtra("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.success = false;
                        result.message = "授权失败";
                    }

                }
            } else {
                // On failure the returned message extra is passed through; only a null Intent gets
                // the fixed failure text.
                result.success = false;
                if (data == null) {
                    result.message = "授权失败";
                } else {
                    result.message = data.getStringExtra("message");
                }
            }
            // Every pending callback receives the same Result object, and the list is then emptied
            // for the next request.
            for (AuthRequestCallback callback : callbacks) {
                callback.onResult(result);
            }
            callbacks.clear();
        }
    }

    /**
     * 判断是否支持授权登录
     *
     * @param packageName 目标应用包名
     */
    public static boolean isSupportAuth(Activity context, String packageName) {
        // True only when exactly one activity in the target package resolves this view intent with
        // the default category; zero matches and several matches both count as unsupported.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rmauth://auth.app.example"));
        intent.setPackage(packageName);
        List<ResolveInfo> rl = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return (rl.size() == 1);
    }

    /**
     * 判断是否支持授权登录
     *
     * @param authProvider 目标应用
     */
    public static boolean isSupportAuth(Activity context, AuthProvider authProvider) {
        return isSupportAuth(context, authProvider.packageName);
    }

    private static boolean isAvailable(Context context, @NonNull String packageName) {
        // Scans every installed package and matches the name case-insensitively; a null list
        // counts as nothing installed.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (packageName.equalsIgnoreCase(pn))
                    return true;
            }
        }
        return false;
    }

    /**
     * 获取指定应用的签名
     *
     * @param context     上下文
     * @param packageName 应用包名
     */
    public static String getSignature(Context context, String packageName) {
        // Reads the first signing certificate, parses it as X.509 and returns the SHA1 digest of
        // its encoding formatted by byte2HexFormatted: 20 bytes become 20 uppercase hex pairs
        // joined by 19 colons. It returns null when the package is not found, or when the digest
        // algorithm or certificate encoding fails.
        PackageManager pm = context.getPackageManager();
        //把程序签名转换成X509证书工厂可读的数据格式
        CertificateFactory cf = null;
        X509Certificate c = null;
        PackageInfo pi = null;

        try {
            pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // Only signatures[0] is used; any further signers are ignored.
        byte[] sig = pi.signatures[0].toByteArray();
        InputStream is = new ByteArrayInputStream(sig);
        try {
            //使用工厂创建X509证书
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        try {
            c = (X509Certificate) cf.generateCertificate(is);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        //将签名的SHA1指纹返回
        String signature = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(c.getEncoded());
            signature = byte2HexFormatted(publicKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return signature;
    }

    /**
     * Integer.toHexString sign-extends negative bytes, so (byte)0xAB gives "ffffffab", and only
     * the last two characters are kept. A one-digit result such as "a" for 10 is padded to "0a".
     * Each pair is uppercased and joined with ':', so {10, -85} becomes "0A:AB" and 0 becomes
     * "00".
     */
    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder sb = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            sb.append(h.toUpperCase());
            if (i < (arr.length - 1)) sb.append(':');
        }
        return sb.toString();
    }

    /**
     * Android5.0以上设置状态栏透明
     */
    public static void change2TranslucentSystemBar(Activity activity) {
        change2TranslucentSystemBar(activity, STATUS_BAR_MODE_AUTO);
    }

    /**
     * Acts only on API 21 and above: it clears the translucent-status flag, lets content lay out
     * behind the status bar with stable insets, lets the window draw the bar background itself,
     * and then resets the status bar icon colour through setLightStatusBar.
     */
    public static void change2TranslucentSystemBar(Activity activity, int statusBarMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            setLightStatusBar(activity, statusBarMode == STATUS_BAR_MODE_LIGHT);
        }
    }


    /**
     * 清除状态栏深色字体图标（isLightMode 当前未使用）
     */
    public static void setLightStatusBar(Activity activity, boolean isLightMode) {
        // API 21–22 have no platform flag for light status bar icons, so two vendor window
        // extensions are tried by reflection, each with dark false. From API 23, the platform
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR bit is cleared and the other visibility bits are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            flymeSetStatusBarLightMode(activity, false);
            miuiSetStatusBarLightMode(activity, false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(systemUiVisibility);
        }
    }

    /**
     * Flyme 设置状态栏字体图标颜色
     *
     * @param dark 是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private static boolean flymeSetStatusBarLightMode(Activity activity, boolean dark) {
        // Reads the static bit from a hidden flag constant and the instance field from the
        // window's current LayoutParams, sets or clears that bit, and writes the params back. If
        // any reflection step fails, for example because the fields do not exist, the exception is
        // swallowed and false is returned.
        boolean result = false;
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * MIUI 设置状态栏字体图标颜色
     *
     * @param dark 是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private static boolean miuiSetStatusBarLightMode(@NonNull Activity activity, boolean dark) {
        // Looks up the extra-flag constant by reflection and calls setExtraFlags(value, mask) on
        // the window: a value equal to the mask sets the bit, and value 0 with the mask clears it.
        // A null window, or any exception such as the class not existing, gives false.
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Returns this app's own label, or an empty string when its package info cannot be found.
     */
    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        return applicationInfo == null ? "" : packageManager.getApplicationLabel(applicationInfo).toString();
    }

    /**
     * Returns the named package's icon, or null if it is not installed; the method is synchronized
     * on the class, so concurrent calls run one at a time.
     */
    public static synchronized Drawable getAppIcon(Context context, String packName) {
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packName, 0);

            return pm.getApplicationIcon(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 通过包名获取应用名
     *
     * @param context     上下文
     * @param packageName 包名
     */
    public static String getApplicationNameByPackageName(Context context, String packageName) {
        // Returns the named package's label, or an empty string when the package is not installed.
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        String name = "";
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            name = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {

        }
        return name;
    }

    /**
     * Outcome handed to callbacks; authInfoList is set only when the returned tokens parse
     * successfully.
     */
    public static class Result {
        public boolean success;
        public String message;
        public List<JalvanexAuthShareActivity.AuthInfo> authInfoList;
    }

    public interface AuthRequestCallback {
        void onResult(Result result);
    }

    /**
     * Known target apps, each with a package name and an expected certificate fingerprint in the
     * colon-separated uppercase form that byte2HexFormatted produces, so it can be compared
     * directly with getSignature.
     */
    public enum AuthProvider {
        MYTIME("com.jalvanex.yunrili", "EE:5D:B0:02:5B:09:0C:11:9A:04:2C:F6:81:A1:9E:F8:AF:29:24:C1"),
        ITHOME("com.jalvanex.ithome", "7A:68:B7:4D:11:F7:B2:AF:49:8A:CB:EA:6C:C9:D5:1D:3D:E2:A4:E7"),
        LAPIN("com.jalvanex.lapin", "0E:F9:60:47:54:E3:DC:0B:B4:60:8F:48:3F:6A:2B:91:23:F5:1F:3F"),
        ZUIHUIMAI("com.jalvanex.zuihuimai", "15:64:58:75:F5:08:69:35:AE:2E:E7:D1:B2:48:7E:FC:A2:DA:4B:93");

        String packageName;
        String signature;

        AuthProvider(String packageName, String signature) {
            this.packageName = packageName;
            this.signature = signature;
        }

    }
}
