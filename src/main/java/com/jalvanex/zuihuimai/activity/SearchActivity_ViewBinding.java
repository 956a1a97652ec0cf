/*
 * Connects SearchActivity's layout to its fields and click handlers. The constructor finds each
 * required view by id under the source view, which is the window's decor view by default, and
 * casts it to the field's type. It then attaches debounced listeners that call the activity's
 * methods. The four clickable views are kept in fields so that unbind can detach their listeners.
 * unbind clears the target, so it works once and a second call throws.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.controls.FilterBarSupportLayout;
import com.jalvanex.zuihuimai.controls.MyCollapsingToolbarLayout;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  private View ibSearchBtnView;

  private View mainToolbarView;

  private View ibMicView;

  private View ibQrView;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Searches the whole window, so the content view must already be set; a missing id makes
    // findRequiredView throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.rl_main = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rl_main'", FilterBarSupportLayout.class);
    target.ctl_main = Utils.findRequiredViewAsType(source, R.id.ctl_main, "field 'ctl_main'", MyCollapsingToolbarLayout.class);
    target.main_appbar = Utils.findRequiredViewAsType(source, R.id.main_appbar, "field 'main_appbar'", AppBarLayout.class);
    // ib_searchBtn is both a field and a click target; the description names both, so a missing
    // view reports which binding failed.
    view = Utils.findRequiredView(source, R.id.ib_searchBtn, "field 'ib_searchBtn' and method 'onBtnBack'");
    target.ib_searchBtn = Utils.castView(view, R.id.ib_searchBtn, "field 'ib_searchBtn'", ImageButton.class);
    ibSearchBtnView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap calls onBtnBack only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBack();
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.vp_search = Utils.findRequiredViewAsType(source, R.id.vp_search, "field 'vp_search'", ViewPager.class);
    target.tv_hot_search_word = Utils.findRequiredViewAsType(source, R.id.tv_hot_search_word, "field 'tv_hot_search_word'", TextView.class);
    target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    // main_toolbar, ib_mic and ib_qr have no field on the activity. Only their listeners are
    // bound, and the views are held here so unbind can detach those listeners.
    view = Utils.findRequiredView(source, R.id.main_toolbar, "method 'openSearchView'");
    mainToolbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSearchView();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_mic, "method 'OnMicSearchClick'");
    ibMicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnMicSearchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_qr, "method 'OnQrSearchClick'");
    ibQrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnQrSearchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled first, so a second unbind fails fast
    // instead of touching cleared views.
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_main = null;
    target.ctl_main = null;
    target.main_appbar = null;
    target.ib_searchBtn = null;
    target.tabLayout = null;
    target.vp_search = null;
    target.tv_hot_search_word = null;
    target.v_statusBar_placeholder = null;

    // Removing the listeners stops these views from holding the activity through the anonymous
    // listener classes.
    ibSearchBtnView.setOnClickListener(null);
    ibSearchBtnView = null;
    mainToolbarView.setOnClickListener(null);
    mainToolbarView = null;
    ibMicView.setOnClickListener(null);
    ibMicView = null;
    ibQrView.setOnClickListener(null);
    ibQrView = null;
  }
}
