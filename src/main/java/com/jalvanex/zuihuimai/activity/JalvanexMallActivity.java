/*
 * Hosts the coin-mall web page in a BaseWebView and connects it to the app. onCreateView binds the
 * toolbar, configures the browser and its bottom buttons, then builds the start URL from the
 * intent extra or the cloud config, adding theme, user hash, source and debug parameters. The
 * WebViewClient intercepts special URLs to start login, payment, a coin refresh, other apps or
 * scheme handling. Payment callbacks and login results come back to the page as JavaScript calls.
 * Page start and finish drive a spin animation on the refresh button, and history changes update
 * the back and forward buttons.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.jph.takephoto.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.base.BaseWebView;
import com.jalvanex.zuihuimai.entity.AlipayResultWrapper;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.ShareEntity;
import com.jalvanex.zuihuimai.entity.WxPayResultWrapper;
import com.jalvanex.zuihuimai.helper.SSLHelper;
import com.jalvanex.zuihuimai.manager.AlipayHelper;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.PayResult;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.manager.WxpayHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.utils.UrlTools;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.net.URISyntaxException;
import java.net.URLDecoder;

public class JalvanexMallActivity extends BaseActivity {

  @BindView(com.jalvanex.zuihuimai.R.id.appBar)
  AppBarLayout appBar;

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(com.jalvanex.zuihuimai.R.id.v_statusBar_placeholder)
  View v_statusBar_placeholder;

  /**
   * Looked up in initViews; every WebView callback and button acts on this instance, so it must be
   * set before setupDefaultBrowser runs.
   */
  private BaseWebView browser;
  private OnClickListener4Mall onClickListener;
  private ImageButton ll_go_back;
  private ImageButton ll_go_forward;
  private ImageButton ll_do_refresh;
  private ImageButton ll_do_share;

  /**
   * Shared spin animation for the refresh button; startRotateTip loads it lazily and stopRotateTip
   * nulls it after clearing, so a start that follows a completed stop loads a fresh instance.
   */
  private Animation operatingAnim;

  /**
   * 进入页面
   *
   * @param activity 当前页面
   */
  public static void open(Activity activity) {
    activity.startActivity(new Intent(activity, JalvanexMallActivity.class));
    activity.overridePendingTransition(com.jalvanex.zuihuimai.R.anim.push_right_in,
        com.jalvanex.zuihuimai.R.anim.zoom_in);
  }

  /**
   * 进入页面
   *
   * @param activity 当前页面
   */
  public static void open(Activity activity, String productUrl) {
    // productUrl travels as the "productUrl" extra; a null or empty value makes initGoldMall fall
    // back to the configured mall address.
    activity.startActivity(makeIntent(activity, productUrl));
    activity.overridePendingTransition(com.jalvanex.zuihuimai.R.anim.push_right_in,
        com.jalvanex.zuihuimai.R.anim.zoom_in);
  }

  /**
   * 创建进入页面的 Intent
   *
   * @param activity 当前页面
   */
  public static Intent makeIntent(Activity activity, String productUrl) {
    return new Intent(activity, JalvanexMallActivity.class).putExtra("productUrl", productUrl);
  }

  @Override
  public int getContentViewId() {
    return com.jalvanex.zuihuimai.R.layout.activity_jalvanex_mall;
  }

  @Override
  public void onPreCreate(@Nullable Bundle savedInstanceState) {
    super.onPreCreate(savedInstanceState);
    // Runs before the layout is set so the status bar is translucent; the placeholder view sized
    // in initViews fills the space beneath it.
    ScreenTools.change2TranslucentSystemBar(this);
  }

  @Override
  public void onCreateView(@Nullable Bundle savedInstanceState) {
    initAppbar(toolbar);
    getSupportActionBar().setTitle("金币商城");
    initViews();
    Intent intent = getIntent();
    String productUrl = null;
    // getStringExtra returns null when the extra is absent; initGoldMall treats null and empty
    // alike through TextUtils.isEmpty.
    if (intent != null) {
      productUrl = intent.getStringExtra("productUrl");
    }
    else {
      productUrl = "";
    }
    
    initGoldMall(productUrl);
  }

  @Override
  public void onApplyTheme() {
    super.onApplyTheme();
    appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
    v_statusBar_placeholder.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
  }

  /**
   * 初始化视图
   */
  private void initViews() {
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        finish();
      }
    });
    onClickListener = new OnClickListener4Mall();
    // Fetched from the layout again, then given the status bar height so the app bar sits below
    // the translucent bar.
    v_statusBar_placeholder = findViewById(com.jalvanex.zuihuimai.R.id.v_statusBar_placeholder);
    v_statusBar_placeholder.setVisibility(View.VISIBLE);
    // The cast requires the placeholder's parent to be a RelativeLayout; any other parent throws
    // ClassCastException.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
    params.height = ScreenTools.getStatusBarHeight(this);
    v_statusBar_placeholder.setLayoutParams(params);
    browser = findViewById(com.jalvanex.zuihuimai.R.id.mWebView);

    // Must follow the browser lookup because it configures that instance; the buttons can be
    // looked up afterwards because no page loads until initGoldMall, so changeBackForwardState
    // cannot fire before they exist.
    setupDefaultBrowser();

    ll_go_back = (ImageButton) findViewById(com.jalvanex.zuihuimai.R.id.ll_go_back);
    ll_go_back.setOnClickListener(onClickListener);
    ll_go_forward = (ImageButton) findViewById(com.jalvanex.zuihuimai.R.id.ll_go_forward);
    ll_go_forward.setOnClickListener(onClickListener);
    ll_do_refresh = (ImageButton) findViewById(com.jalvanex.zuihuimai.R.id.ll_do_refresh);
    ll_do_refresh.setOnClickListener(onClickListener);
    ll_do_share = (ImageButton) findViewById(com.jalvanex.zuihuimai.R.id.ll_do_share);
    ll_do_share.setOnClickListener(onClickListener);
  }

  private void initGoldMall(String productUrl) {
    // The result of getApi() is dereferenced directly, so the cloud config must already hold an
    // Api.
    String rmmall = CloudConfigManager.getInstance().getApi().getRmmall();
    if (TextUtils.isEmpty(productUrl)) {
      productUrl = rmmall;
    }
    // Empty only when both the extra and the configured address are empty; the page then stays
    // blank and only a toast asks the user to upgrade.
    if (TextUtils.isEmpty(productUrl)) {
      Toast.makeText(this, "您需要升级客户端至最新版！", Toast.LENGTH_LONG).show();
      return;
    }
    // Example: in a debug build, for a logged-in user with hash H, the loaded URL is the Api
    // string followed by &userhash=H&from=2&isdev=true.
    String paramedUrl = new Api(productUrl).addParam("apptheme", 0).toString();

    if (UserManager.getInstance().isLogin()) {
      String userHash = UserManager.getInstance().getUserHash(this);
      if (!TextUtils.isEmpty(userHash)) {
        paramedUrl = paramedUrl + "&userhash=" + userHash;
      }
    }
    String finalUrl = paramedUrl + "&from=2";
    if (LogUtil.isDebug()) {
      finalUrl += "&isdev=true";
    }
    browser.loadUrl(finalUrl);
  }

  private void setupDefaultBrowser() {
    // Cookies are enabled process-wide through the CookieManager singleton, not only for this
    // browser.
    CookieManager.getInstance().setAcceptCookie(true);
    if (LogUtil.isDebug()) {
      WebView.setWebContentsDebuggingEnabled(true);
    }

    browser.setWebViewClient(new WebViewClient() {
      @Override
      public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // Called whenever the history list changes, so the back and forward buttons follow
        // canGoBack and canGoForward.
        changeBackForwardState();
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        startRotateTip();
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Redefined after each finished load because a new page drops earlier script definitions;
        // the page's notifyAppCopyText and notifyAppOpenUrl calls then forward to the
        // GoldMallProxy object registered below.
        view.loadUrl("javascript:function notifyAppCopyText(copyText, toastMsg){GoldMallProxy" +
            ".notifyAppCopyText" +
            "(copyText, toastMsg);}");
        view.loadUrl("javascript:function notifyAppOpenUrl(url){GoldMallProxy" +
            ".notifyAppOpenUrl" +
            "(url);}");
        // onProgressChanged may already have stopped it at 90 percent; a second stop only
        // reschedules the same clear.
        stopRotateTip();
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.e("TAG", "shouldOverrideUrlLoading: " + url);
        // Checks run in order and the first match wins; returning true keeps the WebView from
        // loading the URL itself, and only the final fall-through returns false so ordinary
        // http(s) pages load normally.
        if (url.contains("shopcallapplogin")) {
          // 请求码 66 对应 onActivityResult 中的登录回调
          UserInfoActivityNew.requestLogin(JalvanexMallActivity.this, 66, null);
          return true;
        }
        else if (url.contains("/app-weixin-")) {
          int index = url.indexOf("/app-weixin-");
          // 12 is the length of "/app-weixin-", so everything after the marker is URL-decoded and
          // handed to WxpayHelper as the payment payload.
          String payUrl = url.substring(index + 12);
          // The one-argument URLDecoder.decode uses the platform default charset.
          payUrl = URLDecoder.decode(payUrl);
          WxpayHelper.getInstance().goldMallPay(JalvanexMallActivity.this, payUrl, new WxpayHelper.WxpayProcessListener() {
            @Override
            public void onresult(BaseResp resp) {
              // Both payment listeners feed processPayResult, which pushes the outcome back into
              // the page.
              processPayResult(resp);
            }
          });
          return true;
        }
        else if (url.contains("/app-zhifubao-")) {
          int index = url.indexOf("/app-zhifubao-");
          // 14 is the length of "/app-zhifubao-", so the payload is the remainder of the URL after
          // that marker.
          String payUrl = url.substring(index + 14);
          payUrl = URLDecoder.decode(payUrl);
          AlipayHelper.getInstance().goldMallPay(JalvanexMallActivity.this, payUrl, new AlipayHelper.AlipayProcessListener() {
            @Override
            public void onResult(PayResult result) {
              processPayResult(result);
            }
          });
          return true;
        }
        else if (url.contains("/appupdatecoin")) {
          // Triggers an auto login to refresh user data and sets RESULT_OK for whichever activity
          // started this one; the page itself does not navigate.
          UserManager.getInstance().tryAutoLogin(true);
          setResult(Activity.RESULT_OK);
          return true;
        }
        else if (url.contains("browser.vendor.example/wap/")) {
          // Tries to launch a separate app by package name and opens its site in
          // WebBrowserActivity only when the launch fails.
          boolean launched = CommonTools.launchApp(JalvanexMallActivity.this, "com.jalvanex.qiyubrowser");
          if (!launched) {
            WebBrowserActivity.open(JalvanexMallActivity.this, "http://browser.vendor.example/");
          }
          return true;
        }
        else if (url.startsWith("intent://")) {
          Intent intent = null;
          try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
              intent.setSelector(null);
            }
            // A negative request code asks for no result; URISyntaxException and
            // ActivityNotFoundException are only logged, and the URL is still consumed.
            startActivityIfNeeded(intent, -1);
          }
          catch (URISyntaxException | ActivityNotFoundException e) {
            e.printStackTrace();
          }
          return true;
        }
        else if (!UrlTools.isHttpOrHttpsUri(Uri.parse(url))) {
          SchemeActivity.analyze(mActivity, url);
          return true;
        }
        else if (UrlTools.isTaobaoOrJdOrPddOrVipTopLink(url)) {
          SchemeActivity.analyze(JalvanexMallActivity.this, url, true);
          return true;
        }
        return false;
      }

      @Override
      public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError error) {
        LogUtil.e("onReceivedSslError", error.toString());
        // The handler is passed to SSLHelper, which decides whether the load proceeds or is
        // cancelled.
        SSLHelper.INSTANCE.handleProcess(mActivity, error.getUrl(), sslErrorHandler);
      }
    });
    browser.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Stops the spin early once loading reaches 90 percent; after a stop has run,
        // operatingAnim is null, so later progress events schedule no further stops.
        if (newProgress >= 90 && operatingAnim != null) {
          stopRotateTip();
        }
      }
    });
    browser.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(final String url, String userAgent, String contentDisposition, String
          mimetype,
                                  long contentLength) {
        // Downloads are not handled in the WebView; the URL goes to whatever app can view it, and
        // startActivity throws ActivityNotFoundException if none can.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
      }
    });
    // The name must match the GoldMallProxy identifier used in the scripts injected in
    // onPageFinished.
    browser.addJavascriptInterface(new GoldMallProxy(), "GoldMallProxy");
    WebSettings webSettings = browser.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setAppCacheEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setDatabaseEnabled(true);
    webSettings.setAllowContentAccess(true);
    webSettings.setAllowFileAccess(true);
    webSettings.setDomStorageEnabled(true);
    String userAgent = webSettings.getUserAgentString();
    String versionName = CommonTools.getVersionName(this);
    // Example: with version name V the agent ends in " zuihuimai_android/V".
    webSettings.setUserAgentString(userAgent + " zuihuimai_android/" + versionName);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Compatibility mode lets an https page load some http subresources on Lollipop and later.
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
  }

  private void changeBackForwardState() {
    // Unavailable directions are drawn at 30 percent alpha and disabled, so clicks on them do
    // nothing.
    if (browser.canGoBack()) {
      ll_go_back.setAlpha(1.0f);
      ll_go_back.setEnabled(true);
    }
    else {
      ll_go_back.setAlpha(0.3f);
      ll_go_back.setEnabled(false);
    }
    if (browser.canGoForward()) {
      ll_go_forward.setAlpha(1.0f);
      ll_go_forward.setEnabled(true);
    }
    else {
      ll_go_forward.setAlpha(0.3f);
      ll_go_forward.setEnabled(false);
    }
  }

  private void startRotateTip() {
    try {
      // Loaded once and reused until stopRotateTip clears it; the linear interpolator keeps the
      // spin speed constant.
      if (operatingAnim == null) {
        operatingAnim = AnimationUtils.loadAnimation(this, com.jalvanex.zuihuimai.R.anim.rotate_tip_flip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
      }
      if (ll_do_refresh != null) {
        // Starts through the button's message queue; the empty catch swallows any exception from
        // loading or starting the animation.
        ll_do_refresh.post(new Runnable() {
          @Override
          public void run() {
            ll_do_refresh.startAnimation(operatingAnim);
          }
        });
      }
    }
    catch (Exception e) {
    }
  }

  private void stopRotateTip() {
    try {
      if (ll_do_refresh != null) {
        // The 200 ms delay keeps the spin visible briefly after fast loads; nulling operatingAnim
        // afterwards makes the next start load a fresh animation.
        ll_do_refresh.postDelayed(new Runnable() {
          @Override
          public void run() {
            ll_do_refresh.clearAnimation();
            operatingAnim = null;
          }
        }, 200);
      }
    }
    catch (Exception e) {
    }
  }

  @Override
  public boolean onBackPressSupport() {
    // Back first walks the page history; only when there is none does it finish the activity, and
    // the super call also runs on that path.
    if (browser.canGoBack()) {
      browser.goBack();
      return true;
    }
    else {
      finish();
    }
    return super.onBackPressSupport();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 66 matches the login started from shouldOverrideUrlLoading; on success the
    // fresh user hash is passed to the page's appasynclogin function.
    if (requestCode == 66 && resultCode == Activity.RESULT_OK) {
      try {
        String userHash = UserManager.getInstance().getUserHash(this);
        if (!TextUtils.isEmpty(userHash) && browser != null) {
          browser.loadUrl("javascript:appasynclogin('" + userHash + "')");
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 处理支付结果
   */
  public void processPayResult(Object resultObj) {
    // A null result reloads the page and sends nothing to it.
    if (resultObj == null) {
      if (browser != null) {
        browser.reload();
      }
      return;
    }
    String result = "";
    // Only the two known result types produce JSON; any other object leaves result empty, so
    // nothing is sent.
    if (resultObj instanceof BaseResp) {
      BaseResp baseResp = (BaseResp) resultObj;
      WxPayResultWrapper wxPayResultWrapper = new WxPayResultWrapper(baseResp.errCode);
      result = new Gson().toJson(wxPayResultWrapper);
    }
    else if (resultObj instanceof PayResult) {
      PayResult payResult = (PayResult) resultObj;
      AlipayResultWrapper alipayResultWrapper = new AlipayResultWrapper(payResult);
      result = new Gson().toJson(alipayResultWrapper);
    }
    if (!TextUtils.isEmpty(result)) {
      if (browser != null) {
        // The JSON string is placed inside a single-quoted literal, evaluated in the page and
        // passed to its payback function.
        browser.loadUrl("javascript:(function(){var json = eval('('+'" + result + "'+')');payback" +
            "(json);})()");
      }
    }

  }

  @Override
  public void finish() {
    // Overriding finish gives every exit path, including toolbar navigation and back, the closing
    // animation that mirrors the one used by open.
    super.finish();
    overridePendingTransition(com.jalvanex.zuihuimai.R.anim.zoom_out, com.jalvanex.zuihuimai.R.anim.push_right_out);
  }

  private class OnClickListener4Mall implements View.OnClickListener {
    public OnClickListener4Mall() {

    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case com.jalvanex.zuihuimai.R.id.ib_btn_back:
          onBackPressed();
          break;
        case com.jalvanex.zuihuimai.R.id.ll_go_back:
          if (browser.canGoBack()) {
            browser.goBack();
          }
          break;
        case com.jalvanex.zuihuimai.R.id.ll_go_forward:
          if (browser.canGoForward()) {
            browser.goForward();
          }
          break;
        case com.jalvanex.zuihuimai.R.id.ll_do_refresh:
          // Refresh does nothing before any URL is loaded, e.g. when initGoldMall returned early
          // on an empty address.
          if (TextUtils.isEmpty(browser.getUrl())) {
            return;
          }
          browser.reload();
          startRotateTip();
          break;
        case com.jalvanex.zuihuimai.R.id.ll_do_share:
          // Shares a fixed title, description and link, not the current page.
          ShareEntity shareEntity = new ShareEntity(
              "最会买",
              "最会买致力于商品导购服务，精选数万知名品牌的优惠商品，红包福利发不停，帮助用户以低价格购买到自己心仪的商品。",
              "https://www.shop.example");
          ShareHelperActivity.open(JalvanexMallActivity.this, shareEntity);
          break;
      }
    }
  }

  private class GoldMallProxy {

    @JavascriptInterface
    public void notifyAppCopyText(String copyText, String toastMsg) {
      // Copies the given text, then shows the page-supplied message as a short toast.
      CommonTools.copyToClipboard(JalvanexMallActivity.this, copyText);
      Toast.makeText(JalvanexMallActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void notifyAppOpenUrl(String url) {
      // As with the shopping links in shouldOverrideUrlLoading, page-requested URLs go through
      // SchemeActivity.analyze with the third flag set.
      SchemeActivity.analyze(JalvanexMallActivity.this, url, true);
    }

    @JavascriptInterface
    public void getShareInfo(String info) {

    }
  }

}
