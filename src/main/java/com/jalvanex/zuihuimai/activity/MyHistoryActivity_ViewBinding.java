/*
 * Binds MyHistoryActivity's five view fields to views found under the activity's decor view or a
 * given root, and clears them again in unbind.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jph.takephoto.R;

public class MyHistoryActivity_ViewBinding implements Unbinder {
  private MyHistoryActivity target;

  @UiThread
  public MyHistoryActivity_ViewBinding(MyHistoryActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // when binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyHistoryActivity_ViewBinding(MyHistoryActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is not found, and the typed
    // lookups also check the view's class.
    target.v_statusBar_placeholder = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tablayout = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyHistoryActivity target = this.target;
    // Unbinding works once: target is nulled first, so a second call throws instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_statusBar_placeholder = null;
    target.appBar = null;
    target.toolbar = null;
    target.tablayout = null;
    target.viewPager = null;
  }
}
