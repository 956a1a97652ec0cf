/*
 * Sets ServiceCheckActivity's toolbar and appBar fields from a view tree, and clears them again in
 * unbind, which may run only once.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jph.takephoto.R;

/**
 * Binds the toolbar and the app bar of an order item's after-sale progress; unbind clears them.
 */
public class ServiceCheckActivity_ViewBinding implements Unbinder {
  private ServiceCheckActivity target;

  @UiThread
  public ServiceCheckActivity_ViewBinding(ServiceCheckActivity target) {
    // With no explicit root, views are searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceCheckActivity_ViewBinding(ServiceCheckActivity target, View source) {
    this.target = target;

    // The toolbar id resolves through the imported com.jph.takephoto.R, while appBar uses the
    // app's own R. findRequiredViewAsType throws when a view is absent or of another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.appBar, "field 'appBar'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceCheckActivity target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appBar = null;
  }
}
