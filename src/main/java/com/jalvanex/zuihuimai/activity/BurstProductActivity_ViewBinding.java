/*
 * Wires BurstProductActivity's annotated fields to their views by resource id. It attaches click
 * handlers that call onBtnQueryInfo on the query card and onBurstGuide on the guide row. The
 * clickable views are kept in fields so unbind can detach them later. unbind clears every field
 * and listener and can run only once.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jph.takephoto.R;
import com.jalvanex.zuihuimai.views.ProgressViewMe;

public class BurstProductActivity_ViewBinding implements Unbinder {
  private BurstProductActivity target;

  /**
   * Holds the query card so unbind can remove its click listener.
   */
  private View view2131296594;

  /**
   * Holds the guide row so unbind can remove its click listener.
   */
  private View view2131297160;

  @UiThread
  public BurstProductActivity_ViewBinding(BurstProductActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BurstProductActivity_ViewBinding(final BurstProductActivity target, View source) {
    this.target = target;

    View view;
    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.et_link = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.et_link, "field 'et_link'", EditText.class);
    // findRequiredView throws if the id is absent; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.card_query_info, "field 'card_query_info' and method 'onBtnQueryInfo'");
    target.card_query_info = Utils.castView(view, com.jalvanex.zuihuimai.R.id.card_query_info, "field 'card_query_info'", CardView.class);
    view2131296594 = view;
    // The debouncing listener drops rapid repeat clicks, which adds to the card disabling done
    // inside onBtnQueryInfo.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnQueryInfo();
      }
    });
    target.tv_btn_tip = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_btn_tip, "field 'tv_btn_tip'", TextView.class);
    target.pb_querying = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.pb_querying, "field 'pb_querying'", ProgressViewMe.class);
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.ll_burst_guide, "method 'onBurstGuide'");
    view2131297160 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBurstGuide();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BurstProductActivity target = this.target;
    // A second unbind fails fast here, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.toolbar = null;
    target.et_link = null;
    target.card_query_info = null;
    target.tv_btn_tip = null;
    target.pb_querying = null;

    // Detaching the listeners stops the views from keeping a reference to the activity after
    // unbinding.
    view2131296594.setOnClickListener(null);
    view2131296594 = null;
    view2131297160.setOnClickListener(null);
    view2131297160 = null;
  }
}
