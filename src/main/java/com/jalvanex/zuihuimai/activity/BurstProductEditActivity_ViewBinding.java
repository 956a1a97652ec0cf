/*
 * Looks up the product edit screen's views under a root view, stores them in
 * BurstProductEditActivity's fields, and attaches listeners that forward check and click events to
 * the activity's handler methods. Every lookup happens in the constructor, and the Utils helpers
 * throw if a required view is missing or has the wrong type. Each view that receives a listener is
 * also kept in a private field so unbind can detach that listener later. unbind works once: it
 * nulls the activity's fields, removes each listener it attached, and drops its own references.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jph.takephoto.R;
import com.jalvanex.zuihuimai.controls.SwitchPlus;
import com.jalvanex.zuihuimai.views.AmountView;
import com.jalvanex.zuihuimai.views.ProgressViewMe;

public class BurstProductEditActivity_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can reach the activity's fields; unbind sets it to null, and that null is how
     * a second unbind call is detected.
     */
    private BurstProductEditActivity target;

    /**
     * Each of these seven holds one view that got a listener in the constructor, so unbind can
     * remove it: the first two are checkboxes with check-change listeners, the other five have
     * click listeners.
     */
    private View view7f09015c;
    private View view7f090155;
    private View view7f09030e;
    private View view7f090301;
    private View view7f090379;
    private View view7f090377;
    private View view7f0902c4;

    @UiThread
    public BurstProductEditActivity_ViewBinding(BurstProductEditActivity target) {
        // Binds against the window's decor view, so the activity's content view must already be
        // set or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BurstProductEditActivity_ViewBinding(final BurstProductEditActivity target, View source) {
        this.target = target;

        // Reused for each view that both fills a field and gets a listener: it is found once as a
        // plain View, cast for the activity field, then stored in its own view7f field.
        View view;
        target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.app_bar, "field 'appBar'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.et_title = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.et_title, "field 'et_title'", EditText.class);
        target.amount_view = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.amount_view, "field 'amount_view'", AmountView.class);
        target.et_price_pay = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.et_price_pay, "field 'et_price_pay'", EditText.class);
        target.tv_price_single = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_price_single, "field 'tv_price_single'", TextView.class);
        // The listener passes the new checked state straight to onCoupon, so the handler runs on
        // every change of state, including one made from code through setChecked.
        view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.cb_coupon, "field 'cb_coupon' and method 'onCoupon'");
        target.cb_coupon = Utils.castView(view, com.jalvanex.zuihuimai.R.id.cb_coupon, "field 'cb_coupon'", CheckBox.class);
        view7f09015c = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onCoupon(checked);
            }
        });
        // Same pattern as cb_coupon: each state change calls onAdditional with the new checked
        // value.
        view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.cb_additional, "field 'cb_additional' and method 'onAdditional'");
        target.cb_additional = Utils.castView(view, com.jalvanex.zuihuimai.R.id.cb_additional, "field 'cb_additional'", CheckBox.class);
        view7f090155 = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onAdditional(checked);
            }
        });
        view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.iv_product_add_img, "field 'iv_product_add_img' and method 'onAddImgProduct'");
        target.iv_product_add_img = Utils.castView(view, com.jalvanex.zuihuimai.R.id.iv_product_add_img, "field 'iv_product_add_img'", ImageView.class);
        view7f09030e = view;
        // DebouncingOnClickListener ignores a click that comes too soon after an earlier debounced
        // click, so a fast double tap calls onAddImgProduct once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddImgProduct();
            }
        });
        view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.iv_order_add_img, "field 'iv_order_add_img' and method 'onAddImgOrder'");
        target.iv_order_add_img = Utils.castView(view, com.jalvanex.zuihuimai.R.id.iv_order_add_img, "field 'iv_order_add_img'", ImageView.class);
        view7f090301 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddImgOrder();
            }
        });
        // These views get no listener here, so unbind only has to null their fields.
        target.pb_order_img = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.pb_order_img, "field 'pb_order_img'", ProgressViewMe.class);
        target.rl_product_order = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.rl_product_order, "field 'rl_product_order'", RelativeLayout.class);
        target.iv_picture_order = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.iv_picture_order, "field 'iv_picture_order'", ImageView.class);
        target.pb_product_img = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.pb_product_img, "field 'pb_product_img'", ProgressViewMe.class);
        target.rcv_product_img = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.rcv_product_img, "field 'rcv_product_img'", RecyclerView.class);
        target.et_recommend_reason = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.et_recommend_reason, "field 'et_recommend_reason'", EditText.class);
        // The switch is bound as a field only; it gets no listener in this binding.
        target.cb_burst_allow_reprint = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.cb_burst_allow_reprint, "field 'cb_burst_allow_reprint'", SwitchPlus.class);
        // These two rows and the delete icon get click listeners but no activity field, so the
        // retained view7f reference is the only handle unbind has to them.
        view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.ll_add_coupon, "method 'onAddCoupon'");
        view7f090379 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddCoupon();
            }
        });
        view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.ll_add_additional, "method 'onAddAdditional'");
        view7f090377 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddAdditional();
            }
        });
        view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.iv_delete_order, "method 'onDeleteOrderImg'");
        view7f0902c4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteOrderImg();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BurstProductEditActivity target = this.target;
        // The first call set target to null, so a second call throws instead of touching the
        // activity again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the activity's view fields first, so the views can be collected once the activity
        // drops them.
        target.appBar = null;
        target.toolbar = null;
        target.et_title = null;
        target.amount_view = null;
        target.et_price_pay = null;
        target.tv_price_single = null;
        target.cb_coupon = null;
        target.cb_additional = null;
        target.iv_product_add_img = null;
        target.iv_order_add_img = null;
        target.pb_order_img = null;
        target.rl_product_order = null;
        target.iv_picture_order = null;
        target.pb_product_img = null;
        target.rcv_product_img = null;
        target.et_recommend_reason = null;
        target.cb_burst_allow_reprint = null;
        ((CompoundButton) view7f09015c).setOnCheckedChangeListener(null);
        // The two checkboxes were given check-change listeners, not click listeners, so that is
        // the listener cleared through the CompoundButton cast.
        view7f09015c = null;
        ((CompoundButton) view7f090155).setOnCheckedChangeListener(null);
        view7f090155 = null;
        // The remaining five views had click listeners; each is removed before its reference is
        // dropped, so no handler can call into the unbound activity.
        view7f09030e.setOnClickListener(null);
        view7f09030e = null;
        view7f090301.setOnClickListener(null);
        view7f090301 = null;
        view7f090379.setOnClickListener(null);
        view7f090379 = null;
        view7f090377.setOnClickListener(null);
        view7f090377 = null;
        view7f0902c4.setOnClickListener(null);
        view7f0902c4 = null;
    }
}
