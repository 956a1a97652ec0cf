/*
 * Shows the detail page for one rebate product and routes the user to the right shop to buy or
 * share it. The static open methods either send an unfiltered Ali item straight to the Ali app
 * flow, or start this activity with the item id and mall as extras. On create, the activity
 * fetches the product JSON, records browse history, and caches the cloud reply. It then either
 * renders an HTML template in the WebView or hands the buy link to another screen. WebView scroll
 * offsets drive the fading top bar and its two tabs. The buy and share buttons require login and
 * branch by mall, reusing or fetching the buy link through getBuyUrl.
 */
package com.jalvanex.zuihuimai.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.Events.AliSiyuEvent;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.Interface.BaseTCallback;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.base.BaseWebView;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.database.FootHistoryDAO;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.FanliItem;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.LapinApiItemMsg;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.helper.PddBindHelper;
import com.jalvanex.zuihuimai.helper.SSLHelper;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.JdToAppHelper;
import com.jalvanex.zuihuimai.manager.JumpLinkHelper;
import com.jalvanex.zuihuimai.manager.JalvanexUrlHelper;
import com.jalvanex.zuihuimai.manager.TaobaoLoginManager;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.ApiRequest;
import com.jalvanex.zuihuimai.utils.CalcUtils;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.LoadingTip;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.utils.UrlTools;
import com.jalvanex.zuihuimai.views.LoadingPopup;

import java.net.URISyntaxException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 返利商品详情页
 */

public class DetailFanliActivity extends BaseActivity {
    /**
     * Intent extra key for the product id, read back in initWebViewData; FANLI_MALL carries the
     * mall code the same way.
     */
    public static final String FANLI_ITEMID = "fanliitemid";
    public static final String FANLI_MALL = "fanlimall";

    /**
     * The shorter overloads all delegate to the full open with defaults: rate 0.0, not filtered,
     * and no rid.
     */
    public static void open(Context context, String itemId, int mall) {
        open(context, itemId, mall,0.0,false,false);
    }

    public static void open(Context context, String itemId, int mall, double rate) {
        open(context, itemId, mall,rate,false,false);
    }

    public static void open(Context context, String itemId, int mall, boolean isFilter) {
        open(context, itemId, mall,0.0,isFilter,false);
    }

