/*
 * Binds MyLevelActivity's app bar, toolbar and web view fields from the decor view or a given root
 * view, and nulls them again in unbind.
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
import com.jalvanex.zuihuimai.base.BaseWebView;

public class MyLevelActivity_ViewBinding implements Unbinder {
  private MyLevelActivity target;

  @UiThread
  public MyLevelActivity_ViewBinding(MyLevelActivity target) {
    // The decor view is searched, so binding must happen after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyLevelActivity_ViewBinding(MyLevelActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class fails with an exception naming the field.
    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.mWebView, "field 'mWebView'", BaseWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyLevelActivity target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.toolbar = null;
    target.mWebView = null;
  }
}
