/*
 * Shows the address-selection web page for the signed-in user inside EditProfileActivity. The
 * layout is inflated and its web view bound in onCreateBaseView. onActivityCreated then stores the
 * host activity and calls init, which builds the URL from the cloud-configured address endpoint
 * plus the user's hash, loads it, and turns on JavaScript, storage and default caching. Each
 * resume sets the activity title to this page's title.
 */
package com.jalvanex.zuihuimai.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.EditProfileActivity;
import com.jalvanex.zuihuimai.base.BaseFragment;
import com.jalvanex.zuihuimai.base.BaseWebView;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.LogUtil;

public class ProfileAddressFragment extends BaseFragment {
    @BindView(R.id.mWebView)
    BaseWebView mWebView;
    private View mBaseView;
    private EditProfileActivity mActivity;

    @Override
    public View onCreateBaseView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so no container layout params are applied to the root view.
        mBaseView = inflater.inflate(R.layout.fragment_profile_address, null);
        ButterKnife.bind(this, mBaseView);
        return mBaseView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The cast requires the host to be EditProfileActivity, otherwise it throws
        // ClassCastException; both init and onResume depend on this field.
        mActivity = (EditProfileActivity) getActivity();
        init();
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        String address_select = CloudConfigManager.getInstance().getApi().getAddressSelect();
        // The configured address URL gets the current user's hash appended as the "userhash"
        // parameter.
        String targetUrl = new Api(address_select).addParam("userhash", UserManager.getInstance().getUserHash(mActivity)).toString();

        mWebView.loadUrl(targetUrl);
        // 关闭越界滚动效果
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Defers to the base client, which returns false, so the WebView itself loads
                // every navigated URL.
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        // An empty chrome client keeps the default behaviour for dialogs, progress and titles.
        mWebView.setWebChromeClient(new WebChromeClient() {

        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true); // 开启
        // App Cache
        webSettings.setDatabaseEnabled(true); // 开启 Database storage
        // API
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API
        // 功能
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 根据
        // cache-control
        // 决定是否从网络上取数据
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Remote content debugging is enabled only when the platform is API 19 or newer and debug
        // logging is on.
        if (Build.VERSION.SDK_INT >= 19) {
            // Only platforms on Android 4.4 (KitKat) and above
            if (LogUtil.isDebug()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so returning to this page restores its title in the shared
        // activity.
        mActivity.setTitle(getPageTitle());
    }

    @Override
    public String getPageTitle() {
        return "收货地址";
    }

    @Override
    public boolean onBackPressed() {
        // Never consumes the back press, leaving it to the host.
        return false;
    }

    @Override
    public void onPageRefresh() {

    }

}
