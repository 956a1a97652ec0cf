/*
 * Connects ShareAppActivity's annotated fields to views under the activity's decor view and routes
 * taps on the copy and share buttons to onBtnCopy and onBtnShare through debouncing listeners. The
 * one-argument constructor passes the window's decor view to the two-argument one. unbind clears
 * the target, nulls each bound field and detaches both listeners; a second call throws
 * IllegalStateException because the target is already null.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jph.takephoto.R;

public class ShareAppActivity_ViewBinding implements Unbinder {
  private ShareAppActivity target;

  /**
   * Kept only so that unbind can remove the click listeners.
   */
  private View btvCopyView;
  private View btvShareView;

  @UiThread
  public ShareAppActivity_ViewBinding(ShareAppActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareAppActivity_ViewBinding(final ShareAppActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, and the exception
    // message names the field.
    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rl_content = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.rl_qr = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.rl_qr, "field 'rl_qr'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.btv_copy, "method 'onBtnCopy'");
    btvCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCopy();
      }
    });
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.btv_share, "method 'onBtnShare'");
    btvShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnShare();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareAppActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.toolbar = null;
    target.rl_content = null;
    target.viewPager = null;
    target.rl_qr = null;

    // Removing the listeners stops later taps from reaching the activity after its fields have
    // been cleared.
    btvCopyView.setOnClickListener(null);
    btvCopyView = null;
    btvShareView.setOnClickListener(null);
    btvShareView = null;
  }
}
