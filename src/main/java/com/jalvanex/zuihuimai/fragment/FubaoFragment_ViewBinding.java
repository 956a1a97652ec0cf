/*
 * Wires FubaoFragment's view fields and three click handlers to an inflated layout, and undoes
 * that wiring. The constructor finds each id in the source view; a view that is missing or of the
 * wrong type fails with a message naming the field. It puts debouncing click listeners on the
 * toolbar, the mic button and the category toggle, which call openSearchView, OnMicSearchClick and
 * onToggleCustomPannel. Those three views are kept in fields so unbind can remove their listeners
 * after clearing the target's fields.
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

public class FubaoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind sets it to null, which marks the bindings as cleared.
   */
  private FubaoFragment target;

  /**
   * Kept only so unbind can remove the toolbar's click listener.
   */
  private View view2131297378;

  private View view2131296880;

  private View view2131296883;

  @UiThread
  public FubaoFragment_ViewBinding(final FubaoFragment target, View source) {
    this.target = target;

    View view;
    target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
    target.main_appbar = Utils.findRequiredViewAsType(source, R.id.main_appbar, "field 'main_appbar'", AppBarLayout.class);
    target.ctl_main = Utils.findRequiredViewAsType(source, R.id.ctl_main, "field 'ctl_main'", CollapsingToolbarLayout.class);
    // The description names both the field and the click method and appears in the error if the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.main_toolbar, "field 'main_toolbar' and method 'openSearchView'");
    // Checks that the found view is a Toolbar before storing it.
    target.main_toolbar = Utils.castView(view, R.id.main_toolbar, "field 'main_toolbar'", Toolbar.class);
    view2131297378 = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so one tap opens the
    // search screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSearchView();
      }
    });
    target.ib_searchBtn = Utils.findRequiredViewAsType(source, R.id.ib_searchBtn, "field 'ib_searchBtn'", ImageButton.class);
    target.tv_hot_search_word = Utils.findRequiredViewAsType(source, R.id.tv_hot_search_word, "field 'tv_hot_search_word'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_mic, "field 'ib_mic' and method 'OnMicSearchClick'");
    target.ib_mic = Utils.castView(view, R.id.ib_mic, "field 'ib_mic'", ImageButton.class);
    view2131296880 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnMicSearchClick();
      }
    });
    target.rl_tab = Utils.findRequiredViewAsType(source, R.id.rl_tab, "field 'rl_tab'", RelativeLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", SlidingTabLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_toggle_cat, "field 'ib_toggle_cat' and method 'onToggleCustomPannel'");
    target.ib_toggle_cat = Utils.castView(view, R.id.ib_toggle_cat, "field 'ib_toggle_cat'", ImageButton.class);
    view2131296883 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleCustomPannel();
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.sv_filter_pannel = Utils.findRequiredViewAsType(source, R.id.sv_filter_pannel, "field 'sv_filter_pannel'", ViewGroup.class);
    target.tv_filter_tip = Utils.findRequiredViewAsType(source, R.id.tv_filter_tip, "field 'tv_filter_tip'", TextView.class);
    target.tv_custom_all = Utils.findRequiredViewAsType(source, R.id.tv_custom_all, "field 'tv_custom_all'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FubaoFragment target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so that a repeated call hits the check above.
    this.target = null;

    target.v_statusBar_placeholder = null;
    target.ll_loading = null;
    target.main_appbar = null;
    target.ctl_main = null;
    target.main_toolbar = null;
    target.ib_searchBtn = null;
    target.tv_hot_search_word = null;
    target.ib_mic = null;
    target.rl_tab = null;
    target.mTabLayout = null;
    target.ib_toggle_cat = null;
    target.mViewPager = null;
    target.sv_filter_pannel = null;
    target.tv_filter_tip = null;
    target.tv_custom_all = null;

    // Removing the listeners drops their references to the fragment, which each listener captured
    // as target.
    view2131297378.setOnClickListener(null);
    view2131297378 = null;
    view2131296880.setOnClickListener(null);
    view2131296880 = null;
    view2131296883.setOnClickListener(null);
    view2131296883 = null;
  }
}
