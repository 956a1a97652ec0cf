/*
 * Shows one deal's detail page. It takes a product id or item from the Intent, fetches the detail
 * JSON (with a cache), and turns the item's body into an HTML page for the WebView. It then fills
 * a bottom bar with buy/coupon, comment, vote and favorite actions. The WebView's scroll offset
 * drives the fading top bar through scrollHeight, headerHeight and babyHeight. A recommended list
 * is fetched after the detail and shown horizontally once the scroll view allows it. Every link
 * tapped in the page is sent to an in-app handler instead of loading in the WebView.
 */
package com.jalvanex.zuihuimai.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.PhoneUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.DataProvider;
import com.jalvanex.zuihuimai.Events.GetLapinInfoBottomDataEvent;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.base.BaseWebView;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.LaduCollectEntity;
import com.jalvanex.zuihuimai.entity.LapinApiItemMsg;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.entity.LapinCloudSwitch;
import com.jalvanex.zuihuimai.entity.LapinInfoBottomBarEntity;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.ShareEntity;
import com.jalvanex.zuihuimai.entity.VoteCollectEntity;
import com.jalvanex.zuihuimai.entity.VoteLaduEntity;
import com.jalvanex.zuihuimai.helper.SSLHelper;
import com.jalvanex.zuihuimai.listitemprovider.ListItemBestAdapter;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.JdToAppHelper;
import com.jalvanex.zuihuimai.manager.JumpLinkHelper;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.ApiRequest;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.LoadingTip;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.utils.UrlTools;
import com.jalvanex.zuihuimai.views.detail.DetailScrollView;
import com.jalvanex.zuihuimai.views.detail.DetailWebView;
import com.ut.device.UTDevice;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen flow: onCreateView prepares the bars and WebView and starts loading; onSuccess stores the
 * item and calls showProductDetail; later callbacks and click handlers read item and productId.
 */
public class DetailLapinActivity extends BaseActivity {

