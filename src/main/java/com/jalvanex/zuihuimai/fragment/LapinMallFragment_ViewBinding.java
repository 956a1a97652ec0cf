/*
 * Binds the views of a LapinMallFragment to its fields, looking each one up by id in a given root
 * view. It also attaches debounced click handlers that call the fragment's OnMicSearchClick and
 * openSearchView. The constructor does all lookups and wiring at once. unbind later clears the
 * fields and detaches both listeners, and it can succeed only once per binding.
 */
package com.jalvanex.zuihuimai.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.controls.MyCollapsingToolbarLayout;

public class LapinMallFragment_ViewBinding implements Unbinder {
  private LapinMallFragment target;

  /**
   * Holds the mic button so that unbind can remove the click listener attached in the constructor.
   */
  private View viewSource;

  /**
   * Holds the toolbar view for the same reason; the toolbar is bound only for its click and is not
   * stored on the fragment.
   */
  private View viewSource1;

  @UiThread
  public LapinMallFragment_ViewBinding(final LapinMallFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time when the id is absent from the root view; the quoted
    // description names the missing field or method in that failure.
    target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    target.ib_searchBtn = Utils.findRequiredViewAsType(source, R.id.ib_searchBtn, "field 'ib_searchBtn'", ImageButton.class);
    target.tv_hot_search_word = Utils.findRequiredViewAsType(source, R.id.tv_hot_search_word, "field 'tv_hot_search_word'", TextView.class);
    // The mic button needs both a field and a click handler, so it is found once as a plain View,
    // then cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.ib_mic, "field 'ib_mic' and method 'OnMicSearchClick'");
    target.ib_mic = Utils.castView(view, R.id.ib_mic, "field 'ib_mic'", ImageButton.class);
    viewSource = view;
    // Uses the debouncing listener so that rapid repeated taps on the mic button do not start
    // several searches at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnMicSearchClick();
      }
    });
    target.ll_search_bar = Utils.findRequiredViewAsType(source, R.id.ll_search_bar, "field 'll_search_bar'", LinearLayout.class);
    target.tv_cart_count = Utils.findRequiredViewAsType(source, R.id.tv_cart_count, "field 'tv_cart_count'", TextView.class);
    target.ctl_main = Utils.findRequiredViewAsType(source, R.id.ctl_main, "field 'ctl_main'", MyCollapsingToolbarLayout.class);
    target.main_appbar = Utils.findRequiredViewAsType(source, R.id.main_appbar, "field 'main_appbar'", AppBarLayout.class);
    target.rcv_mall = Utils.findRequiredViewAsType(source, R.id.rcv_mall, "field 'rcv_mall'", MyRecyclerView.class);
    target.srl_refresh_tool = Utils.findRequiredViewAsType(source, R.id.srl_refresh_tool, "field 'srl_refresh_tool'", SwipeRefreshLayout.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
    // Only a click handler is wired here, so the view is kept in viewSource1 rather than on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.main_toolbar, "method 'openSearchView'");
    viewSource1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSearchView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local before nulling the field lets the rest of the method clear the
    // fragment's views. A second unbind call finds null and throws.
    LapinMallFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_statusBar_placeholder = null;
    target.ib_searchBtn = null;
    target.tv_hot_search_word = null;
    target.ib_mic = null;
    target.ll_search_bar = null;
    target.tv_cart_count = null;
    target.ctl_main = null;
    target.main_appbar = null;
    target.rcv_mall = null;
    target.srl_refresh_tool = null;
    target.ll_loading = null;

    // The anonymous listeners capture the fragment, so detaching them drops those references along
    // with the cleared fields.
    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource1.setOnClickListener(null);
    viewSource1 = null;
  }
}
