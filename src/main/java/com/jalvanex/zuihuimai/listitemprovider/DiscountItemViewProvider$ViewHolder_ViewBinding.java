/*
 * Connects each of the fourteen view fields of a discount row's holder to the view with the
 * matching id in the inflated row, and clears them on unbind. The constructor looks up every id in
 * source and casts the view to the field's declared type. unbind nulls both the stored target and
 * every field, so a binding can be released once only. A second unbind call throws.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.zuihuimai.R;

public class DiscountItemViewProvider$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; unbind sets it to null, and that null value is how a
   * repeated unbind is detected.
   */
  private DiscountItemViewProvider.ViewHolder target;

  @UiThread
  public DiscountItemViewProvider$ViewHolder_ViewBinding(DiscountItemViewProvider.ViewHolder target, View source) {
    this.target = target;

    // The field ll_discount_value is bound to the id ll_discount_left, whose name differs from the
    // field's; the quoted text names the field in the exception Butterknife throws when the view
    // is missing or has the wrong type.
    target.ll_discount_value = Utils.findRequiredViewAsType(source, R.id.ll_discount_left, "field 'll_discount_value'", LinearLayout.class);
    target.tv_discount_value = Utils.findRequiredViewAsType(source, R.id.tv_discount_value, "field 'tv_discount_value'", TextView.class);
    target.tv_discount_limit = Utils.findRequiredViewAsType(source, R.id.tv_discount_limit, "field 'tv_discount_limit'", TextView.class);
    target.tv_discount_title = Utils.findRequiredViewAsType(source, R.id.tv_discount_title, "field 'tv_discount_title'", TextView.class);
    target.tv_discount_time = Utils.findRequiredViewAsType(source, R.id.tv_discount_time, "field 'tv_discount_time'", TextView.class);
    target.tv_discount_get = Utils.findRequiredViewAsType(source, R.id.tv_discount_get, "field 'tv_discount_get'", TextView.class);
    target.cb_detail_discount = Utils.findRequiredViewAsType(source, R.id.cb_detail_discount, "field 'cb_detail_discount'", CheckBox.class);
    // btn_discount_use is looked up and cast as a TextView, so the layout view under that id only
    // needs to be a TextView.
    target.btn_discount_use = Utils.findRequiredViewAsType(source, R.id.btn_discount_use, "field 'btn_discount_use'", TextView.class);
    target.rl_discount_des = Utils.findRequiredViewAsType(source, R.id.rl_discount_des, "field 'rl_discount_des'", RelativeLayout.class);
    target.rl_discount_right = Utils.findRequiredViewAsType(source, R.id.rl_discount_right, "field 'rl_discount_right'", RelativeLayout.class);
    target.tv_discount_des = Utils.findRequiredViewAsType(source, R.id.tv_discount_des, "field 'tv_discount_des'", TextView.class);
    target.iv_discount_des = Utils.findRequiredViewAsType(source, R.id.iv_discount_des, "field 'iv_discount_des'", ImageView.class);
    target.iv_discount_status = Utils.findRequiredViewAsType(source, R.id.iv_discount_status, "field 'iv_discount_status'", ImageView.class);
    target.tv_discount_desall = Utils.findRequiredViewAsType(source, R.id.tv_discount_desall, "field 'tv_discount_desall'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The holder is copied to a local and the field is cleared before any view is nulled, so a
    // second call finds null and fails at the check below.
    DiscountItemViewProvider.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field means the holder no longer keeps the row's views reachable once it is
    // unbound.
    target.ll_discount_value = null;
    target.tv_discount_value = null;
    target.tv_discount_limit = null;
    target.tv_discount_title = null;
    target.tv_discount_time = null;
    target.tv_discount_get = null;
    target.cb_detail_discount = null;
    target.btn_discount_use = null;
    target.rl_discount_des = null;
    target.rl_discount_right = null;
    target.tv_discount_des = null;
    target.iv_discount_des = null;
    target.iv_discount_status = null;
    target.tv_discount_desall = null;
  }
}
