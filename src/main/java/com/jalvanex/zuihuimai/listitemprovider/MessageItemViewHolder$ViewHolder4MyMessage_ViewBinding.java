/*
 * Wires the message-list row's child views into the holder's fields by looking each one up by id
 * in the inflated row, and clears them again in unbind. The constructor must run before the
 * holder's views are used. unbind can run only once, because a second call finds the target
 * already null and throws.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.zuihuimai.R;

public class MessageItemViewHolder$ViewHolder4MyMessage_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled. It becomes null after unbind, which is how a repeated unbind
   * is detected.
   */
  private MessageItemViewHolder.ViewHolder4MyMessage target;

  @UiThread
  public MessageItemViewHolder$ViewHolder4MyMessage_ViewBinding(
      MessageItemViewHolder.ViewHolder4MyMessage target, View source) {
    this.target = target;

    // Every lookup is required: the quoted field name is used in the error raised when the id is
    // missing from the row, so the layout must contain all nine ids.
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", CardView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
    target.iv_read = Utils.findRequiredViewAsType(source, R.id.iv_read, "field 'iv_read'", ImageView.class);
    target.tv_body = Utils.findRequiredViewAsType(source, R.id.tv_body, "field 'tv_body'", TextView.class);
    // The divider is fetched as a plain View, so no type is checked for it.
    target.view_divider = Utils.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
    target.ll_button = Utils.findRequiredViewAsType(source, R.id.ll_button, "field 'll_button'", LinearLayout.class);
    target.tv_buttonName = Utils.findRequiredViewAsType(source, R.id.tv_buttonName, "field 'tv_buttonName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageItemViewHolder.ViewHolder4MyMessage target = this.target;
    // The target is cleared before its fields, so a second unbind fails at once instead of nulling
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views.
    target.card = null;
    target.tv_date = null;
    target.tv_title = null;
    target.iv_img = null;
    target.iv_read = null;
    target.tv_body = null;
    target.view_divider = null;
    target.ll_button = null;
    target.tv_buttonName = null;
  }
}
