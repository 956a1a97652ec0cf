/*
 * Binds the views of a WebBrowserActivity layout to the activity's fields and clears them again.
 * The one-argument constructor searches the activity window's decor view, and the two-argument one
 * searches any given root view. Either way each field is filled through a required lookup, and the
 * activity is kept so unbind can later null every field. unbind works once per binding; a second
 * call throws.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jph.takephoto.R;
import com.jalvanex.zuihuimai.base.BaseWebView;

public class WebBrowserActivity_ViewBinding implements Unbinder {
  private WebBrowserActivity target;

  @UiThread
  public WebBrowserActivity_ViewBinding(WebBrowserActivity target) {
    // The whole window is searched, so the activity's layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebBrowserActivity_ViewBinding(WebBrowserActivity target, View source) {
    this.target = target;

    // Each lookup is required: a view missing from source, or of another type than asked, makes
    // Utils throw an error that uses the quoted field description.
    target.top_bar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.top_bar, "field 'top_bar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.v_statusBar_placeholder = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    target.rl_main_content = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.rl_main_content, "field 'rl_main_content'", RelativeLayout.class);
    target.browser = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.mWebView, "field 'browser'", BaseWebView.class);
    target.progress = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.progress, "field 'progress'");
    target.view_js_sdk_loading_dialog = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.view_js_sdk_loading_dialog, "field 'view_js_sdk_loading_dialog'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WebBrowserActivity target = this.target;
    // The held target doubles as a used-once flag, so a repeated unbind fails here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.top_bar = null;
    target.toolbar = null;
    target.v_statusBar_placeholder = null;
    target.rl_main_content = null;
    target.browser = null;
    target.progress = null;
    target.view_js_sdk_loading_dialog = null;
  }
}
