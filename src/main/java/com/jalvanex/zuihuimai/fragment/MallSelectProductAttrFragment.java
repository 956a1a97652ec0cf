/*
 * Shows a bottom-sheet dialog where the user picks attribute values and a quantity for one
 * product, then adds it to the cart or buys it at once. showDialog packs the product, the cart
 * request and an optional earlier price result into the arguments, which onCreate reads back.
 * onViewCreated builds the attribute list plus a quantity footer, and initView fills in price,
 * stock, picture and pre-sale state. Attribute taps arrive as SelectAttrEvent over EventBus and
 * are written into addCartEntity. A complete selection then triggers a price lookup that refreshes
 * the price, stock and buttons and is rebroadcast as SendChangeAttrEvent. addCartEntity is the one
 * mutable request shared by the adapter, the quantity controls and the cart calls.
 */
package com.jalvanex.zuihuimai.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.CartActivity;
import com.jalvanex.zuihuimai.activity.MallDetailActivity;
import com.jalvanex.zuihuimai.activity.OrderCheckoutActivity;
import com.jalvanex.zuihuimai.adapter.MallAttrAdapter;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.controls.CartDataController;
import com.jalvanex.zuihuimai.controls.MallDataController;
import com.jalvanex.zuihuimai.entity.mall.AddProductToCartFromDetailEntity;
import com.jalvanex.zuihuimai.entity.mall.ChangeAttrResEntity;
import com.jalvanex.zuihuimai.entity.mall.MallDetailAttrChangeEntity;
import com.jalvanex.zuihuimai.entity.mall.MallProductDetailEntity;
import com.jalvanex.zuihuimai.entity.mall.ProductAttributesBean;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DateUtils;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.MyCountDownTimer;
import com.jalvanex.zuihuimai.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.zuihuimai.views.RoundCornerImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 【作用】选择商品属性
 */
