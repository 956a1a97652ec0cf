/*
 * Binds each of the ten view fields of a burst row's ViewHolder to the view with the matching id
 * under the supplied root, and clears them all again on unbind. Each lookup uses
 * Utils.findRequiredViewAsType, which throws if the id is missing or the view has a different
 * type. So a layout lacking any of these ids fails as soon as the holder is built, not later on
 * first use. The constructor sets every field and unbind nulls every field.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.zuihuimai.R;

public class BurstItemViewProvider$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields were set; becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private BurstItemViewProvider.ViewHolder target;

  @UiThread
  public BurstItemViewProvider$ViewHolder_ViewBinding(BurstItemViewProvider.ViewHolder target,
      View source) {
    this.target = target;

    target.iv_product_img = Utils.findRequiredViewAsType(source, R.id.iv_product_img, "field 'iv_product_img'", ImageView.class);
    target.tv_product_title = Utils.findRequiredViewAsType(source, R.id.tv_product_title, "field 'tv_product_title'", TextView.class);
    target.tv_product_attr = Utils.findRequiredViewAsType(source, R.id.tv_product_attr, "field 'tv_product_attr'", TextView.class);
    target.tv_burst_status = Utils.findRequiredViewAsType(source, R.id.tv_burst_status, "field 'tv_burst_status'", TextView.class);
    target.tv_burst_date = Utils.findRequiredViewAsType(source, R.id.tv_burst_date, "field 'tv_burst_date'", TextView.class);
    // Bound as a LinearLayout, so the view with this id must be a LinearLayout or a subclass, not
    // a Button.
    target.btn_reason = Utils.findRequiredViewAsType(source, R.id.btn_reason, "field 'btn_reason'", LinearLayout.class);
    target.tv_switch = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'tv_switch'", TextView.class);
    target.iv_arrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'iv_arrow'", ImageView.class);
    target.ll_reason = Utils.findRequiredViewAsType(source, R.id.ll_reason, "field 'll_reason'", LinearLayout.class);
    target.tv_fail_reason = Utils.findRequiredViewAsType(source, R.id.tv_fail_reason, "field 'tv_fail_reason'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BurstItemViewProvider.ViewHolder target = this.target;
    // A second call to unbind is rejected rather than silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds on
    // to the holder.
    this.target = null;

    target.iv_product_img = null;
    target.tv_product_title = null;
    target.tv_product_attr = null;
    target.tv_burst_status = null;
    target.tv_burst_date = null;
    target.btn_reason = null;
    target.tv_switch = null;
    target.iv_arrow = null;
    target.ll_reason = null;
    target.tv_fail_reason = null;
  }
}
