/*
 * Finds the four views of BurstCouponActivity and assigns them to its fields, and unbind sets
 * those fields back to null. The one-argument constructor searches the activity's decor view. Any
 * lookup throws when its view is absent or has another type.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jph.takephoto.R;

public class BurstCouponActivity_ViewBinding implements Unbinder {
  private BurstCouponActivity target;

  @UiThread
  public BurstCouponActivity_ViewBinding(BurstCouponActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BurstCouponActivity_ViewBinding(BurstCouponActivity target, View source) {
    this.target = target;

    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    // The toolbar id is read from the com.jph.takephoto R class, the same one the activity's
    // annotation uses.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.et_coupon_name = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.et_coupon_name, "field 'et_coupon_name'", EditText.class);
    target.et_coupon_url = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.et_coupon_url, "field 'et_coupon_url'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BurstCouponActivity target = this.target;
    // The first unbind nulls target, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.toolbar = null;
    target.et_coupon_name = null;
    target.et_coupon_url = null;
  }
}
