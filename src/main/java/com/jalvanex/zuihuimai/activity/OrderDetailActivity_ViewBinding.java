/*
 * Binds the views of an order-detail activity to its fields and wires three of its buttons to the
 * activity's click handlers. The two-argument constructor looks up each required view by id in the
 * source view, stores it in the matching field of the activity, and attaches debounced click
 * listeners that call onBtnLeft, onBtnRight and onBtnCopy. The binding keeps the activity and the
 * three clicked views so that unbind can later null the activity's view fields and detach those
 * listeners. The binding must be built after the activity's layout is in place, and unbind may run
 * only once.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.ImageView;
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

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and reset to null by unbind, so a null value means the bindings are
   * already cleared; the guard in unbind relies on this.
   */
  private OrderDetailActivity target;

  /**
   * Kept separately from the activity's field because unbind nulls that field before it removes
   * the listener, so this reference is the only way left to reach the view.
   */
  private View viewBtnOrderLeft;

  private View viewBtnOrderRight;

  /**
   * The copy button is bound only to a click handler and has no field on the activity, so this
   * reference is the only handle unbind has to detach its listener.
   */
  private View viewBtnOrderCopy;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * window; the activity's content view must already be set or the lookups fail.
   */
  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequired call throws an IllegalStateException whose message includes the quoted
   * description if the id is absent or the view has the wrong type. Every listed view must
   * therefore exist in the layout, or construction stops at the first one missing.
   */
  @UiThread
  public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
    this.target = target;

    // Reused for the three clickable views, which need both a lookup and a listener, so the found
    // view is held here before it is cast and stored.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.tv_address_name = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_address_name, "field 'tv_address_name'", TextView.class);
    target.tv_address_phone = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_address_phone, "field 'tv_address_phone'", TextView.class);
    target.tv_address_content = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_address_content, "field 'tv_address_content'", TextView.class);
    target.ll_address = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_address, "field 'll_address'", LinearLayout.class);
    target.rcv_order_product = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.rcv_order_product, "field 'rcv_order_product'", MyRecyclerView.class);
    target.tv_buyer_note = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_buyer_note, "field 'tv_buyer_note'", TextView.class);
    target.tv_order_price_total = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_order_price_total, "field 'tv_order_price_total'", TextView.class);
    target.tv_order_price_discount = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_order_price_discount, "field 'tv_order_price_discount'", TextView.class);
    target.ll_discount = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_discount, "field 'll_discount'", LinearLayout.class);
    target.ll_price_coin = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_price_coin, "field 'll_price_coin'", LinearLayout.class);
    target.tv_order_price_coin = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_order_price_coin, "field 'tv_order_price_coin'", TextView.class);
    target.tv_order_price_freight = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_order_price_freight, "field 'tv_order_price_freight'", TextView.class);
    target.ll_freight = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_freight, "field 'll_freight'", LinearLayout.class);
    target.tv_order_price_real = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_order_price_real, "field 'tv_order_price_real'", TextView.class);
    target.ll_price_refund = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_price_refund, "field 'll_price_refund'", LinearLayout.class);
    target.tv_order_price_refund = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_order_price_refund, "field 'tv_order_price_refund'", TextView.class);
    target.iv_pay_icon = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.iv_pay_icon, "field 'iv_pay_icon'", ImageView.class);
    target.tv_pay_name = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_pay_name, "field 'tv_pay_name'", TextView.class);
    target.ll_pay_method = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_pay_method, "field 'll_pay_method'", LinearLayout.class);
    target.tv_order_number = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_order_number, "field 'tv_order_number'", TextView.class);
    target.ll_order_number = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_order_number, "field 'll_order_number'", LinearLayout.class);
    target.tv_time_create = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_time_create, "field 'tv_time_create'", TextView.class);
    target.ll_time_create = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_time_create, "field 'll_time_create'", LinearLayout.class);
    target.tv_time_pay = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_time_pay, "field 'tv_time_pay'", TextView.class);
    target.ll_time_pay = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_time_pay, "field 'll_time_pay'", LinearLayout.class);
    target.tv_time_deliver = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_time_deliver, "field 'tv_time_deliver'", TextView.class);
    target.ll_time_deliver = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_time_deliver, "field 'll_time_deliver'", LinearLayout.class);
    target.tv_time_complete = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_time_complete, "field 'tv_time_complete'", TextView.class);
    target.ll_time_complete = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_time_complete, "field 'll_time_complete'", LinearLayout.class);
    target.sv_container = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.sv_container, "field 'sv_container'", NestedScrollView.class);
    target.tv_order_status = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_order_status, "field 'tv_order_status'", TextView.class);
    // The view is found and cast in two steps because the same view also receives a listener. The
    // description names both the field and the method, so a failed lookup reports both.
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.btn_order_left, "field 'btn_order_left' and method 'onBtnLeft'");
    target.btn_order_left = Utils.castView(view, com.jalvanex.zuihuimai.R.id.btn_order_left, "field 'btn_order_left'", TextView.class);
    // Remembered so unbind can clear this listener after btn_order_left has been set to null.
    viewBtnOrderLeft = view;
    // The debouncing listener ignores rapid repeat clicks on bound views and forwards each
    // accepted click to the activity. It captures the final target parameter, so it keeps a
    // reference to the activity until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnLeft();
      }
    });
    // The right button follows the same pattern as the left one: a field, a saved view reference
    // and a debounced listener that calls onBtnRight.
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.btn_order_right, "field 'btn_order_right' and method 'onBtnRight'");
    target.btn_order_right = Utils.castView(view, com.jalvanex.zuihuimai.R.id.btn_order_right, "field 'btn_order_right'", TextView.class);
    viewBtnOrderRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRight();
      }
    });
    target.rl_container = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
    // The description names only the method, because this view is given a listener but is not
    // stored in any activity field.
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.btn_order_copy, "method 'onBtnCopy'");
    viewBtnOrderCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCopy();
      }
    });
  }

  /**
   * Subclasses that override this must call super, because only this method clears these bindings
   * and removes these listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    // A second call finds target already null and throws, so callers must call unbind exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call fails the guard above rather than
    // touching the activity again.
    this.target = null;

    // Setting each view field to null drops the activity's references to the view hierarchy, so
    // any code that touches these fields after unbind will get a NullPointerException.
    target.toolbar = null;
    target.appBar = null;
    target.tv_address_name = null;
    target.tv_address_phone = null;
    target.tv_address_content = null;
    target.ll_address = null;
    target.rcv_order_product = null;
    target.tv_buyer_note = null;
    target.tv_order_price_total = null;
    target.tv_order_price_discount = null;
    target.ll_discount = null;
    target.ll_price_coin = null;
    target.tv_order_price_coin = null;
    target.tv_order_price_freight = null;
    target.ll_freight = null;
    target.tv_order_price_real = null;
    target.ll_price_refund = null;
    target.tv_order_price_refund = null;
    target.iv_pay_icon = null;
    target.tv_pay_name = null;
    target.ll_pay_method = null;
    target.tv_order_number = null;
    target.ll_order_number = null;
    target.tv_time_create = null;
    target.ll_time_create = null;
    target.tv_time_pay = null;
    target.ll_time_pay = null;
    target.tv_time_deliver = null;
    target.ll_time_deliver = null;
    target.tv_time_complete = null;
    target.ll_time_complete = null;
    target.sv_container = null;
    target.tv_order_status = null;
    target.btn_order_left = null;
    target.btn_order_right = null;
    target.rl_container = null;
    target.ll_loading = null;

    // Removing the listeners breaks the link from each view to its anonymous listener, and through
    // it to the activity the listener captured. The saved references are then set to null as well.
    viewBtnOrderLeft.setOnClickListener(null);
    viewBtnOrderLeft = null;
    viewBtnOrderRight.setOnClickListener(null);
    viewBtnOrderRight = null;
    viewBtnOrderCopy.setOnClickListener(null);
    viewBtnOrderCopy = null;
  }
}
