/*
 * Looks up the five views PushListActivity declares with BindView under a root view and stores
 * them in its fields, and unbind clears those fields again. Unlike the profile binding it wires no
 * click listeners. The target is kept until unbind, which must be called only once.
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

public class PushListActivity_ViewBinding implements Unbinder {
  private PushListActivity target;

  @UiThread
  public PushListActivity_ViewBinding(PushListActivity target) {
    // The decor view serves as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PushListActivity_ViewBinding(PushListActivity target, View source) {
    this.target = target;

    // An untyped required lookup is used because the field is a plain View; a missing id throws
    // with the quoted field name.
    target.v_statusBar_placeholder = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tablayout = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PushListActivity target = this.target;
    // A second unbind throws because the target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_statusBar_placeholder = null;
    target.appBar = null;
    target.toolbar = null;
    target.tablayout = null;
    target.viewPager = null;
  }
}
