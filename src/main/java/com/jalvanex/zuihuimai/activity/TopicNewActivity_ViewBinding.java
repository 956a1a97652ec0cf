/*
 * Binds a TopicNewActivity's layout views to its fields and wires the banner click, then undoes
 * both in unbind. The constructor finds each required view by id under the source view and assigns
 * it to the matching target field. It also keeps the banner view so that unbind can detach its
 * listener. unbind may run only once; a second call throws.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.views.ProgressViewMe;

public class TopicNewActivity_ViewBinding implements Unbinder {
  private TopicNewActivity target;

  private View bannerView;

  @UiThread
  public TopicNewActivity_ViewBinding(TopicNewActivity target) {
    // With no source given, lookups search the activity window's decor view, so the layout must
    // already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopicNewActivity_ViewBinding(final TopicNewActivity target, View source) {
    this.target = target;

    target.appBar_topic = Utils.findRequiredViewAsType(source, R.id.appBar_topic, "field 'appBar_topic'", AppBarLayout.class);
    View view;
    // One lookup serves both the field and the click handler, and the description names both uses
    // in any missing-view error.
    view = Utils.findRequiredView(source, R.id.iv_banner, "field 'iv_banner' and method 'onBtnBanner'");
    target.iv_banner = Utils.castView(view, R.id.iv_banner, "field 'iv_banner'", ImageView.class);
    bannerView = view;
    // The debouncing listener suppresses rapid repeat clicks, so one tap does not call onBtnBanner
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnBanner();
      }
    });
    target.tv_abstract = Utils.findRequiredViewAsType(source, R.id.tv_abstract, "field 'tv_abstract'", TextView.class);
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    target.toolbar_topic = Utils.findRequiredViewAsType(source, R.id.toolbar_topic, "field 'toolbar_topic'", Toolbar.class);
    target.tv_title_toolbar = Utils.findRequiredViewAsType(source, R.id.tv_title_toolbar, "field 'tv_title_toolbar'", TextView.class);
    target.tl_topic = Utils.findRequiredViewAsType(source, R.id.tl_topic, "field 'tl_topic'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.pb_topic = Utils.findRequiredViewAsType(source, R.id.pb_topic, "field 'pb_topic'", ProgressViewMe.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above instead of clearing fields
    // again.
    this.target = null;

    target.appBar_topic = null;
    target.iv_banner = null;
    target.tv_abstract = null;
    target.rl_title = null;
    target.toolbar_topic = null;
    target.tv_title_toolbar = null;
    target.tl_topic = null;
    target.viewPager = null;
    target.pb_topic = null;

    // The listener captures the activity, so removing it drops that reference along with the
    // fields.
    bannerView.setOnClickListener(null);
    bannerView = null;
  }
}
