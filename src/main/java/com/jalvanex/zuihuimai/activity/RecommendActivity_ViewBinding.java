/*
 * Binds RecommendActivity's five view fields by looking up their ids under a root view, and unbind
 * sets those fields back to null.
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

public class RecommendActivity_ViewBinding implements Unbinder {
  private RecommendActivity target;

  @UiThread
  public RecommendActivity_ViewBinding(RecommendActivity target) {
    // With no source given, the window's decor view is the root searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecommendActivity_ViewBinding(RecommendActivity target, View source) {
    this.target = target;

    // Each required lookup throws when the id is missing from the layout, naming the field in the
    // message.
    target.v_statusBar_placeholder = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.appBar, "field 'appBar'", AppBarLayout.class);
    // The toolbar id comes from the imported library R class, while the other ids use the app's
    // own R.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tablayout = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_statusBar_placeholder = null;
    target.appBar = null;
    target.toolbar = null;
    target.tablayout = null;
    target.viewPager = null;
  }
}
