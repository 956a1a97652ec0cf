/*
 * Drives an order checkout screen: it starts from a list of cart item ids or from a past order id,
 * posts a checkout request and draws the address, products, coupon, coin deduction and price
 * totals from the reply. postEntity collects the buyer's choices (address, coupon, coin amount,
 * cart ids), and each change (new address, coupon event, coin event, coin toggle) writes into it
 * and calls loadData() again, so every figure on screen comes from the latest server reply. Each
 * showData() builds a fresh placeEntity, which onBtnSubmit fills from the current fields and sends
 * to create the order. The loading flag is set while a request is in flight and blocks the coupon
 * picker, coin toggle and submit.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.Interface.LoadListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.adapter.OrderProductAdapter;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.base.BaseAdapter;
import com.jalvanex.zuihuimai.controls.CartDataController;
import com.jalvanex.zuihuimai.controls.MallDataController;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.CheckoutPostEntity;
import com.jalvanex.zuihuimai.entity.mall.AddressBean;
import com.jalvanex.zuihuimai.entity.mall.CartBean;
import com.jalvanex.zuihuimai.entity.mall.CheckoutResEntity;
import com.jalvanex.zuihuimai.entity.mall.DiscountBean;
import com.jalvanex.zuihuimai.entity.mall.MallApiItemMsg;
import com.jalvanex.zuihuimai.entity.mall.OrderPlacePostEntity;
import com.jalvanex.zuihuimai.entity.mall.OrderPlaceResEntity;
import com.jalvanex.zuihuimai.fragment.CheckoutCoinFragment;
import com.jalvanex.zuihuimai.fragment.DiscountSelectFragment;
import com.jalvanex.zuihuimai.manager.MallConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.LoadingTip;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.NetUtils;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.views.DividerItemDecoration;
import com.jalvanex.zuihuimai.views.LinearLayoutManagerWithSmoothScroller;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认订单
 */
public class OrderCheckoutActivity extends BaseActivity {