public class MallSelectProductAttrFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set in onCreateView and used for toasts, image loading and the login flow, where it is cast
     * to BaseActivity, so the host activity must be a BaseActivity.
     */
    private Activity mActivity;

    ImageView iv_back;
    RoundCornerImageView riv_attr_picture;
    TextView tv_attr_price;
    TextView tv_attr_oldPrice;
    TextView tv_attr_stock;
    TextView tv_attr_tip;
    MyRecyclerView rcv_attr;
    Button btn_detail_addCart;
    Button btn_detail_buy;
    Button btn_detail_confirm;
    Button btn_preSale;
    RelativeLayout rl_attr_container;

    private MallAttrAdapter mAdapter;
    /**
     * Static product data: the default price, stock and picture are restored from it whenever the
     * selection is incomplete.
     */
    private MallProductDetailEntity detailEntity;
    /**
     * The cart request being edited: it holds the chosen attribute value ids and names, the
     * quantity and, for buy-now, the buyNow flag, and it is serialized to JSON in addToCart.
     */
    private AddProductToCartFromDetailEntity addCartEntity;
    private ChangeAttrResEntity changeAttrResEntity;//改变属性返回的数据实体

    EditText et_attr_num;
    ImageView iv_attr_reduce, iv_attr_add;
    /**
     * With BTN_TYPE_ATTR both the add-to-cart and buy buttons are shown. With any other value a
     * single confirm button is shown, and it adds to cart or buys according to BTN_TYPE_ADDTOCART
     * or BTN_TYPE_BUY.
     */
    private int btnType;

    /**
     * The pre-order start time in epoch milliseconds, read again by the countdown on every tick.
     */
    private long endTime;
    private MyCountDownTimer countDownTimer;
    /**
     * Request body for the price lookup. loading is true while a lookup is in flight, and
     * pendingChange records that the selection changed meanwhile, so exactly one more lookup
     * follows with the newest values.
     */
    private MallDetailAttrChangeEntity changeAttrEntity;
    private boolean loading;
    private boolean pendingChange;

    /**
     * A non-cancelable progress dialog shown while the add-to-cart request runs. It is created in
     * initView, so addToCart checks it for null.
     */
    private ProgressDialog mDialog;

    /**
     * Returns an instance with no arguments; showDialog must be used to show it, because onCreate
     * reads the arguments unconditionally.
     */
    public static MallSelectProductAttrFragment newInstance() {
        return new MallSelectProductAttrFragment();
    }

    /**
     * The keys written here must match those read in onCreate. A null changeAttrResEntity is
     * stored as null and makes initView fall back to the product's own price and stock.
     */
    public void showDialog(FragmentManager fm, MallProductDetailEntity detailEntity, AddProductToCartFromDetailEntity addCartEntity, @Nullable ChangeAttrResEntity changeAttrResEntity, int btn_type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("detailEntity", detailEntity);
        bundle.putSerializable("cartEntity", addCartEntity);
        bundle.putSerializable("ChangeAttrResEntity", changeAttrResEntity);
        bundle.putInt("btnType", btn_type);
        setArguments(bundle);
        show(fm, "MallSelectProductAttrFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Registration is guarded because onResume registers again after onDestroyView has
        // unregistered, and EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // getArguments() is non-null only when the fragment was shown through showDialog.
        detailEntity = (MallProductDetailEntity) getArguments().getSerializable("detailEntity");
        addCartEntity = (AddProductToCartFromDetailEntity) getArguments().getSerializable("cartEntity");
        changeAttrResEntity = (ChangeAttrResEntity) getArguments().getSerializable("ChangeAttrResEntity");
        btnType = getArguments().getInt("btnType");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall_select_attrs, container, false);
        mActivity = getActivity();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //半屏置底
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // 使用ViewGroup.LayoutParams，以便Dialog 宽度充满整个屏幕
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // The transparent background lets the inflated layout supply its own bottom-sheet look,
        // and the window slides in with the dialog_bottom_up animation.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.dialog_bottom_up);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv_back = view.findViewById(R.id.iv_back);
        riv_attr_picture = view.findViewById(R.id.riv_attr_picture);
        tv_attr_price = view.findViewById(R.id.tv_select_attr_price);
        tv_attr_oldPrice = view.findViewById(R.id.tv_select_attr_oldPrice);
        tv_attr_stock = view.findViewById(R.id.tv_select_attr_stock);
        tv_attr_tip = view.findViewById(R.id.tv_select_attr_tip);
        rl_attr_container = view.findViewById(R.id.rl_attr_container);
        rcv_attr = view.findViewById(R.id.rcv_attr);
        btn_detail_addCart = view.findViewById(R.id.btn_detail_addCart);
        btn_detail_buy = view.findViewById(R.id.btn_detail_buy);
        btn_detail_confirm = view.findViewById(R.id.btn_detail_confirm);
        btn_preSale = view.findViewById(R.id.btn_preSale);
        int screenHeight = CommonTools.getScreenHeight(mActivity);
        // The tappable back area takes a quarter of the screen height, for example 500 px on a
        // 2000 px screen. Tapping it dismisses the dialog through onClick.
        iv_back.getLayoutParams().height = (int) (screenHeight * 0.25);
        // The footer takes its layout params from rl_attr_container but is not attached to it. It
        // is added to the adapter instead, so the quantity row scrolls below the attribute rows.
        View footerView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_attr_quantity, rl_attr_container, false);
        et_attr_num = footerView.findViewById(R.id.et_attr_num);
        iv_attr_reduce = footerView.findViewById(R.id.iv_attr_reduce);
        iv_attr_add = footerView.findViewById(R.id.iv_attr_add);
        rcv_attr.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(mActivity));
        // The adapter gets the product's attribute list to display and the shared cart request.
        mAdapter = new MallAttrAdapter(detailEntity.getProductAttributes(), addCartEntity);
        mAdapter.addFooterView(footerView);
        rcv_attr.setAdapter(mAdapter);
        initView();
    }

    private void initView() {
        iv_back.setOnClickListener(this);
        iv_attr_reduce.setOnClickListener(this);
        iv_attr_add.setOnClickListener(this);
        btn_detail_addCart.setOnClickListener(this);
        btn_detail_buy.setOnClickListener(this);
        btn_detail_confirm.setOnClickListener(this);
        btn_preSale.setOnClickListener(this);
        // The watcher is attached before setQuantity is called below, so the initial setText
        // already runs through TextChange's clamping.
        et_attr_num.addTextChangedListener(new TextChange());

        ImageLoaderUtils.loadImage(mActivity, detailEntity.getDefaultPictureUrl(), riv_attr_picture);
        // The selection tip appears only for products that have attributes. onSelectAttr relies on
        // this visibility to decide whether a price lookup is needed.
        if (!detailEntity.getProductAttributes().isEmpty()) {
            tv_attr_tip.setText(getAttrTip(addCartEntity));
            tv_attr_tip.setVisibility(View.VISIBLE);
        } else {
            tv_attr_tip.setVisibility(View.GONE);
        }
        setQuantity(addCartEntity.getQuantity());

        // An earlier attribute-specific result takes priority, so reopening the dialog keeps the
        // price, stock and picture of the last complete selection.
        if (changeAttrResEntity != null) {
            setBtnBottom(changeAttrResEntity.getPriceStr(), changeAttrResEntity.getOldPriceStr(), changeAttrResEntity.getStock(), changeAttrResEntity.getPictureUrl());
        } else {
            setBtnBottom(detailEntity.getProductPrice().getPrice(), detailEntity.getProductPrice().getOldPrice(), detailEntity.getTotalStockQuantity(), detailEntity.getDefaultPictureUrl());
        }

        // When addToCart exists but pre-order is unavailable, this code leaves the pre-sale
        // button's visibility untouched.
        MallProductDetailEntity.AddToCartBean addToCart = detailEntity.getAddToCart();
        if (addToCart != null) {
            boolean availableForPreOrder = addToCart.isAvailableForPreOrder();
            if (availableForPreOrder) {
                setPreSale(addToCart);
            }
        } else {
            btn_preSale.setVisibility(View.GONE);
        }

        changeAttrEntity = new MallDetailAttrChangeEntity();
        // Only the product id is fixed here; postChangeAttr refills the attribute list before
        // every request.
        changeAttrEntity.setProductId(addCartEntity.getProductId());

        mDialog = CommonTools.getCommonProgressDialog(mActivity);
        mDialog.setMessage("请稍后...");
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
    }

    private void setPreSale(MallProductDetailEntity.AddToCartBean addToCart) {
        // If the start time has already passed, the button stays as it is and no timer starts. If
        // the start is 90 s away, the timer runs for about 90000 ms with one tick per second.
        endTime = DateUtils.getServerDateMillis(addToCart.getPreOrderAvailabilityStartDateTime());
        if (endTime < System.currentTimeMillis()) return;
        btn_preSale.setVisibility(View.VISIBLE);
        // At most one timer is created per fragment view.
        if (countDownTimer == null) {
            countDownTimer = new MyCountDownTimer(endTime - System.currentTimeMillis(), 1000) {
                @Override
                public void onTick(long l) {
                    // Remaining time is recomputed from the wall clock, not from the tick
                    // argument. The button is hidden once no time remains.
                    long theRemain = (endTime - System.currentTimeMillis()) / 1000;
                    if (theRemain <= 0) {
                        btn_preSale.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFinish() {
                    btn_preSale.setVisibility(View.GONE);
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * 选择属性
     * 当用户点击了属性列表时
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectAttr(SelectAttrEvent event) {
        // Each value entry of the attribute whose id matches is overwritten. For example, attrId 5
        // checked with valueId 12 sets every entry of attribute 5 to 12. Unchecking writes -1 and
        // an empty name, which getAttrTip and addToCart both read as unselected.
        for (ProductAttributesBean attr_list : addCartEntity.getProductAttributes()) {
            if (attr_list.getAttributeId() == event.attrId) {
                for (ProductAttributesBean.AttributeValueBean attr_value : attr_list.getAttributeValue()) {
                    if (event.checked) {
                        attr_value.setAttributeValueId(event.valueId);
                        attr_value.setAttributeValueName(event.valueName);
                    } else {//商品未选中
                        attr_value.setAttributeValueId(-1);
                        attr_value.setAttributeValueName("");
                    }
                }
            }
        }
        tv_attr_tip.setText(getAttrTip(addCartEntity));
        // getAttrTip returns text containing 已选 only when every value id is above zero. So a
        // lookup is sent only for a complete selection; otherwise listeners get a null entity and
        // the product defaults are shown again.
        if (tv_attr_tip.getVisibility() == View.VISIBLE && tv_attr_tip.getText().toString().contains("已选")) {
            //如果显示 且有已选 才回调网络获取价格
            postChangeAttr();
        } else {
            //回调改变动态价格 恢复商品属性未改变时的展示值
            EventBus.getDefault().post(new SendChangeAttrEvent(null));
            setBtnBottom(detailEntity.getProductPrice().getPrice(), detailEntity.getProductPrice().getOldPrice(), detailEntity.getTotalStockQuantity(), detailEntity.getDefaultPictureUrl());
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, including the quantity buttons, is dropped when DoubleClickBlocker.allow()
        // returns false.
        if (!DoubleClickBlocker.allow()) return;
        switch (v.getId()) {
            case R.id.btn_detail_addCart://加入购物车
                addCart();
                break;
            case R.id.btn_detail_buy://立即购买
                addCartAndCheckout();
                break;
            case R.id.btn_detail_confirm://确认
                // For any other btnType the confirm button does nothing.
                if (btnType == MallDetailActivity.BTN_TYPE_ADDTOCART) {//加入购物车
                    addCart();
                } else if (btnType == MallDetailActivity.BTN_TYPE_BUY) {//立即购买
                    addCartAndCheckout();
                }
                break;
            case R.id.iv_back://返回
                dismiss();
                break;
            case R.id.iv_attr_reduce://减
                // The quantity never drops below 1 from this button.
                if (addCartEntity.getQuantity() > 1) {
                    setQuantity(addCartEntity.getQuantity() - 1);
                }
                break;
            case R.id.iv_attr_add://加
                // There is no limit here, but setText in setQuantity fires TextChange. Going from
                // 99999999 to 100000000 is clamped there back to 99999999.
                setQuantity(addCartEntity.getQuantity() + 1);
                break;
            case R.id.btn_preSale:
                Toast.makeText(mActivity, "即将开始", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 立即购买
     */
    private void addCartAndCheckout() {
        // The callback can be reached without a logged-in user, so the login check below gates the
        // request.
        BaseActivity.doSomethingInLoginState((BaseActivity) mActivity, new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (UserManager.getInstance().isLogin()) {//防止没有登录的情况下调用
                    // The flag is set on the shared request and goes into the JSON body built in
                    // addToCart.
                    addCartEntity.setBuyNow(true);
                    addToCart(addCartEntity, new OnAddToCartCallback() {
                        @Override
                        public void onAddSuccess(String msg, int cartId) {
                            MallSelectProductAttrFragment.this.dismiss();
                            // cartId is the server response parsed as an int in addToCart. It
                            // identifies what the checkout screen opens with.
                            OrderCheckoutActivity.open(mActivity, cartId);
                        }

                        @Override
                        public void onAddFail(String err) {
                            Toast.makeText(mActivity, err, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAttrFail(String err) {
                            Toast.makeText(mActivity, err, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * 加入购物车
     */
    public void addCart() {
        BaseActivity.doSomethingInLoginState((BaseActivity) mActivity, new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (UserManager.getInstance().isLogin()) {//防止没有登录的情况下调用
                    addToCart(addCartEntity, new OnAddToCartCallback() {
                        @Override
                        public void onAddSuccess(String msg, int cartId) {
                            MallSelectProductAttrFragment.this.dismiss();
                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAddFail(String err) {
                            Toast.makeText(mActivity, err, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAttrFail(String err) {
                            Toast.makeText(mActivity, err, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Carries a request code to onActivityResultEvent on the main thread.
     */
    public static class SendResultEvent{
        public int requestCode;

        public SendResultEvent(int requestCode) {
            this.requestCode = requestCode;
        }
    }

    /**
     * 属性改变后发送动态价格等信息
     */
    public static class SendChangeAttrEvent {
        /**
         * A null entity tells listeners the selection is incomplete and the product's default
         * values apply.
         */
        public ChangeAttrResEntity entity;

        public SendChangeAttrEvent(ChangeAttrResEntity entity) {
            this.entity = entity;
        }
    }

    /**
     * 当用户选中了一个确切数量时发送
     */
    public static class SelectQuantityEvent {
        /**
         * Posted on every setQuantity call, including the initial one in initView and each clamped
         * re-entry from TextChange.
         */
        public int num;

        public SelectQuantityEvent(int num) {
            this.num = num;
        }
    }

    /**
     * 当用户选中了一个属性时，通过EventBus发表通知让这个界面来响应
     */
    public static class SelectAttrEvent {
        /**
         * When checked is false the attribute is being deselected, and valueId and valueName are
         * not used.
         */
        public int attrId;
        public int valueId;
        public String valueName;
        public boolean checked;//选中

        public SelectAttrEvent(int attrId, int valueId, String valueName, boolean checked) {
            this.attrId = attrId;
            this.valueId = valueId;
            this.valueName = valueName;
            this.checked = checked;
        }
    }

    /**
     * 加入购物车成功失败的回调
     */
    public interface OnAddToCartCallback {
        /**
         * Receives the success text and the server response parsed as an int.
         */
        void onAddSuccess(String msg, int cardId);

        void onAddFail(String err);

        /**
         * Called without any network request when some attribute value is still unselected.
         */
        void onAttrFail(String err);
    }

    private class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int number;
            // The listener is detached so the setText inside setQuantity cannot re-enter this
            // method, and it is reattached afterwards. Empty text leaves the stored quantity
            // unchanged.
            et_attr_num.removeTextChangedListener(this);
            if (!TextUtils.isEmpty(s)) {
                try {
                    number = Integer.valueOf(s.toString().trim());
                } catch (NumberFormatException e) {
                    // Text that cannot be parsed as an int, such as a number past the int range,
                    // is treated as the maximum.
                    number = 99999999;
                }
                // For example, "0" becomes 1 and "100000000" becomes 99999999.
                if (number == 0) {
                    number = 1;
                } else if (number > 99999999) {
                    number = 99999999;
                }
                setQuantity(number);
            }
            et_attr_num.addTextChangedListener(this);
        }
    }

    private void setQuantity(int number) {
        addCartEntity.setQuantity(number);
        et_attr_num.setText(String.valueOf(number));
        // Keeps the cursor at the end of the rewritten number so typing continues naturally.
        et_attr_num.setSelection(et_attr_num.getText().toString().trim().length());
        // The grey reduce icon at quantity 1 matches onClick refusing to go lower.
        iv_attr_reduce.setImageResource(number == 1 ? R.drawable.cart_item_reduce_grey : R.drawable.cart_item_reduce_black);
        EventBus.getDefault().post(new SelectQuantityEvent(number));
    }

    /**
     * 加入购物车
     */
    public void addToCart(AddProductToCartFromDetailEntity mEntity, final OnAddToCartCallback callback) {

        // Only a negative value id counts as unselected here, whereas getAttrTip also treats 0 as
        // unselected.
        boolean allSelected = true;
        for (ProductAttributesBean bean : mEntity.getProductAttributes()) {
            for (ProductAttributesBean.AttributeValueBean val_bean : bean.getAttributeValue()) {
                if (val_bean.getAttributeValueId() < 0) {
                    allSelected = false;
                }
            }
        }
        if (allSelected) {
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
            // The whole request is serialized, including quantity and buyNow. The progress dialog
            // is closed on both success and error.
            CartDataController.addProductToCartFromDetail(new Gson().toJson(mEntity), new BaseNetLoadCallback<String, String>() {
                @Override
                public void onSuccess(String entity) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    if (callback != null) {
                        // The response body is parsed as an integer cart id.
                        callback.onAddSuccess("加入购物车成功", Integer.valueOf(entity));
                    }
                    // Posted after every success, whether or not a callback was given, so cart
                    // screens can reload.
                    EventBus.getDefault().post(new CartActivity.RefreshCartEvent());
                }

                @Override
                public void onError(String err) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onAddFail(err);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onAttrFail("请选择商品属性");
            }
        }
    }

    /**
     * 生成属性提示：全部已选时列出已选值，否则列出待选属性名
     */
    public static String getAttrTip(AddProductToCartFromDetailEntity entity) {
        // For example, with Color set to Red and Size at -1, chooseTip ends as "选择 Size、" and the
        // trailing 、 is cut, giving "选择 Size". With both set the result is 已选:"Red" "L" with a
        // trailing space. An empty attribute list returns 已选:.
        String selectedTip = "已选:";
        String chooseTip = "选择 ";
        boolean isSelected = true;
        for (ProductAttributesBean bean : entity.getProductAttributes()) {
            for (ProductAttributesBean.AttributeValueBean val_bean : bean.getAttributeValue()) {
                if (val_bean.getAttributeValueId() <= 0) {
                    chooseTip += bean.getAttributeName() + "、";
                    isSelected = false;
                } else {
                    selectedTip += "\"" + val_bean.getAttributeValueName() + "\" ";
                }
            }
        }
        // The substring is taken only when at least one 、 was appended, so it always removes
        // exactly that separator.
        return isSelected ? selectedTip : chooseTip.substring(0, chooseTip.length() - 1);
    }

    private void postChangeAttr() {
        // The list is refilled on every call, even when a request is running, so a queued retry
        // serializes the newest selection.
        changeAttrEntity.getProductAttributes().clear();
        changeAttrEntity.getProductAttributes().addAll(addCartEntity.getProductAttributes());
        //防止重复请求
        if (!loading) {
            loading = true;
            MallDataController.productDetailAttrChange(new Gson().toJson(changeAttrEntity), new BaseNetLoadCallback<ChangeAttrResEntity, String>() {
                @Override
                public void onSuccess(ChangeAttrResEntity entity) {
                    // A result that arrives while pendingChange is set is stale and is dropped.
                    // For example, select A so request 1 goes out, then select B, which sets
                    // pendingChange; when request 1 returns it is ignored and request 2 is sent
                    // with B.
                    loading = false;
                    if (pendingChange) {
                        pendingChange = false;
                        postChangeAttr();
                        return;
                    }
                    //刷新价格
                    setBtnBottom(entity.getPriceStr(), entity.getOldPriceStr(), entity.getStock(), entity.getPictureUrl());
                    //回调改变动态价格
                    EventBus.getDefault().post(new SendChangeAttrEvent(entity));
                }

                @Override
                public void onError(String err) {
                    // On error the last shown price and stock stay, and only a queued change is
                    // retried.
                    loading = false;
                    if (pendingChange) {
                        pendingChange = false;
                        postChangeAttr();
                    }
                }
            });
        } else {
            pendingChange = true;
        }
    }

    /**
     * @param price    原价
     * @param oldPrice 市场价
     * @param stock    库存
     */
    private void setBtnBottom(String price, String oldPrice, int stock, String imgUrl) {
        tv_attr_price.setText(CommonTools.getSpanPrice(price));
        tv_attr_oldPrice.setText(CommonTools.getSpanPrice(oldPrice, true));
        // The out-of-stock state applies only when inventory is managed. A stock of 0 with method
        // 0 still shows 有货 with normal buttons.
        boolean stockNotManaged = detailEntity.getManageInventoryMethod() == 0;//不管理库存
        if (stockNotManaged) {
            tv_attr_stock.setText("有货");
        } else {
            tv_attr_stock.setText("库存" + stock + "件");
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoaderUtils.displayLapinListImg(mActivity, imgUrl, riv_attr_picture);
        } else {
            ImageLoaderUtils.displayLapinListImg(mActivity, detailEntity.getDefaultPictureUrl(), riv_attr_picture);
        }
        // Checks run in this order: a disabled buy button overrides stock, and stock overrides the
        // btnType layout.
        if (detailEntity.getAddToCart() != null && detailEntity.getAddToCart().isDisableBuyButton()) {//该商品已下架
            setBtnConfirm("商品已下架");
        } else if (stock == 0 && !stockNotManaged) {//缺货
            setBtnConfirm("缺货");
        } else {
            if (btnType == MallDetailActivity.BTN_TYPE_ATTR) {//详情页
                btn_detail_addCart.setClickable(true);
                btn_detail_buy.setClickable(true);
                btn_detail_confirm.setVisibility(View.GONE);
                btn_detail_addCart.setVisibility(View.VISIBLE);
                btn_detail_buy.setVisibility(View.VISIBLE);
            } else {
                // The confirm button is reset here because an earlier setBtnConfirm may have
                // greyed it out and disabled it.
                btn_detail_confirm.setText("确定");
                btn_detail_confirm.setClickable(true);
                btn_detail_confirm.setVisibility(View.VISIBLE);
                btn_detail_addCart.setVisibility(View.GONE);
                btn_detail_buy.setVisibility(View.GONE);
                btn_detail_confirm.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * Replaces both action buttons with a single grey, non-clickable confirm button showing the
     * reason, so taps on it never reach onClick.
     */
    private void setBtnConfirm(String msg) {
        btn_detail_confirm.setText(msg);
        btn_detail_confirm.setClickable(false);
        btn_detail_confirm.setVisibility(View.VISIBLE);
        btn_detail_addCart.setVisibility(View.GONE);
        btn_detail_buy.setVisibility(View.GONE);
        btn_detail_confirm.setBackgroundColor(getResources().getColor(R.color.grey_light));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings back the subscription that onDestroyView removes when the view is recreated while
        // the fragment lives on.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is nulled so setPreSale can create a new one for a recreated view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityResultEvent(SendResultEvent event) {
    }
}