    /**
     * An Ali item that is not filtered never opens this screen. It goes to openAliById once the
     * Taobao login and domain auth succeed. Every other mall, or a filtered Ali item, starts this
     * activity. The context must be an Activity for the casts; in the Ali branch a synchronous
     * exception such as a failed cast is caught, and the item is then opened directly without
     * auth.
     */
    public static void open(Context context, String itemId, int mall, double rate, boolean isFilter,boolean isPutRid) {
        if(mall == LapinItem.MALL.ALI.value && !isFilter) {
            try {
                if(UserManager.getInstance().isLogin()) {
                    TaobaoLoginManager.getINSTANCE().getLoginAndDomainAuth((Activity) context, new BaseNetLoadCallback<String, String>() {
                        @Override
                        public void onSuccess(String success) {
                            JumpLinkHelper.openAliById((Activity) context, itemId, rate, isPutRid);
                        }

                        @Override
                        public void onError(String message) {
                            ToastUtils.showShort(message);
                        }
                    });
                } else {
                    // When the user is not logged in, the login flow runs first. The result
                    // callback re-checks isLogin, so backing out of login ends here with nothing
                    // opened.
                    doSomethingInLoginState((BaseActivity) context, new ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            if(UserManager.getInstance().isLogin()) {
                                TaobaoLoginManager.getINSTANCE().getLoginAndDomainAuth((Activity) context, new BaseNetLoadCallback<String, String>() {
                                    @Override
                                    public void onSuccess(String success) {
                                        JumpLinkHelper.openAliById((Activity) context, itemId, rate, isPutRid);
                                    }

                                    @Override
                                    public void onError(String message) {
                                        ToastUtils.showShort(message);
                                    }
                                });
                            }
                        }
                    });
                }
            } catch (Exception e) {
                JumpLinkHelper.openAliById((Activity) context, itemId, rate, isPutRid);
            }
        } else {
            // Only the item id and mall are passed on; rate and isPutRid apply to the Ali branch
            // alone.
            Intent intent = new Intent(context, DetailFanliActivity.class);
            intent.putExtra(DetailFanliActivity.FANLI_ITEMID, itemId);
            intent.putExtra(DetailFanliActivity.FANLI_MALL, mall);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
        }
    }

    /**
     * Set to this at the start of onCreateView. The toolbar sizing and loading-tip helpers read
     * it.
     */
    private Context context;

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rl_top_bar)
    RelativeLayout rl_top_bar;
    @BindView(R.id.tv_buy_tip)
    TextView tv_buy_tip;
    @BindView(R.id.tv_money_share)
    TextView tv_money_share;
    @BindView(R.id.tv_money_buy)
    TextView tv_money_buy;
    @BindView(R.id.rl_bottomBar)
    RelativeLayout rl_bottomBar;
    @BindView(R.id.v_statusBar_placeholder)
    View v_statusBar_placeholder;
    @BindView(R.id.wv_content)
    BaseWebView webView;
    @BindView(R.id.ll_detail_money_share)
    LinearLayout ll_detail_money_share;
    @BindView(R.id.ll_detail_money_buy)
    LinearLayout ll_detail_money_buy;
    @BindView(R.id.ll_detail_unfanli)
    LinearLayout ll_detail_unfanli;
    @BindView(R.id.tv_buy_unfanli)
    TextView tv_buy_unfanli;
    @BindView(R.id.rl_main_content)
    RelativeLayout rl_main_content;
    @BindView(R.id.ll_baby_desc_container)
    LinearLayout ll_baby_desc_container;
    @BindView(R.id.rl_baby)
    RelativeLayout rl_baby;
    @BindView(R.id.rl_desc)
    RelativeLayout rl_desc;
    @BindView(R.id.tv_title_baby)
    TextView tv_title_baby;
    @BindView(R.id.tv_title_desc)
    TextView tv_title_desc;
    @BindView(R.id.view_line_baby)
    View view_line_baby;
    @BindView(R.id.view_line_desc)
    View view_line_desc;
    @BindView(R.id.ll_detail_home)
    LinearLayout ll_detail_home;
    /**
     * Overlay shown while the detail is loading; it is hidden by LoadingTip.hide on a successful
     * reply.
     */
    LoadingTip loadingTip;
    /**
     * Failure overlay whose retry button re-runs loadDetailDate from the start.
     */
    LoadingTip loadingErrorTip;
    /**
     * Null until a reply parses and succeeds. initToolbar and switchToolbarShow return early while
     * it is null. The click handlers and the link interceptor read it directly, so they rely on
     * the load having completed.
     */
    FanliItem item;
    String itemId;
    /**
     * Falls back to 0 when the extra is missing. The mall comparisons below then match whichever
     * MALL value equals 0, if any.
     */
    int mall;
    /**
     * Scroll distance over which the top bar fades from clear to opaque; it is computed in
     * initToolbar.
     */
    private int headerHeight;
    /**
     * Scroll offset where the description tab takes over from the product tab. onDesc also uses it
     * as its scroll target.
     */
    private int babyHeight;
    /**
     * Latest vertical scroll of the WebView, updated by the scroll listener set in setupWebView.
     */
    private int scrollHeight = 0;

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        // The translucent system bar is requested before the content view exists. initAppbar
        // adjusts it again once the views are bound.
        super.onPreCreate(savedInstanceState);

        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onCreateView( @Nullable Bundle savedInstanceState) {
        // Order matters here. The context must be set before initAppbar measures the status bar.
        // The WebView client and scroll listener must be installed before initWebViewData can
        // trigger a page load.
        context = this;
        initAppbar();
        setupWebView();
        initWebViewData();

    }

    /**
     * Reads the extras and starts the load. A missing or empty id skips loading entirely, so no
     * loading tip or content appears.
     */
    private void initWebViewData() {
        Intent intent = getIntent();
        itemId = intent.getStringExtra(FANLI_ITEMID);
        mall = intent.getIntExtra(FANLI_MALL, 0);
        if (!TextUtils.isEmpty(itemId)) {
            loadDetailDate();
        }
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();

    }

    private void initAppbar() {
        ScreenTools.change2TranslucentSystemBar(this,1);
        // The top bar starts fully transparent; switchToolbarShow raises its alpha as the page
        // scrolls.
        rl_top_bar.getBackground().setAlpha(0);
        // On KitKat and later the placeholder is sized to the status bar height, so the top bar
        // sits below the translucent status bar instead of under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            params.height = ScreenTools.getStatusBarHeight(context);
            v_statusBar_placeholder.setLayoutParams(params);
        }
        // Each action button gets its own two-colour gradient background: the share pair here, and
        // the buy pair for both buy buttons.
        CommonTools.setMDButtonBgColor(ll_detail_money_share, ContextCompat.getColor(mContext, R.color.gradient_share_1), ContextCompat.getColor(mContext, R.color.gradient_share_2));
        CommonTools.setMDButtonBgColor(ll_detail_money_buy, ContextCompat.getColor(mContext, R.color.gradient_buy_1), ContextCompat.getColor(mContext, R.color.gradient_buy_2));
        CommonTools.setMDButtonBgColor(tv_buy_unfanli, ContextCompat.getColor(mContext, R.color.gradient_buy_1), ContextCompat.getColor(mContext, R.color.gradient_buy_2));
    }

    /**
     * Runs once the product is shown. It swaps the plain title for the tab container and sizes the
     * two scroll thresholds from the screen width. For example, with a 1080 px width and 50 dp
     * equal to 150 px, headerHeight is 930 and babyHeight is 930 + 756 = 1686.
     */
    private void initToolbar() {
        if(item == null) return;
        int width = ScreenTools.getScreenWidth(context);
        tv_title.setVisibility(View.GONE);
        ll_baby_desc_container.setVisibility(View.VISIBLE);
        headerHeight = width - ScreenTools.dip2px(context, 50);
        babyHeight = headerHeight + (int) (ScreenTools.getScreenWidth(context) * 0.7);
    }

    /**
     * Maps the current scroll to the bar alpha and the tab state. The alpha is scrollHeight /
     * headerHeight scaled to 255 and capped there. For example, scrolling 465 of 930 gives 0.5, so
     * the alpha is 127. It is called from the scroll listener and once at the end of
     * showProductDetail.
     */
    @SuppressLint("Range")
    private void switchToolbarShow() {
        if(item == null) return;
        float alphaProgress;
        alphaProgress = (float) scrollHeight / (float) headerHeight;
        int barAlpha = (int) (alphaProgress * 255);
        if (barAlpha >= 255) {
            barAlpha = 255;
        }
        rl_top_bar.getBackground().setAlpha(barAlpha);


        // The back icon switches from white to gray once the scroll passes a third of
        // headerHeight, such as 310 px when headerHeight is 930.
        if (scrollHeight > headerHeight / 3) {
            iv_back.setBackgroundResource(R.drawable.ic_detail_back_gray);
        } else {
            iv_back.setBackgroundResource(R.drawable.ic_detail_back_white);
        }

        // At the very top (scroll 0) the tab container is hidden outright, so the tabs appear only
        // once the user scrolls.
        ll_baby_desc_container.setVisibility(scrollHeight == 0?View.GONE:View.VISIBLE);

        // Above babyHeight the product tab is underlined and the tabs fade in with the bar. At or
        // past it the description tab is underlined and everything is fully opaque.
        if (scrollHeight < babyHeight) {
            view_line_baby.setVisibility(View.VISIBLE);
            view_line_desc.setVisibility(View.GONE);
            ll_baby_desc_container.setAlpha(barAlpha / 255f);
            tv_title_baby.setAlpha(barAlpha / 255f);
            tv_title_desc.setAlpha(barAlpha / 255f);
        } else {
            view_line_baby.setVisibility(View.GONE);
            view_line_desc.setVisibility(View.VISIBLE);
            tv_title_baby.setAlpha(1);
            tv_title_desc.setAlpha(1);
            ll_baby_desc_container.setAlpha(1);
        }
    }

    /**
     * The request path is the configured detail base, then the item id, then the mall. For
     * example, base ".../getdetail", id 123 and mall 1 give ".../getdetail/123/1". The developer
     * toggle only swaps the base for a fixed alternative endpoint.
     */
    private void loadDetailDate(){
        String baseGetFanliUrl = CloudConfigManager.getInstance().getApi().getFanlidetail();
        if (DeveloperToolsActivity.openDetail2) {
            baseGetFanliUrl = "https://api.zuihuimai.com/api/fanliproduct/getdetail2";
        }
        String url = baseGetFanliUrl + "/" + itemId;
        String param = url + "/" + mall;
        DataTools.getJsonAsync(new Api(param).toString(),new DataTools.LoadProcessListener(){
            @Override
            public void loadBefore() {
                // Shows the filter-style loading layout inside ll_loading and keeps the handle so
                // onSuccess can hide it.
                loadingTip = LoadingTip.with(context).to(findViewById(R.id.ll_loading)).show(R.layout.loading_filter);
            }

            @Override
            public JsonDataCache readCacheJson() {
                try{
                    // The cache is keyed by the id parsed as a long. A non-numeric id throws, and
                    // returning null means there is no cached copy.
                    return DataCacheDAO.with(DetailFanliActivity.this).getProductDetailCache(Long.parseLong(itemId));
                } catch(Exception ex){
                    return null;
                }
            }

            @Override
            public void onSuccess(int loadfrom, String json, long cachetime) {
                Gson gson = new Gson();
                // Stays null when Gson rejects the JSON; the stack trace is printed and the null
                // check below sends the flow to onFailed.
                LapinApiItemMsg<FanliItem> msg = null;
                try{
                    msg = gson.fromJson(json,
                            new TypeToken<LapinApiItemMsg<FanliItem>>(){}.getType());
                } catch(JsonSyntaxException jsex){
                    jsex.printStackTrace();
                }
                // A reply that fails to parse or is not a success shows the failure tip with retry.
                if(msg != null && msg.isSuccess()){
                    LoadingTip.hide(loadingTip,true);
                    item = msg.getContent();
                    if(item != null){
                        // Browse history is written only when the reply actually carries content.
                        FootHistoryDAO.with(DetailFanliActivity.this).insertFootHistory(item,itemId,mall);
                    }
                    showProductDetail();
                    // 2: 数据来自网络
                    if(loadfrom == TYPE_CLOUD && cachetime > 0){
                        try{
                            // Only cloud replies with a positive cache time are stored, keyed by
                            // the numeric id. A parse or write failure is swallowed, so the page
                            // still shows.
                            DataCacheDAO.with(DetailFanliActivity.this).insertProductDetailCache(Long.parseLong(itemId),json,cachetime);
                        } catch(Exception ex){

                        }
                    }
                } else {
                    // Reuses the failure path with the unknown-error status and a dialog status of
                    // 200, so a bad payload looks the same to the user as a failed request.
                    onFailed(ERROR_UNKNOWN, 200);
                }
            }

            @Override
            public void onFailed(int failstatues, int dialogstatus) {
                // The retry listener calls loadDetailDate again, which rebuilds the URL and shows
                // a fresh loading tip.
                loadingErrorTip = LoadingTip.with(context).to(findViewById(R.id.ll_loading)).showLoadfail(failstatues, dialogstatus) .setClickRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDetailDate();
                    }
                });
            }

        });
    }

    /**
     * Chooses how to present the item. Taobaoke items render the bundled HTML template in place.
     * Other items with a buy link either load that link here (Ali) or pass it to
     * WebBrowserActivity and close this screen. Items with neither path only show the empty
     * content area with the bottom bar.
     */
    private void showProductDetail() {
        rl_main_content.setVisibility(View.VISIBLE);
        initToolbar();
        if (item.isIsTaobaoke()) {
            String html = item.getHtml();
            // The template carries a "//script.ready" marker that is replaced with the JavaScript
            // variable block from generateDetailInfo, so the page script sees prices and mall
            // styling.
            html = html.replace("//script.ready", generateDetailInfo(item));
            // The asset base URL lets relative paths in the template resolve to the app's bundled
            // web folder.
            webView.loadDataWithBaseURL("file:///android_asset/web/", html, "text/html", "utf-8", null);
            // Prefetches the buy link so the buy and share handlers can use it without waiting.
            // Errors are ignored here, and Ali and Vipshop get no callback at all because
            // getBuyUrl returns early for them.
            getBuyUrl(mall, itemId, item.getCouponUrl(), item.getPgUrl(), new BaseNetLoadCallback<String, String>() {
                @Override
                public void onSuccess(String success) {
                    item.setBuyUrl(success);
                }

                @Override
                public void onError(String message) {

                }
            });
        } else if (!TextUtils.isEmpty(item.getBuyUrl())) {
            // For Ali the buy page loads inside this WebView. The transparent top bar is removed,
            // the non-rebate buy bar is shown, and the rebate buttons stop taking clicks.
            if(mall == LapinItem.MALL.ALI.value) {
                rl_top_bar.setVisibility(View.GONE);
                ll_detail_unfanli.setVisibility(View.VISIBLE);
                ll_detail_money_share.setClickable(false);
                ll_detail_money_buy.setClickable(false);
                webView.loadUrl(item.getBuyUrl());
            } else if(mall == LapinItem.MALL.JD.value) {
                rl_top_bar.setVisibility(View.GONE);
                rl_bottomBar.setVisibility(View.GONE);
                // JD, PDD, Suning and Vipshop all open the buy link in WebBrowserActivity and
                // finish this activity, so the bars hidden just before are never seen again.
                WebBrowserActivity.open(mActivity,item.getBuyUrl());
                ActivityUtils.finishActivity(mActivity);
            } else if(mall == LapinItem.MALL.PDD.value) {
                rl_top_bar.setVisibility(View.GONE);
                rl_bottomBar.setVisibility(View.GONE);
                WebBrowserActivity.open(mActivity,item.getBuyUrl());
                ActivityUtils.finishActivity(mActivity);
            } else if(mall == LapinItem.MALL.SUNING.value) {
                rl_top_bar.setVisibility(View.GONE);
                rl_bottomBar.setVisibility(View.GONE);
                WebBrowserActivity.open(mActivity,item.getBuyUrl());
                ActivityUtils.finishActivity(mActivity);
            } else if(mall == LapinItem.MALL.VIPSHOP.value) {
                rl_top_bar.setVisibility(View.GONE);
                rl_bottomBar.setVisibility(View.GONE);
                WebBrowserActivity.open(mActivity,item.getBuyUrl());
                ActivityUtils.finishActivity(mActivity);
            }
        }

        // The template page posts JSON messages; the "name" field picks the action. Any name other
        // than "coupon.click" is ignored.
        webView.setOnReceiveMessageCallback(new BaseWebView.OnReceiveMessageCallback() {
            @Override
            public void onReceiveMessage(JSONObject object) {
                String name = object.optString("name");
                switch (name) {
                    case "coupon.click":
                        // 点击领券购买
                        onMoneyBuy();
                        break;
                    default:
                        break;
                }
            }
        });

        // The share button appears only when the server supplies a commission label.
        String shareStr = item.getBackCommissionStr();
        if (!TextUtils.isEmpty(shareStr)) {
            tv_money_share.setText(shareStr);
            ll_detail_money_share.setVisibility(View.VISIBLE);
        } else {
            ll_detail_money_share.setVisibility(View.GONE);
        }

        // Labels the buy button "领券购买" when the coupon amount is positive and "立即购买" otherwise.
        tv_buy_tip.setText(item.getCouponAmount() > 0 ? "领券购买" : "立即购买");
        // The price after rebate is real price minus commission via CalcUtils.sub. For example,
        // 99.9 minus 5.5 shows 94.4.
        tv_money_buy.setText(CalcUtils.sub(item.getRealPrice(), item.getBackCommission()));
        // Applies the toolbar state for the current scroll position. At the initial scroll of 0
        // this leaves the bar clear and the tabs hidden.
        switchToolbarShow();
    }

    /**
     * Same lookup without a pg URL, so Suning falls back to the request without that parameter.
     */
    public static void getBuyUrl(int mall, String itemid, String couponUrl, BaseNetLoadCallback<String, String> callback) {
        getBuyUrl(mall, itemid, couponUrl, null, callback);
    }

    /**
     * Fetches the mall's buy link asynchronously and reports it through the callback. Only JD, PDD
     * and Suning have an endpoint. Any other mall, or an empty configured endpoint, returns with
     * no callback. PDD builds its URL but also returns before sending anything. The coupon and pg
     * URLs are percent-encoded with Uri.encode so they survive as single query values.
     */
    public static void getBuyUrl(int mall, String itemid, String couponUrl, String pgurl, BaseNetLoadCallback<String, String> callback) {
        String buyurlUrl = "";
        if (mall == LapinItem.MALL.JD.value) {
            buyurlUrl = CloudConfigManager.getInstance().getApi().getFanlijdbuyurl();
        } else if (mall == LapinItem.MALL.PDD.value) {
            buyurlUrl = CloudConfigManager.getInstance().getApi().getFanlipddbuyurl();
        } else if (mall == LapinItem.MALL.SUNING.value) {
            buyurlUrl = CloudConfigManager.getInstance().getApi().getFanlisuningbuyurl();
        }
        if (TextUtils.isEmpty(buyurlUrl)) {
            return;
        }
        String url;
        // Suning adds the pgurl parameter only when one is supplied; every other case sends just
        // itemId and couponUrl.
        if(mall == LapinItem.MALL.SUNING.value && !TextUtils.isEmpty(pgurl)) {
            url = new Api(buyurlUrl, true)
                    .addParam("itemId", itemid)
                    .addParam("couponUrl", Uri.encode(couponUrl))
                    .addParam("pgurl", Uri.encode(pgurl))
                    .toString();
        } else {
            url = new Api(buyurlUrl, true)
                    .addParam("itemId", itemid)
                    .addParam("couponUrl", Uri.encode(couponUrl))
                    .toString();
        }

        if(mall == LapinItem.MALL.PDD.value) {
            return;
        }

        Call<JsonObject> call = ApiRequest.getService().getRequest(url);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // An unsuccessful HTTP status or an empty body ends here without calling the
                // callback. Callers waiting on it simply see nothing happen.
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject object = response.body();
                    // The body's "success" flag selects between "result", passed to onSuccess, and
                    // "message", passed to onError. An empty string in either field suppresses the
                    // callback.
                    if(object.get("success").getAsBoolean()) {
                        String result = object.get("result").getAsString();
                        if(!TextUtils.isEmpty(result)) {
                            if(callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    } else {
                        String message = object.get("message").getAsString();
                        if(!TextUtils.isEmpty(message)) {
                            if(callback != null) {
                                callback.onError(message);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a transport failure the callback is invoked without a null check, so callers
                // must pass a non-null callback.
                callback.onError("请检查网络或联系技术人员");
            }
        });
    }

    /**
     * Builds the JavaScript declarations spliced into the template, one "var" per line ending in
     * CRLF. marginTop is the status bar height plus 44; for example, a 24 px status bar gives 68.
     * finalprice uses the same subtraction as the buy button, so both show the same figure.
     * special is always false. The commission list is serialized with Gson, and the mall's name,
     * colours and icon go into a single fastjson object.
     */
    private String generateDetailInfo(FanliItem info) {
        StringBuilder builder = new StringBuilder();
        builder.append("var marginTop = " + (BarUtils.getStatusBarHeight() + 44) + ";\r\n");
        double backcommission_current = info.getBackCommission();
        builder.append("var saveValue = " + backcommission_current + ";\r\n");
        int userlevel = UserManager.getInstance().getUserLevel();
        builder.append("var userLevel = " + userlevel + ";\r\n");
        double price = info.getRealPrice();
        builder.append("var finalprice = " + CalcUtils.sub(price, backcommission_current) + ";\r\n");
        builder.append("var backcommission = " + String.valueOf(backcommission_current) + ";\r\n");
        builder.append("var special = " + false + ";\r\n");

        String backcommissions = GsonUtils.toJson(info.getBackCommissionsList());
        builder.append("var backcommissions = " + backcommissions + ";\r\n");

        com.alibaba.fastjson.JSONObject mall = new com.alibaba.fastjson.JSONObject();
        mall.put("mall", info.getMall());
        mall.put("mallcolor", info.getMallColor());
        mall.put("mallbackground", info.getMallBackground());
        mall.put("mallicon", info.getMallIcon());
        builder.append("var mall = " + mall.toString() + ";\r\n");

        LogUtil.e("TAG",builder.toString());
        return builder.toString();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.setCheckUrl(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setWebViewClient(new UriWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 使用JavaScript
        webSettings.setAllowFileAccess(true); // Enable to read files
        webSettings.setAppCacheEnabled(true); // 缓存
        webSettings.setDatabaseEnabled(true); // 存储数据
        webSettings.setDomStorageEnabled(true); // 存储
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 默认缓存策略
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // From Lollipop onward, mixed content runs in compatibility mode and third-party cookies
        // are accepted for this WebView; earlier versions keep the defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        webView.setOnScrollChangedListener(new BaseWebView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Every scroll stores the new Y offset and recomputes the toolbar, so the bar and
                // tabs follow the content continuously.
                scrollHeight = scrollY;
                switchToolbarShow();
            }
        });
    }

    /**
     * Intercepts every navigation and always returns true, so the WebView never follows a link by
     * itself. The only in-place load is the explicit loadUrl for the Taobao detail page. The
     * checks run in order: the Jalvanex scheme first, then the two Taobao hosts, and only then the
     * generic http/https catch-all, which would otherwise swallow those hosts. A URL that matches
     * nothing is dropped.
     */
    class UriWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Uri uri = Uri.parse(url);
            // The scheme is lowercased for the app-scheme lookup, and is empty when the URL has
            // none.
            String sheme = uri.getScheme()!=null?uri.getScheme().toLowerCase():"";
            String host = UrlTools.getHostName(url);

            if (UrlTools.isJalvanexScheme(uri)) { //软媒scheme
                SchemeActivity.analyze(mActivity, url);
                return true;
            }

            // Only non-Taobaoke pages may follow the mobile Taobao item detail URL in place. This
            // reads item, so it runs only after the product has loaded.
            if (!item.isIsTaobaoke() && "h5.m.taobao.com".equals(host) && "/awp/core/detail.htm".equals(uri.getPath())) {
                webView.loadUrl(url);
                return true;
            }

            if (!TextUtils.isEmpty(host) && host.equals("shop.m.taobao.com")) {
                WebBrowserActivity.open(mActivity,
                        new WebBrowserActivity.Msg().setOpenLink(url).setShowUseAlibc(false));
                return true;
            }

            if (UrlTools.isJalvanexUri(uri)||UrlTools.isHttpOrHttpsUri(uri)) {
                SchemeActivity.analyze(mActivity, url);
                return true;
            }

            if (CloudConfigManager.getInstance().isAppSchemes(sheme)) { //应用Sheme协议
                SchemeActivity.analyze(mActivity, url);
                return true;
            }

            if (url.startsWith("intent://")) {
                try {
                    // The parsed intent is reduced to a browsable one: the component and selector
                    // are cleared and the BROWSABLE category is added, so it can resolve only to
                    // activities that accept browser links. A bad URI or a missing handler is
                    // ignored.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivityIfNeeded(intent, -1);
                } catch (URISyntaxException | ActivityNotFoundException ignored) {
                }
            }

            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The handler is passed to SSLHelper, which decides whether the load proceeds or is
            // cancelled.
            SSLHelper.INSTANCE.handleProcess(mActivity, error.getUrl(), handler);
        }
    }

    @OnClick(R.id.rl_baby)
    public void onBaby() {
        // Scrolls back to the top of the page.
        webView.scrollTo(0, 0);
    }

    @OnClick(R.id.rl_desc)
    public void onDesc() {
        // Jumps to the description section by scrolling to babyHeight, the same offset
        // switchToolbarShow uses to move the underline to the description tab.
        webView.scrollTo(0, babyHeight);
    }

    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.ll_detail_home)
    public void backHome() {
        // Closes every activity down to the main screen rather than just this one.
        JalvanexUrlHelper.finishAllActivityToMain(mActivity);
    }

    @OnClick(R.id.ll_detail_money_share)
    public void onMoneyShare() {
        // DoubleClickBlocker drops rapid repeat taps, so only one login and share flow starts at a
        // time.
        if(!DoubleClickBlocker.allow()) {
            return;
        }
        doSomethingInLoginState(mActivity, new ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if(UserManager.getInstance().isLogin()) {
                    // After login, Ali needs Taobao domain auth before the share page opens.
                    // Vipshop opens it directly. Malls not listed do nothing.
                    if(mall == LapinItem.MALL.ALI.value) {
                        TaobaoLoginManager.getINSTANCE().getLoginAndDomainAuth(mActivity, new BaseNetLoadCallback<String, String>() {
                            @Override
                            public void onSuccess(String success) {
                                FanliShareActivity.open(mActivity,itemId,mall);
                            }

                            @Override
                            public void onError(String message) {
                                ToastUtils.showShort(message);
                            }
                        });
                    } else if(mall == LapinItem.MALL.VIPSHOP.value) {
                        FanliShareActivity.open(mActivity,itemId,mall);
                    } else if(mall == LapinItem.MALL.JD.value || mall == LapinItem.MALL.PDD.value || mall == LapinItem.MALL.SUNING.value) {
                        // JD, PDD and Suning open the share page at once and also fetch the buy
                        // link if none is cached. For PDD that fetch never calls back, because
                        // getBuyUrl returns early for PDD.
                        FanliShareActivity.open(mActivity,itemId,mall);
                        if (TextUtils.isEmpty(item.getBuyUrl())) {
                            getBuyUrl(mall, itemId, item.getCouponUrl(), item.getPgUrl(), new BaseNetLoadCallback<String, String>() {
                                @Override
                                public void onSuccess(String success) {
                                    item.setBuyUrl(success);
                                }

                                @Override
                                public void onError(String message) {
                                    ToastUtils.showShort(message);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @OnClick(R.id.ll_detail_money_buy)
    public void onMoneyBuy() {
        if(!DoubleClickBlocker.allow()) {
            return;
        }
        doSomethingInLoginState(mActivity, new ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if(UserManager.getInstance().isLogin()) {
                    if(mall == LapinItem.MALL.ALI.value) {
                        // Ali shows the loading popup first. If no buy link is stored, nothing
                        // further happens. Otherwise, after domain auth, the "{RelationId}"
                        // placeholder is replaced with the user's relation id before jumping.
                        LoadingPopup.Companion.show(itemId, mall, item.getBackCommission(), item.getCouponAmount(), new LoadingPopup.LoadingCallBack() {
                            @Override
                            public void onSuccess() {
                                if(!TextUtils.isEmpty(item.getBuyUrl())) {
                                    TaobaoLoginManager.getINSTANCE().getLoginAndDomainAuth(mActivity, new BaseNetLoadCallback<String, String>() {
                                        @Override
                                        public void onSuccess(String success) {
                                            String buyUrl = item.getBuyUrl().replace("{RelationId}",String.valueOf(UserManager.getInstance().getUserInfo().getRelationId()));
                                            JumpLinkHelper.autoJump(mActivity,buyUrl);
                                        }

                                        @Override
                                        public void onError(String message) {
                                            ToastUtils.showShort(message);
                                        }
                                    });
                                }
                            }
                        });
                    } else if(mall == LapinItem.MALL.JD.value) {
                        LoadingPopup.Companion.show(itemId, mall, item.getBackCommission(), item.getCouponAmount(), new LoadingPopup.LoadingCallBack() {
                            @Override
                            public void onSuccess() {
                                // JD uses the cached link, or fetches one without a pg URL and
                                // caches it on the item before opening the JD flow.
                                if (!TextUtils.isEmpty(item.getBuyUrl())) {
                                    JdToAppHelper.buyByUrl(mActivity, item.getBuyUrl());
                                } else {
                                    getBuyUrl(mall, itemId, item.getCouponUrl(), new BaseNetLoadCallback<String, String>() {
                                        @Override
                                        public void onSuccess(String success) {
                                            item.setBuyUrl(success);
                                            JdToAppHelper.buyByUrl(mActivity, success);
                                        }

                                        @Override
                                        public void onError(String message) {
                                            ToastUtils.showShort(message);
                                        }
                                    });
                                }
                            }
                        });
                    } else if(mall == LapinItem.MALL.PDD.value) {
                        // PDD sets the title, then binds the account to get a buy URL. The popup
                        // appears only after a successful bind, and an empty URL or a bind error
                        // ends the flow silently.
                        PddBindHelper.INSTANCE.setPddTitle(item.getFanliProductName());
                        PddBindHelper.INSTANCE.bindPddAndGo(mContext, new BaseTCallback<String, String>() {
                            @Override
                            public void onSuccess(String buyUrl) {
                                LoadingPopup.Companion.show(itemId, mall, item.getBackCommission(), item.getCouponAmount(), () -> {
                                    if(!TextUtils.isEmpty(buyUrl)) {
                                        JumpLinkHelper.handlePddUrl(mActivity,buyUrl);
                                    }
                                });
                            }

                            @Override
                            public void onError(String message) {

                            }
                        }, itemId);
                    } else if(mall == LapinItem.MALL.SUNING.value) {
                        // Suning mirrors JD but passes the pg URL when fetching, and caches the
                        // result on the item.
                        LoadingPopup.Companion.show(itemId, mall, item.getBackCommission(), item.getCouponAmount(), () -> {
                            if (!TextUtils.isEmpty(item.getBuyUrl())) {
                                JumpLinkHelper.handleSuningUrl(mActivity, item.getBuyUrl());
                            } else {
                                getBuyUrl(mall, itemId, item.getCouponUrl(), item.getPgUrl(), new BaseNetLoadCallback<String, String>() {
                                    @Override
                                    public void onSuccess(String success) {
                                        item.setBuyUrl(success);
                                        JumpLinkHelper.handleSuningUrl(mActivity, success);
                                    }

                                    @Override
                                    public void onError(String message) {
                                        ToastUtils.showShort(message);
                                    }
                                });
                            }
                        });
                    } else if(mall == LapinItem.MALL.VIPSHOP.value) {
                        LoadingPopup.Companion.show(itemId, mall, item.getBackCommission(), item.getCouponAmount(), () -> {
                            if(!TextUtils.isEmpty(item.getBuyUrl())) {
                                // Vipshop replaces the percent-encoded UserId placeholder with the
                                // user id, or with an empty string if the user is no longer logged
                                // in.
                                String buyUrl = item.getBuyUrl().replace("%7bUserId%7d", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserInfo().getUserID():"");
                                JumpLinkHelper.handleVipTopUrl(DetailFanliActivity.this, buyUrl);
                            }
                        });
                    }
                }
            }
        });
    }

    @OnClick(R.id.tv_buy_unfanli)
    public void onBuyUnfanli() {
        if(!DoubleClickBlocker.allow()) {
            return;
        }

        Uri uri = Uri.parse(item.getBuyUrl());
        String host = uri.getHost();
        if ("detail.m.tmall.com".equals(host) && "/item.htm".equals(uri.getPath())) {
            if (!TextUtils.isEmpty(UrlTools.getParamStr(uri, "id"))) {
                String itemID = UrlTools.getParamStr(uri, "id");
                JumpLinkHelper.openAliById(mActivity,itemID);
            }
        }
    }

    @Override
    public boolean onBackPressSupport() {
        // The activity finishes itself before the base class runs its own back handling.
        finish();
        return super.onBackPressSupport();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAliSiyuEvent(AliSiyuEvent event) {
        FanliShareActivity.open(mActivity,itemId,mall);
    }

    @Override
    public int getContentViewId() {
        // Layout that BaseActivity inflates; the views bound above come from it.
        return R.layout.activity_detail_fanli;
    }
}
