/*
 * Links DetailFanliActivity's detail screen to the activity's fields and click handlers. The
 * screen has a BaseWebView content area, a top bar with a back button, the rl_baby and rl_desc
 * areas with their title and line views, and a bottom bar. The bottom bar holds home, share, buy
 * and unfanli actions. The constructor looks up twenty-two views under a root view and stores them
 * on the activity. It also attaches debounced listeners to seven of them and keeps those seven
 * here. unbind clears the fields and detaches the listeners, and it can run only once.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseWebView;

public class DetailFanliActivity_ViewBinding implements Unbinder {
  private DetailFanliActivity target;

  /**
   * These seven view fields each record a view given a click listener, so unbind can detach them
   * without a second lookup.
   */
  private View view2131296746;

  private View view2131296873;

  private View view2131296871;

  private View view2131296979;

  private View view2131296889;

  private View view2131296885;

  private View view2131297066;

  @UiThread
  public DetailFanliActivity_ViewBinding(DetailFanliActivity target) {
    // The decor view serves as lookup root, so the activity's layout must be inflated before this
    // runs or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailFanliActivity_ViewBinding(final DetailFanliActivity target, View source) {
    this.target = target;

    View view;
    // Views are bound in source order and each required lookup throws on a missing ID, so a
    // failure leaves only the earlier fields set and the earlier listeners attached.
    target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    target.rl_main_content = Utils.findRequiredViewAsType(source, R.id.rl_main_content, "field 'rl_main_content'", RelativeLayout.class);
    // The view under wv_content must be a BaseWebView, or the lookup throws an
    // IllegalStateException naming the field 'webView'.
    target.webView = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'webView'", BaseWebView.class);
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    // iv_back is fetched once as a View, checked as an ImageView by castView, stored, and then
    // given a listener that calls back.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'back'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    view2131296746 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_baby_desc_container = Utils.findRequiredViewAsType(source, R.id.ll_baby_desc_container, "field 'll_baby_desc_container'", LinearLayout.class);
    // Clicks on rl_baby and rl_desc only call onBaby and onDesc. Any change to the title and line
    // views bound beside them is up to those activity methods.
    view = Utils.findRequiredView(source, R.id.rl_baby, "field 'rl_baby' and method 'onBaby'");
    target.rl_baby = Utils.castView(view, R.id.rl_baby, "field 'rl_baby'", RelativeLayout.class);
    view2131296873 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBaby();
      }
    });
    target.tv_title_baby = Utils.findRequiredViewAsType(source, R.id.tv_title_baby, "field 'tv_title_baby'", TextView.class);
    target.view_line_baby = Utils.findRequiredView(source, R.id.view_line_baby, "field 'view_line_baby'");
    // The same pattern as rl_baby applies here: the field is stored first, then the identical view
    // instance gets the debounced listener.
    view = Utils.findRequiredView(source, R.id.rl_desc, "field 'rl_desc' and method 'onDesc'");
    target.rl_desc = Utils.castView(view, R.id.rl_desc, "field 'rl_desc'", RelativeLayout.class);
    view2131296871 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDesc();
      }
    });
    target.tv_title_desc = Utils.findRequiredViewAsType(source, R.id.tv_title_desc, "field 'tv_title_desc'", TextView.class);
    target.view_line_desc = Utils.findRequiredView(source, R.id.view_line_desc, "field 'view_line_desc'");
    target.rl_bottomBar = Utils.findRequiredViewAsType(source, R.id.rl_bottomBar, "field 'rl_bottomBar'", RelativeLayout.class);
    // Each bottom-bar action follows the same four steps: find the view, cast and store it,
    // remember it for unbind, then attach the listener.
    view = Utils.findRequiredView(source, R.id.ll_detail_home, "field 'll_detail_home' and method 'backHome'");
    target.ll_detail_home = Utils.castView(view, R.id.ll_detail_home, "field 'll_detail_home'", LinearLayout.class);
    view2131296979 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_detail_money_share, "field 'll_detail_money_share' and method 'onMoneyShare'");
    target.ll_detail_money_share = Utils.castView(view, R.id.ll_detail_money_share, "field 'll_detail_money_share'", LinearLayout.class);
    view2131296889 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoneyShare();
      }
    });
    target.tv_money_share = Utils.findRequiredViewAsType(source, R.id.tv_money_share, "field 'tv_money_share'", TextView.class);
    // After one click is handled, further clicks are ignored until the main thread runs the
    // re-enable posted after it, so a fast double tap calls onMoneyBuy once.
    view = Utils.findRequiredView(source, R.id.ll_detail_money_buy, "field 'll_detail_money_buy' and method 'onMoneyBuy'");
    target.ll_detail_money_buy = Utils.castView(view, R.id.ll_detail_money_buy, "field 'll_detail_money_buy'", LinearLayout.class);
    view2131296885 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoneyBuy();
      }
    });
    target.tv_buy_tip = Utils.findRequiredViewAsType(source, R.id.tv_buy_tip, "field 'tv_buy_tip'", TextView.class);
    target.tv_money_buy = Utils.findRequiredViewAsType(source, R.id.tv_money_buy, "field 'tv_money_buy'", TextView.class);
    target.ll_detail_unfanli = Utils.findRequiredViewAsType(source, R.id.ll_detail_unfanli, "field 'll_detail_unfanli'", LinearLayout.class);
    // tv_buy_unfanli is a TextView, yet setOnClickListener makes it clickable, so taps reach
    // onBuyUnfanli even if the layout does not mark it clickable.
    view = Utils.findRequiredView(source, R.id.tv_buy_unfanli, "field 'tv_buy_unfanli' and method 'onBuyUnfanli'");
    target.tv_buy_unfanli = Utils.castView(view, R.id.tv_buy_unfanli, "field 'tv_buy_unfanli'", TextView.class);
    view2131297066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyUnfanli();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailFanliActivity target = this.target;
    // Copying target and nulling the field first means a repeated unbind throws here instead of
    // touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twenty-two fields set in the constructor are nulled, including webView, so the activity
    // must not use them after unbind.
    target.v_statusBar_placeholder = null;
    target.rl_main_content = null;
    target.webView = null;
    target.rl_top_bar = null;
    target.iv_back = null;
    target.tv_title = null;
    target.ll_baby_desc_container = null;
    target.rl_baby = null;
    target.tv_title_baby = null;
    target.view_line_baby = null;
    target.rl_desc = null;
    target.tv_title_desc = null;
    target.view_line_desc = null;
    target.rl_bottomBar = null;
    target.ll_detail_home = null;
    target.ll_detail_money_share = null;
    target.tv_money_share = null;
    target.ll_detail_money_buy = null;
    target.tv_buy_tip = null;
    target.tv_money_buy = null;
    target.ll_detail_unfanli = null;
    target.tv_buy_unfanli = null;

    // Clearing the seven listeners releases the anonymous classes that capture target, so none of
    // these views keeps the activity reachable through them.
    view2131296746.setOnClickListener(null);
    view2131296746 = null;
    view2131296873.setOnClickListener(null);
    view2131296873 = null;
    view2131296871.setOnClickListener(null);
    view2131296871 = null;
    view2131296979.setOnClickListener(null);
    view2131296979 = null;
    view2131296889.setOnClickListener(null);
    view2131296889 = null;
    view2131296885.setOnClickListener(null);
    view2131296885 = null;
    view2131297066.setOnClickListener(null);
    view2131297066 = null;
  }
}
