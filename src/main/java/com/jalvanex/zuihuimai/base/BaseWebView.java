/*
 * Extends the SDK web view with app-specific setup: on init it paints the global background colour
 * and turns off Safe Browsing where the API allows. It builds the user agent from a
 * cloud-configured template and ties the SDK's debug switch to the app's log setting. It also
 * holds several callbacks, a URL-check flag and a loading view, which outside code sets and reads
 * back through paired setters and getters. Only the scroll listener is called from here, forwarded
 * from onScrollChanged after the platform has handled the scroll.
 */
package com.jalvanex.zuihuimai.base;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;

import com.blankj.utilcode.util.Utils;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.helper.ThemeHelper;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import jalvanex.jssdk.RMWebView;

public class BaseWebView extends RMWebView<BaseJsApi> {
    /**
     * The menu, message, UI and share callbacks are only stored; no method in this class invokes
     * them, so they take effect only where other code fetches them through the getters.
     */
    private OnCreateOptionMenusCallback mOnCreateOptionMenusCallback;
    private OnReceiveMessageCallback mOnReceiveMessageCallback;
    private OnChangeUICallback mOnChangeUICallback;
    private OnSetShareConfigCallback mOnSetShareConfigCallback;

    /**
     * Starts true and is only stored and returned by this class.
     */
    private boolean mCheckUrl = true;
    private OnScrollChangedListener mOnScrollChangedListener;

    private View mLoadingDialogView;

    public interface OnCreateOptionMenusCallback {
        void create(JSONArray menus);
    }

    public void setmOnCreateOptionMenusCallback(OnCreateOptionMenusCallback onCreateOptionMenusCallback) {
        this.mOnCreateOptionMenusCallback = onCreateOptionMenusCallback;
    }

    public void setOnSetShareConfigCallback(OnSetShareConfigCallback onSetShareConfigCallback) {
        this.mOnSetShareConfigCallback = onSetShareConfigCallback;
    }

    public interface OnSetShareConfigCallback {
        boolean shareConfig(String title, String description, String url, String imageUrl);
    }

    public interface OnChangeUICallback {
        void onSetMenu(HashMap<String, Boolean> config);
    }

    public interface OnReceiveMessageCallback {
        void onReceiveMessage(JSONObject message);
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getCustomUserAgent() {
        // The template comes from cloud config; a null or empty template is returned unchanged,
        // with no placeholders filled.
        String ua = CloudConfigManager.getInstance().getCustomUA();
        if (!TextUtils.isEmpty(ua)) {
            // Each placeholder is replaced literally wherever it occurs: in dark mode the template
            // "{default} {platform}/{ver}" becomes the WebView's default agent, a space,
            // "zuihuimai_android/rmsdklevel2/night", a slash and the app's version name.
            ua = ua.replace("{default}", getSettings().getUserAgentString());
            // The night suffix is added when either the system theme is dark or night mode is
            // forced.
            ua = ua.replace("{platform}", ThemeHelper.INSTANCE.isDarkTheme(getContext()) || ThemeHelper.INSTANCE.isForceNight() ? "zuihuimai_android/rmsdklevel2" + "/night" : "zuihuimai_android/rmsdklevel2");
            ua = ua.replace("{channel}", CommonTools.getInstallChannel(Utils.getApp()));
            ua = ua.replace("{ver}", CommonTools.getVersionName(Utils.getApp()));
        }
        return ua;
    }

    @Override
    public void onInit() {
        // The parent's initialisation runs first, so these settings are applied on top of it.
        super.onInit();
        try {
            setBackgroundColor(getResources().getColor(R.color.globalBg));
            WebSettings settings = getSettings();
            // setSafeBrowsingEnabled exists only from API 26, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                settings.setSafeBrowsingEnabled(false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isDebugEnable() {
        // The SDK's debug mode follows the app's log setting.
        return LogUtil.isDebug();
    }

    public OnCreateOptionMenusCallback getmOnCreateOptionMenusCallback() {
        return mOnCreateOptionMenusCallback;
    }

    public OnSetShareConfigCallback getmOnSetShareConfigCallback() {
        return mOnSetShareConfigCallback;
    }

    public OnChangeUICallback getmOnChangeUICallback() {
        return mOnChangeUICallback;
    }

    public void setOnChangeUICallback(OnChangeUICallback onChangeUICallback) {
        this.mOnChangeUICallback = onChangeUICallback;
    }

    public void setOnReceiveMessageCallback(OnReceiveMessageCallback onReceiveMessageCallback) {
        this.mOnReceiveMessageCallback = onReceiveMessageCallback;
    }

    public OnReceiveMessageCallback getmOnReceiveMessageCallback() {
        return mOnReceiveMessageCallback;
    }

    public boolean ismCheckUrl() {
        return mCheckUrl;
    }

    public void setCheckUrl(boolean mCheckUrl) {
        this.mCheckUrl = mCheckUrl;
    }

    public void setLoadingDialogView(View mLoadingDialogView) {
        this.mLoadingDialogView = mLoadingDialogView;
    }

    public View getmLoadingDialogView() {
        return mLoadingDialogView;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
