/*
 * Binds LapinWebActivity's appBar, toolbar and mWebView fields to views found under a root view,
 * by default the window's decor view, and unbind() sets them back to null. Each lookup is
 * required, so a missing view or one of the wrong type fails the binding.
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

public class LapinWebActivity_ViewBinding implements Unbinder {
  private LapinWebActivity target;

  @UiThread
  public LapinWebActivity_ViewBinding(LapinWebActivity target) {
    // The decor view is used as the root, so the activity's content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LapinWebActivity_ViewBinding(LapinWebActivity target, View source) {
    this.target = target;

    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.mWebView, "field 'mWebView'", BaseWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LapinWebActivity target = this.target;
    // Clearing target before the fields makes a second unbind() throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.toolbar = null;
    target.mWebView = null;
  }
}
