/*
 * Wires ServiceApplyActivity's view fields and click handlers to views found under a layout root,
 * and later undoes that wiring. The constructor looks up each required view by id, casts it to the
 * field's type and stores it on the activity. Four of those views also get listeners that forward
 * clicks to the activity's onBtnReason, onBtnPick, onBtnTake and onSubmit methods. The clickable
 * views are kept in this object's own fields so that unbind can detach their listeners after
 * nulling the activity's fields. unbind may run only once per binding.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.EditText;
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
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.views.FlowLayout;
import com.jalvanex.zuihuimai.views.RoundCornerImageView;

public class ServiceApplyActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled. unbind sets it to null, and that null is how a second
   * unbind is detected.
   */
  private ServiceApplyActivity target;

  /**
   * Clickable views are held here as well as on the activity. The submit button has no activity
   * field, and unbind must still reach every clicked view to remove its listener.
   */
  private View llReasonView;

  private View ivPhotoPickView;

  private View ivPhotoTakeView;

  private View btnSubmitView;

  @UiThread
  public ServiceApplyActivity_ViewBinding(ServiceApplyActivity target) {
    // Binding an activity searches from its window's decor view, so every id below must exist in
    // the content already set on that window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceApplyActivity_ViewBinding(final ServiceApplyActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing or the view has another type, each required lookup throws an exception
    // naming the quoted field, rather than leaving a null field behind.
    target.toolbar = Utils.findRequiredViewAsType(source, com.jph.takephoto.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.iv_product_img = Utils.findRequiredViewAsType(source, R.id.iv_product_img, "field 'iv_product_img'", RoundCornerImageView.class);
    target.tv_product_title = Utils.findRequiredViewAsType(source, R.id.tv_product_title, "field 'tv_product_title'", TextView.class);
    target.tv_product_attr = Utils.findRequiredViewAsType(source, R.id.tv_product_attr, "field 'tv_product_attr'", TextView.class);
    target.tv_product_price = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'tv_product_price'", TextView.class);
    target.tv_product_quantity = Utils.findRequiredViewAsType(source, R.id.tv_product_quantity, "field 'tv_product_quantity'", TextView.class);
    target.fl_return_action = Utils.findRequiredViewAsType(source, R.id.fl_return_action, "field 'fl_return_action'", FlowLayout.class);
    // The view is first fetched untyped so the same instance can be cast for the field and also
    // given the click listener.
    view = Utils.findRequiredView(source, R.id.ll_reason, "field 'll_reason' and method 'onBtnReason'");
    target.ll_reason = Utils.castView(view, R.id.ll_reason, "field 'll_reason'", LinearLayout.class);
    llReasonView = view;
    // The debouncing listener ignores clicks that arrive right after another one, so rapid
    // repeated taps do not fire the handler several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnReason();
      }
    });
    target.tv_reason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
    target.et_description = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'et_description'", EditText.class);
    target.rcv_picture = Utils.findRequiredViewAsType(source, R.id.rcv_picture, "field 'rcv_picture'", MyRecyclerView.class);
    target.ll_picture = Utils.findRequiredViewAsType(source, R.id.ll_picture, "field 'll_picture'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_photo_pick, "field 'iv_photo_pick' and method 'onBtnPick'");
    target.iv_photo_pick = Utils.castView(view, R.id.iv_photo_pick, "field 'iv_photo_pick'", ImageView.class);
    ivPhotoPickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_photo_take, "field 'iv_photo_take' and method 'onBtnTake'");
    target.iv_photo_take = Utils.castView(view, R.id.iv_photo_take, "field 'iv_photo_take'", ImageView.class);
    ivPhotoTakeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnTake();
      }
    });
    target.sv_container = Utils.findRequiredViewAsType(source, R.id.sv_container, "field 'sv_container'", NestedScrollView.class);
    target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    // The submit button is bound only for its click, so the activity gets no field for it.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onSubmit'");
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceApplyActivity target = this.target;
    // A second unbind finds target already null and throws, instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appBar = null;
    target.iv_product_img = null;
    target.tv_product_title = null;
    target.tv_product_attr = null;
    target.tv_product_price = null;
    target.tv_product_quantity = null;
    target.fl_return_action = null;
    target.ll_reason = null;
    target.tv_reason = null;
    target.et_description = null;
    target.rcv_picture = null;
    target.ll_picture = null;
    target.iv_photo_pick = null;
    target.iv_photo_take = null;
    target.sv_container = null;
    target.rl_container = null;

    // Listeners are removed as well as references. Each anonymous listener captures the activity
    // and would otherwise keep it reachable from the views.
    llReasonView.setOnClickListener(null);
    llReasonView = null;
    ivPhotoPickView.setOnClickListener(null);
    ivPhotoPickView = null;
    ivPhotoTakeView.setOnClickListener(null);
    ivPhotoTakeView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
