/*
 * Binds the order row holder's thirteen view fields to views found by id in an inflated row, and
 * later clears them. The constructor looks up each id under the given source view and assigns the
 * result to the holder field of the same name. unbind nulls all of those fields once and then
 * detaches from the holder. The holder's own constructor reaches this class through
 * ButterKnife.bind, so the lookups run each time a holder is created.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.zuihuimai.R;

public class OrderItemViewProvider$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the holder; null means the bindings were already cleared.
   */
  private OrderItemViewProvider.ViewHolder target;

  @UiThread
  public OrderItemViewProvider$ViewHolder_ViewBinding(OrderItemViewProvider.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source or the view is not of the stated
    // class, and the error names the quoted field. All thirteen are required, so the row layout
    // must contain every one of these ids.
    target.tv_order_id = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tv_order_id'", TextView.class);
    target.tv_order_time = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tv_order_time'", TextView.class);
    target.tv_order_status = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tv_order_status'", TextView.class);
    target.iv_order_delete = Utils.findRequiredViewAsType(source, R.id.iv_order_delete, "field 'iv_order_delete'", ImageView.class);
    target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    target.rl_header = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rl_header'", RelativeLayout.class);
    target.rcv_order = Utils.findRequiredViewAsType(source, R.id.rcv_order, "field 'rcv_order'", MyRecyclerView.class);
    target.tv_order_quantity = Utils.findRequiredViewAsType(source, R.id.tv_order_quantity, "field 'tv_order_quantity'", TextView.class);
    target.tv_order_price = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'tv_order_price'", TextView.class);
    target.rl_quantity_price = Utils.findRequiredViewAsType(source, R.id.rl_quantity_price, "field 'rl_quantity_price'", RelativeLayout.class);
    target.btn_order_left = Utils.findRequiredViewAsType(source, R.id.btn_order_left, "field 'btn_order_left'", TextView.class);
    target.btn_order_right = Utils.findRequiredViewAsType(source, R.id.btn_order_right, "field 'btn_order_right'", TextView.class);
    target.ll_left_right = Utils.findRequiredViewAsType(source, R.id.ll_left_right, "field 'll_left_right'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be reset before the holder's views are released.
    OrderItemViewProvider.ViewHolder target = this.target;
    // A second unbind call fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row views.
    target.tv_order_id = null;
    target.tv_order_time = null;
    target.tv_order_status = null;
    target.iv_order_delete = null;
    target.rl_container = null;
    target.rl_header = null;
    target.rcv_order = null;
    target.tv_order_quantity = null;
    target.tv_order_price = null;
    target.rl_quantity_price = null;
    target.btn_order_left = null;
    target.btn_order_right = null;
    target.ll_left_right = null;
  }
}
