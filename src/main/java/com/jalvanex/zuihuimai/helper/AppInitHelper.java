package com.jalvanex.zuihuimai.helper;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.activity.SearchActivity;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.manager.ServerInterfaceHelper;
import com.jalvanex.zuihuimai.umeng.PushHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Start-up work of the application, the privacy-policy consent and the clipboard monitor.
 * Umeng (push and analytics) starts only after the user has agreed to the privacy policy; the
 * consent is kept in SharedPreferences under SPUtils.PRIVACY_POLICY_TYPE.
 */
public class AppInitHelper {

    /**
     * Text the app itself put on the clipboard (CommonTools.copyToClipboard); the clipboard
     * monitor does not offer it back to the user.
     */
    public static String showDialogString = "";

    private static final int PRIVACY_POLICY_VERSION = 1;
    private static boolean umengStarted;
    private static ClipboardManager.OnPrimaryClipChangedListener clipListener;

    public static void init(Application app) {
        Utils.init(app);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        ServerInterfaceHelper.create(app);
        // the colour theme (primary colour of bars, tabs and buttons) from the saved choice
        com.jalvanex.zuihuimai.manager.ThemeHelper.getInstance().init(app);
        initClipboardMonitor();
        // the mall servers' clock (Taobao's), which the flash-sale countdowns and grabs go by
        com.jalvanex.zuihuimai.utils.NetWorkDateUtil.INSTANCE.initTime();
    }

    public static boolean isPrivacyPolicyAgreed() {
        return (int) SPUtils.get(SPUtils.PRIVACY_POLICY_TYPE, 0) >= PRIVACY_POLICY_VERSION;
    }

    /**
     * Application start: starts Umeng when the policy was agreed to earlier.
     */
    public static void initUmeng() {
        initUmeng(BaseApplication.APP, null);
    }

    /**
     * Starts Umeng push (and with it the alias and tag tasks queued in PushHelper) once per
     * process, and only after consent.
     */
    public static void initUmeng(Application app, Activity activity) {
        if (umengStarted || app == null || !isPrivacyPolicyAgreed()) {
            return;
        }
        umengStarted = true;
        PushHelper.registerPush(app);
    }

    /**
     * Runs callback.onSuccess at once when the policy was agreed to; otherwise asks the user.
     * Agreeing stores the consent and starts Umeng, refusing calls onError.
     */
    public static void showPrivacyPolicy(Activity activity, final BaseNetLoadCallback<Object, Object> callback) {
        if (isPrivacyPolicyAgreed()) {
            if (callback != null) callback.onSuccess(null);
            return;
        }
        CommonTools.getCommonAlertDialogBuilder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("欢迎使用！在使用登录、推送和统计等功能前，请阅读并同意《用户协议》与《隐私政策》。"
                        + "我们会按照协议收集和使用为您提供服务所必需的信息（如账号、设备标识）。")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    SPUtils.put(SPUtils.PRIVACY_POLICY_TYPE, PRIVACY_POLICY_VERSION);
                    initUmeng();
                    if (callback != null) callback.onSuccess(null);
                })
                .setNegativeButton("不同意", (dialog, which) -> {
                    if (callback != null) callback.onError(null);
                })
                .show();
    }

    /**
     * Follows the "SP_COPY_MONITOR" setting: while on (and clipboard reading "SP_COPY" is allowed),
     * text copied by the user is offered as a search in the app's top activity.
     */
    public static void initClipboardMonitor() {
        final Context context = Utils.getApp();
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return;
        }
        if (clipListener != null) {
            manager.removePrimaryClipChangedListener(clipListener);
            clipListener = null;
        }
        if (!(boolean) SPUtils.get(context, SPUtils.SP_COPY_MONITOR, false)) {
            return;
        }
        clipListener = () -> {
            final String text = CommonTools.getClipboardText(context).trim();
            if (text.isEmpty() || text.equals(showDialogString) || !(boolean) SPUtils.get(context, SPUtils.SP_COPY, true)) {
                return;
            }
            showDialogString = text;
            final Activity top = ActivityUtils.getTopActivity();
            if (top == null || top.isFinishing()) {
                return;
            }
            CommonTools.getCommonAlertDialogBuilder(top)
                    .setTitle("搜索剪贴板内容？")
                    .setMessage(text)
                    .setPositiveButton("搜索", (dialog, which) -> top.startActivity(new Intent(top, SearchActivity.class)
                            .putExtra(SearchActivity.SEARCH_KEYWORD, text)
                            .putExtra(SearchActivity.SEARCH_FROM, "剪贴板")))
                    .setNegativeButton("取消", null)
                    .show();
        };
        manager.addPrimaryClipChangedListener(clipListener);
    }
}
