/*
 * Binds the single coin TextView of a coin-history header row and clears it again on unbind. A
 * missing view or one of the wrong type fails in the constructor, and calling unbind twice throws
 * IllegalStateException.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.zuihuimai.R;

public class CoinHistoryHeaderViewProvider$ViewHolder_ViewBinding implements Unbinder {
  private CoinHistoryHeaderViewProvider.ViewHolder target;

  @UiThread
  public CoinHistoryHeaderViewProvider$ViewHolder_ViewBinding(
      CoinHistoryHeaderViewProvider.ViewHolder target, View source) {
    this.target = target;

    target.tv_user_coin = Utils.findRequiredViewAsType(source, R.id.tv_user_coin, "field 'tv_user_coin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinHistoryHeaderViewProvider.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_user_coin = null;
  }
}
