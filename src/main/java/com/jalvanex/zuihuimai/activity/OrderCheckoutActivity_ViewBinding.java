/*
 * Wires the checkout screen's views to the fields of its activity and routes six click targets to
 * the activity's handler methods. The constructor looks each view up by resource id beneath one
 * root, assigns it to the target, and for clickable views attaches a debouncing listener that
 * calls a no-argument method on the activity. Views that only carry a listener are kept in this
 * object's own fields, because unbind needs them to detach the listeners after the activity's
 * fields are cleared. Unbind must follow a completed construction and be called once.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jph.takephoto.R;

public class OrderCheckoutActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; set to null by unbind and used to reject a repeated unbind.
   */
  private OrderCheckoutActivity target;

  /**
   * These six hold the click-target views for the lifetime of the binding, so unbind can remove
   * their listeners even where the activity has no field for the view.
   */
  private View tvCoinUseView;
  private View btnOrderSubmitView;
  private View rlAddressView;
  private View llCheckSelectCouponView;
  private View ivCoinTipView;
  private View rlCbCoinView;

  @UiThread
  public OrderCheckoutActivity_ViewBinding(OrderCheckoutActivity target) {
    // Defaults the search root to the window's decor view, covering the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderCheckoutActivity_ViewBinding(final OrderCheckoutActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field cast and a listener, or only a listener.
    View view;
    // Butter Knife's required lookups throw when the id is absent or the view has the wrong type;
    // the quoted text names the member in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.rl_container = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    target.sv_container = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.sv_container, "field 'sv_container'", NestedScrollView.class);
    target.ll_address_container = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_address_container, "field 'll_address_container'", LinearLayout.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
    target.tv_bottom_address = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_bottom_address, "field 'tv_bottom_address'", TextView.class);
    target.tv_address_add = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_address_add, "field 'tv_address_add'", TextView.class);
    target.tv_address_name = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_address_name, "field 'tv_address_name'", TextView.class);
    target.tv_address_phone = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_address_phone, "field 'tv_address_phone'", TextView.class);
    target.tv_address_content = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_address_content, "field 'tv_address_content'", TextView.class);
    target.rl_address_content = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.rl_address_content, "field 'rl_address_content'", RelativeLayout.class);
    target.rcv_order_product = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.rcv_order_product, "field 'rcv_order_product'", MyRecyclerView.class);
    target.tv_coupon_valid = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_coupon_valid, "field 'tv_coupon_valid'", TextView.class);
    target.et_buyer_msg = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.et_buyer_msg, "field 'et_buyer_msg'", EditText.class);
    target.ll_buyer_msg = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_buyer_msg, "field 'll_buyer_msg'", LinearLayout.class);
    // Bound as a plain View with no type cast.
    target.v_divider = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.v_divider, "field 'v_divider'");
    target.ll_coin = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_coin, "field 'll_coin'", LinearLayout.class);
    target.ll_coin_use = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_coin_use, "field 'll_coin_use'", LinearLayout.class);
    target.tv_coin_reward = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_coin_reward, "field 'tv_coin_reward'", TextView.class);
    // Looked up untyped first so the same view object can be both cast into the field and given a
    // click listener; the description names both uses for the error message.
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.tv_coin_use, "field 'tv_coin_use' and method 'onBtnCoin'");
    target.tv_coin_use = Utils.castView(view, com.jalvanex.zuihuimai.R.id.tv_coin_use, "field 'tv_coin_use'", TextView.class);
    tvCoinUseView = view;
    // The debouncing listener drops a click arriving before the previous one has been handled, so
    // onBtnCoin does not fire twice for a rapid double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Captures the final constructor parameter rather than this.target, so the call still
        // reaches the activity from this listener even after unbind clears the field, until the
        // listener itself is removed.
        target.onBtnCoin();
      }
    });
    target.tv_price_use = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_price_use, "field 'tv_price_use'", TextView.class);
    target.cb_use = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.cb_use, "field 'cb_use'", CheckBox.class);
    target.ll_discount = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_discount, "field 'll_discount'", LinearLayout.class);
    target.ll_price_coin = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_price_coin, "field 'll_price_coin'", LinearLayout.class);
    target.tv_order_price_product = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_order_price_product, "field 'tv_order_price_product'", TextView.class);
    target.tv_order_price_discount = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_order_price_discount, "field 'tv_order_price_discount'", TextView.class);
    target.tv_order_price_coin = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_order_price_coin, "field 'tv_order_price_coin'", TextView.class);
    target.ll_check_freight = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_check_freight, "field 'll_check_freight'", LinearLayout.class);
    target.tv_order_price_freight = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_order_price_freight, "field 'tv_order_price_freight'", TextView.class);
    target.tv_order_price_real = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_order_price_real, "field 'tv_order_price_real'", TextView.class);
    target.tv_total_price = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_total_price, "field 'tv_total_price'", TextView.class);
    // Same two-step pattern as the coin button: cast into btn_order_submit, then given a listener
    // that calls onBtnSubmit.
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.btn_order_submit, "field 'btn_order_submit' and method 'onBtnSubmit'");
    target.btn_order_submit = Utils.castView(view, com.jalvanex.zuihuimai.R.id.btn_order_submit, "field 'btn_order_submit'", TextView.class);
    btnOrderSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSubmit();
      }
    });
    target.tv_address_error = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_address_error, "field 'tv_address_error'", TextView.class);
    target.rl_coin_earn = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.rl_coin_earn, "field 'rl_coin_earn'", RelativeLayout.class);
    target.tv_order_coin_earn = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_order_coin_earn, "field 'tv_order_coin_earn'", TextView.class);
    // This view has no activity field; it is found only to attach the onAddAddress listener and is
    // remembered solely in rlAddressView.
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_address, "method 'onAddAddress'");
    rlAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddAddress();
      }
    });
    // Listener-only binding for the coupon selector; the view is kept only so unbind can detach
    // it.
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.ll_check_select_coupon, "method 'onSelectCoupon'");
    llCheckSelectCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectCoupon();
      }
    });
    // Listener-only binding for the coin tip icon, calling onBtnCoinTip.
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.iv_coin_tip, "method 'onBtnCoinTip'");
    ivCoinTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCoinTip();
      }
    });
    // Listener-only binding for the coin checkbox row; the click goes to onBtnCheckCoin on the
    // row, not to cb_use, which gets no listener here.
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_cb_coin, "method 'onBtnCheckCoin'");
    rlCbCoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCheckCoin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderCheckoutActivity target = this.target;
    // A second unbind throws instead of silently clearing an already cleared activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched, so the guard above trips on any later call.
    this.target = null;

    // Nulling every bound field drops the activity's references to the view tree; code in the
    // activity that reads these fields after unbind will see null.
    target.toolbar = null;
    target.appBar = null;
    target.rl_container = null;
    target.sv_container = null;
    target.ll_address_container = null;
    target.ll_loading = null;
    target.tv_bottom_address = null;
    target.tv_address_add = null;
    target.tv_address_name = null;
    target.tv_address_phone = null;
    target.tv_address_content = null;
    target.rl_address_content = null;
    target.rcv_order_product = null;
    target.tv_coupon_valid = null;
    target.et_buyer_msg = null;
    target.ll_buyer_msg = null;
    target.v_divider = null;
    target.ll_coin = null;
    target.ll_coin_use = null;
    target.tv_coin_reward = null;
    target.tv_coin_use = null;
    target.tv_price_use = null;
    target.cb_use = null;
    target.ll_discount = null;
    target.ll_price_coin = null;
    target.tv_order_price_product = null;
    target.tv_order_price_discount = null;
    target.tv_order_price_coin = null;
    target.ll_check_freight = null;
    target.tv_order_price_freight = null;
    target.tv_order_price_real = null;
    target.tv_total_price = null;
    target.btn_order_submit = null;
    target.tv_address_error = null;
    target.rl_coin_earn = null;
    target.tv_order_coin_earn = null;

    // Listeners are detached before their views are released, otherwise the views would keep the
    // anonymous listeners and through them the activity alive.
    tvCoinUseView.setOnClickListener(null);
    tvCoinUseView = null;
    btnOrderSubmitView.setOnClickListener(null);
    btnOrderSubmitView = null;
    rlAddressView.setOnClickListener(null);
    rlAddressView = null;
    llCheckSelectCouponView.setOnClickListener(null);
    llCheckSelectCouponView = null;
    ivCoinTipView.setOnClickListener(null);
    ivCoinTipView = null;
    rlCbCoinView.setOnClickListener(null);
    rlCbCoinView = null;
  }
}
