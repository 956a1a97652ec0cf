/*
 * Butter Knife view binding for JalvanexMallActivity: the constructors look up the app bar,
 * toolbar and status-bar placeholder in a root view and assign them to the activity's fields, and
 * unbind clears them.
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

public class JalvanexMallActivity_ViewBinding implements Unbinder {
  private JalvanexMallActivity target;

  @UiThread
  public JalvanexMallActivity_ViewBinding(JalvanexMallActivity target) {
    // Uses the window's decor view as the root, so it must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JalvanexMallActivity_ViewBinding(JalvanexMallActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the
    // description string names the field in that error.
    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.v_statusBar_placeholder = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
  }

  @Override
  @CallSuper
  public void unbind() {
    JalvanexMallActivity target = this.target;
    // A second unbind throws because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.toolbar = null;
    target.v_statusBar_placeholder = null;
  }
}