    /**
     * Wraps a single id into a one-element list and opens the screen through the cart-list path,
     * so initData treats it exactly like a cart selection.
     */
    public static void open(Context context, int orderId) {
        List<Integer> id = new ArrayList<>();
        id.add(orderId);
        open(context,id);
    }
    /**
     * The list is cast to ArrayList for the intent extra, so callers must pass an ArrayList;
     * context must also be an Activity for the transition call below.
     */
    public static void open(Context context, List<Integer> mSelectList) {
        Intent intent = new Intent(context, OrderCheckoutActivity.class);
        intent.putIntegerArrayListExtra("cartList",(ArrayList<Integer>)mSelectList);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * Opens the reorder path; orderId is later parsed with Integer.valueOf in initData, so it must
     * be a decimal integer string.
     */
    public static void open(Context mActivity, String orderId){
        Intent intent=new Intent(mActivity,OrderCheckoutActivity.class);
        intent.putExtra("orderId",orderId);
        mActivity.startActivity(intent);
        ((Activity) mActivity).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    private static String TAG = OrderCheckoutActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.ll_address_container)
    LinearLayout ll_address_container;
    @BindView(R.id.ll_coin)
    LinearLayout ll_coin;
    @BindView(R.id.rl_container)
    RelativeLayout rl_container;
    @BindView(R.id.rcv_order_product)
    MyRecyclerView rcv_order_product;
    @BindView(R.id.sv_container)
    NestedScrollView sv_container;
    @BindView(R.id.ll_check_freight)
    LinearLayout ll_check_freight;
    @BindView(R.id.tv_order_price_product)
    TextView tv_order_price_product;
    @BindView(R.id.ll_discount)
    LinearLayout ll_discount;
    @BindView(R.id.btn_order_submit)
    TextView btn_order_submit;
    @BindView(R.id.tv_order_coin_earn)
    TextView tv_order_coin_earn;
    @BindView(R.id.tv_order_price_discount)
    TextView tv_order_price_discount;
    @BindView(R.id.rl_coin_earn)
    RelativeLayout rl_coin_earn;
    @BindView(R.id.tv_order_price_freight)
    TextView tv_order_price_freight;
    @BindView(R.id.et_buyer_msg)
    EditText et_buyer_msg;
    @BindView(R.id.cb_use)
    CheckBox cb_use;
    @BindView(R.id.tv_bottom_address)
    TextView tv_bottom_address;
    @BindView(R.id.tv_order_price_real)
    TextView tv_order_price_real;
    @BindView(R.id.tv_address_error)
    TextView tv_address_error;
    @BindView(R.id.tv_address_name)
    TextView tv_address_name;
    @BindView(R.id.tv_address_phone)
    TextView tv_address_phone;
    @BindView(R.id.tv_address_content)
    TextView tv_address_content;
    @BindView(R.id.tv_address_add)
    TextView tv_address_add;
    @BindView(R.id.tv_coupon_valid)
    TextView tv_coupon_valid;
    @BindView(R.id.tv_total_price)
    TextView tv_total_price;
    @BindView(R.id.tv_coin_reward)
    TextView tv_coin_reward;
    @BindView(R.id.tv_coin_use)
    TextView tv_coin_use;
    @BindView(R.id.tv_price_use)
    TextView tv_price_use;
    @BindView(R.id.v_divider)
    View v_divider;
    @BindView(R.id.rl_address_content)
    RelativeLayout rl_address_content;
    @BindView(R.id.ll_coin_use)
    LinearLayout ll_coin_use;
    @BindView(R.id.ll_buyer_msg)
    LinearLayout ll_buyer_msg;
    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;
    @BindView(R.id.ll_price_coin)
    LinearLayout ll_price_coin;
    @BindView(R.id.tv_order_price_coin)
    TextView tv_order_price_coin;

    /**
     * Kept as a plain Activity reference for the static open() calls, dialogs and adapters that
     * need a context from inner classes.
     */
    private Activity mActivity;
    /**
     * Last successful checkout reply; the scroll listener, coupon picker, coin rules dialog and
     * all setters read from it.
     */
    private CheckoutResEntity resEntity;
    private OrderProductAdapter mAdapter;
    /**
     * Request body resent by every loadData() call; fields set here (address, coupon, coins, cart
     * ids) persist across reloads.
     */
    private CheckoutPostEntity postEntity;
    private ArrayList<DiscountBean> invalidList;
    private ArrayList<DiscountBean> validList;

    /**
     * Scroll offset past which the bottom address bar appears; 250 is only used until
     * setShoppingAddress measures the real address block height.
     */
    private int addressHight = 250;
    /**
     * True from loadBefore until success or failure of a checkout load, and from submit until an
     * order error, gating user actions meanwhile.
     */
    private boolean loading;
    private int orderId;

    private LoadingTip loadingTip;
    private LoadingTip loadingErrorTip;
    /**
     * Allowed coin amounts as strings in ascending order, rebuilt by generateCoinUseData on each
     * reply; its last entry is the largest usable amount.
     */
    private ArrayList<String> coinList = new ArrayList<>();
    private double discountAmount;
    /**
     * 0 means no coupon is chosen; setCoupon then shows how many coupons are usable instead of the
     * saved discount amount.
     */
    private int discountId;
    private int addressId;
    private List<Integer> cartIdList;
    private OrderPlacePostEntity placeEntity;
    /**
     * Coin amount currently applied; set from the reply's redeemed points and to coinMaxUse when
     * the quick toggle is switched on.
     */
    private int coinSelect;
    private int coinMaxUse;
    /**
     * Money value of one coin, multiplied by a coin count to show the deduction, e.g. rate 0.01
     * times 300 coins gives 3.00.
     */
    private double exchangeRate;
    private ProgressDialog mDialog;

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        mActivity = this;
        // Makes the status bar translucent, which is why initView pads the app bar by the status
        // bar height.
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_order_checkout;
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initView() {
        initAppbar(toolbar);
        setActivityTitle(getString(R.string.toolbar_title_order_sett));

        // On KitKat and later the content draws under the translucent status bar, so the app bar
        // is pushed down by that bar's height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appBar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);
        }

        // 定义商品分隔线
        int margin = ScreenTools.dip2px(this, 15);
        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.line_divider, margin, margin);
        divider.setDrawLast(false);
        rcv_order_product.addItemDecoration(divider);
        rcv_order_product.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this));
        // Disabling nested scrolling lets the outer NestedScrollView scroll the product list
        // together with the rest of the page.
        rcv_order_product.setNestedScrollingEnabled(false);
        // Starts empty; showData fills it once a reply with at least one cart item arrives.
        mAdapter = new OrderProductAdapter(null);
        rcv_order_product.setAdapter(mAdapter);

        sv_container.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The floating address line is only toggled when the order needs shipping and has
                // no address error, comparing scroll distance with the measured address block
                // height.
                if (resEntity.getOrderTotals().isRequiresShipping() && TextUtils.isEmpty(resEntity.getAddressError())) {
                    if (scrollY >= addressHight) {
                        tv_bottom_address.setVisibility(View.VISIBLE);
                    } else {
                        tv_bottom_address.setVisibility(View.GONE);
                    }
                }
            }
        });
        mDialog = CommonTools.getCommonProgressDialog(mActivity);
        mDialog.setMessage("请稍后...");
        // The progress dialog cannot be dismissed by back or outside touch, so the user waits for
        // the order request to finish.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void initData() {
        // Starts empty so the reorder path can append the ids returned for the old order.
        cartIdList = new ArrayList<>();
        postEntity = new CheckoutPostEntity();
        // Address id 0 is sent until setShoppingAddress or the address picker supplies a real one.
        postEntity.setAddressId(0);
        List<Integer> _list = getIntent().getIntegerArrayListExtra("cartList");
        // Cart-list path: the ids are stored and sent right away as the items to check out.
        if (_list != null && _list.size() > 0) {
            cartIdList = _list;
            postEntity.setShoppingCartItemIds(cartIdList);
            loadData();
        }

        String _id = getIntent().getStringExtra("orderId");
        // Reorder path: a non-empty orderId extra triggers the reorder request instead of a plain
        // checkout.
        if(!TextUtils.isEmpty(_id)){
            orderId = Integer.valueOf(_id);
            loadData(orderId);
        }
    }

    /**
     * Posts postEntity as JSON to the checkout address built from the mall config, shows a loading
     * view over ll_loading, and on success stores the reply in resEntity and redraws the page.
     */
    private void loadData() {
        MallConfigManager manager = MallConfigManager.getInstance();
        String path = manager.getApi().getCheckout();
        String head = new Api(path)
                .addUserhash()
                .addAppVer()
                .addPlatform()
                .addChannel()
                .toString();
        String json = new Gson().toJson(postEntity);
        DataTools.postJsonAsync(head, json, new LoadListener() {
            @Override
            public void loadBefore() {
                loading = true;
                loadingTip = LoadingTip.with(OrderCheckoutActivity.this)
                        .to(findViewById(R.id.ll_loading))
                        .show(R.layout.loading_filter);
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.e(TAG, json);
                loading = false;
                Type type = new TypeToken<MallApiItemMsg<CheckoutResEntity>>() {
                }.getType();
                MallApiItemMsg<CheckoutResEntity> msg = new Gson().fromJson(json, type);
                // An unsuccessful reply shows the failure tip and keeps the previous resEntity.
                if (msg != null && msg.isSuccess()) {
                    loadingTip.hide();
                    resEntity = msg.getContent();
                    showData();
                } else {
                    // A parsed reply without success is routed to the same failure tip as a
                    // network error, with status 200 so the tip can tell the two apart.
                    onFailed(DataTools.LoadProcessListener.ERROR_UNKNOWN, 200);
                }
            }

            @Override
            public void onFailed(int code, int statusCode) {
                loading = false;
                loadingErrorTip = LoadingTip.with(OrderCheckoutActivity.this)
                        .to(findViewById(R.id.ll_loading))
                        .showLoadfail(code, statusCode)
                        .setClickRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry repeats the same checkout post with the current
                                // postEntity.
                                loadData();
                            }
                        });
            }
        });
    }


    /**
     * Posts an empty body to the reorder address with orderId as a parameter; the reply has the
     * same shape as a checkout reply.
     */
    private void loadData(int orderId){
        MallConfigManager manager = MallConfigManager.getInstance();
        String path = manager.getApi().getReorder();
        String head = new Api(path)
                .addParam("orderId",orderId)
                .addUserhash()
                .addAppVer()
                .addPlatform()
                .addChannel()
                .toString();
        DataTools.postJsonAsync(head, "", new LoadListener() {
            @Override
            public void loadBefore() {
                loading = true;
                loadingTip = LoadingTip.with(OrderCheckoutActivity.this)
                        .to(findViewById(R.id.ll_loading))
                        .show(R.layout.loading_filter);
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.e(TAG, json);
                loading = false;
                Type type = new TypeToken<MallApiItemMsg<CheckoutResEntity>>() {
                }.getType();
                MallApiItemMsg<CheckoutResEntity> msg = new Gson().fromJson(json, type);
                if (msg != null && msg.isSuccess()) {
                    loadingTip.hide();
                    resEntity = msg.getContent();
                    // Copies the reply's cart item ids into cartIdList and postEntity, so later
                    // reloads (coupon, coin, address changes) go through the plain checkout
                    // loadData() with those ids.
                    List<CartBean> list = resEntity.getShoppingCartItems();
                    for (int i = 0; i < list.size(); i++) {
                        cartIdList.add(list.get(i).getId());
                    }
                    postEntity.setShoppingCartItemIds(cartIdList);
                    showData();
                } else {
                    onFailed(DataTools.LoadProcessListener.ERROR_UNKNOWN, 200);
                }
            }

            @Override
            public void onFailed(int code, int statusCode) {
                loading = false;
                loadingErrorTip = LoadingTip.with(OrderCheckoutActivity.this)
                        .to(findViewById(R.id.ll_loading))
                        .showLoadfail(code, statusCode)
                        .setClickRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry repeats the reorder request for the same order id.
                                loadData(orderId);
                            }
                        });
            }
        });
    }

    /**
     * Redraws every section from resEntity; it runs after each successful load, so it resets
     * placeEntity and recomputes all visible values.
     */
    private void showData() {
        rl_container.setVisibility(View.VISIBLE);
        // A new placeEntity per reply holds only the cart ids; onBtnSubmit fills in the remaining
        // choices just before sending.
        placeEntity = new OrderPlacePostEntity();
        placeEntity.setShoppingCartItemIds(cartIdList);
        setShoppingAddress(resEntity.getShippingAddress());
        List<CartBean> list = resEntity.getShoppingCartItems();
        // An empty item list leaves the adapter showing the previous products.
        if (list.size() > 0) {
            mAdapter.setNewData(list);
        }
        setCoupon();
        setCoin(resEntity.getRewardPoint());
        setPrice(resEntity.getOrderTotals());

        // Submit is enabled only when the reply carries no address error; otherwise the error text
        // is shown and the button is greyed out.
        if (TextUtils.isEmpty(resEntity.getAddressError())) {
            tv_address_error.setVisibility(View.GONE);
            btn_order_submit.setEnabled(true);
            btn_order_submit.setBackgroundColor(Color.parseColor("#e74737"));
        } else {
            tv_address_error.setText(resEntity.getAddressError());
            tv_address_error.setVisibility(View.VISIBLE);
            btn_order_submit.setEnabled(false);
            btn_order_submit.setBackgroundColor(Color.parseColor("#eebdbdbd"));
        }
    }

    /**
     * Seeds coinSelect from the points the server actually applied, then shows the coin row only
     * when the reply allows coin use.
     */
    private void setCoin(CheckoutResEntity.RewardPointBean bean) {
        int pointUsed = resEntity.getOrderTotals().getRedeemedRewardPoints();
        coinSelect = pointUsed;
        if (bean.isCanUseRewardPoint()) {
            ll_coin.setVisibility(View.VISIBLE);
            v_divider.setVisibility(View.VISIBLE);
            exchangeRate = bean.getExchangeRate();
            // coinList is cleared before rebuilding, so amounts from an earlier reply never
            // linger.
            coinList.clear();
            generateCoinUseData(bean);
            // With no valid amount the method stops before setting the summary text, checkbox and
            // coinMaxUse, and onBtnCoin then does nothing.
            if (coinList.isEmpty()) {
                return;
            }

            // The last list entry is the largest valid amount, e.g. list [100, 200, 300] gives
            // coinMaxUse 300.
            coinMaxUse = Integer.valueOf(coinList.get(coinList.size() - 1));
            String rateStr = CommonTools.getDFPrice(exchangeRate * coinMaxUse);
            String coinReward = "共" + bean.getCustomerCount() + "金币，最多可用" + coinMaxUse + "金币，抵 ¥" + rateStr;

            // Colours from the yen sign to the end, so only the deduction amount is highlighted.
            int start = coinReward.indexOf("¥");
            SpannableString string = new SpannableString(coinReward);
            string.setSpan(new ForegroundColorSpan(Color.parseColor("#e74737")), start, string.length(), 0);
            tv_coin_reward.setText(string);

            // The checkbox reflects the server state: it is checked only if the applied points
            // match one of the allowed amounts.
            boolean isUse = coinList.contains(String.valueOf(pointUsed));
            cb_use.setChecked(isUse);
            ll_coin_use.setVisibility(isUse ? View.VISIBLE : View.GONE);
            if (isUse) {
                String priceStr = CommonTools.getDFPrice(exchangeRate * pointUsed);
                tv_coin_use.setText(pointUsed + "");
                tv_price_use.setText("¥" + priceStr);
            }
        } else {
            v_divider.setVisibility(View.GONE);
            ll_coin.setVisibility(View.GONE);
        }
    }

    /***
     * 转换显示签到积分使用情况
     */
    private void generateCoinUseData(CheckoutResEntity.RewardPointBean bean) {
        // 最少使用积分
        int min = bean.getMinimumRewardPointsToUse();
        // 最大使用积分
        int max = bean.getMaximumRewardPointsToUse();

        // Tracks the last amount added so the same value is never listed twice, e.g. min 100
        // followed by a unit step starting at 100.
        int last = 0;
        // 最少限制先加入，再判断还能不能加大
        if (isValidCoin(min, last, bean)) {
            last = min;
            coinList.add(String.valueOf(min));
        }

        // Each unit range adds start, start+unit, and so on up to end, keeping only amounts that
        // pass isValidCoin.
        List<CheckoutResEntity.RewardUnitBean> unitList = bean.getRewardPointsToUseUnit();
        for (int i = 0; i < unitList.size(); i++) {
            CheckoutResEntity.RewardUnitBean unitBean = unitList.get(i);
            // The j >= start test ends the loop if j + unit overflows and wraps below start.
            for (int j = unitBean.getStart(); j <= unitBean.getEnd() && j >= unitBean.getStart(); j = j + unitBean.getUnit()) {
                if (isValidCoin(j, last, bean)) {
                    last = j;
                    coinList.add(String.valueOf(last));
                }
                // A zero or negative unit would never advance j, so the inner loop runs once and
                // stops.
                if (unitBean.getUnit() <= 0) {
                    break;
                }
            }
        }

        // 最大限制后加入
        if (isValidCoin(max, last, bean)) {
            coinList.add(String.valueOf(max));
        }
    }

    /**
     * 金币有效性验证
     */
    private boolean isValidCoin(int newCoin, int last, CheckoutResEntity.RewardPointBean bean) {
        int coin = bean.getCustomerCount();
        int min = bean.getMinimumRewardPointsToUse();
        int max = bean.getMaximumRewardPointsToUse();
        // An amount passes only if it is positive, differs from the previous entry, lies within
        // [min, max] and does not exceed the customer's coin balance.
        return newCoin != last && newCoin > 0 && newCoin >= min && newCoin <= max && newCoin <= coin;
    }

    /**
     * Splits the reply's discounts into usable and unusable lists for the coupon picker, and shows
     * either the usable count or the chosen coupon's amount.
     */
    private void setCoupon() {
        validList = new ArrayList<>();
        invalidList = new ArrayList<>();
        List<CheckoutResEntity.DiscountsBean> discountList = resEntity.getDiscounts();
        // A null discount list leaves both lists empty, so the label reads that none are usable.
        if (discountList != null) {
            for (int i = 0; i < discountList.size(); i++) {
                CheckoutResEntity.DiscountsBean discountBean = discountList.get(i);
                if (discountBean.isIsValid()) {
                    validList.add(discountBean.getDiscount());
                } else {
                    invalidList.add(discountBean.getDiscount());
                }
            }
        }

        if (discountId == 0) {
            tv_coupon_valid.setText(validList.size() == 0 ? "无可用" : (validList.size() + "张可用"));
        } else {
            // discountAmount comes from the last coupon event, not from the reply.
            tv_coupon_valid.setText("优惠" + CommonTools.getDFPrice(discountAmount) + "元");
        }
    }

    private void setShoppingAddress(AddressBean addressBean) {
        // The address block is shown only for orders that need shipping.
        boolean isProduct = resEntity.getOrderTotals().isRequiresShipping();
        ll_address_container.setVisibility(isProduct ? View.VISIBLE : View.GONE);

        // Without an address only the add link is shown, and addressId and postEntity keep their
        // earlier values.
        if (addressBean == null) {
            tv_address_add.setVisibility(View.VISIBLE);
            rl_address_content.setVisibility(View.GONE);
        } else {
            tv_address_add.setVisibility(View.GONE);
            rl_address_content.setVisibility(View.VISIBLE);

            addressId = addressBean.getId();
            postEntity.setAddressId(addressId);
            tv_address_name.setText(addressBean.getName());
            tv_address_phone.setText(CommonTools.hintMobile(addressBean.getPhoneNumber()));
            tv_address_content.setText(addressBean.getAddressContent());
            tv_bottom_address.setText("配送至: " + addressBean.getAddressContent());
        }

        // measure(0, 0) uses unspecified specs, giving the block's natural height even before
        // layout, which becomes the scroll threshold for the bottom address bar.
        ll_address_container.measure(0, 0);
        addressHight = ll_address_container.getMeasuredHeight();
    }

    /**
     * Copies the server-formatted price strings into the summary; each optional line (discount,
     * coin deduction, freight) is hidden when its string is empty.
     */
    private void setPrice(CheckoutResEntity.OrderTotalsBean bean) {
        tv_order_price_product.setText(bean.getSubTotal());

        // 订单折扣优惠
        if (!TextUtils.isEmpty(bean.getOrderTotalDiscount())) {
            tv_order_price_discount.setText(bean.getOrderTotalDiscount());
            ll_discount.setVisibility(View.VISIBLE);
        } else {
            ll_discount.setVisibility(View.GONE);
        }


        // 积分抵：--》签到积分抵扣
        if (!TextUtils.isEmpty(bean.getRedeemedRewardPointsAmount())) {
            tv_order_price_coin.setText(bean.getRedeemedRewardPointsAmount());
            ll_price_coin.setVisibility(View.VISIBLE);
        } else {
            ll_price_coin.setVisibility(View.GONE);
        }


        // 应付配送收费
        if (!TextUtils.isEmpty(bean.getShipping())) {
            tv_order_price_freight.setText(bean.getShipping());
            ll_check_freight.setVisibility(View.VISIBLE);
        } else {
            ll_check_freight.setVisibility(View.GONE);
        }

        // 实付款
        tv_order_price_real.setText(bean.getOrderTotal());

        // The earn hint appears only when the reply allows it and the earned amount is non-zero.
        if (resEntity.getRewardPoint().isDisplayHowMuchWillBeEarned() && bean.getWillEarnRewardPoints() != 0) {
            String coinEarn = "确认收货返 " + bean.getWillEarnRewardPoints() + " 金币";
            SpannableString cionString = new SpannableString(coinEarn);
            // Index 6 skips the five leading characters and the space, so colouring starts at the
            // earned number.
            cionString.setSpan(new ForegroundColorSpan(Color.parseColor("#e74737")), 6, cionString.length(), 0);
            tv_order_coin_earn.setText(cionString);
            rl_coin_earn.setVisibility(View.VISIBLE);
        } else {
            rl_coin_earn.setVisibility(View.GONE);
        }

        // 合计
        SpannableString spanPrice = CommonTools.getSpanPrice("合计: " + bean.getOrderTotal());
        tv_total_price.setText(spanPrice);
    }

    /**
     * 重新计算金额
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetDiscount(DiscountSelectFragment.SendDiscountEvent event) {
        discountId = event.id;
        discountAmount = event.amount;
        postEntity.setDiscountId(event.id);
        loadData();
    }

    /**
     * 重新计算金额
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetCoin(CheckoutCoinFragment.SendCoinEvent event) {
        int coin = Integer.valueOf(event.coins);
        postEntity.setRewardPointsToUse(coin);
        loadData();
        tv_coin_use.setText(event.coins);
        String priceStr = CommonTools.getDFPrice(exchangeRate * coin);
        tv_price_use.setText("¥" + priceStr);
    }

    /**
     * 添加收货地址
     */
    @OnClick(R.id.tv_address_add)
    public void onAddAddress() {
        // Ignores the click if DoubleClickBlocker.allow() reports it as a repeat.
        if (!DoubleClickBlocker.allow()) return;

        // With no address the add form opens; otherwise the address list opens with the current
        // address preselected.
        Intent intent = tv_address_add.getVisibility() == View.VISIBLE ?
                AddressEditActivity.makeIntent(this, AddressEditActivity.ADDRESS_ADD, "checkout") :
                AddressManagerActivity.makeIntent(this, addressId);


        startActivityForResult(intent, 1, new ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // A returned "id" extra replaces the address (0 if missing) and reposts checkout;
                // a null result changes nothing.
                if (data != null) {
                    addressId = data.getIntExtra("id", 0);
                    postEntity.setAddressId(addressId);
                    loadData();
                }

            }
        });
    }

    /**
     * 选择优惠券
     */
    @OnClick(R.id.ll_coupon)
    public void onSelectCoupon() {
        if (!DoubleClickBlocker.allow()) return;

        // Picking a coupon mid-load is refused, so the lists shown match the current reply.
        if (loading) return;

        // Marks the currently applied coupon as checked in the valid list before it is handed to
        // the picker.
        for (DiscountBean discountBean : validList) {
            if (discountId == discountBean.getId())
                discountBean.setChecked(true);
        }

        if (resEntity != null) {
            DiscountSelectFragment.newInstance().showDialog(getSupportFragmentManager(), validList, invalidList, discountId);
        }
    }

    /**
     * 弹出签到金币选择
     */
    @OnClick(R.id.btn_coin)
    public void onBtnCoin() {
        if (!DoubleClickBlocker.allow()) return;
        // No picker is shown when no coin amount is allowed.
        if (coinList.isEmpty()) return;
        CheckoutCoinFragment.newInstance().showDialog(getSupportFragmentManager(), coinList, String.valueOf(coinSelect));
    }

    /**
     * 弹出签到金币规则提示
     */
    @OnClick(R.id.btn_coin_tip)
    public void onBtnCoinTip() {
        if (!DoubleClickBlocker.allow()) return;
        // Shows the coin rules from the last reply in a dialog whose confirm button only closes
        // it.
        View view = View.inflate(mActivity, R.layout.dialog_checkout_coin, null);

        final AlertDialog dialog = CommonTools.getCommonAlertDialogBuilder(mActivity)
                .setView(view)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        MyRecyclerView rcv_coin_rules = (MyRecyclerView) view.findViewById(R.id.rcv_coin_rules);
        rcv_coin_rules.setLayoutManager(new LinearLayoutManager(mActivity));
        RuleAdapter adapter = new RuleAdapter(resEntity.getRewardPoint().getRules());
        rcv_coin_rules.setAdapter(adapter);

        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 快捷抵扣选择使用/不使用签到金币
     */
    @OnClick(R.id.ll_coin_use)
    public void onBtnCheckCoin() {
        if (!DoubleClickBlocker.allow()) return;
        // Toggling needs a network connection because each toggle reposts checkout.
        if (!NetUtils.isConnected(this)) {
            Toast.makeText(this, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
            return;
        }

        if (loading) return;

        // Flips the checkbox manually; checking applies the largest allowed amount, unchecking
        // sends 0 coins.
        boolean isChecked = !cb_use.isChecked();
        cb_use.setChecked(isChecked);
        if (isChecked) {
            ll_coin_use.setVisibility(View.VISIBLE);
            coinSelect = coinMaxUse;
            String priceStr = CommonTools.getDFPrice(exchangeRate * coinSelect);
            tv_coin_use.setText(coinSelect + "");
            tv_price_use.setText("¥" + priceStr);
        } else {
            ll_coin_use.setVisibility(View.GONE);
        }

        int coin = isChecked ? coinMaxUse : 0;
        postEntity.setRewardPointsToUse(coin);
        loadData();
    }

    /**
     * 提交订单
     */
    @OnClick(R.id.btn_order_submit)
    public void onBtnSubmit() {
        if (!DoubleClickBlocker.allow()) return;
        if (!NetUtils.isConnected(this)) {
            Toast.makeText(this, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
            return;
        }

        if (loading) return;

        // Fills the order body from the current address, coupon, coin choice and trimmed buyer
        // note; coins count only while the checkbox is checked.
        placeEntity.setAddressId(addressId);
        placeEntity.setDiscountId(discountId);
        placeEntity.setRewardPointsToUse(cb_use.isChecked() ? coinSelect : 0);
        placeEntity.setOrderNote(et_buyer_msg.getText().toString().trim());

        // loading stays true after a successful order because the screen finishes; only the error
        // path clears it.
        loading = true;
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        MallDataController.orderPrePay(new Gson().toJson(placeEntity), new BaseNetLoadCallback<OrderPlaceResEntity, String>() {
            @Override
            public void onSuccess(OrderPlaceResEntity orderPlaceResEntity) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // A payment status id of 20 goes straight to the order detail screen; any other
                // status opens the payment screen.
                if (orderPlaceResEntity.getOrderDetails().getPaymentMethodStatusId() == 20) {
                    OrderDetailActivity.open(mActivity, orderPlaceResEntity.getOrderDetails().getId(), true);
                } else {
                    OrderPayActivity.open(mActivity, orderPlaceResEntity, true);
                }

                // 重设购物车商品数量，刷新购物车
                EventBus.getDefault().post(new CartActivity.RefreshCartEvent());
                CartDataController.getCartQuantity();
                finish();

            }

            @Override
            public void onError(String s) {
                // On failure the user can submit again, and the server's message is shown as a
                // toast.
                loading = false;
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Lists each coin rule title with its own nested list of rule lines built by RuleInfoAdapter.
     */
    private class RuleAdapter extends BaseAdapter<CheckoutResEntity.RewardPointBean.RulesBean, BaseViewHolder> {

        public RuleAdapter(List<CheckoutResEntity.RewardPointBean.RulesBean> data) {
            super(R.layout.list_item_checkout_rule, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CheckoutResEntity.RewardPointBean.RulesBean item) {
            super.convert(helper, item);
            helper.setText(R.id.tv_title, item.getTitle());
            MyRecyclerView rcv_rule_info = helper.getView(R.id.rcv_rule_info);
            // Each rule row gets a fresh layout manager and adapter, so rebinding a recycled row
            // shows the new rule's lines.
            rcv_rule_info.setLayoutManager(new LinearLayoutManager(mActivity));
            RuleInfoAdapter adapter = new RuleInfoAdapter(item.getItems());
            rcv_rule_info.setAdapter(adapter);
        }
    }

    /**
     * Binds one rule text line to tv_info.
     */
    private class RuleInfoAdapter extends BaseAdapter<String, BaseViewHolder> {

        public RuleInfoAdapter(List<String> data) {
            super(R.layout.list_item_checkout_rule_info, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            super.convert(helper, item);
            helper.setText(R.id.tv_info, item);
        }
    }
}
