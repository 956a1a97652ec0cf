/*
 * Binds the order-list screen's status-bar placeholder, toolbar, tab strip, app bar and lockable
 * pager into the activity's fields, looking each up by resource id under one root view, and clears
 * those fields again in unbind; it registers no listeners.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jph.takephoto.R;
import com.jalvanex.zuihuimai.views.LockableViewPaper;

public class MyOrderActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards, which is how a second unbind is
   * detected.
   */
  private MyOrderActivity target;

  @UiThread
  public MyOrderActivity_ViewBinding(MyOrderActivity target) {
    // Searches from the window's decor view, so any view in the activity's hierarchy can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyOrderActivity_ViewBinding(MyOrderActivity target, View source) {
    this.target = target;

    // Kept as a plain View, so no type check is made beyond the id lookup being required.
    target.v_statusBar_placeholder = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.viewPager, "field 'viewPager'", LockableViewPaper.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyOrderActivity target = this.target;
    // Throws on a second call, so unbind must run at most once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_statusBar_placeholder = null;
    target.toolbar = null;
    target.tabLayout = null;
    target.appBar = null;
    target.viewPager = null;
  }
}
