/*
 * Binds the single date TextView of a coin-history date row and clears it again on unbind. A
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

public class CoinHistoryDateViewProvider$ViewHolder_ViewBinding implements Unbinder {
  private CoinHistoryDateViewProvider.ViewHolder target;

  @UiThread
  public CoinHistoryDateViewProvider$ViewHolder_ViewBinding(
      CoinHistoryDateViewProvider.ViewHolder target, View source) {
    this.target = target;

    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinHistoryDateViewProvider.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_date = null;
  }
}
