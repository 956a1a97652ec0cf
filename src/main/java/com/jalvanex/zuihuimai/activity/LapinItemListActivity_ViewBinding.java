/*
 * Binds the activity's five view fields to the views with matching ids in a source view, and
 * clears them again on unbind.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.controls.FilterBarSupportLayout;

public class LapinItemListActivity_ViewBinding implements Unbinder {
  private LapinItemListActivity target;

  @UiThread
  public LapinItemListActivity_ViewBinding(LapinItemListActivity target) {
    // Searches the window's decor view, which holds the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LapinItemListActivity_ViewBinding(LapinItemListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when a view is missing or has the wrong type; the quoted field
    // name is used in the error message.
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.rl_main = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rl_main'", FilterBarSupportLayout.class);
    target.fl_tag_container = Utils.findRequiredViewAsType(source, R.id.fl_tag_container, "field 'fl_tag_container'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rl_labang_filter = Utils.findRequiredViewAsType(source, R.id.rl_labang_filter, "field 'rl_labang_filter'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LapinItemListActivity target = this.target;
    // target is set to null below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.rl_main = null;
    target.fl_tag_container = null;
    target.toolbar = null;
    target.rl_labang_filter = null;
  }
}
