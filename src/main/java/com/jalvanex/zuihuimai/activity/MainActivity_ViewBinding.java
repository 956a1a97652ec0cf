/*
 * Binds MainActivity's view pager, bottom navigation, floating button views and fl_skip container
 * to views under a root view, and unbind() clears them. No click listeners are attached, so unbind
 * only nulls fields.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.controls.bottomnav.AHBottomNavigation;
import com.jalvanex.zuihuimai.controls.bottomnav.AHBottomNavigationViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so MainActivity must have set its content view
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup is required and cast to the field's type; a missing id or a view of another
    // class makes the constructor throw, with the field named in the message.
    target.mainViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mainViewPager'", AHBottomNavigationViewPager.class);
    target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", AHBottomNavigation.class);
    target.rl_float_btn = Utils.findRequiredViewAsType(source, R.id.rl_float_btn, "field 'rl_float_btn'", RelativeLayout.class);
    target.btn_float_btn = Utils.findRequiredViewAsType(source, R.id.btn_float_btn, "field 'btn_float_btn'", ImageView.class);
    target.btn_float_close = Utils.findRequiredViewAsType(source, R.id.btn_float_close, "field 'btn_float_close'", CircleImageView.class);
    // fl_skip is typed as a plain ViewGroup, so any ViewGroup with this id in the layout satisfies
    // the cast.
    target.fl_skip = Utils.findRequiredViewAsType(source, R.id.fl_skip, "field 'fl_skip'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A repeated unbind throws because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainViewPager = null;
    target.bottomNavigation = null;
    target.rl_float_btn = null;
    target.btn_float_btn = null;
    target.btn_float_close = null;
    target.fl_skip = null;
  }
}