    /**
     * Page name used for every ClickAgent custom event sent from this screen's buttons and links.
     */
    public static final String CLICK_AGENT_PAGE_NAME = "detailBtnClick";
    /**
     * Passes the id as a String extra, which initWebViewData parses back with Integer.parseInt.
     * The context must be an Activity because it is cast to apply the transition animation.
     */
    public static void show(Context context, int id) {
        Intent i = new Intent(context, DetailLapinActivity.class);
        i.putExtra(PASS_ID, id + "");
        context.startActivity(i);
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * Same as show(context, id) but adds NEW_TASK and CLEAR_TOP, so it can start from outside an
     * Activity task. The transition step still casts the context to Activity.
     */
    public static void showFromOut(Context context, int id) {
        Intent i = new Intent(context, DetailLapinActivity.class);
        i.putExtra(PASS_ID, id + "");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * The coupon URL, buy URL and adzone id extras are kept in fields and, when non-empty, written
     * over the fetched item's values by setItem.
     */
    public static void show(Context context, int id, String quanUrl, String buyUrl, String adzoneId){
        Intent intent = new Intent(context, DetailLapinActivity.class);
        intent.putExtra(PASS_ID, String.valueOf(id));
        intent.putExtra(PASS_QUANURL, quanUrl);
        intent.putExtra(PASS_BUYURL, buyUrl);
        intent.putExtra(PASS_ADZONEID, adzoneId);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * The item is passed serialized. The detail is still fetched again by the item's productid,
     * and only its adzone, coupon and buy URLs are reused.
     */
    public static void show(final Context context, final @Nullable LapinItem item) {
        Intent intent = new Intent(context, DetailLapinActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(PASS_ITEM, item);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * Adds the boolean extra "needShowMultiLinkList" only when requested, then passes the item
     * like show(context, item).
     */
    public static void show(final Context context, final @Nullable LapinItem item, boolean needShowDouzaimaiList) {
        Intent intent = new Intent(context, DetailLapinActivity.class);
        if (needShowDouzaimaiList) {
            intent.putExtra("needShowMultiLinkList", true);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(PASS_ITEM, item);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * Intent extra keys shared by the show methods and initWebViewData; changing one breaks
     * callers that build the Intent with the other.
     */
    public static final String PASS_ID = "productid";
    public static final String PASS_ITEM = "productItem";
    public static final String PASS_FROM = "fromChannel";
    public static final String PASS_QUANURL="quanUrl";
    public static final String PASS_BUYURL="buyUrl";
    public static final String PASS_ADZONEID="adzoneId";

    private Context context;


    @BindView(R.id.rl_top_bar) RelativeLayout rl_top_bar;
    @BindView(R.id.tv_title) TextView tv_title;
    @BindView(R.id.iv_back) ImageView iv_back;
    @BindView(R.id.iv_share) ImageView iv_share;

    @BindView(R.id.ll_baby_desc_container) LinearLayout ll_baby_desc_container;
    @BindView(R.id.rl_baby) RelativeLayout rl_baby;
    @BindView(R.id.tv_title_baby) TextView tv_title_baby;
    @BindView(R.id.view_line_baby) View view_line_baby;
    @BindView(R.id.rl_desc) RelativeLayout rl_desc;
    @BindView(R.id.tv_title_desc) TextView tv_title_desc;
    @BindView(R.id.view_line_desc) View view_line_desc;


    @BindView(R.id.rl_main_content) RelativeLayout rl_main_content;
    @BindView(R.id.sv_content) DetailScrollView sv_content;
    @BindView(R.id.wv_content) DetailWebView webView;

    @BindView(R.id.ll_douzaimai_header) LinearLayout ll_douzaimai_header;
    @BindView(R.id.rv_douzaimai) RecyclerView rv_douzaimai;
    @BindView(R.id.tv_douzaimai_header) TextView tv_douzaimai_header;
    /**
     * Recommended items from the guess-like request. They are held here until showDouzaimaiList
     * can bind them.
     */
    private List<LapinItem> youMayLike;

    @BindView(R.id.rl_bottomBar) RelativeLayout rl_bottomBar;
    @BindView(R.id.ll_detail_buy_coupon) LinearLayout ll_detail_buy_coupon;
    @BindView(R.id.tv_proPrice) TextView tv_proPrice;
    @BindView(R.id.tv_detail_comment) TextView tv_detail_comment;
    @BindView(R.id.tv_detail_la) TextView tv_detail_la;
    @BindView(R.id.tv_detail_bula) TextView tv_detail_bula;
    @BindView(R.id.tv_detail_favorite) TextView tv_detail_favorite;
    /**
     * Comment count from the bottom-bar event. It is forwarded to the comment list so that screen
     * can show the amount before loading.
     */
    private int commentCount;

    /**
     * ARGB colors for the buy/coupon button background. onApplyTheme passes them as COLOR_2 then
     * COLOR_1.
     */
    public static final int GRADIENT_COLOR_1 = 0xFFFF464E;
    public static final int GRADIENT_COLOR_2 = 0xFFFD5D27;

    private LapinItem item;
    LoadingTip loadingTip, loadingErrorTip;

    /**
     * Set to true by onPageFinished once the generated page has loaded.
     */
    private boolean isLoaded = false;
    private String html;

    private int productId;
    private String quanUrl;
    private String buyUrl;
    private String adzoneId;

    @BindView(R.id.v_statusBar_placeholder) View v_statusBar_placeholder;

    /**
     * Both are zero until initToolbar runs. switchToolbarShow returns while item is null, and item
     * is set just before initToolbar on the same load path.
     */
    private int headerHeight, babyHeight;

    /**
     * Default heading for the recommended list. loadYouMayLikeData replaces it when the cloud
     * switch gives a non-empty title.
     */
    private String detailRelationTitle = "大家都在买";

    /**
     * Replaces the item with the server copy, then reapplies any non-empty adzone, coupon or buy
     * URL from the launching Intent. The item must be non-null, since its setters are called
     * whenever an override exists.
     */
    public void setItem(LapinItem item) {
        this.item = item;
        if(!TextUtils.isEmpty( this.adzoneId)){
            this.item.setAdzoneId( this.adzoneId);
        }
        if(!TextUtils.isEmpty(this.quanUrl)){
            this.item.setQuanUrl( this.quanUrl);
        }
        if(!TextUtils.isEmpty(this.buyUrl)){
            this.item.setBuyUrl(this.buyUrl);
        }
    }

    /**
     * Makes the system bar translucent before the view is built. initAppbar later calls the
     * two-argument form once the layout exists.
     */
    @Override public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        ScreenTools.change2TranslucentSystemBar(this);
    }

    /**
     * Applies the gradient to the buy/coupon button whenever the base class applies the theme.
     */
    @Override public void onApplyTheme() {
        super.onApplyTheme();
        CommonTools.setMDButtonBgColor(ll_detail_buy_coupon, GRADIENT_COLOR_2, GRADIENT_COLOR_1);
    }

    /**
     * context is set first because initAppbar and the loading callbacks read it. The WebView is
     * configured before initWebViewData starts the request that eventually loads HTML into it.
     */
    @Override public void onCreateView(@Nullable Bundle savedInstanceState) {
        context = this;
        initAppbar();
        setupWebView();
        initWebViewData();
        initDetail();
    }

    /**
     * True when recommendations arrived while the scroll view could not yet show them. It is
     * cleared once they are shown.
     */
    private boolean mNeedShowDouzaimaiList;
    private boolean mDisableNestedScroll;


    /**
     * Waits for scrolling to make the recommended list showable.
     */
    private void initDetail() {
        sv_content.setOnScrollChangeListener( new DetailScrollView.onScrollChangeListener() {

            private int mLastScrollY;

            @Override
            public void onScrollChange(int l, int t) {
                // Shows a list that arrived too early at most once: the flag is cleared before
                // showDouzaimaiList runs, so later scroll events skip it.
                if ( mNeedShowDouzaimaiList && sv_content.canShowRelatedList()) {
                    mNeedShowDouzaimaiList = false;
                    showDouzaimaiList();
                }
            }

            @Override
            public void onDownMotionEvent() {
                mLastScrollY = sv_content.getScrollY();
            }
        });
    }

    /**
     * Prepares a see-through top bar drawn over the content, with a placeholder view standing in
     * for the translucent status bar.
     */
    private void initAppbar() {
        ScreenTools.change2TranslucentSystemBar(this, 1);
        // A fully transparent bar background is the starting state; switchToolbarShow raises the
        // alpha as the page scrolls.
        rl_top_bar.getBackground().setAlpha(0);
        v_statusBar_placeholder.setVisibility(View.VISIBLE);

        // The cast requires the placeholder's parent to be a RelativeLayout. Its height equals the
        // status bar height so the bar's contents sit below the system icons.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
        params.height = ScreenTools.getStatusBarHeight(context);
        v_statusBar_placeholder.setLayoutParams(params);
    }

    /**
     * Closes the screen, then returns whatever the base class decides for the back press.
     */
    @Override public boolean onBackPressSupport() {
        finish();
        return super.onBackPressSupport();
    }

    /**
     * Sets the header sizes used by the scroll effects and the bottom button text, based on
     * whether the item is a product and on its button type.
     */
    private void initToolbar() {
        if(item==null)
            return;
        int screenWidth = ScreenTools.getScreenWidth(context);
        if (item.isProduct()) {
            tv_title.setVisibility(View.GONE);
            ll_baby_desc_container.setVisibility(View.VISIBLE);

            // Example: a screen width of 1080 px with 50 dp = 150 px gives headerHeight 930.
            headerHeight = screenWidth - ScreenTools.dip2px(context, 50);
            // Coupon items (button type 2) get a taller section before the description. Continuing
            // the example, 930 + 1080 × 0.7 = 1686, or 930 + 432 = 1362 for other types.
            double ratio = item.getButtonType()==2 ? 0.7 : 0.4;
            babyHeight = headerHeight + (int) (ScreenTools.getScreenWidth(context) * ratio);
        } else {
            // Non-product pages use a short header: one fifth of the width, e.g. 216 px on a 1080
            // px screen, is where the title starts to appear.
            headerHeight = (int) (screenWidth * 0.2);
            ll_baby_desc_container.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
        }

        // Type 0 hides the button, type 1 shows a fixed go-now label, and type 2 shows the coupon
        // text or a default coupon label. Other values leave the button as laid out.
        if (item.getButtonType() == 0){
            ll_detail_buy_coupon.setVisibility(View.GONE);
        }else if (item.getButtonType() == 1) {
            ll_detail_buy_coupon.setVisibility(View.VISIBLE);
            tv_proPrice.setText("立即前往");
        }
        else if (item.getButtonType() == 2) {
            ll_detail_buy_coupon.setVisibility(View.VISIBLE);
            tv_proPrice.setText( !TextUtils.isEmpty(item.getQuanInfo())?item.getQuanInfo():"领券购买");
        }
    }

    /**
     * Latest vertical scroll offset reported by the WebView's scroll listener. It starts at 0.
     */
    private int scrollHeight = 0;

    /**
     * Recomputes the top bar's look from scrollHeight. It is called once on load and again on
     * every WebView scroll.
     */
    private void switchToolbarShow() {
        if(item==null)
            return;
        if (item.isProduct()) {
            // Float division keeps fractions. Example: scrollHeight 465 with headerHeight 930
            // gives 127; any scroll past the header is capped at 255 (opaque).
            int barAlpha = (int) ((float) scrollHeight / (float) headerHeight * 255f);
            if(barAlpha >= 255){
                barAlpha = 255;
            }

            rl_top_bar.getBackground().setAlpha(barAlpha);
            // Icons switch from white to gray after a third of the header, e.g. beyond 310 px when
            // the header is 930 px.
            if (scrollHeight > headerHeight / 3) {
                iv_back.setBackgroundResource(R.drawable.ic_detail_back_gray);
                iv_share.setBackgroundResource(R.drawable.ic_detail_share_gray);
            } else {
                iv_back.setBackgroundResource(R.drawable.ic_detail_back_white);
                iv_share.setBackgroundResource(R.drawable.ic_detail_share_white);
            }

            // At exactly the top the baby/desc tabs are hidden; any scroll shows them, faded by
            // the same alpha as the bar.
            ll_baby_desc_container.setVisibility(scrollHeight == 0 ? View.GONE : View.VISIBLE);
            // Before babyHeight the first tab is underlined and the tabs fade with the bar. From
            // babyHeight on, the second tab is underlined and everything is fully opaque.
            if (scrollHeight < babyHeight) {
                view_line_baby.setVisibility(View.VISIBLE);
                view_line_desc.setVisibility(View.GONE);
                ll_baby_desc_container.setAlpha(barAlpha / 255f);
                tv_title_baby.setAlpha(barAlpha / 255f);
                tv_title_desc.setAlpha(barAlpha / 255f);
            } else {
                view_line_baby.setVisibility(View.GONE);
                view_line_desc.setVisibility(View.VISIBLE);
                tv_title_baby.setAlpha(1f);
                tv_title_desc.setAlpha(1f);
                ll_baby_desc_container.setAlpha(1f);
            }
        } else {
            rl_top_bar.getBackground().setAlpha(255);
            iv_back.setBackgroundResource(R.drawable.ic_detail_back_gray);
            iv_share.setBackgroundResource(R.drawable.ic_detail_share_gray);
            // The product name appears in the title only after scrolling past the short header,
            // and it is cleared again when scrolled back.
            if (scrollHeight > headerHeight) {
                if (!TextUtils.isEmpty(item.getProductName())) {
                    tv_title.setText(item.getProductName());
                }
            } else {
                tv_title.setText("");
            }
        }
    }

    /**
     * Reads the launch extras and starts the detail request. If there is neither an id string nor
     * an item, nothing is requested.
     */
    private void initWebViewData() {
        Intent intent = getIntent();
        String productID = intent.getStringExtra(PASS_ID);

        // URL values from a passed item are kept first, so setItem can apply them to the fetched
        // copy.
        LapinItem item = (LapinItem) intent.getSerializableExtra(PASS_ITEM);
        if (item != null) {
            this.adzoneId = item.getAdzoneId();
            this.quanUrl = item.getQuanUrl();
            this.buyUrl = item.getBuyUrl();
        }
        // When an id string is present it wins over the item. The URL fields are then replaced by
        // the extras, which can be null and so clear values taken from the item.
        if (!TextUtils.isEmpty(productID)) {
            productId = Integer.parseInt(productID);
            this.quanUrl = intent.getStringExtra(PASS_QUANURL);
            this.buyUrl = intent.getStringExtra(PASS_BUYURL);
            this.adzoneId = intent.getStringExtra(PASS_ADZONEID);
            loadNewsContent(productId);
        }else if(item != null) {
            productId = item.getProductid();
            loadNewsContent(productId);
        }
    }

    /**
     * Loads the detail for one id through DataTools, which works with the listener below to show a
     * loading tip, read the cached copy and report success or failure.
     */
    private void loadNewsContent(final int id) {
        String urlStr = CloudConfigManager.getInstance().getApi().getDetailUrl(this, id);
        // The Api builder adds the platform and app-version parameters to the detail URL from the
        // cloud config.
        DataTools.getJsonAsync(new Api(urlStr).addPlatformLapin().addAppVerLapin().toString(), new DataTools.LoadProcessListener() {
            @Override
            public void loadBefore() {
                // The loading layout is placed in ll_loading and hidden again by onSuccess when
                // the reply is usable.
                loadingTip = LoadingTip.with(context)
                    .to(findViewById(R.id.ll_loading))
                    .show(R.layout.loading_filter);
            }

            @Override
            public JsonDataCache readCacheJson() {
                // Supplies the stored detail for this id so a cached copy can be used.
                return DataCacheDAO.with(DetailLapinActivity.this).getProductDetailCache(id);
            }

            @Override
            public void onSuccess(int dataSource, String result, long serverTime) {

                // A JSON syntax error or a failed reply shows the failure tip with retry. Only
                // TYPE_CLOUD data with a positive server time is written to the cache.
                LapinApiItemMsg<LapinItem> msg = null; try{ msg = new Gson().fromJson(result, new TypeToken<LapinApiItemMsg<LapinItem>>() { }.getType()); }catch(JsonSyntaxException e){ e.printStackTrace(); }
                // A null msg covers both a parse failure and empty input. Either case, like a
                // reply that is not successful, falls through to onFailed.
                if (msg != null && msg.isSuccess()) {
                    LoadingTip.hide(loadingTip, true);
                    // setItem runs before the history insert and the event, so both see the item
                    // with the launch URL overrides applied.
                    setItem(msg.getContent());
                    DataCacheDAO.with(DetailLapinActivity.this).insertBrowserHistory(item);
                    // Requests the bottom-bar data (comments, votes, favorite) for this id. The
                    // event carries the id that onShowLapinInfoBottomDataEvent later matches
                    // against productId.
                    EventBus.getDefault().post(new GetLapinInfoBottomDataEvent(context, id));
                    showProductDetail();
                    if (dataSource == TYPE_CLOUD && serverTime > 0) {
                        DataCacheDAO.with(DetailLapinActivity.this).insertProductDetailCache(id, result, serverTime);
                    }
                } else {
                    // An unusable reply is reported as an unknown error with type 200, which
                    // selects how LoadingTip shows the failure.
                    onFailed(ERROR_UNKNOWN, 200);
                }
            }

            @Override
            public void onFailed(int errCode, int errType) {
                // Replaces the loading area with a failure view whose retry button restarts the
                // whole load for the same id.
                loadingErrorTip = LoadingTip.with(context)
                        .to(findViewById(R.id.ll_loading))
                        .showLoadfail(errCode, errType)
                        .setClickRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadNewsContent(id);
                            }
                        });
            }
        });
    }

    /**
     * Runs only after setItem has stored a successful reply. initToolbar must come before
     * switchToolbarShow because the latter divides by headerHeight.
     */
    private void showProductDetail() {
        rl_main_content.setVisibility(View.VISIBLE);
        initToolbar();
        // The generated page is kept in the html field as well as loaded.
        html = generateHtml(item);
        webView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);

        // Button type 0 hides the whole bottom bar, so comment, vote and favorite are unavailable
        // as well as the buy button.
        if(item.getButtonType() == 0){
            rl_bottomBar.setVisibility(View.GONE);
        }
        loadYouMayLikeData();
        switchToolbarShow();
        productClickCallBack();
    }

    // 点击上报
    @SuppressLint("StaticFieldLeak")
    private void productClickCallBack() {
        // Sends a click report only when the cloud switch asks for one and gives a non-empty URL.
        // The userid parameter is empty when logged out. The reply is only logged and failures are
        // ignored.
        if (CloudConfigManager.getInstance().getCallBack().needProdClickCallBack()) {
            String clickUrl = CloudConfigManager.getInstance().getCallBack().getClickCallBack();
            if (!TextUtils.isEmpty(clickUrl)) {
                String urlStr = new Api(clickUrl)
                        .addParam("pid", item.getProductid())
                        .addParam("userid", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserInfo().getUserID() : "")
                        .addParam("channel", "文章详情").toString();

                ApiRequest.getService().getRequest(urlStr).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        LogUtil.e("TAG", "productClick: " + new Gson().toJson(response.body()));
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                    }
                });
            }
        }
    }

    // 获取可能喜欢数据
    private void loadYouMayLikeData() {
        // A non-empty title from the cloud switch replaces the default list heading before the
        // list is shown.
        LapinCloudSwitch cloudSwitch = CloudConfigManager.getInstance().getCallBack();
        if (cloudSwitch != null && !TextUtils.isEmpty(cloudSwitch.getDetailRelationTitle())) {
            detailRelationTitle = cloudSwitch.getDetailRelationTitle();
        }

        String urlStr = CloudConfigManager.getInstance().getApi().getGuesslike();
        // Requests the first page of 10 recommended items with mall set to 1.
        Api api = new Api(urlStr).addParam("mall", 1).addParam("pageNumber", 1).addParam("pageSize", 10);

        // An MD5 of the IMEI is sent with type 0, or, if there is none, an MD5 of the UT device id
        // with type 2. Any exception while reading them is ignored, and the request then goes out
        // without a and type.
        try {
            if (!TextUtils.isEmpty(PhoneUtils.getIMEI())) {
                api.addParam("a", CommonTools.md5(PhoneUtils.getIMEI())).addParam("type", 0);
            } else if (!TextUtils.isEmpty(UTDevice.getUtdid(mActivity))) {
                api.addParam("a", CommonTools.md5(UTDevice.getUtdid(mActivity))).addParam("type", 2);
            }
        } catch (Exception ignore) {
        }

        urlStr = api.toString();
        ApiRequest.getService().getLapinList(urlStr).enqueue(new Callback<LapinApiListMsg<LapinItem>>() {
            // Stores a non-empty list and shows it now if the scroll view allows. Otherwise it
            // sets the flag so the scroll listener shows it later. Empty lists, HTTP errors and
            // failures leave the section hidden.
            @Override
            public void onResponse(Call<LapinApiListMsg<LapinItem>> call, Response<LapinApiListMsg<LapinItem>> response) {
                LapinApiListMsg<LapinItem> msg = response.body();
                if (response.isSuccessful() && msg != null) {
                    List<LapinItem> list = msg.getContent();
                    if (list != null && !list.isEmpty()) {
                        // The list goes through DataProvider.handleLegalData before it is kept.
                        DataProvider.handleLegalData(list);
                        youMayLike = list;

                        if (sv_content.canShowRelatedList()) {
                            showDouzaimaiList();
                        } else {
                            mNeedShowDouzaimaiList = true;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<LapinApiListMsg<LapinItem>> call, Throwable t) {

            }
        });
    }

    /**
     * Binds the recommended items to a horizontal RecyclerView and reveals its header. It does
     * nothing when the list is null or empty.
     */
    private void showDouzaimaiList() {
        if (youMayLike != null && !youMayLike.isEmpty()) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // Nested scrolling is turned off so the horizontal list does not take part in the
            // outer scroll view's vertical scrolling.
            rv_douzaimai.setNestedScrollingEnabled(false);
            rv_douzaimai.setLayoutManager(layoutManager);

            rv_douzaimai.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Every card gets the common side margin on its right edge.
                    outRect.right = (int) getResources().getDimension(R.dimen.common_margin_left_right);
                }
            });
            ListItemBestAdapter adapter = new ListItemBestAdapter();

            // The same title is passed for both list-name values, and sort numbers are turned off
            // for this list.
            adapter.setListName(detailRelationTitle, detailRelationTitle);
            adapter.setShowSortNum(false);
            rv_douzaimai.setAdapter(adapter);
            adapter.setData(youMayLike);
            tv_douzaimai_header.setText(detailRelationTitle);
            ll_douzaimai_header.setVisibility(View.VISIBLE);
        }
    }

    // 转义后放入单引号 JS 字符串
    private static String escapeJs(String value) {
        // Backslashes are doubled first so the backslashes added for quotes are not doubled again.
        // Example: a'b becomes a\'b, and </script> becomes \x3C/script>, so the value can neither
        // end the quoted string nor the script element.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3C");
    }

    // 生成完整 html
    private String generateHtml(LapinItem item) {
        // Builds a full HTML document around the item's body. The detail body must be non-null,
        // since replaceAll is called on it directly.
        String author = "&nbsp;| 作者:" + item.getAuthor();

        // 处理文章内容
        String proDetail = item.getProDetail();
        proDetail = proDetail.replaceAll("<img src=", "<img class=\"lazy_load_pic\" src=\"file:///android_asset/img/html_placeholder.png\" data-original=");

        // 使用默认主题色
        String themeColor = ThemeHelper.getColorHexStr(ThemeHelper.getInstance().getColorPrimary());
        StringBuilder builder = new StringBuilder();
        builder.append("<!DOCTYPE html>");
        builder.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
        builder.append("<head>");
        // Page scripts read these window values. The status bar height is converted to dp, e.g. 72
        // px at density 3 becomes 24.
        String script = "window.lapinVersion=3.78;" +
            "window.platform='lapin_android';" +
            "window.statusBarHeight=" + CommonTools.px2dip(this, ScreenTools.getStatusBarHeight(this));
        // Each optional URL is appended after a semicolon and escaped for a single-quoted string,
        // e.g. ...statusBarHeight=24;window.quanUrl='...'.
        if(!TextUtils.isEmpty( quanUrl)){
            script=script+";window.quanUrl='"+ escapeJs(quanUrl)+"'";
        }
        if(!TextUtils.isEmpty( buyUrl)){
            script=script+";window.buyUrl='"+ escapeJs(buyUrl)+"'";
        }


        // The globals are wrapped in a script placed at the top of head, so they exist before any
        // later script in the document runs.
        script = "<script> " + script + " </script>";
        builder.append(script);
        builder.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");
        builder.append("<meta name=\"viewport\" content=\"user-scalable=no, width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\">");
        builder.append("<link rel=\"stylesheet\" href=\"file:///android_asset/CSS/swiper.min.css\" media=\"screen\" type=\"text/css\" />");
        builder.append("<link rel=\"stylesheet\" href=\"file:///android_asset/CSS/lapin-detail.css\" media=\"screen\" type=\"text/css\" />");

        // A card stylesheet saved in the app's files directory replaces the bundled lapin-card.css
        // whenever that file exists.
        String cssPath = context.getFilesDir() + File.separator + "LapinCardCss.css";
        if (CommonTools.isFileExists(cssPath)) {
            builder.append("<link rel=\"stylesheet\" href=\"file://" + cssPath + "\" media=\"screen\" type=\"text/css\" />");
        } else {
            builder.append("<link rel=\"stylesheet\" href=\"file:///android_asset/CSS/lapin-card.css\" media=\"screen\" type=\"text/css\" />");
        }
        builder.append("<script src=\"file:///android_asset/JavaScript/jquery-3.1.0.min.js\"></script>");
        builder.append("<script src=\"file:///android_asset/JavaScript/swiper.min.js\"></script>");

        builder.append("</head>");
        // The body gets the night class when night mode is forced or the system theme is dark,
        // letting the stylesheets switch colors.
        if (com.jalvanex.zuihuimai.helper.ThemeHelper.INSTANCE.isForceNight() || com.jalvanex.zuihuimai.helper.ThemeHelper.INSTANCE.isDarkTheme(this)) {
            builder.append("<body class=\"night\">");
        } else {
            builder.append("<body>");
        }
        builder.append("<style>body{font-family:Arial,sans-serif;}</style>");
        builder.append("<style>#content a{color:").append(themeColor).append("; border-bottom: solid 1px ").append(themeColor).append(";}")
            .append(" .yml_promo,#meta_promo_info{color:").append(themeColor).append(";}</style>");

        // The item body sits inside #content, the element targeted by the link-color rule above.
        builder.append("<div id=\"article\" class=\"item_box\">")
            .append("<div id=\"content\" class=\"content\">")
            .append(proDetail)
            .append("</div>")
            .append("</div>");


        // 注入js
        builder.append("<script src=\"file:///android_asset/JavaScript/jquery.lazyload.min.js\"></script>");
        // The lazy-load and detail scripts come after the content so they run once the article
        // markup is in the DOM.
        builder.append("<script src=\"file:///android_asset/JavaScript/lapin-detail.js\"></script>");
        builder.append("</body>");
        builder.append("</html>");
        return builder.toString();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // URL checking in DetailWebView is turned off, and the page can call JSInteration methods
        // through the JavaScript object named control.
        webView.setCheckUrl(false);
        webView.addJavascriptInterface(new JSInteration(), "control");
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The host is used only by the Taobao coupon check below.
                String host = UrlTools.getDomain(url);

                if(url.startsWith("lapin://inside.news?id=")){
                    int index = url.indexOf("?id=")+4;
                    index = Integer.parseInt(url.substring(index));
                    show(DetailLapinActivity.this, index);
                    return  true;
                }
                if (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("lapin://") || url.toLowerCase().startsWith("lapinm://"))) {
                    SchemeActivity.analyze(DetailLapinActivity.this, url, true);
                    return true;
                }

                // The Taobao coupon page, matched only when the parsed host is exactly taobao.com,
                // is not opened by URL. It runs the same rebate handling as the coupon button for
                // the current item.
                if (!TextUtils.isEmpty(host) && "taobao.com".equals(host) && url.contains("taobao.com/shop/coupon.htm")) {
                    JumpLinkHelper.handleFanli((Activity) context, item, false);
                    ClickAgent.customEvent(context, CLICK_AGENT_PAGE_NAME, new String[][]{
                        {"btnName", "领券卡片"}
                    });
                } else if (UrlTools.getLapinProIdFromUrl(url) > 0) {
                    // A link to another deal opens a new detail screen with the id taken from the
                    // URL.
                    DetailLapinActivity.show(DetailLapinActivity.this, UrlTools.getLapinProIdFromUrl(url));
                } else if (UrlTools.getIthomeNewsIdFromUrl(url) > 0) {
                    SchemeActivity.analyze((Activity) context, url, true);
                } else if (UrlTools.isTaobaoLink(url)) {
                    JumpLinkHelper.handleAliUrl((Activity) context, url);
                } else if (UrlTools.isJdLink(url)) {
                    JdToAppHelper.buyByUrl(context, url, "");
                } else if (UrlTools.isPddLink(url)) {
                    JumpLinkHelper.handlePddUrl((Activity) context, url);
                } else if (UrlTools.isSuningLink(url)) {
                    JumpLinkHelper.handleSuningUrl((Activity) context, url);
                } else if (UrlTools.isVipTopLink(url)) {
                    JumpLinkHelper.handleVipTopUrl((Activity) context, url);
                } else {
                    // Links no handler claims open in the in-app browser with Taobao jumps
                    // disabled.
                    WebBrowserActivity.open(DetailLapinActivity.this, new WebBrowserActivity.Msg().setOpenLink(url).setNoJumpTaobao(true));
                }

                // True is returned on every path, so the WebView never navigates itself and the
                // generated page stays loaded.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Whether to proceed or cancel is left to SSLHelper, which receives the failing
                // URL and the handler.
                SSLHelper.INSTANCE.handleProcess(mActivity, error.getUrl(), handler);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isLoaded = true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
        });

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);

        // App cache, database and DOM storage are enabled, and the default cache mode is used for
        // page resources.
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);

        // 设置web 加载模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and above, mixed HTTP content is allowed in compatibility mode and
            // third-party cookies are accepted for this WebView.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // Remote debugging of WebView contents is turned on only in debug builds on KitKat or
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && LogUtil.isDebug()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // The WebView's vertical offset is the scroll position that drives the top bar effects.
        webView.setOnScrollChangedListener(new BaseWebView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                scrollHeight = t;
                switchToolbarShow();
            }
        });
    }

    /**
     * Methods exposed to page JavaScript as window.control; only the annotated methods can be
     * called from the page.
     */
    public class JSInteration {
        @JavascriptInterface
        public void showImgList(String msg) {
            // The message is JSON with currentIndex and an imgList array of picture URLs. An empty
            // or missing list returns without opening anything.
            JSONObject jsonObject = JSON.parseObject(msg);
            // currentIndex picks the first picture shown, so the page must send an index inside
            // imgList.
            int currentIndex = jsonObject.getInteger("currentIndex");
            List<String> image = JSON.parseArray(jsonObject.getString("imgList"), String.class);
            if (image == null || image.isEmpty()) {
                return;
            }
            PictureActivity.open(DetailLapinActivity.this, image.get(currentIndex), (ArrayList<String>) image, item.getProductName(), "");
        }

        @JavascriptInterface
        public void notifyAppCopyText(String text, String msg) {
            // Copies the given text, then shows the page's own message as a short toast.
            CommonTools.copyToClipboard(DetailLapinActivity.this, text);
            Toast.makeText(DetailLapinActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The first tab scrolls to the top. The second scrolls to babyHeight, the same point where
     * switchToolbarShow moves the underline to the second tab.
     */
    @OnClick({R.id.rl_baby, R.id.rl_desc})
    public void babyOrDesc(View view) {
        switch (view.getId()) {
            case R.id.rl_baby:
                sv_content.scrollToTop();
                break;
            case R.id.rl_desc:
                sv_content.scrollTo(babyHeight);
                break;
        }
    }

    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.iv_share)
    public void share() {
        // Repeated taps are dropped by DoubleClickBlocker. Before the detail loads, only a wait
        // message is shown, but the click event is still logged.
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        if (item != null) {
            // The product name is used for both the share title and the description, with the
            // item's share URL and picture.
            ShareEntity share = new ShareEntity(item.getProductName(), item.getProductName(), item.getShareurl(), item.getPicture(), item);
            ShareHelperActivity.open((Activity) context, share);
        } else {
            Toast.makeText(this, "正在加载商品信息，请稍等~", Toast.LENGTH_SHORT).show();
        }
        ClickAgent.customEvent(context, CLICK_AGENT_PAGE_NAME, new String[][]{
            {"btnName", "分享"}
        });
    }

    @OnClick(R.id.ll_detail_buy_coupon)
    public void goOrGetCoupon() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }

        // Coupon items first try rebate handling. If it does not take over, the coupon URL opens
        // in the in-app browser without the site title.
        if (item != null && item.getButtonType() == 2) {
            if (!JumpLinkHelper.handleFanli((Activity) context, item, false)) {
                WebBrowserActivity.open((Activity) context, new WebBrowserActivity.Msg().setOpenLink(item.getQuanUrl()).setItem(item).setShowOrignalWebsiteTitle(false));
            }
            ClickAgent.customEvent(context, CLICK_AGENT_PAGE_NAME, new String[][]{
                {"btnName", "领券按钮"}
            });

        } else

        if (item != null && item.getButtonType() == 1) {
            String pageName = "立即前往";

            // 商品类型为 1 且未登录时，先登录再继续
            LogUtil.e("goOrGetCoupon", "" + UserManager.getInstance().isLogin());
            // Product type 1 needs a signed-in user. After the login flow, the whole method runs
            // again only if the user is now logged in; otherwise nothing happens.
            if ( item.getProductType()==1 && !UserManager.getInstance().isLogin() ){
                doSomethingInLoginState(mActivity, new ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (UserManager.getInstance().isLogin()) {
                            goOrGetCoupon();
                        }
                    }
                });
                return;
            }

            // Rebate handling is tried with its flag set to true. If it does not take over, the
            // buy URL opens in the in-app browser, or a product-unavailable toast appears when
            // there is no buy URL.
            if (!JumpLinkHelper.handleFanli((Activity) context, item, true)) {
                if (!TextUtils.isEmpty(item.getBuyUrl())) {
                    WebBrowserActivity.open((Activity) context, new WebBrowserActivity.Msg().setOpenLink(item.getBuyUrl()).setItem(item).setShowOrignalWebsiteTitle(false));
                } else {
                    Toast.makeText(DetailLapinActivity.this, R.string.product_disable, Toast.LENGTH_SHORT).show();
                }
            }
            ClickAgent.customEvent(context, CLICK_AGENT_PAGE_NAME, new String[][]{
                {"btnName", pageName}
            });
        }
    }

    /**
     * Fills the comment count, vote counts and favorite state from the bottom-bar data. A missing
     * vote/favorite part leaves those labels as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLapinInfoBottomDataEvent(ShowLapinInfoBottomDataEvent event) {
        // Every open deal page receives the event; each shows only its own product's data.
        LapinInfoBottomBarEntity entity = event.lapinInfoBottomBarEntity;
        if (entity.getProductId() != productId) {
            return;
        }
        commentCount = entity.getCommentCount();
        tv_detail_comment.setText("评论(" + commentCount + ")");
        LaduCollectEntity laduCollect = entity.getLaduCollectEntity();
        if (laduCollect != null) {
            showLadu(laduCollect.getLa(), laduCollect.getBula());
            showFavorite(laduCollect.getFavorite());
        }
    }

    /**
     * Labels show counts in parentheses, e.g. la 12 and bula 3 give 辣(12) and 不辣(3).
     */
    private void showLadu(int la, int bula) {
        tv_detail_la.setText("辣(" + la + ")");
        tv_detail_bula.setText("不辣(" + bula + ")");
    }

    /**
     * Only the value 1 counts as favorited; any other value shows the plain favorite label.
     */
    private void showFavorite(int favorite) {
        tv_detail_favorite.setText(favorite == 1 ? "已收藏" : "收藏");
    }

    @OnClick(R.id.tv_detail_comment)
    public void openComments() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        // Opens comments in news-info mode with the current item, which is null if the detail has
        // not loaded, and the last known comment count.
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("openType", CommentListActivity.TYPE_NEWS_INFO);
        intent.putExtra("lapinItem", item);
        intent.putExtra("commentAmount", commentCount);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    // La votes with type 1, Bula with type 2; the reply carries both counts after the vote.
    @OnClick({R.id.tv_detail_la, R.id.tv_detail_bula})
    public void voteLadu(View view) {
        // The vote uses productId rather than item, so it works as soon as an id was parsed.
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        String urlStr = new Api(CloudConfigManager.getInstance().getApi().getVoteLadu())
                .addParam("pid", productId)
                .addParam("type", view.getId() == R.id.tv_detail_la ? 1 : 2)
                .addUserhash().addPlatformLapin().addAppVerLapin().toString();
        ApiRequest.getService().getRequest(urlStr).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Gson returns null for a null body, so a missing body shows nothing. A reply that
                // is not successful shows the server's message as a toast.
                LapinApiItemMsg<VoteLaduEntity> msg = new Gson().fromJson(response.body(), new TypeToken<LapinApiItemMsg<VoteLaduEntity>>() { }.getType());
                if (msg != null && msg.isSuccess() && msg.getContent() != null) {
                    showLadu(msg.getContent().getLa(), msg.getContent().getBula());
                } else if (msg != null) {
                    Toast.makeText(context, msg.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    @OnClick(R.id.tv_detail_favorite)
    public void favorite() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        // Runs the request only inside the login flow's callback, and only if the user is signed
        // in by then.
        doSomethingInLoginState(mActivity, new ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (!UserManager.getInstance().isLogin()) {
                    return;
                }
                // One call with the product id and user hash. The reply carries the new favorite
                // state, which replaces the label.
                String urlStr = new Api(CloudConfigManager.getInstance().getApi().getVoteCollect())
                        .addParam("pid", productId)
                        .addUserhash().addPlatformLapin().addAppVerLapin().toString();
                ApiRequest.getService().getRequest(urlStr).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        LapinApiItemMsg<VoteCollectEntity> msg = new Gson().fromJson(response.body(), new TypeToken<LapinApiItemMsg<VoteCollectEntity>>() { }.getType());
                        if (msg != null && msg.isSuccess() && msg.getContent() != null) {
                            showFavorite(msg.getContent().getFavorite());
                        } else if (msg != null) {
                            Toast.makeText(context, msg.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                    }
                });
            }
        });
    }

    @Override public int getContentViewId() {
        return R.layout.activity_detail_lapin;
    }
}
