/*
 * Connects CartActivity's bound fields and click methods to views in a layout. The constructor
 * looks up each required view by id, casts it, stores it on the activity, and attaches debouncing
 * click listeners on ll_cb_all and btn_order that call onCbContainer and onBtnOrder. unbind
 * reverses this by nulling the fields and detaching the listeners. It works only once and throws
 * if called again. The one-argument constructor searches the window's decor view, so the content
 * view must already be set.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jph.takephoto.R;

public class CartActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses it as the marker that bindings are already cleared.
   */
  private CartActivity target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View viewLlCbAll;

  private View viewBtnOrder;

  @UiThread
  public CartActivity_ViewBinding(CartActivity target) {
    // The decor view is the window's root, so every view in the inflated content layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CartActivity_ViewBinding(final CartActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, so a layout
    // mismatch fails at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.rl_container = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    target.srl_refresh = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.srl_refresh, "field 'srl_refresh'", SwipeRefreshLayout.class);
    target.rcv_cart = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.rcv_cart, "field 'rcv_cart'", MyRecyclerView.class);
    // Clickable views are fetched first and cast afterwards, because the same view also needs its
    // listener and is kept for unbind.
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.ll_cb_all, "field 'll_cb_all' and method 'onCbContainer'");
    target.ll_cb_all = Utils.castView(view, com.jalvanex.zuihuimai.R.id.ll_cb_all, "field 'll_cb_all'", LinearLayout.class);
    viewLlCbAll = view;
    // ButterKnife's debouncing listener drops a second click until the first has been handled;
    // onCbContainer adds its own DoubleClickBlocker check as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCbContainer();
      }
    });
    target.cb_all = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.cb_all, "field 'cb_all'", CheckBox.class);
    target.tv_total_price = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_total_price, "field 'tv_total_price'", TextView.class);
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.btn_order, "field 'btn_order' and method 'onBtnOrder'");
    target.btn_order = Utils.castView(view, com.jalvanex.zuihuimai.R.id.btn_order, "field 'btn_order'", Button.class);
    viewBtnOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnOrder();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CartActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind these activity fields are null, so activity code running later must not use
    // them.
    target.toolbar = null;
    target.appBar = null;
    target.rl_container = null;
    target.srl_refresh = null;
    target.rcv_cart = null;
    target.ll_cb_all = null;
    target.cb_all = null;
    target.tv_total_price = null;
    target.btn_order = null;

    // The listeners are removed so the views no longer reference the activity through them.
    viewLlCbAll.setOnClickListener(null);
    viewLlCbAll = null;
    viewBtnOrder.setOnClickListener(null);
    viewBtnOrder = null;
  }
}
