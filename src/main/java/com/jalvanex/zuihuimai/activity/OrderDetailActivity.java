/*
 * Shows one mall order's details and the actions its status allows. open() packs the order id and
 * a pay-status-check flag as string extras; initData parses them back, and loadData fetches the
 * order as JSON and parses it into resEntity. showData fills in the address, products, prices,
 * payment, timestamps and bottom bar, and caches the order status id that both bottom-button
 * handlers switch on. Cancel, extend-delivery and confirm-receipt go through MallDataController
 * behind a modal progress dialog. Afterwards the screen is either redrawn from the returned entity
 * or fetched again, and a RefreshOrderEvent from EventBus does the same.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.adapter.OrderDetailProductAdapter;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.controls.MallDataController;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.mall.AddressBean;
import com.jalvanex.zuihuimai.entity.mall.MallApiItemMsg;
import com.jalvanex.zuihuimai.entity.mall.OrderDetailEntity;
import com.jalvanex.zuihuimai.entity.mall.OrderProductItemBean;
import com.jalvanex.zuihuimai.fragment.RefundReasonFragment;
import com.jalvanex.zuihuimai.fragment.RefundResultFragment;
import com.jalvanex.zuihuimai.listitemprovider.OrderItemViewProvider;
import com.jalvanex.zuihuimai.manager.MallConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.DateUtils;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.LoadingTip;
import com.jalvanex.zuihuimai.utils.NetUtils;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.views.DividerItemDecoration;
import com.jalvanex.zuihuimai.views.LinearLayoutManagerWithSmoothScroller;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.rl_container)
    RelativeLayout rl_container;
    @BindView(R.id.sv_container)
    NestedScrollView sv_container;
    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;

    @BindView(R.id.ll_address)
    LinearLayout ll_address;
    @BindView(R.id.tv_address_name)
    TextView tv_address_name;
    @BindView(R.id.tv_address_phone)
    TextView tv_address_phone;
    @BindView(R.id.tv_address_content)
    TextView tv_address_content;

    @BindView(R.id.rcv_order_product)
    MyRecyclerView rcv_order_product;
    @BindView(R.id.tv_buyer_note)
    TextView tv_buyer_note;

    @BindView(R.id.tv_order_price_total)
    TextView tv_order_price_total;
    @BindView(R.id.tv_order_price_discount)
    TextView tv_order_price_discount;
    @BindView(R.id.ll_discount)
    LinearLayout ll_discount;
    @BindView(R.id.ll_price_coin)
    LinearLayout ll_price_coin;
    @BindView(R.id.ll_freight)
    LinearLayout ll_freight;
    @BindView(R.id.tv_order_price_coin)
    TextView tv_order_price_coin;
    @BindView(R.id.tv_order_price_freight)
    TextView tv_order_price_freight;
    @BindView(R.id.tv_order_price_real)
    TextView tv_order_price_real;
    @BindView(R.id.ll_price_refund)
    LinearLayout ll_price_refund;
    @BindView(R.id.tv_order_price_refund)
    TextView tv_order_price_refund;
    @BindView(R.id.ll_pay_method)
    LinearLayout ll_pay_method;
    @BindView(R.id.iv_pay_icon)
    ImageView iv_pay_icon;
    @BindView(R.id.tv_pay_name)
    TextView tv_pay_name;

    @BindView(R.id.tv_order_number)
    TextView tv_order_number;
    @BindView(R.id.ll_order_number)
    LinearLayout ll_order_number;
    @BindView(R.id.tv_time_create)
    TextView tv_time_create;
    @BindView(R.id.ll_time_complete)
    LinearLayout ll_time_complete;
    @BindView(R.id.ll_time_pay)
    LinearLayout ll_time_pay;
    @BindView(R.id.ll_time_deliver)
    LinearLayout ll_time_deliver;
    @BindView(R.id.ll_time_create)
    LinearLayout ll_time_create;
    @BindView(R.id.tv_time_pay)
    TextView tv_time_pay;
    @BindView(R.id.tv_time_deliver)
    TextView tv_time_deliver;
    @BindView(R.id.tv_time_complete)
    TextView tv_time_complete;

    @BindView(R.id.tv_order_status)
    TextView tv_order_status;
    @BindView(R.id.btn_order_left)
    TextView btn_order_left;
    @BindView(R.id.btn_order_right)
    TextView btn_order_right;

    /**
     * Set in onPreCreate; initView, the click handlers and the network callbacks all use it as
     * their Context.
     */
    private Activity mActivity;
    /**
     * Built in initView and shared by the three order actions, which show it before their request
     * and dismiss it in both success and error callbacks.
     */
    private ProgressDialog mDialog;
    /**
     * Created empty in initView; showData fills it with the order's items together with the order
     * id and status.
     */
    private OrderDetailProductAdapter mAdapter;

    //订单状态
    public static final int ORDER_STATUS_PENDING = 10; //等待付款
    public static final int ORDER_STATUS_PROCESSING = 20; //处理中
    public static final int ORDER_STATUS_WAITINGFORCONFIRM = 30; //等待确认
    public static final int ORDER_STATUS_COMPLETE = 40; //订单完成
    public static final int ORDER_STATUS_CANCELLED = 50; //取消订单
    //支付状态
    public static final int PAY_STATUS_PENDING = 10; //等待付款
    public static final int PAY_STATUS_REFUNDPART = 25; //部分退款
    /**
     * Paid is 20, which sits between pending 10 and partial refund 25. setPrice shows the payment
     * method only for 20, 25 and 30.
     */
    public static final int PAY_STATUS_PAID = 20;//已支付
    public static final int PAY_STATUS_REFUND = 30; //退款
    //退款状态
    public static final int SERVICE_STATUS_NO = 0; //没有退款
    /**
     * These values come from getCancelRequestStatusId() and matter only while the order is
     * processing (20). setBottom labels the left button from them, and onBtnLeft routes on the
     * same three values.
     */
    public static final int SERVICE_STATUS_PROCESS = 1; //在处理退款
    public static final int SERVICE_STATUS_COMPLETE = 2; //已退款

    /**
     * Parsed from the "orderId" extra in initData and sent with every request and refund dialog
     * for this screen.
     */
    private int orderId;
    /**
     * Copied from resEntity in showData, so the button handlers act on the status that was last
     * drawn rather than reading the entity again.
     */
    private int orderStatusId;
    private LoadingTip loadingTip;
    private LoadingTip loadingErrorTip;
    /**
     * Replaced by a successful load, a cancel response or a RefreshOrderEvent that carries an
     * entity; every showData call reads from it.
     */
    private OrderDetailEntity resEntity;
    /**
     * Sent to the order-details request as the string "true" or "false" on every load and reload.
     */
    private boolean checkPayStatus;

    /**
     * Opens the details screen with checkPayStatus false.
     */
    public static void open(Context context, int orderId) {
        open(context, orderId, false);
    }

    public static void open(Context context, int orderId, boolean checkPayStatus) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        // Both values travel as strings: initData reads them with getStringExtra and parses them
        // with Integer.valueOf and Boolean.valueOf.
        intent.putExtra("orderId", orderId + "");
        intent.putExtra("checkPayStatus", checkPayStatus + "");
        // The cast that follows needs context to be an Activity; any other Context fails with
        // ClassCastException after the activity has already been started.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        this.mActivity = this;
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        // initView must run first because it creates mAdapter and mDialog, which showData and the
        // order actions use.
        initView();
        initData();
    }

    public void initData() {
        String strId = getIntent().getStringExtra("orderId");
        String check = getIntent().getStringExtra("checkPayStatus");
        // With a missing or empty orderId extra nothing is requested, and the screen keeps its
        // unloaded state.
        if (!TextUtils.isEmpty(strId)) {
            // A non-numeric id throws NumberFormatException here.
            orderId = Integer.valueOf(strId);
            // Boolean.valueOf gives true only for "true" in any letter case; a missing extra
            // (null) gives false.
            checkPayStatus = Boolean.valueOf(check);
            loadData();
        }
    }

    private void initView() {
        initAppbar(toolbar);
        setActivityTitle(getString(R.string.toolbar_title_order_detail));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The app bar is padded by the status bar height so that its content starts below the
            // status bar area.
            appBar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);
        }

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL, R.drawable.strip_divider, 0, 0);
        // Starts with no data; showData later calls setNewData and setId.
        mAdapter = new OrderDetailProductAdapter(null);
        rcv_order_product.addItemDecoration(dividerItemDecoration);
        rcv_order_product.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this));
        // Nested scrolling is turned off so the product list scrolls with the surrounding
        // NestedScrollView instead of on its own.
        rcv_order_product.setNestedScrollingEnabled(false);
        rcv_order_product.setAdapter(mAdapter);

        mDialog = CommonTools.getCommonProgressDialog(mActivity);
        mDialog.setMessage("请稍后...");
        mDialog.setCancelable(false);// 是否可以按回退键取消
        // With these two settings the back key does not dismiss the progress dialog, but a touch
        // outside it does.
        mDialog.setCanceledOnTouchOutside(true);// 点击屏幕取消
    }

    private void loadData() {
        // The endpoint comes from MallConfigManager's current API config each time, so a reload
        // uses whatever URL is configured then.
        String url = MallConfigManager.getInstance().getApi().getOrderdetails();

        // The query carries the order id, the checkPayStatus flag as text, and the user, app
        // version, platform and channel parameters added by Api.
        DataTools.getJsonAsync(new Api(url).addParam("orderId", orderId)
                .addParam("checkPayStatus", checkPayStatus + "").addUserhash().addAppVer().addPlatform().addChannel()
                .toString(), new DataTools.LoadProcessListener() {
            @Override
            public JsonDataCache readCacheJson() {
                // Returning null supplies no cache entry, so this screen draws only from a network
                // response.
                return null;
            }

            @Override
            public void loadBefore() {
                // The loading layout goes into ll_loading; on success, onSuccess hides this same
                // tip.
                loadingTip = LoadingTip.with(OrderDetailActivity.this).to(OrderDetailActivity.this.findViewById(R.id.ll_loading)).show(R.layout.loading_filter);
            }

            @Override
            public void onSuccess(int loadCase, String responseStr, long cacheTime) {
                // The TypeToken keeps the generic argument OrderDetailEntity at runtime, so Gson
                // builds the content as an OrderDetailEntity and the cast below holds.
                Type type = new TypeToken<MallApiItemMsg<OrderDetailEntity>>() {
                }.getType();
                MallApiItemMsg msg = new Gson().fromJson(responseStr, type);
                // Only a parsed, successful message replaces resEntity. Any other reply shows the
                // failure tip with retry, as a failed request does.
                if (msg != null && msg.isSuccess()) {
                    LoadingTip.hide(loadingTip, true);
                    resEntity = (OrderDetailEntity) msg.getContent();
                    showData();
                } else {
                    // A reply that is empty, cannot be mapped or reports failure takes the same
                    // path as a failed request, passing ERROR_UNKNOWN and 200 to the failure tip.
                    onFailed(ERROR_UNKNOWN, 200);
                }
            }

            @Override
            public void onFailed(int errorCode, int errorReason) {
                // The failure tip is placed in ll_loading as well, and its retry click runs
                // loadData again with the same parameters.
                loadingErrorTip = LoadingTip.with(OrderDetailActivity.this).to(OrderDetailActivity.this.findViewById(R.id.ll_loading)).showLoadfail(errorCode, errorReason).setClickRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        });
    }

    private void showData() {
        // The container is made visible here and nowhere else in this class, so it first appears
        // once a successful load has been drawn.
        rl_container.setVisibility(View.VISIBLE);

        // Cached before the bottom bar is built; setBottom, onBtnLeft and onBtnRight all switch on
        // this value.
        orderStatusId = resEntity.getOrderStatusId();

        setShoppingAddress(resEntity.getShippingAddress());

        List<OrderProductItemBean> itemBeanList = resEntity.getItems();
        // When the order has no item list, the adapter keeps its previous rows and id.
        if (itemBeanList != null) {
            mAdapter.setNewData(itemBeanList);
            mAdapter.setId(resEntity.getId(), orderStatusId);
        }

        tv_buyer_note.setText(resEntity.getCustomerNote());

        setPrice();
        setOrderNumber();
        setBottom();
    }

    private void setShoppingAddress(AddressBean addressBean) {
        // An address id of 0 means the order has no shipping address, so the whole address block
        // is hidden; otherwise the phone number is shown through hintMobile.
        if (addressBean.getId() == 0) {//如果订单中是没有地址的情况
            ll_address.setVisibility(View.GONE);
        } else {
            ll_address.setVisibility(View.VISIBLE);
            tv_address_name.setText(addressBean.getName());
            tv_address_phone.setText(CommonTools.hintMobile(addressBean.getPhoneNumber()));
            tv_address_content.setText(addressBean.getAddressContent());
        }
    }

    private void setPrice() {
        tv_order_price_total.setText(resEntity.getOrderSubtotal());
        // Each optional price row follows the same rule: it is shown only when its string is
        // non-empty. For example, a discount of "" hides ll_discount, while any other text fills
        // it and shows the row.
        if (!TextUtils.isEmpty(resEntity.getOrderTotalDiscount())) {
            tv_order_price_discount.setText(resEntity.getOrderTotalDiscount());
            ll_discount.setVisibility(View.VISIBLE);
        } else {
            ll_discount.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(resEntity.getRedeemedRewardPointsAmount())) {
            tv_order_price_coin.setText(resEntity.getRedeemedRewardPointsAmount());
            ll_price_coin.setVisibility(View.VISIBLE);
        } else {
            ll_price_coin.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(resEntity.getOrderShipping())) {
            ll_freight.setVisibility(View.VISIBLE);
            tv_order_price_freight.setText(resEntity.getOrderShipping());
        } else {
            ll_freight.setVisibility(View.GONE);
        }
        tv_order_price_real.setText(resEntity.getOrderTotal());

        // The refunded amount row is shown only when the server sends a non-empty refunded amount.
        if (!TextUtils.isEmpty(resEntity.getOrderRefundedAmout())) {
            ll_price_refund.setVisibility(View.VISIBLE);
            tv_order_price_refund.setText(resEntity.getOrderRefundedAmout());
        } else {
            ll_price_refund.setVisibility(View.GONE);
        }

        int payStatus = resEntity.getPaymentMethodStatusId();
        // For example, status 25 (partial refund) loads the payment icon and name, while 10
        // (pending) hides the row.
        if (payStatus == PAY_STATUS_PAID || payStatus == PAY_STATUS_REFUNDPART || payStatus == PAY_STATUS_REFUND) {
            ImageLoaderUtils.loadImage(mActivity, resEntity.getPaymentMethodPictureUrl(), iv_pay_icon);
            tv_pay_name.setText(resEntity.getPaymentMethod());
            ll_pay_method.setVisibility(View.VISIBLE);
        } else {
            ll_pay_method.setVisibility(View.GONE);
        }
    }

    private void setOrderNumber() {
        tv_order_number.setText(resEntity.getCustomOrderNumber());
        // The creation time is always written. The pay, ship and confirm times each show their row
        // only when DateUtils returns a non-empty string.
        String strTimeCreate = DateUtils.getDateString(resEntity.getCreatedOn());
        String strTimePay = DateUtils.getDateString(resEntity.getPaidDate());
        String strTimeDeliver = DateUtils.getDateString(resEntity.getShippedTime());
        String strTimeComplete = DateUtils.getDateString(resEntity.getConfirmTime());
        tv_time_create.setText(strTimeCreate);
        // This method only switches these rows to visible; it never hides them again.
        if (!TextUtils.isEmpty(strTimePay)) {
            ll_time_pay.setVisibility(View.VISIBLE);
            tv_time_pay.setText(strTimePay);
        }
        if (!TextUtils.isEmpty(strTimeDeliver)) {
            ll_time_deliver.setVisibility(View.VISIBLE);
            tv_time_deliver.setText(strTimeDeliver);
        }
        if (!TextUtils.isEmpty(strTimeComplete)) {
            ll_time_complete.setVisibility(View.VISIBLE);
            tv_time_complete.setText(strTimeComplete);
        }
    }

    private void setBottom() {
        // Every status except pending shows the server's status text. Pending shows the time left
        // before automatic closing, computed from the creation time and the auto-close minutes.
        if (orderStatusId != ORDER_STATUS_PENDING) {
            tv_order_status.setText(resEntity.getOrderStatus());
        } else {
            String remainTime = OrderItemViewProvider.getRemainTime(resEntity.getCreatedOn(), resEntity.getAutoCloseUnpayedMinutes());
            tv_order_status.setText(remainTime);
        }
        switch (orderStatusId) {
            case ORDER_STATUS_PENDING:
                btn_order_left.setText(getString(R.string.order_cancel));
                btn_order_right.setText(getString(R.string.order_pay));
                btn_order_left.setVisibility(View.VISIBLE);
                btn_order_right.setVisibility(View.VISIBLE);
                break;
            // While processing, the left button's label depends on the refund state, and a refund
            // that is in progress or done also replaces the status text. A state outside 0–2 keeps
            // the previous label but still shows the button.
            case ORDER_STATUS_PROCESSING:
                int serviceStatusId = resEntity.getCancelRequestStatusId();
                switch (serviceStatusId) {
                    case SERVICE_STATUS_NO:
                        btn_order_left.setText(getString(R.string.order_refund));
                        break;
                    case SERVICE_STATUS_PROCESS:
                        tv_order_status.setText(getString(R.string.order_status_refund_process));
                        btn_order_left.setText(getString(R.string.order_look_process));
                        break;
                    case SERVICE_STATUS_COMPLETE:
                        tv_order_status.setText(getString(R.string.order_status_refund_complete));
                        btn_order_left.setText(getString(R.string.order_look_result));
                        break;
                }
                btn_order_left.setVisibility(View.VISIBLE);
                btn_order_right.setVisibility(View.GONE);
                break;
            case ORDER_STATUS_WAITINGFORCONFIRM:
                btn_order_left.setText(getString(R.string.order_ship_extend));
                btn_order_right.setText(getString(R.string.order_ship_confirm));
                btn_order_left.setVisibility(View.VISIBLE);
                btn_order_right.setVisibility(View.VISIBLE);
                break;
            // Complete and cancelled behave the same: the left button is hidden, and the right
            // button, labelled buy again, opens checkout in onBtnRight. A status outside the five
            // constants leaves both buttons as they were.
            case ORDER_STATUS_COMPLETE:
                btn_order_left.setText(getString(R.string.order_delete));
                btn_order_right.setText(getString(R.string.buy_again));
                btn_order_left.setVisibility(View.GONE);
                btn_order_right.setVisibility(View.VISIBLE);
                break;
            case ORDER_STATUS_CANCELLED:
                btn_order_left.setText(getString(R.string.order_delete));
                btn_order_right.setText(getString(R.string.buy_again));
                btn_order_left.setVisibility(View.GONE);
                btn_order_right.setVisibility(View.VISIBLE);
                break;
        }
    }

    @OnClick(R.id.btn_copy)
    public void onBtnCopy() {
        // Copies the order number as it is displayed, so it only has content after showData has
        // run.
        CommonTools.copyToClipboard(this, tv_order_number.getText().toString());
        Toast.makeText(mActivity, "复制成功", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.btn_order_left)
    public void onBtnLeft() {
        // Rapid repeat taps are dropped first, and with no network connection a toast is shown and
        // no action runs.
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        if (!NetUtils.isConnected(mActivity)) {
            Toast.makeText(mActivity, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
            return;
        }
        // Mirrors the labels from setBottom: pending cancels, processing opens the refund-reason
        // dialog or the refund-result dialog, and waiting-for-confirm extends delivery.
        switch (orderStatusId) {
            case ORDER_STATUS_PENDING:
                orderCancel();
                break;
            case ORDER_STATUS_PROCESSING:
                int serviceStatusId = resEntity.getCancelRequestStatusId();
                switch (serviceStatusId) {
                    case SERVICE_STATUS_NO:
                        RefundReasonFragment.newInstance().showDialog(getSupportFragmentManager(), orderId);
                        break;
                    case SERVICE_STATUS_PROCESS:
                    case SERVICE_STATUS_COMPLETE:
                        RefundResultFragment.newInstance().showDialog(getSupportFragmentManager(), orderId);
                        break;
                }
                break;
            case ORDER_STATUS_WAITINGFORCONFIRM:
                orderDelayConfirm();
                break;
            // The left button is hidden in these states, so a tap lands here only if it were
            // visible; nothing happens.
            case ORDER_STATUS_COMPLETE:
                break;
            case ORDER_STATUS_CANCELLED:
                break;
        }
    }

    @OnClick(R.id.btn_order_right)
    public void onBtnRight() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        if (!NetUtils.isConnected(mActivity)) {
            Toast.makeText(mActivity, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
            return;
        }
        switch (orderStatusId) {
            case ORDER_STATUS_PENDING:
                // Pending opens the payment screen for this order.
                OrderPayActivity.open(this, orderId, false);
                break;
            case ORDER_STATUS_PROCESSING:
                break;
            case ORDER_STATUS_WAITINGFORCONFIRM:
                // Confirming receipt first asks the user; only the yes button calls orderConfirm,
                // and no dismisses without a request.
                CommonTools.getCommonAlertDialogBuilder(mActivity).setTitle(R.string.order_msg_ship_confirm)
                        .setPositiveButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                orderConfirm();
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.dialog_btn_no, null).create().show();
                break;
            case ORDER_STATUS_COMPLETE:
            case ORDER_STATUS_CANCELLED:
                // Buy again sends the order id as a string to the checkout screen.
                OrderCheckoutActivity.open(mActivity, String.valueOf(orderId));
                break;
        }
    }

    private void orderCancel() {
        CommonTools.getCommonAlertDialogBuilder(mActivity).setTitle(R.string.order_msg_cancel)
                .setPositiveButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog is shown only after the user chooses yes in the
                        // confirmation prompt, just before the cancel request is sent.
                        mDialog.show();
                        MallDataController.orderCancel(orderId, new BaseNetLoadCallback<OrderDetailEntity, String>() {
                            @Override
                            public void onSuccess(OrderDetailEntity orderDetailEntity) {
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                // The cancel response already holds the updated order, so the
                                // screen is redrawn from it without another fetch.
                                resEntity = orderDetailEntity;
                                showData();
                                Toast.makeText(mActivity, "取消订单成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(String s) {
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
                            }
                        });
                        // The confirmation prompt closes right away, while the progress dialog
                        // stays up until a callback dismisses it.
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.dialog_btn_no, null).create().show();
    }

    private void orderDelayConfirm() {
        // Extending delivery runs without a confirmation prompt, and the progress dialog is shown
        // before the request.
        mDialog.show();
        MallDataController.orderDelayConfirm(orderId, new BaseNetLoadCallback<String, String>() {
            @Override
            public void onSuccess(String s) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // After a successful extension the whole order is fetched again, and the server's
                // message is shown as a toast.
                loadData();
                Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String s) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void orderConfirm() {
        mDialog.show();
        MallDataController.orderConfirm(orderId, new BaseNetLoadCallback<String, String>() {
            @Override
            public void onSuccess(String s) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
                // After a confirm, this screen fetches the order again and then posts a
                // RefreshOrderEvent, the same event type that both subscriber methods below
                // handle.
                loadData();
                EventBus.getDefault().post(new MyOrderActivity.RefreshOrderEvent());
            }

            @Override
            public void onError(String s) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshService(MyOrderActivity.RefreshOrderEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRefund(MyOrderActivity.RefreshOrderEvent event) {
        if (event.entity != null) {
            resEntity = event.entity;
            showData();
        }
    }

}
