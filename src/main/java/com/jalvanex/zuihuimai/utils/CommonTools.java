/*
 * Static helpers shared across the app. They cover clipboard access, permission prompts, package
 * and device checks, string validation, masking and escaping, bitmap conversion, dp and
 * screen-ratio maths, date formatting, file helpers, and the styling of tabs, tail labels and
 * prices. The class keeps no state of its own; the persistent values it touches are the install
 * channel and vibrate switch in SPUtils, the avd avatar host in default SharedPreferences,
 * AppInitHelper.showDialogString, and bitmap tags stored on views. Several methods reach platform
 * internals by reflection and swallow failures, returning a neutral value such as null, -1, false
 * or an empty string. Most overloads delegate to one full version that does the work.
 */
package com.jalvanex.zuihuimai.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.Utils;
import com.google.android.material.tabs.TabLayout;
import com.meituan.android.walle.WalleChannelReader;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.activity.ShareHelperActivity;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.entity.ReferencePassEntity;
import com.jalvanex.zuihuimai.entity.ShareEntity;
import com.jalvanex.zuihuimai.helper.AppInitHelper;
import com.jalvanex.zuihuimai.helper.ThemeHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommonTools {

    /**
     * Integer codes for permission kinds, for callers to pass as a request code; no method in this
     * class reads them.
     */
    public static final int PERMISSION_LOCATION = 0;
    public static final int PERMISSION_CAMERA = 1;
    public static final int PERMISSION_WRITE = 2;
    public static final int PERMISSION_AUDIO = 3;
    /**
     * Buckets returned by getScreenRatio: 199 for 19:9 or longer, 189 for about 18:9 and 169 for
     * about 16:9.
     */
    public static final int SCREEN_RATIO_199 = 199;
    public static final int SCREEN_RATIO_189 = 189;
    public static final int SCREEN_RATIO_169 = 169;

    /**
     * Reads only the first item of the primary clip and returns its text form. An empty clipboard,
     * a non-text item or any logged exception all yield an empty string, never null.
     */
    public static String getClipboardText(Context context) {
        String text = "";
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager.hasPrimaryClip()) {
                ClipData clipData = clipboardManager.getPrimaryClip();
                ClipData.Item item = clipData.getItemAt(0);
                CharSequence sequence = item.getText();
                if (!TextUtils.isEmpty(sequence)) {
                    text = sequence.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Puts the text on the clipboard as a plain-text clip labelled url, and mirrors the same text
     * into AppInitHelper.showDialogString.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("url", text);
        clipboardManager.setPrimaryClip(clipData);
        AppInitHelper.showDialogString = text;
    }

    /**
     * Overwrites the primary clip with an empty plain-text clip through the application context
     * from Utils.getApp(), so no Context argument is needed. Any exception is dropped.
     */
    public static void clearClipboard() {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("", "");
            clipboardManager.setPrimaryClip(clipData);
        } catch (Exception e) {
            //ignored
        }
    }

    public static boolean checkHasPermission(Context context, String permissionName) {

        // 小于23的版本不存在运行时权限，所以直接返回true
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return true;
        }

        int permissionCheck = ContextCompat.checkSelfPermission(context, permissionName);
        // Any value other than PERMISSION_DENIED counts as granted.
        return permissionCheck != PackageManager.PERMISSION_DENIED;
    }

    /**
     * Asks for a single permission, posted to the UI thread. Below API 23 nothing is requested, so
     * no result callback reaches the activity on those versions.
     */
    public static void requestPermission(final Activity activity, final String permissionName, final int requestCode) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityCompat.requestPermissions(activity, new String[]{permissionName}, requestCode);
                }
            });
        }
    }

    /**
     * Shows a themed dialog explaining why a permission is needed. The positive button opens the
     * system app-details settings page and the negative button just closes the dialog. The work is
     * posted to the UI thread, so callers may be on any thread.
     */
    public static void showPermissionRequestDialog(final Activity activity, String request) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog style follows the dark or light theme reported by ThemeHelper.
                int themeResId = ThemeHelper.INSTANCE.isDarkTheme(activity) ? R.style.AlertDialogStyle_night : R.style.AlertDialogStyle;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, themeResId);
                final AlertDialog alertDialog = builder.setTitle("温馨提示")
                        .setMessage(request)
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //引导用户到设置中去进行设置
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + "com.jalvanex.zuihuimai"));
                                // The package in the Uri is a literal rather than
                                // activity.getPackageName(), so the settings page opened follows
                                // that literal and not the running package.
                                activity.startActivity(intent);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create();
                // Tapping outside the dialog dismisses it, the same as cancel.
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
            }
        });
    }

    /**
     * 检查是否低内存设备
     */
    public static final boolean checkIfIsLowMemoryDevice() {
        boolean isLowMemory = false;
        BufferedReader reader = null;
        try {
            // Only IOException is caught. A first line that does not parse as an integer, or that
            // has fewer than two tokens, throws an unchecked exception to the caller.
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            // The first line is expected to be MemTotal. For example 'MemTotal:  2048000 kB' split
            // on whitespace gives 2048000 at index 1, in kB.
            Integer memTotalKb = Integer.valueOf(reader.readLine().split("\\s+")[1]);
            // 1572864 kB is 1.5 x 1048576 kB, i.e. 1.5 GiB; any total below that marks the device
            // as low memory.
            if (memTotalKb.intValue() < 1572864) {
                isLowMemory = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return isLowMemory;
    }

    /**
     * Returns the hex MD5 of the string's UTF-8 bytes, always 32 lowercase characters. Null input
     * returns an empty string instead of a hash. Both checked exceptions become RuntimeException,
     * since the platform supplies MD5 and UTF-8.
     */
    public static String md5(String string) {
        if (string == null)
            return "";
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(
                    string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masking with 0xFF turns a signed byte into 0..255, so byte -1 becomes 255 and prints
            // 'ff'. Values under 16 get a leading zero, so 5 prints '05' and every byte takes two
            // characters.
            int i = b & 0xFF;
            if (i < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(i));
        }
        return hex.toString();
    }

    /**
     * Scans every installed package for a case-insensitive name match, and returns false when the
     * list is null or nothing matches. checkIfInstalled instead asks for the one package directly
     * and compares the name exactly.
     */
    public static boolean isAvailable(Context context, @NonNull String packageName) {

        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                if (packageName.equalsIgnoreCase(packageInfos.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Asks PackageManager for this single package. NameNotFoundException or any other exception
     * counts as not installed.
     */
    public static boolean checkIfInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
        } catch (Exception ignored) {

        }
        return packageInfo != null;
    }

    /**
     * Returns true only when the package exists and has a launch intent that was started. An
     * installed package without a launch entry returns false and starts nothing.
     */
    public static boolean launchApp(Activity activity, @NonNull String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager()
                    .getPackageInfo(packageName, 0);
        } catch (Exception ignored) {
        }

        if (packageInfo != null) {
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                activity.startActivity(launchIntent);
                return true;
            }
        }
        return false;
    }

    /**
     * Calls showSoftInput for the given view and then toggleSoftInput with SHOW_FORCED at window
     * level. A null InputMethodManager skips both calls.
     */
    public static void openKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            // 强制显示软键盘
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Hides the keyboard using the view's window token. A null view or null service makes it a
     * no-op.
     */
    public static void closeKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏键盘
        }
    }

    /**
     * Same body as closeKeyboard, so the two can be used interchangeably.
     */
    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏键盘
        }
    }

    /**
     * Filtering is on, so the scaled copy is smoothed. The source bitmap is not modified.
     */
    public static final Bitmap scaleBM(Bitmap bmp, int width, int height) {
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }

    /**
     * PNG is lossless, so the quality of 100 passed on by the overload has no effect for this
     * format.
     */
    public static final byte[] image2byte(Bitmap bm) {
        return image2byte(bm, Bitmap.CompressFormat.PNG);
    }

    /**
     * Compresses the whole bitmap into an in-memory byte array. A null bitmap returns null rather
     * than an empty array.
     */
    public static byte[] image2byte(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(format, 100, baos);
        return baos.toByteArray();

    }

    /**
     * Accepts an optional + or - followed only by digits. Null or empty input returns false before
     * the regex runs. Length is not limited, so a match can still exceed int range for
     * Integer.parseInt.
     */
    public static boolean isInteger(String str) {
        if (TextUtils.isEmpty(str))
            return false;
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");

        return pattern.matcher(str).matches();
    }

    /**
     * The pattern allows an optional sign followed by digits and dots in any order and in any
     * amount.
     */
    public static boolean isDouble(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[.\\d]*$");
        return pattern.matcher(str).matches();
    }

    public static String getVersionName(Context context) {
        return getVersionName(context, false);
    }

    /**
     * With fullName false, the name is lowercased and, if it contains beta, cut before the first b
     * and trimmed; '3.2.0 Beta' becomes '3.2.0'. A null or empty name becomes an empty string, and
     * any exception returns '-1'.
     */
    public static String getVersionName(Context context, boolean fullName) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            if (TextUtils.isEmpty(versionName)) {
                versionName = "";
            } else if (!fullName) {
                versionName = versionName.toLowerCase();
                if (versionName.contains("beta")) {
                    versionName = versionName.substring(0, versionName.indexOf("b")).trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "-1";
        }
        return versionName;
    }

    /**
     * Strips every dot, so '7.2.5' gives '725', and returns the digits as a string. The parseInt
     * call only validates. A name with letters, a null name, or digits beyond int range throw, and
     * the method returns '0'.
     */
    public static String getVersionNameInt(Context context) {
        String versionName = "0";
        try {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName.replace(".", "");
            Integer.parseInt(versionName);
            if (TextUtils.isEmpty(versionName)) {
                versionName = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }

        return versionName;
    }

    /**
     * Reads versionCode of this app's own package; -1 on any failure.
     */
    public static int getVersionCode(Context context) {
        int version = -1;
        try {
            version = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        return version;
    }

    /**
     * nextInt(100) gives 0..99, and taking it modulo 100 leaves that range unchanged. Adding one
     * then yields 1..100 inclusive.
     */
    public static int getRandom1to100() {
        Random random = new Random();
        return random.nextInt(100) % (100) + 1;
    }

    /*
     * 通过反射把 AlertDialog 按钮的 Handler 替换为 ButtonHandler。
     */
    public static void disableClickCancel(AlertDialog alertDialog) {
        // Reads the dialog's private mAlert controller and replaces its mHandler with a
        // ButtonHandler bound to this dialog. It depends on both field names existing in the
        // AlertDialog class in use. A missing field or any other reflection error makes it
        // silently do nothing.
        Field mAlert;
        try {
            mAlert = alertDialog.getClass().getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(alertDialog);

            Field mHandlerField = mAlertController.getClass().getDeclaredField(
                    "mHandler");
            mHandlerField.setAccessible(true);
            ButtonHandler mHandler = new ButtonHandler(alertDialog);

            mHandlerField.set(mAlertController, mHandler);
        } catch (Exception ignored) {
        }
    }

    /***
     * 删除网页源码中html标签
     */
    public static String htmlRemoveTag(String htmlStr) {
        // The lazy [\s\S]*? stops at the first closing script or style tag, so each block is
        // removed on its own and text between blocks survives.
        String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; // 定义script的正则表达式
        String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; // 定义style的正则表达式
        String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式

        String strText = "";
        // Null input returns null, while a regex failure returns an empty string.
        if (htmlStr == null) {
            return null;
        }
        try {
            // Script and style blocks, contents included, are removed before generic tags; the
            // generic pattern alone would leave script or CSS text behind.
            // '<p>a<script>x()</script>b</p>' ends as 'ab'.
            Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
            Matcher m_script = p_script.matcher(htmlStr);
            htmlStr = m_script.replaceAll(""); // 过滤script标签

            Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
            Matcher m_style = p_style.matcher(htmlStr);
            htmlStr = m_style.replaceAll(""); // 过滤style标签

            Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
            Matcher m_html = p_html.matcher(htmlStr);
            // Only tags are stripped; entities such as &amp; stay as written.
            htmlStr = m_html.replaceAll(""); // 过滤html标签

            strText = htmlStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strText;
    }

    /**
     * Reads the channel written into the APK through the Walle reader. When none is found it
     * returns 'Official' with that capitalisation.
     */
    public static String getApkChannel(Context context) {
        String channelName = WalleChannelReader.getChannel(context);
        if (TextUtils.isEmpty(channelName)) {
            channelName = "Official";
        }
        return channelName;
    }

    /**
     * On first use, the lowercase channel is stored in SPUtils under channelName; the stored
     * default '0' means nothing has been cached yet. Later calls return the cached value without
     * reading the APK again.
     */
    public static String getInstallChannel(Context context) {
        String channelName = (String) SPUtils.get(context, "channelName", "0");
        if (TextUtils.isEmpty(channelName) || "0".equals(channelName)) {
            channelName = getApkChannel(context);
            channelName = channelName.toLowerCase();
            SPUtils.put(context, "channelName", channelName);
        }
        // Returned lowercased on both paths, so the 'Official' fallback comes back as 'official'.
        return channelName.toLowerCase();
    }

    /**
     * 判断手机厂商是否是Xiaomi
     */
    public static boolean isXiaomi() {
        // Brand, manufacturer and model are joined and searched as one lowercase string, so a
        // match in any of the three counts. The emptiness test only matters if all three are empty
        // strings.
        String deviceInfo = Build.BRAND + Build.MANUFACTURER + Build.MODEL;
        return !TextUtils.isEmpty(deviceInfo) && deviceInfo.toLowerCase().contains("xiaomi");

    }

    /**
     * 判断手机厂商是否是Smartisan
     */
    public static boolean isSmartisan() {
        // Same joined-string test as the other vendor checks, but accepting either of two
        // substrings.
        String deviceInfo = Build.BRAND + Build.MANUFACTURER + Build.MODEL;
        return !TextUtils.isEmpty(deviceInfo) && (deviceInfo.toLowerCase().contains("smartisan")
                || deviceInfo.toLowerCase().contains("deltainno"));

    }

    /**
     * System property keys; isMIUI counts the presence of any one of them as a match.
     */
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    /**
     * Loads build properties through BuildProperties and returns true if any of the three keys has
     * a value. An IOException while loading returns false.
     */
    public static boolean isMIUI() {
        try {
            final BuildProperties prop = BuildProperties.newInstance();
            return prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
        } catch (final IOException ignored) {
            return false;
        }
    }

    /**
     * 判断手机厂商是否是Meizu
     */
    public static boolean isMeizu() {
        // Same substring test on brand, manufacturer and model as isXiaomi.
        String deviceInfo = Build.BRAND + Build.MANUFACTURER + Build.MODEL;
        return !TextUtils.isEmpty(deviceInfo) && deviceInfo.toLowerCase().contains("meizu");

    }

    /**
     * 判断手机厂商是否是OPPO
     */
    public static boolean isOPPO() {
        // Same substring test on brand, manufacturer and model as isXiaomi.
        String deviceInfo = Build.BRAND + Build.MANUFACTURER + Build.MODEL;
        return !TextUtils.isEmpty(deviceInfo) && deviceInfo.toLowerCase().contains("oppo");

    }

    /**
     * Returns the first package from the fixed list found while scanning the installed-package
     * list from its end. When several listed stores are installed, the one PackageManager lists
     * last wins. Returns an empty string when none is present.
     */
    public static String getMarketAppName(Context context) {
        // 应用商店包名
        List<String> pkgNames = new ArrayList<>();
        pkgNames.add("com.xiaomi.market");      // 小米官方
        pkgNames.add("com.baidu.appsearch");    // 百度手机助手
        pkgNames.add("com.qihoo.appstore"); // 360应用市场
        pkgNames.add("com.oppo.market");
        pkgNames.add("com.tencent.android.qqdownloader");   // 应用宝
        pkgNames.add("com.coolapk.market");     // 酷安网
        pkgNames.add("com.wandoujia.phoenix2");     // 豌豆荚
        pkgNames.add("com.huawei.appmarket");
        pkgNames.add("com.meizu.mstore");
        pkgNames.add("com.lenovo.leos.appstore");
        pkgNames.add("com.bbk.appstore");
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = packageInfos.size() - 1; i >= 0; i--) {
                String pkgName = packageInfos.get(i).packageName;
                if (pkgNames.contains(pkgName)) {
                    return pkgName;
                }
            }
        }
        return "";
    }

    public static String getSysVersion() {

        // API levels not listed, those above 28, give the system's own version name.
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
                return "4.0";
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
                return "4.0.3";
            case Build.VERSION_CODES.JELLY_BEAN:
                return "4.1";
            case Build.VERSION_CODES.JELLY_BEAN_MR1:
                return "4.2";
            case Build.VERSION_CODES.JELLY_BEAN_MR2:
                return "4.3";
            case Build.VERSION_CODES.KITKAT:
            // API 20 falls through to the same name as API 19.
            case Build.VERSION_CODES.KITKAT_WATCH:
                return "4.4";
            case Build.VERSION_CODES.LOLLIPOP:
                return "5.0";
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                return "5.1";
            case Build.VERSION_CODES.M:
                return "6.0";
            case Build.VERSION_CODES.N:
                return "7.0";
            case Build.VERSION_CODES.N_MR1:
                return "7.1.1";
            case Build.VERSION_CODES.O:
                return "8.0";
            case Build.VERSION_CODES.O_MR1:
                return "8.1";
            case Build.VERSION_CODES.P:
                return "9.0";
            default:
                return Build.VERSION.RELEASE;
        }
    }

    /**
     * Only the presence of this property is checked by isEMUI; its value is never read.
     */
    private static final String KEY_EMUI_VERSION_CODE = "ro.build.hw_emui_api_level";

    /**
     * True when the property exists. An IOException while loading properties returns false.
     */
    public static boolean isEMUI() {
        try {
            final BuildProperties prop = BuildProperties.newInstance();
            return prop.getProperty(KEY_EMUI_VERSION_CODE, null) != null;
        } catch (final IOException ignored) {
            return false;
        }
    }

    /**
     * 判断手机厂商是否是Nexus
     */
    public static boolean isNexus() {
        // Same substring test on brand, manufacturer and model as the other vendor checks.
        String deviceInfo = Build.BRAND + Build.MANUFACTURER + Build.MODEL;
        return !TextUtils.isEmpty(deviceInfo) && deviceInfo.toLowerCase().contains("nexus");
    }

    /**
     * Reads the asset through BaseApplication.CONTEXT, so that field must already be set. readLine
     * drops line breaks, so a multi-line file comes back as one joined line. An IOException
     * returns an empty string, not partial content.
     */
    public static String readTextFromAsset(String filename) {
        String content = "";
        AssetManager am = BaseApplication.CONTEXT.getAssets();
        try (InputStream is = am.open(filename);
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            String tempstr;
            StringBuilder sb = new StringBuilder();
            while (((tempstr = br.readLine()) != null)) {
                sb.append(tempstr);
            }
            content = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Callback for openSchemeUrl. callStatus is true only when an activity was found and started
     * for the URL, and existApp is then also true. When callStatus is false, existApp reports
     * whether the given package is installed.
     */
    public interface SchemeOpenResult {
        /**
         * 回调结果
         *
         * @param callStatus 拉起应用的状态
         * @param existApp   安装了应用
         */
        void onResult(boolean callStatus, boolean existApp);
    }

    /**
     * True only when accessibility and touch exploration are both on. Any exception returns false.
     */
    public static boolean checkIfAccessAbilityIsEnabled(Activity activity) {
        try {
            AccessibilityManager mAccessibilityManager = (AccessibilityManager) activity.getSystemService(activity.ACCESSIBILITY_SERVICE);
            //check if accesibility is on
            boolean accessibilityEnabled = mAccessibilityManager.isEnabled();
            //check if touch exploration is enabled
            boolean touchexplorationEnabled = mAccessibilityManager.isTouchExplorationEnabled();

            if (accessibilityEnabled && touchexplorationEnabled)
                return true;
            else
                return false;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Colours for dark tab bars: white selected text and indicator, and white with alpha 0x9e for
     * unselected text.
     */
    public static void applyCustomTab(Activity activity, ViewPager viewPager, TabLayout tabLayout) {
        applyCustomTab(activity, viewPager, tabLayout, Color.WHITE,
                Color.parseColor("#9effffff"), Color.WHITE);
    }

    /**
     * Takes the primary colour from the manager ThemeHelper for selected text and the indicator,
     * and a fixed colour for unselected tabs.
     */
    public static void applyCustomTabWithLightBg(Activity activity, ViewPager viewPager, TabLayout tabLayout) {
        applyCustomTab(activity, viewPager, tabLayout,
                com.jalvanex.zuihuimai.manager.ThemeHelper.getInstance().getColorPrimary(),
                Color.parseColor("#505e6c"),
                com.jalvanex.zuihuimai.manager.ThemeHelper.getInstance().getColorPrimary());
    }

    /**
     * Gives each tab a TextView whose colour switches with the selected state and whose text is
     * the adapter's page title. An existing custom view is reused and recoloured; otherwise
     * item_tab is inflated and attached. Preconditions: the ViewPager has an adapter, the
     * TabLayout has at least as many tabs as pages, and any custom view already set is a TextView.
     */
    public static void applyCustomTab(Activity activity, ViewPager viewPager, TabLayout tabLayout, int selectedColor, int normalColor, int indicatorColor) {
        if (viewPager == null || tabLayout == null) {
            return;
        }
        // 设置指示器颜色
        tabLayout.setSelectedTabIndicatorColor(indicatorColor);

        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            TextView textView;
            if (tabLayout.getTabAt(i).getCustomView() != null) {
                textView = (TextView) tabLayout.getTabAt(i).getCustomView();
            } else {
                textView = (TextView) activity.getLayoutInflater().inflate(
                        R.layout.item_tab, null);
            }
            // The negative attribute in the first state set means not selected, so unselected text
            // uses normalColor and selected text uses selectedColor. Order matters because the
            // first matching set wins.
            ColorStateList sl = new ColorStateList(
                    new int[][]{new int[]{-android.R.attr.state_selected},
                            new int[]{android.R.attr.state_selected}},
                    new int[]{normalColor, selectedColor});
            textView.setTextColor(sl);
            // Marks only the current page's text as selected, so colours are correct before any
            // tab change happens.
            textView.setSelected(i == viewPager.getCurrentItem());
            textView.setText(viewPager.getAdapter().getPageTitle(i));
            if (tabLayout.getTabAt(i).getCustomView() == null) {
                tabLayout.getTabAt(i).setCustomView(textView);
            }

        }
    }

    /**
     * 通过Activity打开Scheme地址，并把Scheme解析结果通知给调用者
     *
     * @param activity          打开Scheme地址的Activity
     * @param packageName       目标方应用包名，用来辅助判断是否安装了目标应用
     * @param url               跳转URL或Scheme地址
     * @param schemeOpenResult  Scheme的解析处理结果
     */
    public static void openSchemeUrl(Activity activity, String packageName, String url, SchemeOpenResult schemeOpenResult) {
        //检查是否有应用能处理该url，能则直接调起
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Resolves ACTION_VIEW for the URL with MATCH_DEFAULT_ONLY. Any match means some app can
        // open it, and it is then started in a new task.
        List<ResolveInfo> activities = activity.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        boolean isValid = !activities.isEmpty();
        if (isValid) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            if (schemeOpenResult != null) {
                schemeOpenResult.onResult(true, true);
            }
            return;
        }
        // When nothing handles the URL, the install check runs only if a callback is there to
        // receive it. With a null callback the method simply stops.
        if (schemeOpenResult != null) {
            // 检查是否安装应用
            boolean hasInstalled = isAvailable(activity, packageName);
            if (!hasInstalled) {
                schemeOpenResult.onResult(false, false);
            } else {
                schemeOpenResult.onResult(false, true);
            }
        }
    }

    /**
     * Connects openSchemeUrl to default fallbacks. If the package is missing and a download URL is
     * given, that URL goes to SchemeActivity.analyze. If the app is installed but the URL was not
     * handled, its launch intent is started instead. A handled URL needs nothing further.
     */
    public static void openSchemeUrl(Activity activity, String packageName, String url, String appDownloadUrl) {
        openSchemeUrl(activity, packageName, url, new SchemeOpenResult() {
            @Override
            public void onResult(boolean callStatus, boolean existApp) {
                if (!existApp) {
                    if (!TextUtils.isEmpty(appDownloadUrl)) {
                        SchemeActivity.analyze(activity, appDownloadUrl, true);
                    }
                } else {
                    if (!callStatus) {
                        Intent splashIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                        if (splashIntent != null) {
                            activity.startActivity(splashIntent);
                        }
                    }
                }
            }
        });
    }

    /**
     * 手机号脱敏
     */
    public static String hintMobile(String phone) {
        // Keeps the first three and last four digits of each eleven-digit run, so '13812345678'
        // becomes '138****5678'. Text with no such run is returned unchanged; null input throws.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * 邮箱脱敏，只显示邮箱@之前的前3位
     */
    public static String hintEmail(String email) {
        int index = email.indexOf("@");
        String localPart = email.substring(0, index);
        String domainPart = email.substring(index);
        StringBuilder masked = new StringBuilder();
        for (int j = 0; j < localPart.length(); j++) {
            char c;
            c = localPart.charAt(j);
            if (j >= 3) {
                c = '*';
            }
            masked.append(c);
        }
        masked.append(domainPart);
        return masked.toString();
    }

    /**
     * 手机号码
     */
    public static boolean isMobile(String mobiles) throws PatternSyntaxException {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // Eleven digits in total: one of the listed three-digit prefixes (13x, 14x, 15x, 17x, 18x,
        // 166, 198, 199) followed by eight digits. Any other prefix is rejected.
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9])|(166)|(198)|(199))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Email 地址
     */
    public static boolean isEmail(String mEmail) throws PatternSyntaxException {
        if (TextUtils.isEmpty(mEmail)) {
            return false;
        }
        // Requires word runs, optionally joined by -, + or ., then @, then a domain of word runs
        // with at least one dot before the last part. matches() needs the whole string to fit.
        String str = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(mEmail);
        return m.matches();
    }

    /**
     * QQ号
     */
    public static boolean isQQ(String qq) throws PatternSyntaxException {
        if (TextUtils.isEmpty(qq)) {
            return false;
        }
        // Five to fifteen digits with no leading zero.
        return qq.matches("[1-9][0-9]{4,14}");
    }

    /**
     * 是否文本
     */
    public static boolean isStr(String text) throws PatternSyntaxException {
        // Allows only letters, digits, underscore and the CJK unified ideograph range. The *
        // quantifier lets an empty string match, and null input throws from matcher.
        String str = "[a-zA-Z0-9\u4E00-\u9FA5_]*";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(text);
        return m.matches();
    }

    /**
     * Percent-escapes every char that is not a letter or digit. Chars below 256 become % plus two
     * hex digits, others %u plus hex: ' ' gives '%20', a newline gives '%0a', U+4E2D gives
     * '%u4e2d'. Hex is lowercase, and non-ASCII letters such as é pass through raw. unescape reads
     * the same %XX and %uXXXX forms.
     */
    public static String escape(String src) {
        int i;
        char j;
        StringBuffer tmp = new StringBuffer();
        // Reserves six chars per input char, the length of the %u form with four hex digits.
        tmp.ensureCapacity(src.length() * 6);
        for (i = 0; i < src.length(); i++) {
            j = src.charAt(i);
            if (Character.isDigit(j) || Character.isLowerCase(j)
                    || Character.isUpperCase(j))
                tmp.append(j);
            else if (j < 256) {
                tmp.append("%");
                if (j < 16)
                    tmp.append("0");
                tmp.append(Integer.toString(j, 16));
            } else {
                tmp.append("%u");
                tmp.append(Integer.toString(j, 16));
            }
        }
        return tmp.toString();
    }

    /**
     * Exact, case-sensitive match on one package name over the installed list, unlike the
     * case-insensitive isAvailable.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the first package is absent and the second is installed. The Context overload runs
     * the same check.
     */
    public static boolean useTIMOnly(Activity activity) {
        return !isAvailable(activity, "com.tencent.mobileqq") && isAvailable(activity, "com.tencent.tim");
    }

    public static boolean useTIMOnly(Context context) {
        return !isAvailable(context, "com.tencent.mobileqq") && isAvailable(context, "com.tencent.tim");
    }

    /**
     * Fingerprint of this app's own signing certificate.
     */
    public static String getSignature(Context context) {
        return getSignature(context, context.getPackageName());
    }

    /**
     * 获得签名指纹 SHA1
     */
    public static String getSignature(Context context, String packageName) {
        // Uses only the first signature entry, parses it as X.509 and hashes the encoded
        // certificate with SHA-1, formatted by byte2HexFormatted. An unknown package returns null.
        PackageManager manager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        byte[] data = packageInfo.signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(data);
        CertificateFactory factory = null;
        try {
            factory = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate cert = null;
        try {
            cert = (X509Certificate) factory.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        String signatureSHA1 = null;
        try {
            signatureSHA1 = byte2HexFormatted(MessageDigest.getInstance("SHA1").digest(cert.getEncoded()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return signatureSHA1;
    }


    /**
     * Integer.toHexString sign-extends negative bytes, so -1 prints 'ffffffff'; keeping the last
     * two chars gives 'ff', and single digits get a leading zero, so 5 gives '05'. Output is
     * uppercase with ':' between bytes, as in 'AB:05:FF'.
     */
    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }

    /**
     * Decodes %XX and %uXXXX escapes and copies other text as is. '%41b%u4e2d' gives 'A', 'b',
     * then U+4E2D. Null or empty input returns an empty string.
     */
    public static String unescape(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        StringBuffer tmp = null;
        try {
            tmp = new StringBuffer();
            tmp.ensureCapacity(src.length());
            int lastPos = 0, pos = 0;
            char ch;
            while (lastPos < src.length()) {
                pos = src.indexOf("%", lastPos);
                // pos equal to lastPos means an escape starts here. Otherwise the plain text up to
                // the next %, or to the end when none is left, is copied first.
                if (pos == lastPos) {
                    if (src.charAt(pos + 1) == 'u') {
                        ch = (char) Integer.parseInt(src
                                .substring(pos + 2, pos + 6), 16);
                        tmp.append(ch);
                        lastPos = pos + 6;
                    } else {
                        ch = (char) Integer.parseInt(src
                                .substring(pos + 1, pos + 3), 16);
                        tmp.append(ch);
                        lastPos = pos + 3;
                    }
                } else {
                    if (pos == -1) {
                        tmp.append(src.substring(lastPos));
                        lastPos = src.length();
                    } else {
                        tmp.append(src.substring(lastPos, pos));
                        lastPos = pos;
                    }
                }
            }
        } catch (Exception e) {
            // A malformed escape, such as a trailing % or non-hex digits, throws inside the loop,
            // and the whole input is returned undecoded rather than partly decoded.
            tmp = new StringBuffer(src);
        }
        return tmp.toString();
    }

    /**
     * Sets label, colour and a 14 dp left icon on the wrapped TextView, using this Lapin variant's
     * tailType numbering; the same wrapper object is returned. With a non-empty deviceTail and a
     * non-zero type, deviceTail is shown and the type picks only colour and icon; otherwise a few
     * types get built-in labels. Unknown types clear both text and icon.
     */
    public static ReferencePassEntity<TextView> getTailTextViewLapin(ReferencePassEntity<TextView> textViewReferencePassEntity,
                                                                     String deviceTail,
                                                                     int tailType,
                                                                     Context context,
                                                                     boolean isInFeedItem) {
        TextView textView = textViewReferencePassEntity.getT();
        if (!TextUtils.isEmpty(deviceTail) && tailType != 0) {
            textView.setText(deviceTail);
            switch (tailType) {
                case 2:
                    //wap
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_wap));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_wap, 14, context, isInFeedItem), null, null, null);
                    break;
                case 3:
                    //android
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_android));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_android, 14, context, isInFeedItem), null, null, null);
                    break;
                case 4:
                    //iphone
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_iphone));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_iphone, 14, context, isInFeedItem), null, null, null);
                    break;
                case 5:
                    //ipad
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_iphone));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_ipad, 14, context, isInFeedItem), null, null, null);
                    break;
                case 6:
                    //itouch
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_iphone));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_iphone, 14, context, isInFeedItem), null, null, null);
                    break;
                case 7:
                    //windows
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_windows));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_win10, 14, context, isInFeedItem), null, null, null);
                    break;
                case 8:
                    //win10
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_wp));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_wp10, 14, context, isInFeedItem), null, null, null);
                    break;
                case 9:
                    //apple x
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_iphone));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_iphonex, 14, context, isInFeedItem), null, null, null);
                    break;
                default:
                    textView.setCompoundDrawables(null, null, null, null);
                    textView.setText("");
                    break;
            }
        } else {
            // Without a usable deviceTail, only types 9, 21, 22, 23 and 12 produce a label; every
            // other type clears the view.
            switch (tailType) {
                case 9:
                    //apple x
                    textView.setText("iPhone X");
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_iphone));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_iphonex, 14, context, isInFeedItem), null, null, null);
                    break;
                case 21:
                    textView.setText("旗鱼浏览器");
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_qiyu));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_qiyu, 14, context, isInFeedItem), null, null, null);
                    break;
                case 22:
                    textView.setText("旗鱼浏览器安卓版");
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_qiyu));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_qiyu, 14, context, isInFeedItem), null, null, null);
                    break;
                case 23:
                    textView.setText("旗鱼浏览器iOS版");
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_qiyu));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_qiyu, 14, context, isInFeedItem), null, null, null);
                    break;
                case 12:
                    textView.setText("旗鱼浏览器WP版");
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_qiyu));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_qiyu, 14, context, isInFeedItem), null, null, null);
                    break;
                default:
                    textView.setCompoundDrawables(null, null, null, null);
                    textView.setText("");
                    break;
            }
        }

        return textViewReferencePassEntity;
    }

    /**
     * Same layout as getTailTextViewLapin but with a different tailType numbering. Here 3 is
     * iphone while there it is android, and 7, 9 and 10 share the windows icon. A type number
     * means different things in the two methods.
     */
    public static ReferencePassEntity<TextView> getTailTextView(ReferencePassEntity<TextView> textViewReferencePassEntity,
                                                                String deviceTail,
                                                                int tailType,
                                                                Context context,
                                                                boolean isInFeedItem) {
        TextView textView = textViewReferencePassEntity.getT();
        if (!TextUtils.isEmpty(deviceTail) && tailType != 0) {
            textView.setText(deviceTail);
            switch (tailType) {
                case 1:
                    //WP
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_wp));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_wp, 14, context, isInFeedItem), null, null, null);
                    break;
                case 3:
                    //iphone
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_iphone));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_iphone, 14, context, isInFeedItem), null, null, null);
                    break;
                case 4:
                    //ipad
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_iphone));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_ipad, 14, context, isInFeedItem), null, null, null);
                    break;
                case 5:
                    //itouch
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_iphone));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_iphone, 14, context, isInFeedItem), null, null, null);
                    break;
                case 6:
                    //wap
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_wap));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_wap, 14, context, isInFeedItem), null, null, null);
                    break;
                case 7:
                case 9:
                case 10:
                    //win 10
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_windows));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_win10, 14, context, isInFeedItem), null, null, null);
                    break;
                case 8:
                    //android
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_android));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_android, 14, context, isInFeedItem), null, null, null);
                    break;
                case 11:
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_wp));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_wp10, 14, context, isInFeedItem), null, null, null);
                    break;
                case 12:
                case 21:
                    //qiyu
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_qiyu));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_qiyu, 14, context, isInFeedItem), null, null, null);
                    break;
                case 13:
                    //apple watch
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_iphone));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_applewatch, 14, context, isInFeedItem), null, null, null);
                    break;
                case 14:
                    //imac
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_iphone));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_imac, 14, context, isInFeedItem), null, null, null);
                    break;
                case 15:
                    //mac book
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_iphone));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_macbook, 14, context, isInFeedItem), null, null, null);
                    break;
                default:
                    textView.setCompoundDrawables(null, null, null, null);
                    textView.setText("");
                    break;
            }
        } else {
            // Fallback labels match the Lapin variant, except that type 9 has no built-in label
            // here.
            switch (tailType) {
                case 21:
                    textView.setText("旗鱼浏览器");
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_qiyu));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_qiyu, 14, context, isInFeedItem), null, null, null);
                    break;
                case 22:
                    textView.setText("旗鱼浏览器安卓版");
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_qiyu));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_qiyu, 14, context, isInFeedItem), null, null, null);
                    break;
                case 23:
                    textView.setText("旗鱼浏览器iOS版");
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_qiyu));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_qiyu, 14, context, isInFeedItem), null, null, null);
                    break;
                case 12:
                    textView.setText("旗鱼浏览器WP版");
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tail_qiyu));
                    textView.setCompoundDrawables(getDrawable(R.drawable.tail_qiyu, 14, context, isInFeedItem), null, null, null);
                    break;
                default:
                    textView.setCompoundDrawables(null, null, null, null);
                    textView.setText("");
                    break;
            }
        }

        return textViewReferencePassEntity;
    }

    /**
     * Loads the icon with height set to dp in px and width scaled by the icon's aspect ratio. A
     * 28x20 minimum size at 14 dp and density 3 gives 42 px high and 58 px wide. Feed items get
     * alpha 140 of 255. Bounds must be set because setCompoundDrawables uses them as given.
     */
    private static Drawable getDrawable(int resId, float dp, Context context, boolean isInFeedItem) {
        Drawable drawable = context.getResources().getDrawable(resId);
        float sizePx = dip2px(context, dp);
        drawable.setBounds(0, 0, (int) (sizePx * drawable.getMinimumWidth() / drawable.getMinimumHeight()), (int) sizePx);
        if (isInFeedItem) {
            drawable.setAlpha(140);
        } else {
            drawable.setAlpha(255);
        }
        return drawable;
    }

    /**
     * Adding 0.5 before truncation rounds to nearest: 14 dp at density 2.75 is 38.5 + 0.5, giving
     * 39 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding: 39 px at density 2.75 is 14.18 + 0.5, truncated to
     * 14 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Builds, but does not show, a ProgressDialog with the shared progressDialog style.
     */
    public static ProgressDialog getCommonProgressDialog(Activity activity) {
        return new ProgressDialog(activity, R.style.progressDialog);
    }

    /**
     * Alias of copyToClipboard, so it also updates AppInitHelper.showDialogString.
     */
    public static void clipText(Context context, String text) {
        copyToClipboard(context, text);
    }

    /**
     * Picks the night or day accent style from ThemeHelper's dark-theme check.
     */
    public static AlertDialog.Builder getCommonAlertDialogBuilder(Context context) {
        if (ThemeHelper.INSTANCE.isDarkTheme(context)) {
            return getCommonAlertDialogBuilder(context, R.style.Alertdialog_accentColor_ithomeRed_night);
        }
        return getCommonAlertDialogBuilder(context, R.style.Alertdialog_accentColor_ithomeRed);
    }

    public static AlertDialog.Builder getCommonAlertDialogBuilder(Context context, int themeResId) {
        return new AlertDialog.Builder(context, themeResId);
    }

    /**
     * Builds the _60.jpg avatar URL from the uid padded to nine digits and split 3/2/2/2 into path
     * segments; uid 12345 becomes '000012345' and the path 000/01/23/45_60.jpg. The avd preference
     * picks the host: two known hosts get their own scheme and prefix, any other value is used as
     * a plain http host, and no value falls back to a fixed default.
     */
    public static String getAvatarAddress(int uid, Context context) {
        String uidStr = String.valueOf(uid);

        // Uids longer than nine digits are not padded, and only their first nine characters are
        // used below.
        while (uidStr.length() < 9) {
            uidStr = "0" + uidStr;
        }
        String avS1 = uidStr.substring(0, 3);
        String avS2 = uidStr.substring(3, 5);
        String avS3 = uidStr.substring(5, 7);
        String avS4 = uidStr.substring(7, 9);

        SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String avd = spref.getString("avd", null);

        String result;

        if (!TextUtils.isEmpty(avd)) {
            if ("my.member-portal.example".equals(avd)) {
                result = "https://" + avd + "/images/upload/avatars/"
                        + avS1 + "/" + avS2 + "/" + avS3 + "/" + avS4 + "_60.jpg";
            } else if ("avatar.news-portal.example".equals(avd)) {
                result = "http://" + avd + "/avatars/"
                        + avS1 + "/" + avS2 + "/" + avS3 + "/" + avS4 + "_60.jpg";
            } else {
                result = "http://" + avd + "/"
                        + avS1 + "/" + avS2 + "/" + avS3 + "/" + avS4 + "_60.jpg";
            }
        } else {
            result = "http://avatar.news-portal.example/avatars/"
                    + avS1 + "/" + avS2 + "/" + avS3 + "/" + avS4 + "_60.jpg";
        }
        return result;
    }

    /**
     * Reads the status_bar_height id from the internal R$dimen class by reflection and resolves it
     * to pixels. -1 means the lookup failed.
     */
    public static int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * Returns a new circular bitmap cut from a square of the source: the top square for portrait
     * or square images, and a horizontally centred square for landscape ones. For 300x200, clip is
     * 50, the source rect is 50,0 to 250,200, and the output is 200x200 with radius 100.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right,
                (int) dst_bottom);
        final RectF dstF = new RectF(dst);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Clears the new canvas to fully transparent, so pixels outside the circle stay
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(color);
        canvas.drawRoundRect(dstF, roundPx, roundPx, paint);// 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。

        // SRC_IN keeps source pixels only where the circle was already drawn, so the grey paint
        // colour never shows in the result.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置两张图片相交时的模式

        canvas.drawBitmap(bitmap, src, dst, paint); // 以Mode.SRC_IN模式合并bitmap和已经draw了的Circle
        return output;
    }

    /**
     * Formats as yyyy-MM-dd HH:mm:ss in the device's default zone.
     */
    public static String getUpdateDateDateFull(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getDefault());
        return format.format(date);
    }

    /**
     * Parses the text as GMT+08:00 time and formats it again in the device zone; text ending in
     * 12:00:00 comes out ending in 04:00:00 on a UTC device. A parse failure is logged and the
     * current time is formatted instead.
     */
    public static String getUpdateDateDateFull(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault());
        Date d = new Date();
        try {
            // This replaces the default zone set just above. Parsing has to use GMT+08:00 and
            // formatting the default zone, so the order of the setTimeZone calls matters.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            d = sdf.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(d);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * getRealMetrics counts the status and navigation bars in the height. Returns 1 when there is
     * no WindowManager, which getScreenRatio then reads as a 16:9 screen.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 1;
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获取屏幕比例：接近16:9返回169，接近18:9返回189，接近19:9或更长返回199。
     * 获取屏幕尺寸时可能出现异常，因此添加try-catch控制。
     *
     * @param context context
     * @return 169/189/199
     */
    public static int getScreenRatio(Context context) {

        // Stays 189 when measuring throws.
        int result = SCREEN_RATIO_189;

        try {
            float width = getScreenWidth(context);
            float height = getScreenHeight(context);
            // Height over width; 1080x2100 gives 1.944. That lies between 1.7778 (16:9) and 2.0,
            // 0.167 from the first and 0.056 from the second, so 189 wins. 1080x2340 gives 2.167,
            // past 2.1111, so 199.
            float nowRatio = height / width;

            // 1.7777778f = 16:9, 2.1111112f = 19:9
            if (nowRatio < 1.7777778f) {
                result = SCREEN_RATIO_169;
            } else if (nowRatio >= 1.7777778f && nowRatio < 2.00f) {
                float distance1 = nowRatio - 1.7777778f;
                float distance2 = 2.00f - nowRatio;
                // A tie goes to 189, because 169 needs the value to be strictly nearer 16:9.
                if (distance1 < distance2) {
                    result = SCREEN_RATIO_169;
                } else {
                    result = SCREEN_RATIO_189;
                }
            } else if (nowRatio >= 2.00f && nowRatio < 2.1111112f) {
                float distance1 = nowRatio - 2.00f;
                float distance2 = 2.1111112f - nowRatio;
                // A tie goes to 199, because 189 needs the value to be strictly nearer 2.0.
                if (distance1 < distance2) {
                    result = SCREEN_RATIO_189;
                } else {
                    result = SCREEN_RATIO_199;
                }
            } else {
                result = SCREEN_RATIO_199;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Null, empty or unparsable text, including values outside int range, returns fallBack.
     */
    public static int stringToInt(String value, int fallBack) {
        if (value == null || value.isEmpty()) {
            return fallBack;
        }

        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return fallBack;
        }
    }

    /**
     * Scales once over durationMillis while swinging between -rotate_degrees and +rotate_degrees
     * around the centre. Each swing lasts a tenth of the duration and reverses endlessly, so 1000
     * ms gives 100 ms swings. AnimationSet(false) lets each child keep its own interpolator.
     */
    public static void shakeView(View view, float scale_from, float scale_to, float rotate_degrees, long durationMillis) {
        if (view == null)
            return;
        ScaleAnimation scaleAnimation = new ScaleAnimation(scale_from, scale_to, scale_from, scale_to);
        RotateAnimation rotateAnimation = new RotateAnimation(-rotate_degrees, rotate_degrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(durationMillis);
        rotateAnimation.setDuration(durationMillis / 10);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(rotateAnimation);
        view.startAnimation(animationSet);
    }

    /**
     * Returns {icon key, client label} for the Lapin numbering. With a deviceTail and a non-zero
     * type, the label is deviceTail (type 9 becomes 'iphone x') and the type picks the icon key.
     * Without one, types 21, 22, 23 and 12 get fixed labels and the 'qiyu' key. Unlisted types
     * leave the icon key empty.
     */
    public static String[] getTailTypeLapin(int tailType, String deviceTail) {
        String deviceClient = TextUtils.isEmpty(deviceTail) ? "" : deviceTail;
        String deviceTailText = "";
        if (!TextUtils.isEmpty(deviceTail) && tailType != 0) {
            deviceClient = deviceTail;
            switch (tailType) {
                case 9:
                    deviceTailText = "iphonex";
                    deviceClient = "iphone x";
                    break;
                case 3:
                    //android
                    deviceTailText = "android";
                    break;
                case 4:
                    //iphone
                    deviceTailText = "iphone";
                    break;
                case 5:
                    //ipad
                    deviceTailText = "ipad";
                    break;
                case 6:
                    //itouch
                    deviceTailText = "itouch";
                    break;
                case 7:
                    //windows8
                    deviceTailText = "windows8";
                    break;
                case 8:
                    //win10
                    deviceTailText = "win10";
                    break;
            }
        } else {
            switch (tailType) {
                case 21:
                    deviceClient = "旗鱼浏览器";
                    deviceTailText = "qiyu";
                    break;
                case 22:
                    deviceClient = "旗鱼浏览器安卓版";
                    deviceTailText = "qiyu";
                    break;
                case 23:
                    deviceClient = "旗鱼浏览器iOS版";
                    deviceTailText = "qiyu";
                    break;
                case 12:
                    deviceClient = "旗鱼浏览器WP版";
                    deviceTailText = "qiyu";
                    break;
            }
        }
        return new String[]{deviceTailText, deviceClient};
    }

    /**
     * Compares calendar days as yyyyMMdd in the default zone. A date on today's day returns HH:mm;
     * any other day, past or future, returns the M月d日 form.
     */
    public static String getUpdateDateStringShort(Date date) {
        SimpleDateFormat dataFormat = new SimpleDateFormat("M月d日", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        formatter.setTimeZone(TimeZone.getDefault());
        String curDateStr = formatter.format(curDate);
        String modifyDateStr = formatter.format(date);
        if (modifyDateStr.equals(curDateStr)) {
            timeFormat.setTimeZone(TimeZone.getDefault());
            return timeFormat.format(date);
        } else {
            dataFormat.setTimeZone(TimeZone.getDefault());
            return dataFormat.format(date);
        }
    }

    @Deprecated
    public static void scanFileAsync(Context ctx, String filePath) {
        // Broadcasts a request for the media scanner to scan one file. The scan runs
        // asynchronously and nothing reports when it finishes.
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        i.setData(Uri.fromFile(new File(filePath)));
        ctx.sendBroadcast(i);
    }

    //刷新图库
    public static void scanFileAsync(String filePath) {
        // Requests a scan of the whole external storage root and then of the given path, through
        // the application context. The completion listener is empty, so callers get no result.
        String[] paths = new String[]{Environment.getExternalStorageDirectory().toString()};
        MediaScannerConnection.scanFile(Utils.getApp(), paths, null, null);
        MediaScannerConnection.scanFile(Utils.getApp(), new String[]{filePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }

                });

    }

    /**
     * Deletes only a regular file. Directories, missing paths and failed deletes all return false.
     */
    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.isFile() && file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * True only for an existing regular file; directories return false.
     */
    public static boolean isFileExists(String saveFilePath) {
        File saveFile = new File(saveFilePath);
        return saveFile.isFile() && saveFile.exists();
    }

    /**
     * Prefers the app-specific external files directory when storage is mounted and the system
     * returns one; otherwise uses the internal files directory.
     */
    public static String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * androidcard.css under getFileRoot, so its location changes when getFileRoot falls back to
     * internal storage.
     */
    public static String getCardCSSPath(Context context) {
        return getFileRoot(context) + File.separator + "androidcard.css";
    }

    public static String getProperDate(String fromSource) {
        // Replaces every T with a space and keeps characters 2 to 15, so text shaped like
        // yyyy-MM-ddTHH:mm:ss becomes yy-MM-dd HH:mm. Input shorter than 16 chars makes substring
        // throw, and the T-replaced text is returned as is.
        if (fromSource.contains("T")) {
            fromSource = fromSource.replace("T", " ");
        }
        try {
            fromSource = fromSource.substring(2, 16);
        } catch (Exception e) {
        }
        return fromSource;
    }

    /**
     * Returns early when the vibrate preference (default true) is off; otherwise vibrates for 20
     * ms.
     */
    public static void vibrateFeedback(Context context) {
        boolean vibrate = (boolean) SPUtils.get(context, "vibrate", true);
        if (!vibrate) {
            return;
        }

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(20);
        }
    }

    /**
     * Sends View callers to the haptic version instead of the Vibrator, gated by the same
     * preference.
     */
    public static void vibrateFeedback(View view) {
        vibrateHapticFeedback(view);
    }

    public static void vibrateHapticFeedback(View view) {
        // Checks the same vibrate preference, read through the view's context, before delegating
        // to CommonKt.performHapticFeedback.
        boolean vibrate = (boolean) SPUtils.get(view.getContext(), "vibrate", true);
        if (!vibrate) {
            return;
        }
        CommonKt.INSTANCE.performHapticFeedback(view);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {

        // Draws at the intrinsic size into a new bitmap, using RGB_565 only when the drawable is
        // opaque. A drawable without an intrinsic size reports -1, for example a ColorDrawable,
        // and createBitmap then throws.
        Bitmap bitmap = Bitmap
                .createBitmap(
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);// 取drawable的颜色格式

        Canvas canvas = new Canvas(bitmap);// 建立对应bitmap的画布

        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());

        drawable.draw(canvas);// 把drawable内容画到画布中

        return bitmap;

    }

    /**
     * Current epoch milliseconds plus .png; two calls in the same millisecond give the same name.
     */
    public static String getRandomFileName() {
        return System.currentTimeMillis() + ".png";
    }

    /**
     * Renders the view into a bitmap cached on the view under CACHE_BITMAP_KEY, with
     * CACHE_BITMAP_DIRTY_KEY marking when a redraw is needed. A new bitmap is made when none
     * exists or the size changed. Drawing happens when the cache is dirty or ignoreTheme is false,
     * so ignoreTheme true reuses the last render until the dirty tag is set to true.
     */
    public static Bitmap getMagicDrawingCache(View view, boolean ignoreTheme) {
        Bitmap cachedBitmap = (Bitmap) view.getTag(R.id.CACHE_BITMAP_KEY);
        Boolean isCacheDirty = (Boolean) view.getTag(R.id.CACHE_BITMAP_DIRTY_KEY);

        // A view that was never laid out is measured unconstrained and laid out at its natural
        // size, so it can be drawn offscreen.
        if (view.getWidth() == 0 && view.getHeight() == 0) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        int width = view.getWidth();
        int height = view.getHeight();

        boolean needNewBitmap = cachedBitmap == null ||
                cachedBitmap.getWidth() != width ||
                cachedBitmap.getHeight() != height;

        // Fast path, remove the cache if we are going to need a new bitmap anyway.
        if (needNewBitmap) {
            // The old bitmap is recycled before being replaced, so a caller still holding the
            // previous return value must not draw it.
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                cachedBitmap.recycle();
            }
            cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.setTag(R.id.CACHE_BITMAP_KEY, cachedBitmap);
            // A fresh bitmap is blank, so it is drawn regardless of ignoreTheme.
            isCacheDirty = true;
        }

        // Render the bitmap when the cache is dirty or ignoreTheme is false
        if (isCacheDirty || !ignoreTheme) {
            Canvas canvas = new Canvas(cachedBitmap);
            view.draw(canvas);
            // Clearing the flag lets the next call with ignoreTheme true skip drawing.
            view.setTag(R.id.CACHE_BITMAP_DIRTY_KEY, false);
        }

        return cachedBitmap;
    }

    public static String getDecimalScale(int correctCount, int totalCount) {
        // Returns the ratio with exactly two decimals: 3 of 4 gives '0.75' and 2 of 3 gives
        // '0.67'. The decimal separator follows the default locale. totalCount 0 gives infinity or
        // NaN, which DecimalFormat prints with its own symbols instead of throwing.
        float scale = (float) correctCount / totalCount;
        String result = "1";
        try {
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            result = decimalFormat.format(scale);
        } catch (Exception e) {
            return result;
        }
        return result;
    }

    /**
     * Converts an HTML color to an opaque Android color.
     *
     * @param htmlRgb the HTML color as a string.
     * @return the color with full alpha, or 0 if parsing fails.
     */
    public static int convertRgb(String htmlRgb) {
        try {
            // Strips one leading #, left-pads to six chars and reads the first three byte pairs;
            // '#abc' becomes '000abc', giving red 0x00, green 0x0a, blue 0xbc. Characters after
            // the sixth are ignored, so '#ff336699' yields ff, 33, 66. Null or non-hex input is
            // logged and returns 0.
            if (htmlRgb.indexOf('#') == 0) {
                htmlRgb = htmlRgb.substring(1);
            }
            while (htmlRgb.length() < 6) {
                htmlRgb = "0" + htmlRgb;
            }
            String r = htmlRgb.substring(0, 2);
            String g = htmlRgb.substring(2, 4);
            String b = htmlRgb.substring(4, 6);
            return Color.argb(255, Integer.parseInt(r, 16), Integer.parseInt(g, 16), Integer.parseInt(b, 16));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns total bytes under f. A file gives its length; a directory is walked breadth-first
     * with a work list, adding each child's length(), directories included, and queueing
     * sub-directories. Null or missing paths give 0, and unreadable directories add nothing.
     */
    public static long getFileSize(File f) {

        long size = 0;
        if (f == null) {
            return size;
        }

        if (!f.exists()) {
            return size;
        }

        if (f.isDirectory()) {

            List<File> fileTodo = new LinkedList<>();
            fileTodo.add(f);
            while (!fileTodo.isEmpty()) {
                File toCompute = fileTodo.remove(0);
                if (!toCompute.exists()) {
                    continue;
                }
                File[] subFiles = toCompute.listFiles();
                if (subFiles == null || subFiles.length == 0) {
                    continue;
                }
                for (File child : subFiles) {
                    size += child.length();
                    if (child.isDirectory())
                        fileTodo.add(child);
                }
            }
        } else {
            size = f.length();
        }

        return size;
    }

    public static boolean aboveLollipop() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean aboveMarshmallow() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    /**
     * Works on a mutated copy of the current background, so other views sharing the same drawable
     * state keep their colours. On Lollipop+ it expects a RippleDrawable whose bg layer is a
     * GradientDrawable, and gives it a left-to-right gradient of colors. If the shape differs,
     * colors[0] becomes a flat background; before Lollipop only colors[0] is applied. At least one
     * colour is required.
     */
    public static void setMDButtonBgColor(View view, int... colors) {
        Drawable drawable = view.getBackground();
        try {
            drawable = drawable.getConstantState().newDrawable().mutate();
            view.setBackgroundDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (aboveLollipop()) {
            try {
                RippleDrawable rippleDrawable = (RippleDrawable) drawable;
                GradientDrawable gradientDrawable = (GradientDrawable) rippleDrawable.findDrawableByLayerId(R.id.bg);
                gradientDrawable.mutate();
                gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                gradientDrawable.setColors(colors);
            } catch (Exception e) {
                e.printStackTrace();
                view.setBackgroundColor(colors[0]);
            }
        } else {
            setBgDrawableColor(drawable, colors[0]);
        }
    }

    /**
     * Handles three drawable types and leaves any other unchanged. Each is mutated first, so the
     * colour change stays on this instance.
     */
    public static void setBgDrawableColor(Drawable drawable, int color) {
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable).mutate();
            ((ShapeDrawable) drawable).getPaint().setColor(color);
        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).mutate();
            ((GradientDrawable) drawable).setColor(color);
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).mutate();
            ((ColorDrawable) drawable).setColor(color);
        }
    }

    /**
     * Looks up a field by name in the object's class, then in each superclass up to but not
     * including Object; the first declared match wins, even if private. A null object, an empty
     * name or no match returns null. Lookup failures are swallowed despite the throws clause.
     */
    public static Object getValue(Object object, String fieldStr) throws Exception {
        if (object == null) return null;
        if (TextUtils.isEmpty(fieldStr)) return null;
        Class clazz = object.getClass();
        while (clazz != Object.class) {
            try {
                Field field = clazz.getDeclaredField(fieldStr);
                field.setAccessible(true);
                return field.get(object);
            } catch (Exception e) {
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    public static void shareApp(Activity context) {
        // Opens the share screen with a fixed title, description and home URL for the app.
        ShareHelperActivity.open(context, new ShareEntity("最会买", "最会买致力于商品导购服务，精选数万知名品牌的优惠商品，红包福利发不停，帮助用户以低价格购买到自己心仪的商品。", "https://www.shopping-guide.example"));
    }

    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Copies src to dst with transferFrom over file channels, creating or truncating dst. A
     * missing src returns silently. Both channels are closed in finally blocks even when the
     * transfer throws.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if (!src.exists()) {
            return;
        }
        FileChannel inChannel, outChannel;
        inChannel = new FileInputStream(src).getChannel();
        try {
            outChannel = new FileOutputStream(dst).getChannel();
            try {
                if (inChannel != null) {
                    outChannel.transferFrom(inChannel, 0, inChannel.size());
                }
            } finally {
                outChannel.close();
            }
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
        }
    }

    /**
     * 自定文件的路径获取文件大小
     *
     * @param path 文件的路径
     * @return 文件的大小（KB）
     */
    public static int getSize(String path) {
        // Size in whole KB from available() with integer division, so 1500 bytes gives 1. Any
        // error returns 0.
        FileInputStream fis = null;
        int size = 0;
        try {
            fis = new FileInputStream(new File(path));
            size = (fis.available()) / 1024;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * 获取实际展示使用的商品价格（不含前面的人民币符号）
     *
     * @return 最多保留两位小数的价格
     */
    public static String getDFPrice(double price) {
        // '#.##' keeps up to two decimals and drops trailing zeros: 12.0 gives '12', 12.5 gives
        // '12.5' and 12.346 gives '12.35'. The separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(price);
    }

    /**
     * 获取一般情况的价格的SpannableString：符号缩小，数字不变，没有颜色
     */
    public static SpannableString getSpanPrice(@NonNull String priceStr) {
        return getSpanPrice(priceStr, 0, false);
    }

    /**
     * 获取一般情况的价格的SpannableString：符号缩小，数字不变，没有颜色，有删除线或者没有删除线
     */
    public static SpannableString getSpanPrice(@NonNull String priceStr, boolean mark) {
        return getSpanPrice(priceStr, 0, mark);
    }

    /**
     * 获取一般情况的价格的SpannableString：符号缩小，数字不变，有颜色或者没有颜色、有删除线或者没有删除线
     *
     * @param color 为0时不设置颜色
     * @param mark  是否添加删除线
     */
    public static SpannableString getSpanPrice(@NonNull String priceStr, int color, boolean mark) {
        // Adds a yen sign at the front when none is present and shrinks the first sign to 60%
        // size. It then optionally colours and strikes through the whole text. color 0 means no
        // colour span, so fully transparent black cannot be requested.
        if (TextUtils.isEmpty(priceStr))
            return new SpannableString("");
        if (!priceStr.contains("\u00a5"))
            priceStr = "\u00a5" + priceStr;
        int rmbIndex = priceStr.indexOf("\u00a5");
        SpannableString ss = new SpannableString(priceStr);
        ss.setSpan(new RelativeSizeSpan(0.6f), rmbIndex, rmbIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (color != 0)
            ss.setSpan(new ForegroundColorSpan(color), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (mark)
            ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Reads the stream fully into memory and decodes it with the platform default charset. The
     * input stream is closed only when reading succeeds; any error returns an empty string.
     */
    public static String getStringFromInputStream(InputStream inputStream) {
        String json = "";
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, length);
            }
            json = byteArrayOutputStream.toString();
            byteArrayOutputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Only for apps targeting API 28 or later whose activity theme is translucent or floating,
     * resets the activity's requested screen orientation to unspecified.
     */
    public static void hookOrientation(Activity activity) {
        ApplicationInfo info = activity.getApplicationInfo();
        if (info.targetSdkVersion >= Build.VERSION_CODES.P && isTranslucentOrFloating(activity)) {
            fixOrientation(activity);
        }
    }

    /**
     * Writes SCREEN_ORIENTATION_UNSPECIFIED into the activity's private mActivityInfo by
     * reflection. Errors are logged and the orientation stays as it was.
     */
    private static void fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(activity);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the activity's Window style attributes through the internal styleable array and passes
     * them to the hidden static ActivityInfo.isTranslucentOrFloating. Any reflection failure
     * returns false, which makes hookOrientation do nothing.
     */
    @SuppressWarnings("all")
    private static boolean isTranslucentOrFloating(Activity activity) {
        boolean result = false;
        try {
            Field windowField = Class.forName("com.android.internal.R$styleable")
                    .getDeclaredField("Window");
            windowField.setAccessible(true);
            int[] styleAttrs = (int[]) windowField.get(null);
            String methodName = "isTranslucentOrFloating";
            TypedArray ta = activity.obtainStyledAttributes(styleAttrs);
            Method m = ActivityInfo.class.getDeclaredMethod(methodName, TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, ta);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Masks a phone number, keeping the first and last three digits and passing a '+xx-' country
     * prefix through; '+86-13812345678' becomes '+86-138*****678'. Numbers shorter than three
     * characters stay unchanged. A leading + must be followed somewhere by '-', since the prefix
     * split runs outside the try.
     */
    public static String getDisplayMobile(String phone) {
        String countryPrefix = "";
        if (phone.startsWith("+")) {
            countryPrefix = phone.substring(0, phone.indexOf("-")) + "-";
            phone = phone.substring(phone.indexOf("-") + 1);
        }
        if (!TextUtils.isEmpty(phone)) {
            try {
                String start = phone.substring(0, 3);
                String end = phone.substring(phone.length() - 3);
                int count = phone.length() - start.length() - end.length();
                if (count > 0) {
                    for (int i = count; i > 0; i--) {
                        start += "*";
                    }
                }
                phone = start + end;
            } catch (Exception e) {
            }
        }
        return countryPrefix + phone;
    }

    public static String getDisplayEmail(String email) {
        if (!TextUtils.isEmpty(email)) {
            if (!email.contains("@")) {
            } else {
                try {
                    String start = email.substring(0, email.indexOf("@"));
                    String end = email.substring(email.indexOf("@"));
                    if (start.length() > 3) {
                        start = start.substring(0, 3);
                    } else {
                        start = start.substring(0, 1);
                    }
                    email = start + "****" + end;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return email;
    }

    /**
     * Reads the ActivityThread map of activity records by reflection and returns the first record
     * whose paused flag is false, in the map's iteration order. Returns null when all records are
     * paused or any reflection step fails.
     */
    public static Activity getCurrentActivity() {
        Class activityThreadClass;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(
                    null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * Takes the part after the last '/' and drops everything from the last dot, so
     * '/a/b/name.tar.gz' gives 'name.tar'. A name with no dot is returned whole, a name starting
     * with its only dot gives an empty string, and null or empty input returns an empty string.
     */
    public static String getFileNameNoEx(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            int start = filePath.lastIndexOf("/");
            filePath = filePath.substring(start + 1);
            if (!TextUtils.isEmpty(filePath)) {
                int end = filePath.lastIndexOf('.');
                if (end > -1 && end < filePath.length()) {
                    return filePath.substring(0, end);
                }
            }
        } else {
            filePath = "";
        }
        return filePath;
    }

    /**
     * True when the SP_HUAWEI_MODE preference is set, otherwise when the install channel equals
     * the lowercase literal. Calling getInstallChannel here may cache the channel on first use.
     */
    public static Boolean isHuawei() {
        if ((boolean) SPUtils.get("SP_HUAWEI_MODE", false)) {
            return true;
        }

        if ("huawei".equals(getInstallChannel(BaseApplication.CONTEXT))) {
            return true;
        }
        return false;
    }
}
