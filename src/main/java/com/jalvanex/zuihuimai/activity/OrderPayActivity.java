/*
 * Shows the payment page for a pending mall order. The page has the order total, a list of payment
 * methods cut down to WechatPay, Alipay and JdPay, and a countdown until the unpaid order closes
 * itself. Order data comes either as a serialized entity in the launch bundle or from the prepay
 * API, called with an order id taken from the intent. Both paths lead to show(), which fills the
 * views and starts the timer. Tapping pay posts the order id and the checked method's system name,
 * then passes the server reply to the matching payment flow. Results from those flows lead to
 * handleResult(), which may reopen order detail and then finishes the page.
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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jdpaysdk.author.JDPayAuthor;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.base.BaseAdapter;
import com.jalvanex.zuihuimai.controls.MallDataController;
import com.jalvanex.zuihuimai.entity.AlipayResultWrapper;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.JdPayPostEntity;
import com.jalvanex.zuihuimai.entity.JdPayResEntity;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.WxPayResultWrapper;
import com.jalvanex.zuihuimai.entity.mall.MallApiItemMsg;
import com.jalvanex.zuihuimai.entity.mall.OrderPlaceResEntity;
import com.jalvanex.zuihuimai.entity.mall.PayResEntity;
import com.jalvanex.zuihuimai.manager.AlipayHelper;
import com.jalvanex.zuihuimai.manager.MallConfigManager;
import com.jalvanex.zuihuimai.manager.PayResult;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.WxpayHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.DateUtils;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.LoadingTip;
import com.jalvanex.zuihuimai.utils.MyCountDownTimer;
import com.jalvanex.zuihuimai.utils.NetUtils;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.views.LinearLayoutManagerWithSmoothScroller;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderPayActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.rl_container)
    RelativeLayout rl_container;
    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;
    @BindView(R.id.tv_order_price)
    TextView tv_order_price;
    @BindView(R.id.tv_order_time)
    TextView tv_order_time;
    @BindView(R.id.btn_order_pay)
    Button btn_order_pay;
    @BindView(R.id.rl_bottom)
    RelativeLayout rl_bottom;
    @BindView(R.id.rcv_pay_method)
    MyRecyclerView rcv_pay_method;

    /**
     * Order, payment-method and deadline data read by show(). It is set from the launch bundle or
     * from a successful prepay fetch.
     */
    private OrderPlaceResEntity resEntity;
    /**
     * Starts from the intent extra, but show() overwrites it with the id inside resEntity.
     * onBtnPay refuses to pay while it is zero or negative, which covers a bundle launch before
     * show() runs.
     */
    private int orderId;
    /**
     * System names that show() keeps. A server method whose system name matches none of these
     * entries is removed from the list.
     */
    private List<String> paymentSupported = new ArrayList<>();
    private PayMethodAdapter mMethodAdapter;
    private ProgressDialog mDialog;
    private MyCountDownTimer countDownTimer;
    /**
     * Deadline in epoch millis: the order's creation time plus the auto-close minutes. Each timer
     * tick reads it to work out the time left.
     */
    private long endTime;
    /**
     * When true, leaving the page by back press or after a payment result first opens
     * OrderDetailActivity for orderId.
     */
    private boolean isOpenOrderDetail;
    private LoadingTip loadingTip;
    private LoadingTip loadingErrorTip;


    /**
     * Passes the id as a string extra, which initData parses back to an int. The cast in the
     * transition call requires context to be an Activity.
     */
    public static void open(Context context, int orderId, boolean isOpenOrderDetail) {
        Intent intent = new Intent(context, OrderPayActivity.class);
        intent.putExtra("orderId", orderId + "");
        intent.putExtra("isOpenOrderDetail", isOpenOrderDetail);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * Passes an order that is already placed, so the page renders from the bundle without a
     * network fetch.
     */
    public static void open(Activity context, OrderPlaceResEntity entity, boolean isOpenOrderDetail) {
        Intent intent = new Intent(context, OrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("OrderPlaceResEntity", entity);
        bundle.putBoolean("isOpenOrderDetail", isOpenOrderDetail);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_order_pay;
    }


    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {

        initView();
        initData();

    }

    private void initView() {
        initAppbar(toolbar);
        setActivityTitle(getString(R.string.toolbar_title_order_pay));
        // On KitKat and later the app bar is padded by the status bar height, so the toolbar sits
        // below the translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appBar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);
        }
        // The adapter starts empty, and show() fills it later through setNewData.
        mMethodAdapter = new PayMethodAdapter(null);
        rcv_pay_method.setAdapter(mMethodAdapter);
        rcv_pay_method.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this));
        mMethodAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                CheckBox rb_pay = view.findViewById(R.id.rb_pay);
                // Tapping the row that is already checked does nothing. Otherwise each row whose
                // system name equals the tapped row's is checked and every other row is cleared,
                // so only one method is selected.
                if (rb_pay.isChecked()) return;
                for (OrderPlaceResEntity.PaymentMethodsBean data : mMethodAdapter.getData()) {
                    data.setChecked(data.getSystemName().equals(mMethodAdapter.getData().get(position).getSystemName()));
                }
                mMethodAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

            }
        });
    }

    /**
     * A non-empty "orderId" extra starts an asynchronous fetch, and a bundle with an entity
     * renders at once. If an intent carried both, show() would run from the bundle and again when
     * the fetch succeeds.
     */
    public void initData() {
        Intent intent = getIntent();
        String orderId = intent.getStringExtra("orderId");
        if (!TextUtils.isEmpty(orderId)) {
            // Integer.valueOf throws NumberFormatException on non-numeric text. The isEmpty check
            // above only rules out null and "".
            this.orderId = Integer.valueOf(orderId);
            isOpenOrderDetail = intent.getBooleanExtra("isOpenOrderDetail", false);
            loadData(this.orderId);
        }

        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            OrderPlaceResEntity resEntity = (OrderPlaceResEntity) bundle.getSerializable("OrderPlaceResEntity");
            isOpenOrderDetail = bundle.getBoolean("isOpenOrderDetail");
            if (resEntity != null) {
                this.resEntity = resEntity;
                show();
            }
        }
    }

    /**
     * Builds the prepay URL from the order id plus user hash, app version, platform and channel
     * parameters, then fetches the JSON asynchronously. A loading overlay covers ll_loading while
     * the request runs.
     */
    private void loadData(final int orderId) {
        String orderprepay = MallConfigManager.getInstance().getApi().getOrderprepay();
        Api api = new Api(orderprepay)
                .addParam("orderId", orderId)
                .addUserhash()
                .addAppVer()
                .addPlatform()
                .addChannel();
        String url = api.toString();
        DataTools.getJsonAsync(url, new DataTools.LoadProcessListener() {
            @Override
            public void loadBefore() {
                loadingTip = LoadingTip.with(OrderPayActivity.this)
                        .to(findViewById(R.id.ll_loading))
                        .show(R.layout.loading_filter);
            }

            @Override
            public void onSuccess(int statusCode, String responseContent, long responseHeaderDate) {
                Type type = new TypeToken<MallApiItemMsg<OrderPlaceResEntity>>() {
                }.getType();//具体哪个对象 动态指定
                // The reply is wrapped in MallApiItemMsg. Only a non-null wrapper that reports
                // success supplies content to show(). Anything else goes to the failure overlay
                // with ERROR_UNKNOWN and 200, and the loading tip is left alone.
                MallApiItemMsg<OrderPlaceResEntity> singleResult = new Gson().fromJson(responseContent, type);
                if (singleResult != null && singleResult.isSuccess()) {
                    LoadingTip.hide(loadingTip, true);
                    resEntity = singleResult.getContent();
                    show();
                } else {
                    onFailed(ERROR_UNKNOWN, 200);
                }
                // A cart-refresh event is posted for every reply that reaches onSuccess, whether
                // or not the parse succeeded.
                EventBus.getDefault().post(new CartActivity.RefreshCartEvent());
            }

            @Override
            public void onFailed(int loadingTipCode, int failReason) {
                loadingErrorTip = LoadingTip.with(OrderPayActivity.this)
                        .to(findViewById(R.id.ll_loading))
                        .showLoadfail(loadingTipCode, failReason)
                        .setClickRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry runs the same fetch again with the captured order id.
                                loadData(orderId);
                            }
                        });

            }

            @Override
            public JsonDataCache readCacheJson() {
                // Returning null means no cached JSON is offered for this request.
                return null;
            }
        });
    }

    private void show() {
        rl_container.setVisibility(View.VISIBLE);
        // Taking the id from the entity gives a bundle launch a usable orderId for onBtnPay and
        // handleResult.
        orderId = resEntity.getOrderDetails().getId();
        SpannableString priceSpan = CommonTools.getSpanPrice(resEntity.getOrderDetails().getOrderTotal());
        tv_order_price.setText(priceSpan);
        SpannableString btnName = CommonTools.getSpanPrice("确认支付: " + resEntity.getOrderDetails().getOrderTotal());
        btn_order_pay.setText(btnName);
        List<OrderPlaceResEntity.PaymentMethodsBean> methods = resEntity.getPaymentMethods();
        // Example: the server sends [Alipay, X, WechatPay]. X matches no supported name and is
        // removed, leaving [Alipay, WechatPay], and Alipay, now first, is checked.
        if (methods != null && methods.size() > 0) {
            paymentSupported.add("WechatPay");
            paymentSupported.add("Alipay");
            paymentSupported.add("JdPay");
            Iterator<OrderPlaceResEntity.PaymentMethodsBean> iterator = methods.iterator();
            while (iterator.hasNext()) {
                OrderPlaceResEntity.PaymentMethodsBean payMethod = iterator.next();
                boolean remove = true;
                for (String payCode : paymentSupported) {
                    if (payMethod.getSystemName().equals(payCode)) {
                        remove = false;
                    }
                }
                if (remove) iterator.remove();
            }
            // If filtering removes every method, nothing is checked, and getPayMethod then returns
            // "".
            if (!methods.isEmpty()) methods.get(0).setChecked(true);

            mMethodAdapter.setNewData(methods);
        }
        int autoClose = resEntity.getAutoCloseUnpayedMinutes();
        // Example: an order created at 10:00:00 with 30 auto-close minutes gets endTime 10:30:00
        // (creation millis plus 1,800,000).
        endTime = DateUtils.convertMillis(resEntity.getOrderDetails().getCreatedOn()) + (autoClose * 60 * 1000);
        // A deadline already in the past marks the order closed straight away. The timer below is
        // still built, with a negative duration.
        if (endTime < System.currentTimeMillis()) {
            setOrderClose();
        }

        // Only one timer is created per activity. Because onTick reads the endTime field instead
        // of millisUntilFinished, a later show() changes the displayed deadline but not the
        // timer's length.
        if (countDownTimer == null) {
            countDownTimer = new MyCountDownTimer(endTime - System.currentTimeMillis(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Example: 3725 s left gives minute 62 and hour 1, so s=5, m=2, h=1 and the
                    // text reads "01:02:05". Hours wrap at 24.
                    long seconds = (endTime - System.currentTimeMillis()) / 1000;
                    long minute = seconds / 60;
                    long hour = minute / 60;
                    int s = (int) (seconds % 60);
                    int m = (int) (minute % 60);
                    int h = (int) (hour % 24);
                    String hh = h < 10 ? "0" + h : h + "";
                    String mm = m < 10 ? "0" + m : m + "";
                    String ss = s < 10 ? "0" + s : s + "";
                    tv_order_time.setText("支付剩余时间 " + hh + ":" + mm + ":" + ss);
                    // The closed state is set here when the display reaches 00:00:00. onFinish
                    // below does nothing.
                    if (h == 0 && m == 0 && s == 0) {
                        setOrderClose();
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            countDownTimer.start();
        }
    }

    @OnClick(R.id.btn_order_pay)
    public void onBtnPay() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        // orderId is still zero if show() has not run, for example while the fetch is pending.
        if (orderId <= 0) return;
        if (!NetUtils.isConnected(this)) {
            Toast.makeText(this, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
            return;
        }
        // The button stays disabled while the request is in flight. Both callbacks below enable it
        // again.
        btn_order_pay.setEnabled(false);

        JSONObject obj = new JSONObject();
        obj.put("OrderId", orderId);
        final String payMethod = mMethodAdapter.getPayMethod();
        obj.put("PaymentMethodSystemName", payMethod);
        // The body is the JSON text of {"OrderId": id, "PaymentMethodSystemName": name}. An empty
        // name matches no case in the switch, so success then only re-enables the button.
        MallDataController.orderPay(obj + "", new BaseNetLoadCallback<JSONObject, String>() {
            @Override
            public void onSuccess(JSONObject object) {
                btn_order_pay.setEnabled(true);
                // The switch uses the method that was checked when the request was sent.
                switch (payMethod) {
                    case "WechatPay": {
                        // For WechatPay the whole reply is mapped to PayResEntity, and the SDK's
                        // BaseResp comes back through processPayResult.
                        Type type = new TypeToken<PayResEntity>() {
                        }.getType();//具体哪个对象 动态指定
                        PayResEntity payResEntity = new Gson().fromJson(object + "", type);
                        WxpayHelper.getInstance().mallPay(OrderPayActivity.this, payResEntity, new WxpayHelper.WxpayProcessListener() {
                            @Override
                            public void onresult(BaseResp response) {
                                processPayResult(response);
                            }
                        });
                        break;
                    }
                    case "Alipay":
                        // For Alipay the reply's "Info" string is passed as the order info. The
                        // cast fails if "Info" holds anything other than a string.
                        String resultInfo = (String) object.get("Info");
                        AlipayHelper.getInstance().goldMallPay(OrderPayActivity.this, resultInfo, new AlipayHelper.AlipayProcessListener() {
                            @Override
                            public void onResult(PayResult payresult) {
                                processPayResult(payresult);
                            }
                        });
                        break;
                    case "JdPay": {
                        Type type = new TypeToken<JdPayPostEntity>() {
                        }.getType();//具体哪个对象 动态指定
                        // For JdPay the reply is mapped to JdPayPostEntity. The JD result returns
                        // through onActivityResult, not through a listener.
                        JdPayPostEntity jdPayEntity = new Gson().fromJson(object + "", type);
                        jdPay(jdPayEntity);
                        break;
                    }
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(OrderPayActivity.this, error, Toast.LENGTH_SHORT).show();
                btn_order_pay.setEnabled(true);
            }
        });

    }

    /**
     * Passes the order id, merchant, app id and signed data to JDPayAuthor.author, which starts
     * the JD payment from this activity.
     */
    private void jdPay(JdPayPostEntity payEntity) {
        String merchant = payEntity.getMerchant();
        String signData = payEntity.getSignData();
        String appId = "YOUR_JDPAY_APP_ID";
        new JDPayAuthor().author(this, payEntity.getOrderId(), merchant, appId, signData, "");
    }


    /**
     * Replaces the countdown text and greys the button. setClickable(false) blocks taps while the
     * button stays enabled.
     */
    private void setOrderClose() {
        tv_order_time.setText("交易关闭");
        btn_order_pay.setClickable(false);
        btn_order_pay.setBackgroundColor(Color.parseColor("#cccccc"));
    }

    /**
     * Renders each method's icon, friendly name and checkbox. The selection itself lives in each
     * bean's checked flag, set by the item click handler and by show().
     */
    public class PayMethodAdapter extends BaseAdapter<OrderPlaceResEntity.PaymentMethodsBean, BaseViewHolder> {

        public PayMethodAdapter(List<OrderPlaceResEntity.PaymentMethodsBean> data) {
            super(R.layout.list_item_pay_method, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderPlaceResEntity.PaymentMethodsBean item) {
            super.convert(helper, item);

            ImageLoaderUtils.loadImage(mContext, item.getIcon(), (ImageView) helper.getView(R.id.iv_pay_icon));
            helper.setText(R.id.tv_pay_name, item.getFriendlyName());
            helper.setChecked(R.id.rb_pay, item.isChecked());
        }

        /**
         * Returns the system name of the last checked item, or "" when none is checked.
         */
        public String getPayMethod() {
            String payMethod = "";
            for (OrderPlaceResEntity.PaymentMethodsBean data : mData) {
                if (data.isChecked()) payMethod = data.getSystemName();
            }
            return payMethod;
        }
    }

    /**
     * 支付结果处理
     */
    public void processPayResult(Object payResponse) {
        // Only a BaseResp (WeChat) or a PayResult (Alipay) fills params. Null or any other type is
        // ignored. params only serves as a non-empty check: success is not inspected, so any
        // recognised response closes the page.
        if (payResponse == null) return;
        String params = "";
        if (payResponse instanceof BaseResp) {
            BaseResp resp = (BaseResp) payResponse;
            params = new Gson().toJson(new WxPayResultWrapper(resp.errCode));
        } else if (payResponse instanceof PayResult) {
            PayResult result = (PayResult) payResponse;
            params = new Gson().toJson(new AlipayResultWrapper(result));
        }
        if (!TextUtils.isEmpty(params))
            handleResult();

    }

    /**
     * Runs after every payment outcome. finish() follows whether or not order detail is opened.
     */
    private void handleResult() {
        if (isOpenOrderDetail)
            OrderDetailActivity.open(this, orderId, true);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1024 with data carries the JD result JSON under "jdpay_Result". Success,
        // cancel and failure all close the page, with a toast for cancel and failure. Data with
        // any other code is ignored, while a result with no data at all shows a toast and closes
        // the page.
        if (data != null) {     //支付方式的返回结果
            if (1024 == resultCode) {
                String payResStr = data.getStringExtra("jdpay_Result");
                JdPayResEntity payResEntity = new Gson().fromJson(payResStr, JdPayResEntity.class);
                if (payResEntity.getPayStatus().equals("JDP_PAY_SUCCESS")) {
                    handleResult();
                } else if (payResEntity.getPayStatus().equals("JDP_PAY_CANCEL")) {
                    Toast.makeText(this, "用户取消付款", Toast.LENGTH_SHORT).show();
                    handleResult();
                } else {
                    Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                    handleResult();
                }
            }
        } else {
            Toast.makeText(this, "支付失败，未知错误", Toast.LENGTH_SHORT).show();
            handleResult();
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from writing to views after the activity is gone.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onBackPressSupport() {
        // Back press follows the same route as handleResult: optionally open order detail, then
        // finish.
        if (isOpenOrderDetail)
            OrderDetailActivity.open(this, orderId, true);
        finish();
        return super.onBackPressSupport();
    }
}
