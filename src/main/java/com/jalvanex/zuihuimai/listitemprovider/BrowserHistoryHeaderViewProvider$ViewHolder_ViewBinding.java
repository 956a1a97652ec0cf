/*
 * Wires the date header's TextView into a BrowserHistoryHeaderViewProvider.ViewHolder and clears
 * it again. The constructor fails if the view is missing or of another type; unbind() nulls the
 * field and throws if called a second time.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.zuihuimai.R;

public class BrowserHistoryHeaderViewProvider$ViewHolder_ViewBinding implements Unbinder {
  private BrowserHistoryHeaderViewProvider.ViewHolder target;

  @UiThread
  public BrowserHistoryHeaderViewProvider$ViewHolder_ViewBinding(
      BrowserHistoryHeaderViewProvider.ViewHolder target, View source) {
    this.target = target;

    target.tv_date_browser_history = Utils.findRequiredViewAsType(source, R.id.tv_date_browser_history, "field 'tv_date_browser_history'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrowserHistoryHeaderViewProvider.ViewHolder target = this.target;
    // A second unbind() throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_date_browser_history = null;
  }
}
