/*
 * Shows one shop product. It reads the product id from the launch intent and starts two requests:
 * a cache-aware load of the product detail JSON and a separate request for extra info (coupons and
 * favourite state). The detail fills the banner pager, price, freight, stock, attribute tip, buy
 * buttons, an optional pre-sale countdown and an HTML description in the WebView. The detail also
 * seeds addCartEntity, which the attribute dialog updates through the EventBus handlers here; the
 * attribute row, add-to-cart and buy all open that dialog with a different button-type code.
 * Scrolling drives the top bar's transparency, and favourite and cart re-run after a successful
 * login result.
 */
package com.jalvanex.zuihuimai.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.base.BaseWebView;
import com.jalvanex.zuihuimai.controls.CartDataController;
import com.jalvanex.zuihuimai.controls.MallDataController;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.ShareEntity;
import com.jalvanex.zuihuimai.entity.mall.AddProductToCartFromDetailEntity;
import com.jalvanex.zuihuimai.entity.mall.ChangeAttrResEntity;
import com.jalvanex.zuihuimai.entity.mall.DiscountBean;
import com.jalvanex.zuihuimai.entity.mall.MallApiItemMsg;
import com.jalvanex.zuihuimai.entity.mall.MallProductDetailEntity;
import com.jalvanex.zuihuimai.entity.mall.ProductAttributesBean;
import com.jalvanex.zuihuimai.entity.mall.ProductExtraEntity;
import com.jalvanex.zuihuimai.fragment.DiscountGetFragment;
import com.jalvanex.zuihuimai.fragment.MallSelectProductAttrFragment;
import com.jalvanex.zuihuimai.fragment.MallSpecificationAttrFragment;
import com.jalvanex.zuihuimai.fragment.MeFragment;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.MallConfigManager;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DESTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.DateUtils;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.LoadingTip;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.MyCountDownTimer;
import com.jalvanex.zuihuimai.utils.NetUtils;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.jalvanex.zuihuimai.utils.ScreenTools;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity's layout, shown before any data loads, is activity_detail_mall.
 */
public class MallDetailActivity extends BaseActivity {
    /**
     * Intent extra key. Its value is stored as a String (both launchers use String.valueOf) and
     * parsed back to an int in initData.
     */
    public static final String PRODUCT_ID = "productId";
    /**
     * Stock display modes from the detail's inventory method. Only STOCK_METHOD_ENOUGH is tested
     * here; any other value shows the total stock quantity.
     */
    public static final int STOCK_METHOD_ENOUGH = 0;   //有货
    public static final int STOCK_METHOD_NORMAL = 1;   //按数量显示
    public static final int STOCK_METHOD_ATTR = 2;
    /**
     * Request code that onActivityResult maps back to onBtnFavorite after a successful login.
     */
    public static final int REQUEST_LOGIN_FAV = 0x42;

    /**
     * Page name attached to every ClickAgent event this screen sends.
     */
    public static final String CLICK_AGENT_PAGE_NAME = "MallDetailActivity";

    /**
     * Its scrollY is copied into scrollHeight on every scroll and drives switchToolbarShow.
     */
    @BindView(R.id.sv_mall_detail)
    NestedScrollView sv_mall_detail;
    /**
     * initView gives this pager a height equal to the screen width, so the banner is square.
     */
    @BindView(R.id.vp_mall_detail)
    ViewPager vp_mall_detail;
    @BindView(R.id.tv_slide_page)
    TextView tv_slide_page;

    @BindView(R.id.tv_mall_detail_title)
    TextView tv_mall_detail_title;
    @BindView(R.id.tv_mall_detail_realPrice)
    TextView tv_mall_detail_realPrice;
    @BindView(R.id.tv_mall_detail_oldPrice)
    TextView tv_mall_detail_oldPrice;
    @BindView(R.id.flexboxLayout)
    FlexboxLayout flexboxLayout;
    @BindView(R.id.wv_detail)
    BaseWebView webView;
    @BindView(R.id.tv_mall_detail_freight)
    TextView tv_mall_detail_freight;
    @BindView(R.id.tv_mall_detail_stock)
    TextView tv_mall_detail_stock;
    @BindView(R.id.tv_mall_detail_sale)
    TextView tv_mall_detail_sale;
    @BindView(R.id.tv_mall_detail_attr_tip)
    TextView tv_mall_detail_attr_tip;

    @BindView(R.id.rl_main_content)
    RelativeLayout rl_main_content;

    @BindView(R.id.rl_detail_specification)
    RelativeLayout rl_detail_specification;
    @BindView(R.id.v_divider_attr)
    View v_divider_attr;

    @BindView(R.id.rl_detail_getCoupon)
    RelativeLayout rl_detail_getCoupon;
    @BindView(R.id.v_divider_coupon)
    View v_divider_coupon;

