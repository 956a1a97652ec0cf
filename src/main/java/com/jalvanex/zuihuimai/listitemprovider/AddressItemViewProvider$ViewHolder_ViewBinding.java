/*
 * Wires the address row's views into an AddressItemViewProvider.ViewHolder and clears them again.
 * The constructor looks up each view in the row layout by id and type and writes it into the
 * holder's package-visible fields; unbind() nulls those fields and drops the holder, after which a
 * second unbind() fails.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.zuihuimai.R;

public class AddressItemViewProvider$ViewHolder_ViewBinding implements Unbinder {
  private AddressItemViewProvider.ViewHolder target;

  @UiThread
  public AddressItemViewProvider$ViewHolder_ViewBinding(AddressItemViewProvider.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name goes into that error message.
    target.cb_item_state = Utils.findRequiredViewAsType(source, R.id.cb_item_state, "field 'cb_item_state'", CheckBox.class);
    target.tv_address_name = Utils.findRequiredViewAsType(source, R.id.tv_address_name, "field 'tv_address_name'", TextView.class);
    target.tv_address_phone = Utils.findRequiredViewAsType(source, R.id.tv_address_phone, "field 'tv_address_phone'", TextView.class);
    target.tv_address_content = Utils.findRequiredViewAsType(source, R.id.tv_address_content, "field 'tv_address_content'", TextView.class);
    target.tv_address_default = Utils.findRequiredViewAsType(source, R.id.tv_address_default, "field 'tv_address_default'", TextView.class);
    target.iv_edit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'iv_edit'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressItemViewProvider.ViewHolder target = this.target;
    // Unbinding twice throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any later unbind() hit the check above.
    this.target = null;

    target.cb_item_state = null;
    target.tv_address_name = null;
    target.tv_address_phone = null;
    target.tv_address_content = null;
    target.tv_address_default = null;
    target.iv_edit = null;
  }
}
