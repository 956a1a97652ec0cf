/*
 * Runs an in-app WebView browser configured by a Msg passed in the intent. onCreateView reads the
 * Msg, sets the title and calls setupBrowser, which wires the WebView client, Chrome client and
 * SDK callbacks before the first load. Taps on links go through handleUrl. Page-driven menu lists,
 * visibility settings and share settings collect in pageMenus, menuVisibility and pageShare, and
 * each change calls invalidateOptionsMenu so onCreateOptionsMenu rebuilds the menu. Account flows
 * end through setResult: the SDK login listener feeds onAccountResult, and the injected
 * window.AppLogin script feeds BrowserBridge and onAppLogin.
 */
package com.jalvanex.zuihuimai.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.base.BaseWebView;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.ShareEntity;
import com.jalvanex.zuihuimai.helper.SSLHelper;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.utils.UrlTools;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import jalvanex.jssdk.RMWebView;

/**
 * The in-app browser. It loads a link in a BaseWebView (with the app's JS SDK), shows the page
 * title and loading progress, and offers refresh, copy link, share and "open in browser" in its
 * menu; pages may add or hide menus through the SDK.
 *
 * Mall links (Taobao, JD, PDD, ...) tapped inside a page go to the mall app unless the Msg says
 * noJumpTaobao; other app schemes go to SchemeActivity.
 *
 * Opened for account pages it hands the result back to the opener: after registering
 * (fromRegister, with "regsuccess"=true) or resetting the password (fromForgetPwd)
 * "reginfo"={account, md5(password)}; after a third-party login (thirdLogin) the page's login
 * hash as "applogin".
 */
public class WebBrowserActivity extends BaseActivity {

    /** What to open and how; travels as the Serializable extra "msg". */
    public static class Msg implements Serializable {
        private String openLink;
        private boolean fromRegister;
        private boolean fromForgetPwd;
        private boolean thirdLogin;
        private boolean noJumpTaobao;
        /**
         * Both this flag and showUseAlibc default to true. The setters return the Msg so calls
         * chain, as in new Msg().setOpenLink(url).
         */
        private boolean showOrignalWebsiteTitle = true;
        private boolean showUseAlibc = true;
        private LapinItem item;

        public String getOpenLink() {
            return openLink;
        }

        public Msg setOpenLink(String openLink) {
            this.openLink = openLink;
            return this;
        }

        public boolean isFromRegister() {
            return fromRegister;
        }

        public Msg setFromRegister(boolean fromRegister) {
            this.fromRegister = fromRegister;
            return this;
        }

        public boolean isFromForgetPwd() {
            return fromForgetPwd;
        }

        public Msg setFromForgetPwd(boolean fromForgetPwd) {
            this.fromForgetPwd = fromForgetPwd;
            return this;
        }

        public boolean isThirdLogin() {
            return thirdLogin;
        }

        public Msg setThirdLogin(boolean thirdLogin) {
            this.thirdLogin = thirdLogin;
            return this;
        }

        public boolean isNoJumpTaobao() {
            return noJumpTaobao;
        }

        public Msg setNoJumpTaobao(boolean noJumpTaobao) {
            this.noJumpTaobao = noJumpTaobao;
            return this;
        }

        public boolean isShowOrignalWebsiteTitle() {
            return showOrignalWebsiteTitle;
        }

        public Msg setShowOrignalWebsiteTitle(boolean showOrignalWebsiteTitle) {
            this.showOrignalWebsiteTitle = showOrignalWebsiteTitle;
            return this;
        }

        public boolean isShowUseAlibc() {
            return showUseAlibc;
        }

        public Msg setShowUseAlibc(boolean showUseAlibc) {
            this.showUseAlibc = showUseAlibc;
            return this;
        }

        public LapinItem getItem() {
            return item;
        }

        public Msg setItem(LapinItem item) {
            this.item = item;
            return this;
        }
    }

    /**
     * Key of the Serializable Msg in the intent extras; readMsg looks it up under the same key.
     */
    public static final String EXTRA_MSG = "msg";

