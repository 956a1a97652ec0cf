/*
 * Finds ServiceActivity's bound views by id under the given root view and assigns them to its
 * fields; any missing view makes the lookup throw. unbind nulls those fields and clears the
 * target, so it works once and a second call throws. No listeners are bound, so unbind has only
 * references to clear.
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

public class ServiceActivity_ViewBinding implements Unbinder {
  private ServiceActivity target;

  @UiThread
  public ServiceActivity_ViewBinding(ServiceActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceActivity_ViewBinding(ServiceActivity target, View source) {
    this.target = target;

    target.v_statusBar_placeholder = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.viewPager, "field 'viewPager'", LockableViewPaper.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_statusBar_placeholder = null;
    target.toolbar = null;
    target.tabLayout = null;
    target.appBar = null;
    target.viewPager = null;
  }
}
