/*
 * Binds AddressManagerActivity's toolbar, app bar, list container and bottom bar fields from the
 * layout, and sends btn_address_add clicks to onAddAddress. unbind reverses this: it clears the
 * fields and detaches the click listener, and it may run only once.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jph.takephoto.R;

public class AddressManagerActivity_ViewBinding implements Unbinder {
  private AddressManagerActivity target;

  /**
   * Holds the add button so unbind can detach its listener.
   */
  private View view2131296484;

  @UiThread
  public AddressManagerActivity_ViewBinding(AddressManagerActivity target) {
    // Looks views up in the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressManagerActivity_ViewBinding(final AddressManagerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or of another type, and the quoted
    // field name appears in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.fl_list_container = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.fl_list_container, "field 'fl_list_container'", FrameLayout.class);
    target.rl_bottom = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.btn_address_add, "method 'onAddAddress'");
    view2131296484 = view;
    // DebouncingOnClickListener ignores a click that comes too soon after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddAddress();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressManagerActivity target = this.target;
    // A second unbind throws. target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appBar = null;
    target.fl_list_container = null;
    target.rl_bottom = null;

    view2131296484.setOnClickListener(null);
    view2131296484 = null;
  }
}
