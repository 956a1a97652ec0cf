/*
 * Shows a link inside the app's WebView under a themed toolbar. open() puts the title and URL into
 * the Intent extras. onCreateView runs init(), which reads the title back (falling back to the app
 * name), sets up the toolbar and the status bar padding, and then calls setupWebView() to load the
 * URL and configure the WebView. Links that UrlTools recognises are handed to SchemeActivity
 * instead of loading in place. finish() plays an exit animation that mirrors the one open() starts
 * with.
 */
package com.jalvanex.zuihuimai.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.base.BaseWebView;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.utils.UrlTools;

/**
 * 用内置 WebView 打开链接的页面
 */
public class LapinWebActivity extends BaseActivity {

    /**
     * Extra keys written by open() and read in init() and setupWebView(); both sides must use the
     * same constant or the value comes back null.
     */
    public static final String URL = "url";
    public static final String TITLE = "title";

    /**
     * Starts this page with a slide-in from the right; finish() uses the reverse pair (zoom_out,
     * push_right_out), so closing mirrors opening.
     */
    public static void open(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, LapinWebActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * Filled by LapinWebActivity_ViewBinding and set back to null by its unbind().
     */
    @BindView(R.id.mWebView)
    BaseWebView mWebView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appBar)
    AppBarLayout appBar;

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // A translucent system bar lets the toolbar draw under the status bar, which is why init()
        // pads appBar by the status bar height.
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onApplyTheme() {
        // Reads appBar, so the bindings must already be in place; otherwise appBar is null here.
        super.onApplyTheme();
        // 应用主题色
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        init();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_lapin_web;
    }

    private void init() {
        String title = getIntent().getStringExtra(TITLE);
        // A null or empty extra falls back to the app name, so a missing title shows the app name
        // instead.
        title = TextUtils.isEmpty(title) ? getString(R.string.app_name) : title;

        initAppbar(toolbar);
        setActivityTitle(title);
        // Translucent status bars exist from API 19, so only there does the app bar need top
        // padding equal to the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //状态栏透明和间距处理
            appBar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);
        }

        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        String url = getIntent().getStringExtra(URL);
        LogUtil.e("TAG", "url=" + url);
        mWebView.loadUrl(url);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {});
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Decides per navigation: URLs that UrlTools.isTaobaoOrJdOrPddOrVipTopLink accepts go to
        // SchemeActivity.analyze, and returning true stops the WebView from loading them; any
        // other URL returns false and loads in this WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (UrlTools.isTaobaoOrJdOrPddOrVipTopLink(url)) {
                    SchemeActivity.analyze(LapinWebActivity.this, url, true);
                    return true;
                }
                return false;
            }
        });
        // Remote debugging is a process-wide switch that affects every WebView; it is turned on
        // only on API 19+ and when LogUtil reports a debug build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && LogUtil.isDebug()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    public boolean onBackPressSupport() {
        // From API 21, supportFinishAfterTransition plays any exit transition before finishing,
        // and returning true marks the back press as handled; older versions use the base
        // behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onBackPressSupport();
    }

    @Override
    public void finish() {
        // Called after super.finish() so this animation pair replaces the default window exit
        // animation.
        super.finish();
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }
}
