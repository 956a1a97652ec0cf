/*
 * Wires MallDetailActivity's product detail screen. It looks up each bound view under a root view,
 * casts it to the field's type, and attaches click handlers that forward to the activity's
 * methods, such as onBuy, onAddToCart and onBtnShare. Views that have a handler are also kept in
 * the view* fields, so that unbind() can detach their listeners after nulling the activity's
 * fields. Construction needs the content view to exist, and unbind() may run only once.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseWebView;

public class MallDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); its null value is how a second unbind is
   * detected.
   */
  private MallDetailActivity target;

  /**
   * Each view* field keeps a clickable view so unbind() can remove its listener; these fields stay
   * null until the constructor runs.
   */
  private View viewShare;

  private View viewPreSale;

  private View viewGetCoupon;

  private View viewSelectAttr;

  private View viewSpecification;

  private View viewBack;

  private View viewAddCart;

  private View viewBuy;

  private View viewCustomer;

  private View viewFavorite;

  private View viewCart;

  @UiThread
  public MallDetailActivity_ViewBinding(MallDetailActivity target) {
    // Defaults the root to the decor view, which holds the activity's content view once it has
    // been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MallDetailActivity_ViewBinding(final MallDetailActivity target, View source) {
    this.target = target;

    View view;
    // Bound as a plain View with no cast, but the lookup still fails if the id is absent.
    target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    target.vp_mall_detail = Utils.findRequiredViewAsType(source, R.id.vp_mall_detail, "field 'vp_mall_detail'", ViewPager.class);
    target.tv_slide_page = Utils.findRequiredViewAsType(source, R.id.tv_slide_page, "field 'tv_slide_page'", TextView.class);
    target.rl_main_content = Utils.findRequiredViewAsType(source, R.id.rl_main_content, "field 'rl_main_content'", RelativeLayout.class);
    target.rl_mall_slide = Utils.findRequiredViewAsType(source, R.id.rl_mall_slide, "field 'rl_mall_slide'", RelativeLayout.class);
    target.sv_mall_detail = Utils.findRequiredViewAsType(source, R.id.sv_mall_detail, "field 'sv_mall_detail'", NestedScrollView.class);
    target.tv_mall_detail_title = Utils.findRequiredViewAsType(source, R.id.tv_mall_detail_title, "field 'tv_mall_detail_title'", TextView.class);
    // Share needs both a field and a handler, so the view is found once, cast for the field, kept
    // in viewShare and given a listener; the description names both, so a lookup error points at
    // the field and the method.
    view = Utils.findRequiredView(source, R.id.tv_mall_detail_share, "field 'tv_mall_detail_share' and method 'onBtnShare'");
    target.tv_mall_detail_share = Utils.castView(view, R.id.tv_mall_detail_share, "field 'tv_mall_detail_share'", TextView.class);
    viewShare = view;
    // DebouncingOnClickListener drops taps that arrive before it re-enables itself on the main
    // thread, so a quick double tap calls onBtnShare once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnShare();
      }
    });
    target.tv_mall_detail_realPrice = Utils.findRequiredViewAsType(source, R.id.tv_mall_detail_realPrice, "field 'tv_mall_detail_realPrice'", TextView.class);
    target.tv_mall_detail_oldPrice = Utils.findRequiredViewAsType(source, R.id.tv_mall_detail_oldPrice, "field 'tv_mall_detail_oldPrice'", TextView.class);
    target.tv_mall_detail_freight = Utils.findRequiredViewAsType(source, R.id.tv_mall_detail_freight, "field 'tv_mall_detail_freight'", TextView.class);
    target.tv_mall_detail_stock = Utils.findRequiredViewAsType(source, R.id.tv_mall_detail_stock, "field 'tv_mall_detail_stock'", TextView.class);
    target.tv_mall_detail_sale = Utils.findRequiredViewAsType(source, R.id.tv_mall_detail_sale, "field 'tv_mall_detail_sale'", TextView.class);
    target.tv_cart_count = Utils.findRequiredViewAsType(source, R.id.tv_cart_count, "field 'tv_cart_count'", TextView.class);
    // Same find, cast, keep and listen steps as for share; the pre-sale button calls onPreSale.
    view = Utils.findRequiredView(source, R.id.btn_detail_preSale, "field 'btn_detail_preSale' and method 'onPreSale'");
    target.btn_detail_preSale = Utils.castView(view, R.id.btn_detail_preSale, "field 'btn_detail_preSale'", Button.class);
    viewPreSale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPreSale();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_detail_getCoupon, "field 'rl_detail_getCoupon' and method 'onBtnGetCoupon'");
    target.rl_detail_getCoupon = Utils.castView(view, R.id.rl_detail_getCoupon, "field 'rl_detail_getCoupon'", RelativeLayout.class);
    viewGetCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnGetCoupon();
      }
    });
    target.flexboxLayout = Utils.findRequiredViewAsType(source, R.id.flexboxLayout, "field 'flexboxLayout'", FlexboxLayout.class);
    target.v_divider_coupon = Utils.findRequiredView(source, R.id.v_divider_coupon, "field 'v_divider_coupon'");
    // The attribute row calls onBtnSelectProductAttr, while the specification row below calls
    // onBtnProductAttrs; these are two distinct handlers.
    view = Utils.findRequiredView(source, R.id.rl_detail_select_attr, "field 'rl_detail_select_attr' and method 'onBtnSelectProductAttr'");
    target.rl_detail_select_attr = Utils.castView(view, R.id.rl_detail_select_attr, "field 'rl_detail_select_attr'", RelativeLayout.class);
    viewSelectAttr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSelectProductAttr();
      }
    });
    target.v_divider_attr = Utils.findRequiredView(source, R.id.v_divider_attr, "field 'v_divider_attr'");
    target.tv_mall_detail_attr_tip = Utils.findRequiredViewAsType(source, R.id.tv_mall_detail_attr_tip, "field 'tv_mall_detail_attr_tip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_detail_specification, "field 'rl_detail_specification' and method 'onBtnProductAttrs'");
    target.rl_detail_specification = Utils.castView(view, R.id.rl_detail_specification, "field 'rl_detail_specification'", RelativeLayout.class);
    viewSpecification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnProductAttrs();
      }
    });
    // The back arrow routes its click to target.back().
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'back'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    target.tv_title_baby = Utils.findRequiredViewAsType(source, R.id.tv_title_baby, "field 'tv_title_baby'", TextView.class);
    target.rl_baby = Utils.findRequiredViewAsType(source, R.id.rl_baby, "field 'rl_baby'", RelativeLayout.class);
    target.ll_baby_desc_container = Utils.findRequiredViewAsType(source, R.id.ll_baby_desc_container, "field 'll_baby_desc_container'", LinearLayout.class);
    target.iv_favorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'iv_favorite'", ImageView.class);
    target.tv_tip_disableBuy = Utils.findRequiredViewAsType(source, R.id.tv_tip_disableBuy, "field 'tv_tip_disableBuy'", TextView.class);
    target.tv_mask_disableBuy = Utils.findRequiredViewAsType(source, R.id.tv_mask_disableBuy, "field 'tv_mask_disableBuy'", TextView.class);
    // Add-to-cart and buy are separate Button fields with separate handlers, onAddToCart and
    // onBuy.
    view = Utils.findRequiredView(source, R.id.btn_detail_addCart, "field 'btn_detail_addCart' and method 'onAddToCart'");
    target.btn_detail_addCart = Utils.castView(view, R.id.btn_detail_addCart, "field 'btn_detail_addCart'", Button.class);
    viewAddCart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddToCart();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_detail_buy, "field 'btn_detail_buy' and method 'onBuy'");
    target.btn_detail_buy = Utils.castView(view, R.id.btn_detail_buy, "field 'btn_detail_buy'", Button.class);
    viewBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuy();
      }
    });
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    // llLoading and webView are found by ids (ll_loading, wv_detail) that differ from their field
    // names, so renaming a layout id means changing it here.
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", LinearLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.wv_detail, "field 'webView'", BaseWebView.class);
    // The customer, favorite and cart entries have handlers but no activity fields; the binding
    // keeps these views only so their listeners can be detached.
    view = Utils.findRequiredView(source, R.id.ll_detail_customer, "method 'onBtnCustomer'");
    viewCustomer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnCustomer();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_detail_favorite, "method 'onBtnFavorite'");
    viewFavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnFavorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_detail_cart, "method 'onBtnCart'");
    viewCart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnCart();
      }
    });
  }

  /**
   * Undoes the constructor: it throws if already called, nulls every activity field, then removes
   * each listener and drops the kept view.
   */
  @Override
  @CallSuper
  public void unbind() {
    MallDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_statusBar_placeholder = null;
    target.vp_mall_detail = null;
    target.tv_slide_page = null;
    target.rl_main_content = null;
    target.rl_mall_slide = null;
    target.sv_mall_detail = null;
    target.tv_mall_detail_title = null;
    target.tv_mall_detail_share = null;
    target.tv_mall_detail_realPrice = null;
    target.tv_mall_detail_oldPrice = null;
    target.tv_mall_detail_freight = null;
    target.tv_mall_detail_stock = null;
    target.tv_mall_detail_sale = null;
    target.tv_cart_count = null;
    target.btn_detail_preSale = null;
    target.rl_detail_getCoupon = null;
    target.flexboxLayout = null;
    target.v_divider_coupon = null;
    target.rl_detail_select_attr = null;
    target.v_divider_attr = null;
    target.tv_mall_detail_attr_tip = null;
    target.rl_detail_specification = null;
    target.iv_back = null;
    target.tv_title_baby = null;
    target.rl_baby = null;
    target.ll_baby_desc_container = null;
    target.iv_favorite = null;
    target.tv_tip_disableBuy = null;
    target.tv_mask_disableBuy = null;
    target.btn_detail_addCart = null;
    target.btn_detail_buy = null;
    target.rl_top_bar = null;
    target.llLoading = null;
    target.webView = null;

    // Each listener captures target, so removing them stops a view that outlives the activity from
    // keeping it reachable or calling its methods.
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewPreSale.setOnClickListener(null);
    viewPreSale = null;
    viewGetCoupon.setOnClickListener(null);
    viewGetCoupon = null;
    viewSelectAttr.setOnClickListener(null);
    viewSelectAttr = null;
    viewSpecification.setOnClickListener(null);
    viewSpecification = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewAddCart.setOnClickListener(null);
    viewAddCart = null;
    viewBuy.setOnClickListener(null);
    viewBuy = null;
    viewCustomer.setOnClickListener(null);
    viewCustomer = null;
    viewFavorite.setOnClickListener(null);
    viewFavorite = null;
    viewCart.setOnClickListener(null);
    viewCart = null;
  }
}
