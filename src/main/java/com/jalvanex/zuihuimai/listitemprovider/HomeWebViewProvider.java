package com.jalvanex.zuihuimai.listitemprovider;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.base.BaseWebView;
import com.jalvanex.zuihuimai.entity.HomeUISetting;
import com.jalvanex.zuihuimai.helper.SSLHelper;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.UrlTools;

import java.net.URISyntaxException;

public class HomeWebViewProvider extends ItemViewHolderProvider<HomeUISetting.HomeWebView, HomeWebViewProvider.ViewHolder> {
    private SuperAdapter adapter;
    private BaseActivity activity;
    /**
     * Kept on the provider, so it is shared by every holder this provider binds rather than kept
     * per holder; each bind compares against whichever URL was loaded last.
     */
    private String url;

    public HomeWebViewProvider(SuperAdapter adapter, BaseActivity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    protected ViewHolder onCreatViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        // i is the layout id from getViewId, so the root is list_item_home_webview; attachToRoot
        // is false because RecyclerView attaches the view itself.
        View root = layoutInflater.inflate(i, viewGroup, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull HomeUISetting.HomeWebView homeWebView, boolean firstBind) {
        // Reloads only when firstBind is set or the URL differs from the last one loaded. getWebViewUrl()
        // must not be null, because equals is called on it.
        if (firstBind || !homeWebView.getWebViewUrl().equals(url)) {
            // Recorded first so a later bind with the same URL and firstBind false skips this
            // whole block.
            url = homeWebView.getWebViewUrl();
            viewHolder.webview.loadUrl(homeWebView.getWebViewUrl());
            WebSettings settings = viewHolder.webview.getSettings();
            // JavaScript and DOM storage are on for the page's scripts, overview mode fits the
            // page to the view width, and built-in zoom controls are off.
            settings.setJavaScriptEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setBuiltInZoomControls(false);
            settings.setDomStorageEnabled(true);
            // A new client is installed on each reload, bound to this provider's activity.
            viewHolder.webview.setWebViewClient(new UriWebViewClient());
            // Runs only inside the reload branch, so the margin reset is applied once per URL
            // change.
            viewHolder.setWebMargin(homeWebView);
        }
    }

    @Override
    protected int[] getSupportViewTypes() {
        // The only view type; getViewId returns the same layout, so onCreatViewHolder always
        // inflates it.
        return new int[]{R.layout.list_item_home_webview};
    }

    @Override
    protected int getItemSpan(int i, @NonNull HomeUISetting.HomeWebView homeWebView) {
        return 0;
    }

    @Override
    protected int getViewId(int i, @NonNull HomeUISetting.HomeWebView homeWebView) {
        return R.layout.list_item_home_webview;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        BaseWebView webview;

        public ViewHolder(View root) {
            super(root);
            webview = root.findViewById(R.id.webview);
        }

        /**
         * For an entry flagged first, sets all four margins of ll_container to 0 and requests a
         * layout so the new params take effect; other entries keep the layout's margins. Any
         * exception, such as params that are not MarginLayoutParams, is printed and ignored.
         */
        void setWebMargin(HomeUISetting.HomeWebView homeWebView) {
            try {
                if (homeWebView != null && homeWebView.isFirst()) {
                    LinearLayout ll_container = itemView.findViewById(R.id.ll_container);
                    ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) ll_container.getLayoutParams();
                    mp.setMargins(0, 0, 0, 0);
                    ll_container.requestLayout();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decides where link taps inside the page go; every path returns true, so the WebView never
     * navigates on its own.
     */
    class UriWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every intercepted URL is reported before routing, including ones that are then
            // ignored.
            ClickAgent.onClickWebEvent(url);

            Uri uri = Uri.parse(url);
            // The lowercased scheme, or "" when the URL has none.
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();

            // Order matters: jalvanex and http(s) URIs are checked before cloud-configured app
            // schemes, and both go to SchemeActivity.
            if (UrlTools.isJalvanexUri(uri) || UrlTools.isHttpOrHttpsUri(uri)) {
                SchemeActivity.analyze(activity, url);
                return true;
            }
            if (CloudConfigManager.getInstance().isAppSchemes(scheme)) {
                SchemeActivity.analyze(activity, url);
                return true;
            }
            // Matched on the raw string, so this check is case-sensitive, unlike the lowercased
            // scheme used above.
            if (url.startsWith("intent://")) {
                try {
                    Intent intent;
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // BROWSABLE limits matches to activities that accept browser-launched intents,
                    // and clearing the component and selector makes the system resolve through
                    // intent filters, not through a class named in the URI.
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // A request code of -1 asks for no result.
                    activity.startActivityIfNeeded(intent, -1);
                } catch (URISyntaxException | ActivityNotFoundException e) {
                }
                // A malformed URI or a missing handler is swallowed, and the tap is still
                // consumed.
                return true;
            }

            // Any other URL is consumed without loading or launching anything.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtil.e("onReceivedSslError", error.toString());
            // Passes the failing URL and the handler, leaving the decision to proceed or cancel to
            // SSLHelper.
            SSLHelper.INSTANCE.handleProcess(activity, error.getUrl(), handler);
        }
    }
}
