/*
 * Shows the user's level as a web page in a BaseWebView under a themed app bar. The page address
 * comes from CloudConfigManager, with the user's hash and a fixed source value added as query
 * parameters. onCreateView first sets up the toolbar and status bar padding, then configures and
 * loads the web view. The options menu adds one item that opens the level description page in
 * LapinWebActivity.
 */
package com.jalvanex.zuihuimai.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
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
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.ScreenTools;

/**
 * 我的等级
 */

public class MyLevelActivity extends BaseActivity {
    @BindView(R.id.appBar)
    AppBarLayout appBar;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.mWebView)
    BaseWebView mWebView;

    public static void open(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, MyLevelActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }


    @Override
    public int getContentViewId() {
        return R.layout.activity_level;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Makes the system bar translucent; initView pads the app bar by the status bar height to
        // compensate.
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        initView();
        setupWebView();
    }

    private void initView() {
        initAppbar(toolbar);
        setActivityTitle("我的等级");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the top padding equals the status bar height, so the toolbar
            // sits below the translucent bar.
            appBar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        String url = CloudConfigManager.getInstance().getApi().getMyLevel();
        // Appends the user's hash and a fixed from value to the configured address as query
        // parameters.
        String urlRequest = new Api(url)
                .addParam("hash", UserManager.getInstance().getUserHash(this))
                .addParam("from", "zuihuimai")
                .toString();
        mWebView.loadUrl(urlRequest);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setWebViewClient(new WebViewClient() {
            // Defers to the default behaviour, so links keep loading inside this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = mWebView.getSettings();
        // The page gets JavaScript, database and DOM storage, the app cache and the default cache
        // mode.
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the page is turned on only in debug builds on KitKat and later.
            if (LogUtil.isDebug()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single, menu);
        menu.findItem(R.id.action_btn).setTitle("等级说明");
        ThemeHelper.initOptionMenuColor(toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The single menu item opens the level description page; other items, such as home, go
            // to the base class.
            case R.id.action_btn:
                LapinWebActivity.open(this,getString(R.string.toolbar_title_level_des), CloudConfigManager.getInstance().getApi().getLevelState());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onBackPressSupport() {
        // On Lollipop and later back finishes after any shared element transition and reports the
        // press as handled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
            return true;
        } else {
            return super.onBackPressSupport();
        }
    }
}
