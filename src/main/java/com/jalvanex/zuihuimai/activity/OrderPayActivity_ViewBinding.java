/*
 * Binds OrderPayActivity's annotated view fields to views found under a root view and routes
 * pay-button clicks to onBtnPay. The one-argument constructor uses the window's decor view as that
 * root. ButterKnife's required lookups fail if an id is absent or has the wrong type. unbind()
 * clears every field and the click listener, and can run only once.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.zuihuimai.R;

public class OrderPayActivity_ViewBinding implements Unbinder {
  private OrderPayActivity target;

  /**
   * Holds the pay button so unbind() can detach its listener.
   */
  private View view2131296537;

  @UiThread
  public OrderPayActivity_ViewBinding(OrderPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderPayActivity_ViewBinding(final OrderPayActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
    target.tv_order_price = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'tv_order_price'", TextView.class);
    target.tv_order_time = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tv_order_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_order_pay, "field 'btn_order_pay' and method 'onBtnPay'");
    target.btn_order_pay = Utils.castView(view, R.id.btn_order_pay, "field 'btn_order_pay'", Button.class);
    view2131296537 = view;
    // The debouncing listener drops rapid repeat clicks before onBtnPay, which applies its own
    // DoubleClickBlocker check as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPay();
      }
    });
    target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
    target.rcv_pay_method = Utils.findRequiredViewAsType(source, R.id.rcv_pay_method, "field 'rcv_pay_method'", MyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderPayActivity target = this.target;
    // A second unbind() throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appBar = null;
    target.rl_container = null;
    target.ll_loading = null;
    target.tv_order_price = null;
    target.tv_order_time = null;
    target.btn_order_pay = null;
    target.rl_bottom = null;
    target.rcv_pay_method = null;

    view2131296537.setOnClickListener(null);
    view2131296537 = null;
  }
}
