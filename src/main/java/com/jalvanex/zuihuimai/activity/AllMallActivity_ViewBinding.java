/*
 * Binds AllMallActivity's app bar, toolbar, scroll view, category list and loading container
 * fields from the layout. The class sets no click listeners. unbind clears those fields and may
 * run only once.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jph.takephoto.R;

public class AllMallActivity_ViewBinding implements Unbinder {
  private AllMallActivity target;

  @UiThread
  public AllMallActivity_ViewBinding(AllMallActivity target) {
    // Uses the window's decor view as the source, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllMallActivity_ViewBinding(AllMallActivity target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has another type, and the quoted field name is
    // used in that error.
    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.sv_list = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.sv_list, "field 'sv_list'", NestedScrollView.class);
    target.rcv_main = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.rcv_main, "field 'rcv_main'", RecyclerView.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllMallActivity target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.toolbar = null;
    target.sv_list = null;
    target.rcv_main = null;
    target.ll_loading = null;
  }
}
