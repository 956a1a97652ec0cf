/*
 * Binds the title, time and coin TextViews of a coin-history detail row and clears all three on
 * unbind. Each lookup throws if its id is missing from the layout or is not a TextView. Calling
 * unbind a second time throws IllegalStateException.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.zuihuimai.R;

public class CoinHistoryItemViewProvider$ViewHolder_ViewBinding implements Unbinder {
  private CoinHistoryItemViewProvider.ViewHolder target;

  @UiThread
  public CoinHistoryItemViewProvider$ViewHolder_ViewBinding(
      CoinHistoryItemViewProvider.ViewHolder target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_coin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'tv_coin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Held locally because the field is cleared before the views are nulled.
    CoinHistoryItemViewProvider.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_time = null;
    target.tv_coin = null;
  }
}
