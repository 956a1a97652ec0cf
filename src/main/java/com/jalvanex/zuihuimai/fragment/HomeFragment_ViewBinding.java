/*
 * Connects HomeFragment's annotated view fields and click handlers to the views of an inflated
 * layout, and undoes that connection in unbind. The constructor looks up each view by id in
 * source, fails if one is missing, and stores it in the matching fragment field. For the five
 * clickable views it installs a listener that calls the matching fragment method. It also keeps
 * those five views in this object's own fields, so unbind can detach their listeners after
 * clearing the fragment's fields.
 */
package com.jalvanex.zuihuimai.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.controls.FilterBarSupportLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  private HomeFragment target;

  /**
   * Kept only so unbind can remove the click listener installed on this view.
   */
  private View view7f090462;

  private View view7f090273;

  private View view7f090270;

  private View view7f09013a;

  private View view7f090557;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.rl_main = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rl_main'", FilterBarSupportLayout.class);
    target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
    target.main_appbar = Utils.findRequiredViewAsType(source, R.id.main_appbar, "field 'main_appbar'", AppBarLayout.class);
    target.ctl_main = Utils.findRequiredViewAsType(source, R.id.ctl_main, "field 'ctl_main'", CollapsingToolbarLayout.class);
    // One lookup serves both the main_toolbar field and the openSearchView click handler, which is
    // why the description names both.
    view = Utils.findRequiredView(source, R.id.main_toolbar, "field 'main_toolbar' and method 'openSearchView'");
    target.main_toolbar = Utils.castView(view, R.id.main_toolbar, "field 'main_toolbar'", Toolbar.class);
    view7f090462 = view;
    // The debouncing listener drops a click that arrives right after another one, so a quick
    // double tap calls openSearchView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSearchView();
      }
    });
    target.rl_course = Utils.findRequiredViewAsType(source, R.id.rl_course, "field 'rl_course'", RelativeLayout.class);
    target.tv_hot_search_word = Utils.findRequiredViewAsType(source, R.id.tv_hot_search_word, "field 'tv_hot_search_word'", TextView.class);
    target.rl_tab = Utils.findRequiredViewAsType(source, R.id.rl_tab, "field 'rl_tab'", RelativeLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", SlidingTabLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_toggle_cat, "field 'ib_toggle_cat' and method 'onToggleCustomPannel'");
    target.ib_toggle_cat = Utils.castView(view, R.id.ib_toggle_cat, "field 'ib_toggle_cat'", ImageButton.class);
    view7f090273 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleCustomPannel();
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.sv_filter_pannel = Utils.findRequiredViewAsType(source, R.id.sv_filter_pannel, "field 'sv_filter_pannel'", ViewGroup.class);
    target.tv_filter_tip = Utils.findRequiredViewAsType(source, R.id.tv_filter_tip, "field 'tv_filter_tip'", TextView.class);
    // ib_mic, btv_course and rl_close have no fragment field; they are found only to attach click
    // handlers and are held in this object's fields.
    view = Utils.findRequiredView(source, R.id.ib_mic, "method 'OnMicSearchClick'");
    view7f090270 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnMicSearchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btv_course, "method 'onBtnCourse'");
    view7f09013a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCourse();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_close, "method 'onBtnClose'");
    view7f090557 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read and then cleared before anything else, so a second unbind throws instead
    // of running the teardown twice.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_main = null;
    target.v_statusBar_placeholder = null;
    target.ll_loading = null;
    target.main_appbar = null;
    target.ctl_main = null;
    target.main_toolbar = null;
    target.rl_course = null;
    target.tv_hot_search_word = null;
    target.rl_tab = null;
    target.mTabLayout = null;
    target.ib_toggle_cat = null;
    target.mViewPager = null;
    target.sv_filter_pannel = null;
    target.tv_filter_tip = null;

    // Listeners are removed because each anonymous listener holds a reference to the fragment, and
    // the views can outlive this binding.
    view7f090462.setOnClickListener(null);
    view7f090462 = null;
    view7f090273.setOnClickListener(null);
    view7f090273 = null;
    view7f090270.setOnClickListener(null);
    view7f090270 = null;
    view7f09013a.setOnClickListener(null);
    view7f09013a = null;
    view7f090557.setOnClickListener(null);
    view7f090557 = null;
  }
}