    public static void open(Activity activity, String url) {
        open(activity, new Msg().setOpenLink(url));
    }

    public static void open(Activity activity, Msg msg) {
        activity.startActivity(makeIntent(activity, msg));
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * The result set by onAccountResult or onAppLogin (regsuccess, reginfo or applogin) returns to
     * the caller under this requestCode.
     */
    public static void open(Activity activity, Msg msg, int requestCode) {
        activity.startActivityForResult(makeIntent(activity, msg), requestCode);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    public static Intent makeIntent(Activity activity, Msg msg) {
        Intent intent = new Intent(activity, WebBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_MSG, msg);
        intent.putExtras(bundle);
        return intent;
    }

    AppBarLayout top_bar;
    Toolbar toolbar;
    View v_statusBar_placeholder;
    RelativeLayout rl_main_content;
    BaseWebView browser;
    View progress;
    View view_js_sdk_loading_dialog;

    private Msg msg;
    /**
     * Decided once from the opening link. A link containing "hidemenu=1" anywhere gets no menu
     * items at all, whatever the page asks for later.
     */
    private boolean hideMenu;
    /** Menus the page created (createOptionMenus), in order. */
    private final List<String> pageMenus = new ArrayList<>();
    /** Visibility the page asked for, by menu name (hideMenus/showMenus). */
    private final Map<String, Boolean> menuVisibility = new HashMap<>();
    /** What the share menu shares when the page configured it (shareConfig). */
    private ShareEntity pageShare;

    private static final int MENU_REFRESH = Menu.FIRST;
    private static final int MENU_SHARE = Menu.FIRST + 1;
    private static final int MENU_COPY = Menu.FIRST + 2;
    private static final int MENU_BROWSER = Menu.FIRST + 3;
    private static final int MENU_MALL_APP = Menu.FIRST + 4;
    /**
     * Page menus take ids from Menu.FIRST + 100 upward, clear of the five fixed ids from
     * Menu.FIRST to Menu.FIRST + 4. onOptionsItemSelected maps an id back to pageMenus by
     * subtracting this base.
     */
    private static final int MENU_PAGE = Menu.FIRST + 100;

    @Override
    public int getContentViewId() {
        return R.layout.activity_web_browser;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        top_bar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
        v_statusBar_placeholder.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        // msg must be set before setupBrowser, whose callbacks read it on every page event.
        msg = readMsg(getIntent());
        initAppbar(toolbar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
        params.height = ScreenTools.getStatusBarHeight(this);
        v_statusBar_placeholder.setLayoutParams(params);
        v_statusBar_placeholder.setVisibility(View.VISIBLE);

        String url = msg.getOpenLink();
        hideMenu = url != null && url.contains("hidemenu=1");
        // The product name is used only when an item is given and its original-site title is
        // turned off. Otherwise the app name shows until onReceivedTitle replaces it.
        if (msg.getItem() != null && !msg.isShowOrignalWebsiteTitle()) {
            setActivityTitle(msg.getItem().getProductName());
        } else {
            setActivityTitle(getString(R.string.app_name));
        }
        // setupBrowser runs before the empty-link check, so the WebView is configured even when
        // the activity finishes at once.
        setupBrowser();
        // An intent with no Msg, no data URI and no "url" extra ends here with a toast.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "链接为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        LogUtil.e("WebBrowser", "open " + url);
        browser.loadUrl(url);
    }

    /** The Msg of the intent; a plain VIEW intent or a "url" extra also work. */
    private static Msg readMsg(Intent intent) {
        // A Msg extra wins. Otherwise the intent's data URI, then the "url" extra, fills a new
        // Msg. A null intent yields an empty Msg whose null link makes onCreateView finish.
        Msg m = null;
        if (intent != null) {
            Serializable s = intent.getSerializableExtra(EXTRA_MSG);
            if (s instanceof Msg) m = (Msg) s;
            if (m == null) {
                m = new Msg();
                if (intent.getData() != null) m.setOpenLink(intent.getData().toString());
                else m.setOpenLink(intent.getStringExtra("url"));
            }
        }
        return m == null ? new Msg() : m;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupBrowser() {
        // Cookies are accepted, including third-party ones on Lollipop and later, so pages keep
        // their sessions.
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(browser, true);
        }
        WebSettings settings = browser.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Pages get JavaScript, DOM storage and script-opened windows, but no file access. Mixed
        // content follows the compatibility mode on Lollipop and later.
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        view_js_sdk_loading_dialog.setVisibility(View.GONE);
        browser.setLoadingDialogView(view_js_sdk_loading_dialog);
        // The page reaches this object as __zhmBrowser; the script injected in onPageFinished
        // calls its appLogin.
        browser.addJavascriptInterface(new BrowserBridge(), "__zhmBrowser");

        browser.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar shows at 0 when loading starts, follows onProgressChanged, and hides
                // when the page finishes.
                showProgress(0);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progress.setVisibility(View.GONE);
                // Account support is turned on after every page load in register, password-reset
                // and third-party-login flows, so the SDK login listener set below can report the
                // account.
                if (msg.isFromRegister() || msg.isFromForgetPwd() || msg.isThirdLogin()) {
                    browser.enableJalvanexAccountRegisterSupport();
                }
                if (msg.isThirdLogin()) {
                    // The login hash goes back untouched; the opener decodes it.
                    browser.evaluateJavascript("window.AppLogin = function(hash){__zhmBrowser.appLogin(hash);}");
                }
                // Rebuilds the menu for the new page, because the mall-app item depends on the
                // current URL.
                invalidateOptionsMenu();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Certificate errors go to SSLHelper together with the handler; the WebView
                // neither proceeds nor cancels until that handler is called.
                SSLHelper.INSTANCE.handleProcessWeb(WebBrowserActivity.this, error.getUrl(), handler);
            }
        });
        browser.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides; any lower value shows it at that percentage.
                if (newProgress >= 100) {
                    progress.setVisibility(View.GONE);
                } else {
                    showProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Page titles are used unless a product item with original-title display turned
                // off has fixed the title. Empty titles and titles starting with "http" are
                // skipped.
                if ((msg.getItem() == null || msg.isShowOrignalWebsiteTitle()) && !TextUtils.isEmpty(title)
                        && !title.startsWith("http")) {
                    setActivityTitle(title);
                }
            }
        });
        browser.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    // Downloads go to whichever app handles a VIEW of the URL; if none does, a
                    // toast says the file cannot be downloaded.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Toast.makeText(WebBrowserActivity.this, "无法下载该文件", Toast.LENGTH_SHORT).show();
                }
            }
        });
        browser.setJalvanexAccountLoginRequestListener(new RMWebView.JalvanexAccountLoginRequestListener() {
            @Override
            public void onRequest(final String username, final String password, final RMWebView.LoginFrom from) {
                // onAccountResult sets the result and finishes the activity, so it is run on the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onAccountResult(username, password, from);
                    }
                });
            }
        });
        browser.setmOnCreateOptionMenusCallback(new BaseWebView.OnCreateOptionMenusCallback() {
            @Override
            public void create(JSONArray menus) {
                // Each call replaces the previous list and skips empty names, so a page menu's
                // index is its position among the non-empty names.
                pageMenus.clear();
                for (int i = 0; i < menus.length(); i++) {
                    String name = menus.optString(i, null);
                    if (!TextUtils.isEmpty(name)) pageMenus.add(name);
                }
                invalidateOptionsMenu();
            }
        });
        browser.setOnChangeUICallback(new BaseWebView.OnChangeUICallback() {
            @Override
            public void onSetMenu(HashMap<String, Boolean> config) {
                // New settings merge into earlier ones: a name keeps its last requested visibility
                // until the page sends it again.
                menuVisibility.putAll(config);
                invalidateOptionsMenu();
            }
        });
        browser.setOnSetShareConfigCallback(new BaseWebView.OnSetShareConfigCallback() {
            @Override
            public boolean shareConfig(String title, String description, String url, String imageUrl) {
                // Replaces the default title-and-URL share used by MENU_SHARE.
                pageShare = new ShareEntity(title, description, url, imageUrl);
                return true;
            }
        });
    }

    private void showProgress(int value) {
        progress.setVisibility(View.VISIBLE);
        // Only a ProgressBar receives the value; any other view is just made visible.
        if (progress instanceof ProgressBar) {
            ((ProgressBar) progress).setProgress(value);
        }
    }

    /**
     * Decides where a link tapped in the page goes. Returns true when the page must not load it.
     */
    boolean handleUrl(String url) {
        // An empty URL is left to the WebView.
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        if (UrlTools.isHttpOrHttpsUri(uri)) {
            // Example: with noJumpTaobao false, a mall product link goes to SchemeActivity and is
            // not loaded here. With it true, the page loads the link and the menu offers "open in
            // mall app" instead.
            if (!msg.isNoJumpTaobao() && UrlTools.isTaobaoOrJdOrPddOrVipTopLink(url)) {
                SchemeActivity.analyze(this, url, true);
                return true;
            }
            return false;
        }
        if (url.startsWith("intent://")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // The parsed intent is limited to browsable activities, and its explicit component
                // and selector are cleared, so only apps whose browsable filters accept it can
                // open it. The -1 asks for no result.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                startActivityIfNeeded(intent, -1);
            } catch (URISyntaxException | RuntimeException e) {
                e.printStackTrace();
            }
            return true;
        }
        // These schemes are handled inside the WebView itself.
        if (url.startsWith("about:") || url.startsWith("javascript:") || url.startsWith("data:")) {
            return false;
        }
        // Every other non-http scheme, such as a custom app scheme, goes to SchemeActivity and is
        // not loaded.
        SchemeActivity.analyze(this, url);
        return true;
    }

    /** Account pages report through the SDK login bridge: hand the account back to the opener. */
    void onAccountResult(String username, String password, RMWebView.LoginFrom from) {
        // A missing username or password ends nothing, and the page stays open.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) return;
        Intent data = new Intent();
        // Only the MD5 of the password is put into the result, not the password itself.
        String pn = CommonTools.md5(password);
        switch (from) {
            case REGISTER_ACCOUNT:
                data.putExtra("regsuccess", true);
                data.putExtra("reginfo", new String[]{username, pn});
                break;
            case RESET_PASSWORD:
                data.putExtra("reginfo", new String[]{username, pn});
                break;
            // Any other origin returns without a result and keeps the page open.
            default:
                return;
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /** Called from the page (window.AppLogin) after a third-party login. */
    void onAppLogin(String hash) {
        // An empty hash is ignored and the page stays open.
        if (TextUtils.isEmpty(hash)) return;
        setResult(RESULT_OK, new Intent().putExtra("applogin", hash));
        finish();
    }

    private class BrowserBridge {
        @JavascriptInterface
        public void appLogin(final String hash) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The hash counts only in third-party-login mode, and only while the current
                    // page has the same scheme, host and port as the link the activity opened
                    // with. Script on a page of another origin cannot finish the login.
                    if (msg.isThirdLogin() && sameOrigin(browser.getUrl(), msg.getOpenLink())) onAppLogin(hash);
                }
            });
        }
    }

    /**
     * Compares scheme and host ignoring case, and port as Uri reports it. A URL without a port
     * reports -1, so an explicit 443 differs from no port. Null URLs, or a first URL without
     * scheme or host, never match.
     */
    private static boolean sameOrigin(String a, String b) {
        if (a == null || b == null) return false;
        Uri x = Uri.parse(a), y = Uri.parse(b);
        return x.getScheme() != null && x.getHost() != null && x.getScheme().equalsIgnoreCase(y.getScheme())
                && x.getHost().equalsIgnoreCase(y.getHost()) && x.getPort() == y.getPort();
    }

    private boolean menuShown(String name, boolean byDefault) {
        // The page's setting wins; byDefault applies to names the page never mentioned.
        Boolean v = menuVisibility.get(name);
        return v == null ? byDefault : v;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With hideMenu the superclass result is returned and nothing is added here.
        if (hideMenu) return super.onCreateOptionsMenu(menu);
        for (int i = 0; i < pageMenus.size(); i++) {
            if (menuShown(pageMenus.get(i), true)) {
                // Order values 0, 1, 2… place page menus ahead of the fixed items, which are
                // ordered 100 to 104.
                menu.add(Menu.NONE, MENU_PAGE + i, i, pageMenus.get(i)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
        if (menuShown("refresh", true)) menu.add(Menu.NONE, MENU_REFRESH, 100, "刷新");
        if (menuShown("share", true)) menu.add(Menu.NONE, MENU_SHARE, 101, "分享");
        if (menuShown("copy", true)) menu.add(Menu.NONE, MENU_COPY, 102, "复制链接");
        if (menuShown("browser", true)) menu.add(Menu.NONE, MENU_BROWSER, 103, "在浏览器中打开");
        String url = currentUrl();
        // The mall-app item appears only when mall links stay in the page (noJumpTaobao) and
        // showUseAlibc allows it, and only while the current URL is a mall link.
        if (msg.isShowUseAlibc() && msg.isNoJumpTaobao() && url != null && UrlTools.isTaobaoOrJdOrPddOrVipTopLink(url)) {
            menu.add(Menu.NONE, MENU_MALL_APP, 104, "在商城App中打开");
        }
        return true;
    }

    private String currentUrl() {
        String url = browser == null ? null : browser.getUrl();
        // Falls back to the opening link while the WebView has no URL yet.
        return TextUtils.isEmpty(url) ? msg.getOpenLink() : url;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        String url = currentUrl();
        // Example: Menu.FIRST is 1, so MENU_PAGE is 101 and id 102 is pageMenus index 1. Ids
        // outside the current list fall through to the switch.
        if (id >= MENU_PAGE && id < MENU_PAGE + pageMenus.size()) {
            // The page's "onOptionMenuClick" handler receives the name of the tapped menu.
            browser.callHandler("onOptionMenuClick", new Object[]{pageMenus.get(id - MENU_PAGE)});
            return true;
        }
        switch (id) {
            case MENU_REFRESH:
                browser.reload();
                return true;
            case MENU_SHARE:
                // Without a share config from the page, the action bar's title is shared together
                // with the current URL.
                ShareEntity share = pageShare != null ? pageShare
                        : new ShareEntity(String.valueOf(getSupportActionBar() == null ? "" : getSupportActionBar().getTitle()), url, url);
                ShareHelperActivity.open(this, share);
                return true;
            case MENU_COPY:
                CommonTools.copyToClipboard(this, url);
                Toast.makeText(this, "链接已复制", Toast.LENGTH_SHORT).show();
                return true;
            case MENU_BROWSER:
                try {
                    // Hands the current URL to any app that can VIEW it; if none can, a toast says
                    // no browser is available.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Toast.makeText(this, "没有可用的浏览器", Toast.LENGTH_SHORT).show();
                }
                return true;
            case MENU_MALL_APP:
                SchemeActivity.analyze(this, url, true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onBackPressSupport() {
        // Back walks the WebView history before leaving the screen.
        if (browser != null && browser.canGoBack()) {
            browser.goBack();
            return true;
        }
        return super.onBackPressSupport();
    }

    @Override
    protected void onDestroy() {
        if (browser != null) {
            // Loading stops and the Chrome client is dropped before the WebView is detached from
            // its parent and destroyed, so progress and title callbacks no longer reach the
            // closing activity.
            browser.stopLoading();
            browser.setWebChromeClient(null);
            if (browser.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) browser.getParent()).removeView(browser);
            }
            browser.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation reverses the one set in open.
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }
}