    @BindView(R.id.tv_tip_disableBuy)
    TextView tv_tip_disableBuy;
    @BindView(R.id.tv_mask_disableBuy)
    TextView tv_mask_disableBuy;
    @BindView(R.id.rl_detail_select_attr)
    RelativeLayout rl_detail_select_attr;
    @BindView(R.id.btn_detail_preSale)
    Button btn_detail_preSale;
    @BindView(R.id.btn_detail_addCart)
    Button btn_detail_addCart;
    @BindView(R.id.btn_detail_buy)
    Button btn_detail_buy;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_cart_count)
    TextView tv_cart_count;
    @BindView(R.id.iv_favorite)
    ImageView iv_favorite;
    @BindView(R.id.v_statusBar_placeholder)
    View v_statusBar_placeholder;
    @BindView(R.id.rl_top_bar)
    RelativeLayout rl_top_bar;
    @BindView(R.id.rl_mall_slide)
    RelativeLayout rl_mall_slide;
    @BindView(R.id.ll_baby_desc_container)
    LinearLayout ll_baby_desc_container;
    @BindView(R.id.tv_title_baby)
    TextView tv_title_baby;
    @BindView(R.id.rl_baby)
    RelativeLayout rl_baby;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;

    /**
     * Last vertical scroll offset. It starts at 0, so the first switchToolbarShow call leaves the
     * top bar fully transparent.
     */
    private int scrollHeight = 0;
    /**
     * Scroll distance at which the top bar becomes opaque. Example: width 1080 px at density 3
     * gives 1080 - 150 = 930, and babyHeight = 930 + 432 = 1362.
     */
    private int headerHeight;
    private int babyHeight;//滚动距离小于这个高度时按比例设置透明度，大于这个高度不透明

    private Activity mActivity;
    private int productId;
    /**
     * Picture URLs of the current product, read by SlideAdapter. The field stays null until a
     * detail response is shown.
     */
    private List<String> slideImgs = null;
    /**
     * Null until a detail response succeeds. Share, attribute and buy handlers check it before
     * acting.
     */
    private MallProductDetailEntity detailEntity;
    /**
     * Created at most once per activity by setPreSale and cancelled in onDestroy.
     */
    private MyCountDownTimer countDownTimer;
    private long endTime;//预售开始时间

    /**
     * Last entity delivered by SendChangeAttrEvent. It is handed back into every attribute dialog
     * and stays null until the first event.
     */
    private ChangeAttrResEntity changeAttrEntity;

    private List<DiscountBean> discounts;
    private List<MallProductDetailEntity.ProductAttributesBean> productAttrList;   //商品属性列表
    /**
     * Null until the extra-info request succeeds. onBtnFavorite does nothing while it is null,
     * because the toggle needs the current favourite flag.
     */
    private ProductExtraEntity extraInfo;
    private String detailHtml;

    /**
     * Cart request built in showProductDetail and later mutated by onSelectAttr and
     * onSelectQuantity. Those handlers use it directly, so they rely on a detail having been shown
     * first.
     */
    private AddProductToCartFromDetailEntity addCartEntity;

    @BindView(R.id.tv_mall_detail_share)
    TextView tv_mall_detail_share;

    /**
     * loadingTip is shown before the request and hidden on success; loadingErrorTip is the failure
     * view that carries the retry click.
     */
    private LoadingTip loadingTip;
    private LoadingTip loadingErrorTip;

    /**
     * Casts the context to Activity to set the slide-in transition, so callers must pass an
     * Activity.
     */
    public static void open(Context context, int productId) {
        Intent intent = new Intent(context, MallDetailActivity.class);
        intent.putExtra(PRODUCT_ID, String.valueOf(productId));
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * For callers without an Activity context. NEW_TASK allows starting from one; CLEAR_TOP
     * removes activities above an existing instance in the task. No custom transition is set here.
     */
    public static void showFromOut(Context context, int productId) {
        Intent intent = new Intent(context, MallDetailActivity.class);
        intent.putExtra(PRODUCT_ID, String.valueOf(productId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_detail_mall;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Makes the system bar translucent before the content view is built. initAppbar then
        // reserves the status-bar space.
        ScreenTools.change2TranslucentSystemBar(this);

    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
    }

    @Override
    public boolean onBackPressSupport() {
        return super.onBackPressSupport();
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        // Saved so the anonymous callbacks below can reach the activity.
        mActivity = this;
        // The views and WebView are configured before initData starts any request that fills them.
        initView();
        initData();
    }

    private void initView() {
        initAppbar();
        setupWebView();

        // Each scroll stores the new offset and recomputes the top bar look.
        sv_mall_detail.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                scrollHeight = scrollY;
                switchToolbarShow();
            }
        });

        int screenWidth = ScreenTools.getScreenWidth(mActivity.getWindowManager().getDefaultDisplay()); // 屏幕宽度
        ViewGroup.LayoutParams params = vp_mall_detail.getLayoutParams();
        params.height = screenWidth;
        vp_mall_detail.setLayoutParams(params);
        // Starts a cart-quantity request when the screen opens.
        CartDataController.getCartQuantity();
    }

    private void initAppbar() {
        // On KitKat and later, content draws under the translucent status bar. The placeholder
        // view is therefore sized to the status bar height to push the top bar below it.
        ScreenTools.change2TranslucentSystemBar(this, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams statusParams = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            statusParams.height = ScreenTools.getStatusBarHeight(mActivity);
            v_statusBar_placeholder.setLayoutParams(statusParams);
        }
        int screenWidth = ScreenTools.getScreenWidth(mActivity);
        ll_baby_desc_container.setVisibility(View.VISIBLE);
        // The toolbar fades in over a scroll of the screen width minus 50 dp. The description fade
        // limit adds a further 40 % of the width.
        headerHeight = screenWidth - ScreenTools.dip2px(mActivity, 50);
        babyHeight = headerHeight + (int) (ScreenTools.getScreenWidth(mActivity) * 0.4);
        // Applies the starting state; scrollHeight is still 0 here.
        switchToolbarShow();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.setOverScrollMode(ViewGroup.OVER_SCROLL_NEVER);
        // Routes links from the description HTML. The return value true means the WebView does not
        // load the URL itself; false lets it load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("Request", "shouldOverrideUrlLoading_1: " + url);
                // Only the app scheme is compared in lower case; http and https are matched
                // case-sensitively. All three are handed to SchemeActivity.analyze, so a link with
                // those exact prefixes never loads inside this WebView.
                if (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("zuihuimai://") || url.startsWith("http://") || url.startsWith("https://"))) {
                    SchemeActivity.analyze(mActivity, url, true);
                    return true;
                } else if (url.startsWith("ithome://")) {
                    if ((boolean) SPUtils.get(mActivity, "openIthome", true) && CommonTools.isAvailable(mActivity, "com.jalvanex.ithome")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            return true;
                        } catch (Exception e) {
                        }
                    }
                }
                if (url.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                        startActivityIfNeeded(intent, -1);
                        return true;
                    } catch (URISyntaxException | ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                // A mixed-case http or https prefix that missed the first check ends up here and
                // is loaded by the WebView.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // Any other scheme is launched only if the cloud config lists it as an allowed app
                // scheme; otherwise it is swallowed by returning true. A URL with no scheme makes
                // getScheme() null, which is caught, so the method returns false.
                try {
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme().toLowerCase();
                    if (!CloudConfigManager.getInstance().isAppSchemes(scheme)) {
                        return true;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        webSettings.setDomStorageEnabled(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);

        //启用数据库
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 设置http/https混合模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, mixed http/https content is allowed in compatibility mode and
            // third-party cookies are accepted.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // Remote WebView debugging is switched on only when LogUtil reports a debug build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && LogUtil.isDebug()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    public void initData() {
        // A missing or empty id leaves the screen without a request or loading tip.
        String id = getIntent().getStringExtra(PRODUCT_ID);
        if (!TextUtils.isEmpty(id)) {
            productId = Integer.valueOf(id);
            loadDetailData(productId);
        }
    }

    private void loadDetailData(final int id) {
        // Starts two independent requests for the same id: the detail JSON through DataTools and
        // the extra info through MallDataController. Either may finish first.
        String api = MallConfigManager.getInstance().getApi().getProductdetail();
        // userhash stays empty unless both a saved account and password exist. If encryption
        // throws, it also stays empty and the request goes out without a user.
        String userhash = "";
        String account = (String) SPUtils.get(this, "account", "");
        String password = (String) SPUtils.get(this, "password", "");

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            try {
                // Account and password are joined with a form-feed character before encryption.
                userhash = DESTools.encryptDES2(account + "\f" + password, "YOUR_KEY");
            } catch (Exception e) {
            }
        }

        // userhash is appended to the bare URL first; the Api builder then adds id, app version,
        // platform and channel.
        api = api + "?userhash=" + userhash;

        Api params = new Api(api).addParam("id", id).addAppVer().addPlatform().addChannel();

        // DataTools calls loadBefore, can read the cached JSON through readCacheJson, and then
        // reports through onSuccess or onFailed.
        DataTools.getJsonAsync(params.toString(), new DataTools.LoadProcessListener() {
            @Override
            public void loadBefore() {
                loadingTip = LoadingTip.with(mActivity).to(findViewById(R.id.ll_loading)).show(R.layout.loading_filter);
            }

            @Override
            public JsonDataCache readCacheJson() {
                // Cached detail JSON is keyed by product id.
                return DataCacheDAO.with(mActivity).getProductDetailCache(id);
            }

            @Override
            public void onSuccess(int loadCase, String jsonStr, long cacheTime) {
                MallApiItemMsg<MallProductDetailEntity> content = null;
                try {
                    Type type = new TypeToken<MallApiItemMsg<MallProductDetailEntity>>() {
                    }.getType();
                    // Malformed JSON leaves content null, which sends the flow to onFailed below.
                    content = new Gson().fromJson(jsonStr, type);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (content != null && content.isSuccess()) {
                    LoadingTip.hide(loadingTip, true);
                    showProductDetail(content.getContent());
                    // A response is written to the cache only when loadCase is 2 and cacheTime is
                    // positive; other load cases are only displayed.
                    if (loadCase == 2 && cacheTime > 0) {
                        DataCacheDAO.with(mActivity).insertProductDetailCache(id, jsonStr, cacheTime);
                    }
                } else {
                    // A response that parsed but is not marked successful is reported as an
                    // unknown error with HTTP code 200.
                    onFailed(ERROR_UNKNOWN, 200);
                }
            }

            @Override
            public void onFailed(int errorCode, int responseCode) {
                // Retry calls loadDetailData again, which also repeats the extra-info request.
                loadingErrorTip = LoadingTip.with(mActivity).to(findViewById(R.id.ll_loading)).showLoadfail(errorCode, responseCode).setClickRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDetailData(id);
                    }
                });
            }
        });

        // Errors are ignored. The coupon row and favourite icon then keep their layout defaults,
        // and extraInfo stays null, which disables the favourite toggle.
        MallDataController.getProductExtraInfo(id, new BaseNetLoadCallback<ProductExtraEntity, String>() {
            @Override
            public void onSuccess(ProductExtraEntity productExtraEntity) {
                showExtraInfo(productExtraEntity);
            }

            @Override
            public void onError(String reason) {
            }
        });
    }

    /**
     * Stores the extra info, rebuilds one coupon chip per discount with its short name, hides the
     * coupon row when the list is empty and sets the favourite icon.
     */
    private void showExtraInfo(ProductExtraEntity extraInfo) {
        this.extraInfo = extraInfo;
        discounts = this.extraInfo.getDiscounts();
        // Clearing first keeps chips from piling up when a retry shows the extra info again.
        flexboxLayout.removeAllViews();
        if (!discounts.isEmpty()) {
            rl_detail_getCoupon.setVisibility(View.VISIBLE);
            v_divider_coupon.setVisibility(View.VISIBLE);
            for (int i = 0; i < discounts.size(); i++) {
                TextView tv = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.list_item_discount_tv, flexboxLayout, false);
                tv.setTextColor(0xffffffff);
                tv.setText(discounts.get(i).getShortName());
                tv.setMaxLines(1);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundResource(R.drawable.ic_item_coupon);
                flexboxLayout.addView(tv);
            }
        } else {
            rl_detail_getCoupon.setVisibility(View.GONE);
            v_divider_coupon.setVisibility(View.GONE);
        }
        iv_favorite.setImageResource(this.extraInfo.isIsFavorite() ? R.drawable.ic_favorite_select : R.drawable.ic_favorite_unselect);
    }

    /**
     * Fills the main content from a successful detail. It also rebuilds addCartEntity from scratch
     * each time, so a reload discards earlier selections.
     */
    private void showProductDetail(MallProductDetailEntity detailEntity) {
        rl_main_content.setVisibility(View.VISIBLE);
        this.detailEntity = detailEntity;
        initBanner();
        addCartEntity = new AddProductToCartFromDetailEntity();
        addCartEntity.setProductId(this.detailEntity.getId());
        addCartEntity.setQuantity(1);
        //商品属性
        productAttrList = this.detailEntity.getProductAttributes();
        // Only attributes with control type 2 get a cart slot, each holding one empty value that
        // onSelectAttr fills later. Example: types [2, 1, 2] give two slots. The detail's own
        // attribute list is replaced by these filtered entries, while productAttrList keeps the
        // full list for the tip below.
        if (!productAttrList.isEmpty()) {
            List<MallProductDetailEntity.ProductAttributesBean> reqAttrFilters = new ArrayList<>();
            // New slots are appended to the list the entity already holds and then set back on it
            // at the end of the loop.
            List<ProductAttributesBean> productAttributes = addCartEntity.getProductAttributes();
            for (int i = 0; i < productAttrList.size(); i++) {
                MallProductDetailEntity.ProductAttributesBean attributesBean = productAttrList.get(i);
                if (attributesBean.getAttributeControlType() == 2) {
                    ProductAttributesBean addCartAttrBean = new ProductAttributesBean();
                    addCartAttrBean.setAttributeId(attributesBean.getId());
                    addCartAttrBean.setAttributeName(attributesBean.getName());
                    List<ProductAttributesBean.AttributeValueBean> attributeValues = new ArrayList<>();
                    ProductAttributesBean.AttributeValueBean addCartValueBean = new ProductAttributesBean.AttributeValueBean();
                    attributeValues.add(addCartValueBean);
                    addCartAttrBean.setAttributeValue(attributeValues);
                    productAttributes.add(addCartAttrBean);
                    reqAttrFilters.add(attributesBean);
                }
            }
            addCartEntity.setProductAttributes(productAttributes);
            this.detailEntity.setProductAttributes(reqAttrFilters);
        }

        tv_mall_detail_title.setText(this.detailEntity.getName());
        SpannableString realPrice = CommonTools.getSpanPrice(this.detailEntity.getProductPrice().getPrice());
        SpannableString oldPrice = CommonTools.getSpanPrice(this.detailEntity.getProductPrice().getOldPrice(), true);

        tv_mall_detail_realPrice.setText(realPrice);
        tv_mall_detail_oldPrice.setText(oldPrice);
        if (this.detailEntity.isIsFreeShipping()) {
            tv_mall_detail_freight.setText("运费: 包邮");
        } else {
            SpannableString freight = CommonTools.getSpanPrice("运费: " + this.detailEntity.getShippingFeeStr());
            tv_mall_detail_freight.setText(freight);
        }
        //剩余数量  管理库存方法
        String stockTip = "剩余: ";
        // Mode 0 shows "in stock"; every other mode shows the total stock quantity.
        if (this.detailEntity.getManageInventoryMethod() == STOCK_METHOD_ENOUGH) {
            stockTip += "有货";
        } else {
            stockTip += this.detailEntity.getTotalStockQuantity();
        }
        tv_mall_detail_stock.setText(stockTip);
        //属性显示
        tv_mall_detail_attr_tip.setText(productAttrList.isEmpty() ? "选择" : MallSelectProductAttrFragment.getAttrTip(addCartEntity));
        //添加到购物车数据
        MallProductDetailEntity.AddToCartBean addToCartBean = this.detailEntity.getAddToCart();
        // Without add-to-cart data the pre-sale button is hidden, and the buy buttons keep their
        // layout colours.
        if (addToCartBean != null) {
            //是否禁用加入购物车和立即购买
            setDisableBuyButton(addToCartBean);
            //预售
            if (addToCartBean.isAvailableForPreOrder()) {
                setPreSale(addToCartBean);
            }
        } else {
            btn_detail_preSale.setVisibility(View.GONE);
        }

        // 产品规格
        List<MallProductDetailEntity.ProductSpecificationsBean> specificationsBeanList = this.detailEntity.getProductSpecifications();
        // The specification row and its divider appear only for a non-empty specification list.
        if (specificationsBeanList != null && !specificationsBeanList.isEmpty()) {
            rl_detail_specification.setVisibility(View.VISIBLE);
            v_divider_attr.setVisibility(View.VISIBLE);
        } else {
            rl_detail_specification.setVisibility(View.GONE);
            v_divider_attr.setVisibility(View.GONE);
        }

        // 显示的详细详情
        detailHtml = generateHtml(this.detailEntity.getFullDescription());
        webView.loadDataWithBaseURL("", detailHtml, "text/html", "utf-8", null);
    }

    /**
     * Shows the disabled tip and mask and dims both buttons: backgrounds get 0x88 alpha and text
     * gets 0x55. Otherwise the full colours are restored and the tip and mask hidden.
     */
    private void setDisableBuyButton(MallProductDetailEntity.AddToCartBean addToCartBean) {
        if (addToCartBean.isDisableBuyButton()) {
            tv_tip_disableBuy.setVisibility(View.VISIBLE);
            tv_mask_disableBuy.setVisibility(View.VISIBLE);
            btn_detail_addCart.setBackgroundColor(Color.parseColor("#88ffa424"));
            btn_detail_buy.setBackgroundColor(Color.parseColor("#88e74737"));
            btn_detail_addCart.setTextColor(Color.parseColor("#55ffffff"));
            btn_detail_buy.setTextColor(Color.parseColor("#55ffffff"));
        } else {
            tv_tip_disableBuy.setVisibility(View.GONE);
            tv_mask_disableBuy.setVisibility(View.GONE);
            btn_detail_addCart.setBackgroundColor(Color.parseColor("#ffa424"));
            btn_detail_buy.setBackgroundColor(Color.parseColor("#e74737"));
            btn_detail_addCart.setTextColor(Color.parseColor("#ffffff"));
            btn_detail_buy.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * endTime is the server's pre-order start time in milliseconds. If it has already passed, the
     * button stays hidden. The timer is created once; a later call while it exists only updates
     * endTime and visibility.
     */
    private void setPreSale(MallProductDetailEntity.AddToCartBean addToCartBean) {
        endTime = DateUtils.getServerDateMillis(addToCartBean.getPreOrderAvailabilityStartDateTime());
        if (endTime < System.currentTimeMillis()) {
            return;
        }
        btn_detail_preSale.setVisibility(View.VISIBLE);
        if (countDownTimer == null) {
            countDownTimer = new MyCountDownTimer(endTime - System.currentTimeMillis(), 1000) {
                public void onTick(long millisUntilFinished) {
                    // The remaining time is recomputed from the clock each tick rather than from
                    // millisUntilFinished. Example: 3725 s gives minutes 62, hours 1, so the label
                    // reads 01:02:05. Hours are not wrapped at 24, so 30 hours shows 30.
                    long dis = (endTime - System.currentTimeMillis()) / 1000;
                    long ss = dis;
                    long mi = ss / 60;
                    long hh = mi / 60;
                    int second = (int) (ss % 60);
                    int minute = (int) (mi % 60);
                    int hour = (int) hh;
                    String h_str = hour < 10 ? "0" + hour : "" + hour;
                    String m_str = minute < 10 ? "0" + minute : "" + minute;
                    String s_str = second < 10 ? "0" + second : "" + second;
                    btn_detail_preSale.setText("距开始还剩 " + h_str + ":" + m_str + ":" + s_str);
                    // The button hides itself on the tick that reaches 00:00:00.
                    if (hour == 0 && minute == 0 && second == 0)
                        btn_detail_preSale.setVisibility(View.GONE);
                }

                public void onFinish() {
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * The adapter's constructor attaches itself to the pager, so the local reference is not needed
     * afterwards. A null or empty picture list leaves the pager without an adapter.
     */
    private void initBanner() {
        slideImgs = detailEntity.getPictureUrls();
        if (slideImgs != null && slideImgs.size() > 0) {
            SlideAdapter adapter = new SlideAdapter(vp_mall_detail);
        }
    }

    /**
     * Wraps the description fragment in a full page. The viewport meta fixes the scale at 1.0 and
     * disables user zoom; jQuery comes from the app's assets.
     */
    private String generateHtml(String html) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<!DOCTYPE html>");
        stringBuilder.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
        stringBuilder.append("<head>");
        stringBuilder.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");
        stringBuilder.append("<meta name=\"viewport\" content=\"user-scalable=no, width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\">");
        stringBuilder.append("<script src=\"file:///android_asset/JavaScript/jquery-3.1.0.min.js\"></script>");

        // A MallDetailCss.css in the app's files directory takes precedence over the bundled
        // mall-detail.css.
        String localCss = mActivity.getFilesDir() + File.separator + "MallDetailCss.css";
        if (CommonTools.isFileExists(localCss)) {
            stringBuilder.append("<link rel=\"stylesheet\" href=\"file://" + localCss + "\" media=\"screen\" type=\"text/css\" />");
        } else {
            stringBuilder.append("<link rel=\"stylesheet\" href=\"file:///android_asset/CSS/mall-detail.css\" media=\"screen\" type=\"text/css\" />");
        }

        stringBuilder.append("</head>");
        stringBuilder.append("<body>");
        // The description is inserted into the body as-is, without escaping.
        stringBuilder.append(html);
        stringBuilder.append("</body>");
        stringBuilder.append("</html>");

        return stringBuilder.toString();
    }

    private static final String CLICK_AGENT_EVENT_BTNNAME = "btnName";

    @OnClick(R.id.tv_mall_detail_share)
    public void onBtnShare() {
        // Every click handler first passes through DoubleClickBlocker, so rapid repeat taps are
        // dropped.
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        if (detailEntity == null) {
            return;
        }
        ShareEntity shareEntity = new ShareEntity(detailEntity.getName(),
                detailEntity.getName(),
                detailEntity.getShareUrl(),
                detailEntity.getDefaultPictureUrl(), detailEntity);
        ShareHelperActivity.open(mActivity, shareEntity);
        // The share click is logged with the button name only after the share screen has been
        // opened.
        ClickAgent.customEvent(mActivity,
                CLICK_AGENT_PAGE_NAME, new String[][]{{CLICK_AGENT_EVENT_BTNNAME, "分享"}});
    }

    @OnClick(R.id.rl_detail_getCoupon)
    public void onBtnGetCoupon() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        // Uses productId from the intent, so coupons can be opened even before the detail has
        // loaded.
        DiscountGetFragment.newInstance().showDialog(getSupportFragmentManager(), productId);
    }

    @OnClick(R.id.rl_detail_select_attr)
    public void onBtnSelectProductAttr() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        if (detailEntity != null) {
            // The attribute row, add-to-cart and buy open the same dialog with the current detail,
            // cart entity and last change result; only the button-type code differs.
            MallSelectProductAttrFragment.newInstance().showDialog(getSupportFragmentManager(),
                    detailEntity, addCartEntity, changeAttrEntity, BTN_TYPE_ATTR);
        }
    }

    @OnClick(R.id.rl_detail_specification)
    public void onBtnProductAttrs() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        // Both the detail and its specification list are required. An empty but non-null list
        // still opens the dialog, although that row is hidden then.
        if (detailEntity == null || detailEntity.getProductSpecifications() == null) {
            return;
        }
        MallSpecificationAttrFragment.newInstance().showDialog(getSupportFragmentManager(), detailEntity);
    }

    @OnClick(R.id.iv_service)
    public void onBtnCustomer() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        // Opens the contact-service page in the in-app browser, with userhash, app version,
        // platform and channel added to the URL.
        Api params = new Api("https://mapi.mall.example/api/Customer/ContactService").addUserhash().addAppVer().addPlatform().addChannel();
        WebBrowserActivity.open(mActivity, params.toString());
    }

    @OnClick(R.id.rl_favorite)
    public void onBtnFavorite() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }

        // Offline use shows a toast before anything else. A missing extraInfo then stops the
        // toggle, because the current state is unknown.
        if (!NetUtils.isConnected(mActivity)) {
            Toast.makeText(mActivity, getString(R.string.cannot_connect), Toast.LENGTH_SHORT).show();
            return;
        }
        if (extraInfo == null) {
            return;
        }
        // The action runs only when the user is logged in when the callback fires. After a login
        // launched for REQUEST_LOGIN_FAV, onActivityResult calls this method again.
        doSomethingInLoginState((BaseActivity) mActivity, new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (UserManager.getInstance().isLogin()) {
                    // Requests the opposite of the current flag. The local flag and icon flip only
                    // on success. The click is logged whether or not the request succeeds.
                    MallDataController.postFavorite(productId, !extraInfo.isIsFavorite(), new BaseNetLoadCallback<String, String>() {
                        @Override
                        public void onSuccess(String msg) {
                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                            extraInfo.setIsFavorite(!extraInfo.isIsFavorite());
                            iv_favorite.setImageResource(extraInfo.isIsFavorite() ? R.drawable.ic_favorite_select : R.drawable.ic_favorite_unselect);
                        }

                        @Override
                        public void onError(String error) {
                            Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                        }
                    });
                    ClickAgent.customEvent(mActivity,
                            CLICK_AGENT_PAGE_NAME, new String[][]{{CLICK_AGENT_EVENT_BTNNAME, "收藏"}});
                }
            }

        });
    }

    @OnClick(R.id.rl_show_cart)
    public void onBtnCart() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        // Opens the cart only for a logged-in user. A successful login result for
        // MeFragment.REQUEST_LOGIN_FOR_CART re-runs this handler.
        doSomethingInLoginState((BaseActivity) mActivity, new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (UserManager.getInstance().isLogin()) {
                    CartActivity.open(mActivity);
                }
            }
        });
    }

    @OnClick(R.id.btn_detail_addCart)
    public void onAddToCart() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        if (detailEntity != null) {
            MallSelectProductAttrFragment.newInstance().showDialog(getSupportFragmentManager(),
                    detailEntity, addCartEntity, changeAttrEntity, BTN_TYPE_ADDTOCART);

        }
    }

    @OnClick(R.id.btn_detail_buy)
    public void onBuy() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        if (detailEntity != null) {
            MallSelectProductAttrFragment.newInstance().showDialog(getSupportFragmentManager(),
                    detailEntity, addCartEntity, changeAttrEntity, BTN_TYPE_BUY);

        }
    }

    @OnClick(R.id.btn_detail_preSale)
    public void onPreSale() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        // The pre-sale button only shows a "starting soon" toast.
        Toast.makeText(mActivity, "即将开始", Toast.LENGTH_SHORT).show();
    }

    /**
     * 属性选择界面 按钮类别标记
     */
    public static int BTN_TYPE_ATTR = 1;
    /**
     * These codes are passed as the dialog's last argument, telling it which button opened it.
     */
    public static int BTN_TYPE_ADDTOCART = 2;
    public static int BTN_TYPE_BUY = 3;

    /**
     * Finds the slot whose attribute id matches the event. A check stores the chosen value id and
     * name; an uncheck resets them to -1 and an empty name. Events for attributes without a slot
     * (non-type-2) change nothing, but the tip is still refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectAttr(MallSelectProductAttrFragment.SelectAttrEvent event) {
        List<ProductAttributesBean> attributesBeanList = addCartEntity.getProductAttributes();
        for (ProductAttributesBean attributesBean : attributesBeanList) {
            if (attributesBean.getAttributeId() == event.attrId) {
                List<ProductAttributesBean.AttributeValueBean> attributeValueBeanList = attributesBean.getAttributeValue();
                for (ProductAttributesBean.AttributeValueBean attributeValueBean : attributeValueBeanList) {
                    if (event.checked) {
                        attributeValueBean.setAttributeValueId(event.valueId);
                        attributeValueBean.setAttributeValueName(event.valueName);
                    } else {
                        attributeValueBean.setAttributeValueId(-1);
                        attributeValueBean.setAttributeValueName("");
                    }
                }
            }
        }
        tv_mall_detail_attr_tip.setText(MallSelectProductAttrFragment.getAttrTip(addCartEntity));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectQuantity(MallSelectProductAttrFragment.SelectQuantityEvent event) {
        // The chosen quantity replaces the default of 1 set when the detail loaded.
        addCartEntity.setQuantity(event.num);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartCount(CartActivity.SendCartCountEvent event) {
        // A count of zero hides the cart badge instead of showing "0".
        if (event.count != 0) {
            tv_cart_count.setText(event.count + "");
            tv_cart_count.setVisibility(View.VISIBLE);
        } else {
            tv_cart_count.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveChangeAttr(MallSelectProductAttrFragment.SendChangeAttrEvent event) {
        // Kept so the next attribute dialog opens with this result.
        changeAttrEntity = event.entity;
    }


    /**
     * Sets the top bar opacity as scroll / headerHeight * 255, capped at 255. Example:
     * headerHeight 930 and scroll 465 give alpha 127. The back icon turns grey past a third of
     * headerHeight (310 here).
     */
    @SuppressLint("Range")
    private void switchToolbarShow() {
        int alpha = (int) (scrollHeight / ((float) headerHeight) * 255);
        if (alpha >= 255) {
            alpha = 255;
        }
        rl_top_bar.getBackground().setAlpha(alpha);
        if (scrollHeight > headerHeight / 3) {
            iv_back.setBackgroundResource(R.drawable.ic_detail_back_gray);
        } else {
            iv_back.setBackgroundResource(R.drawable.ic_detail_back_white);
        }
        // The description bar is hidden only at the very top, when scrollHeight is 0.
        ll_baby_desc_container.setVisibility(scrollHeight == 0 ? View.GONE : View.VISIBLE);
        // Between headerHeight and babyHeight, alpha is already capped at 255, so both branches
        // give full opacity there.
        if (scrollHeight < babyHeight) {
            ll_baby_desc_container.setAlpha(alpha / 255f);
            tv_title_baby.setAlpha(alpha / 255f);
        } else {
            tv_title_baby.setAlpha(1.0f);
            ll_baby_desc_container.setAlpha(1.0f);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled logins do nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_LOGIN_FAV:
                    onBtnFavorite();
                    break;
                case MeFragment.REQUEST_LOGIN_FOR_CART:
                    onBtnCart();
                    break;
                default:
                    // Any other request code is forwarded to the attribute dialog as a
                    // SendResultEvent.
                    EventBus.getDefault().post(new MallSelectProductAttrFragment.SendResultEvent(requestCode));
                    break;
            }
        }
    }

    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }

    /**
     * Every close path uses the reverse of the transition set in open.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating the pre-sale button after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    //幻灯片适配器
    private class SlideAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * Pager adapter over slideImgs that also listens for page changes to update the "n /
         * total" label. It is bound to the pager when constructed.
         */
        private ViewPager vp = null;
        private LayoutInflater inflater = getLayoutInflater();

        public SlideAdapter(ViewPager vp) {
            this.vp = vp;
            // Keeps up to two pages on each side of the current one alive.
            this.vp.setOffscreenPageLimit(2);
            this.vp.setAdapter(this);
            this.vp.addOnPageChangeListener(this);

            // The label starts at the first of slideImgs.size() pictures.
            tv_slide_page.setText("1 / " + slideImgs.size());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.slide_mall_detail_item, container, false);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);

            String url = slideImgs.get(position);

            ImageLoaderUtils.loadImage(mActivity, url, iv);

            // Each page view is added to the container and also returned as the page key.
            container.addView(view, 0);
            return view;
        }

        @Override
        public int getCount() {
            return slideImgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions are zero-based, so 1 is added for the label: position 2 of 5 shows "3 /
            // 5".
            tv_slide_page.setText((position + 1) + " / " + slideImgs.size());
        }
    }


}
