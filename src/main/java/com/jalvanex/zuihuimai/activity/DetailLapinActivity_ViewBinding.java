/*
 * Fills DetailLapinActivity's view fields from the source hierarchy and wires each clickable view
 * to an activity method. Each view is found by id and checked against its field type. A missing or
 * mistyped view makes construction fail instead of leaving a field null. Each clickable view is
 * also kept in a field of this binder, because unbind() needs it to detach the listener after the
 * activity's own fields are cleared. Once unbind() has run, target is null and the binder cannot
 * be used again.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.views.detail.DetailScrollView;
import com.jalvanex.zuihuimai.views.detail.DetailWebView;

/**
 * Binds DetailLapinActivity's view fields and nine click handlers to views in source. unbind()
 * undoes both and can run only once.
 */
public class DetailLapinActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind() sets it to null, and a second unbind() detects that and
   * throws.
   */
  private DetailLapinActivity target;

  /**
   * Each of these view fields holds one clickable view registered in the constructor, so unbind()
   * can remove its listener even after the matching activity field has been nulled.
   */
  private View view2131296433;

  private View view2131296479;

  private View view2131297393;

  private View view2131297179;

  private View view2131296995;

  private View viewTvDetailComment;

  private View viewTvDetailLa;

  private View viewTvDetailBula;

  private View viewTvDetailFavorite;

  /**
   * Searches the whole window through the decor view, so the activity's content view must already
   * be set when this runs, or the required lookups fail.
   */
  @UiThread
  public DetailLapinActivity_ViewBinding(DetailLapinActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailLapinActivity_ViewBinding(final DetailLapinActivity target, View source) {
    // Stored before any lookup so that unbind() has something to check and clear.
    this.target = target;

    // Scratch variable reused for each clickable view. findRequiredView runs first with a message
    // naming both the field and the method, then castView checks the field type.
    View view;
    // The quoted description is used only in the error message when the id is absent from source.
    target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    target.rl_main_content = Utils.findRequiredViewAsType(source, R.id.rl_main_content, "field 'rl_main_content'", RelativeLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'webView'", DetailWebView.class);
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'back'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    view2131296433 = view;
    // ButterKnife's DebouncingOnClickListener drops further clicks until the main thread has
    // handled the current one, and that gate is shared by all such listeners, so rapid taps on
    // several of these buttons fire only the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'iv_share' and method 'share'");
    target.iv_share = Utils.castView(view, R.id.iv_share, "field 'iv_share'", ImageView.class);
    view2131296479 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_baby_desc_container = Utils.findRequiredViewAsType(source, R.id.ll_baby_desc_container, "field 'll_baby_desc_container'", LinearLayout.class);
    // rl_baby and rl_desc both route to babyOrDesc and pass the clicked view, so the activity
    // tells the two tabs apart by that argument.
    view = Utils.findRequiredView(source, R.id.rl_baby, "field 'rl_baby' and method 'babyOrDesc'");
    target.rl_baby = Utils.castView(view, R.id.rl_baby, "field 'rl_baby'", RelativeLayout.class);
    view2131297393 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.babyOrDesc(p0);
      }
    });
    target.tv_title_baby = Utils.findRequiredViewAsType(source, R.id.tv_title_baby, "field 'tv_title_baby'", TextView.class);
    target.view_line_baby = Utils.findRequiredView(source, R.id.view_line_baby, "field 'view_line_baby'");
    view = Utils.findRequiredView(source, R.id.rl_desc, "field 'rl_desc' and method 'babyOrDesc'");
    target.rl_desc = Utils.castView(view, R.id.rl_desc, "field 'rl_desc'", RelativeLayout.class);
    view2131297179 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.babyOrDesc(p0);
      }
    });
    target.tv_title_desc = Utils.findRequiredViewAsType(source, R.id.tv_title_desc, "field 'tv_title_desc'", TextView.class);
    target.view_line_desc = Utils.findRequiredView(source, R.id.view_line_desc, "field 'view_line_desc'");
    target.sv_content = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'sv_content'", DetailScrollView.class);
    target.rv_douzaimai = Utils.findRequiredViewAsType(source, R.id.rv_douzaimai, "field 'rv_douzaimai'", RecyclerView.class);
    target.ll_douzaimai_header = Utils.findRequiredViewAsType(source, R.id.ll_douzaimai_header, "field 'll_douzaimai_header'", LinearLayout.class);
    target.tv_douzaimai_header = Utils.findRequiredViewAsType(source, R.id.tv_douzaimai_header, "field 'tv_douzaimai_header'", TextView.class);
    target.rl_bottomBar = Utils.findRequiredViewAsType(source, R.id.rl_bottomBar, "field 'rl_bottomBar'", RelativeLayout.class);
    // The coupon/buy button calls goOrGetCoupon with no argument, so that method has to decide
    // between its two actions from its own state.
    view = Utils.findRequiredView(source, R.id.ll_detail_buy_coupon, "field 'll_detail_buy_coupon' and method 'goOrGetCoupon'");
    target.ll_detail_buy_coupon = Utils.castView(view, R.id.ll_detail_buy_coupon, "field 'll_detail_buy_coupon'", LinearLayout.class);
    view2131296995 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goOrGetCoupon();
      }
    });
    target.tv_proPrice = Utils.findRequiredViewAsType(source, R.id.tv_proPrice, "field 'tv_proPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_detail_comment, "field 'tv_detail_comment' and method 'openComments'");
    target.tv_detail_comment = Utils.castView(view, R.id.tv_detail_comment, "field 'tv_detail_comment'", TextView.class);
    viewTvDetailComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openComments();
      }
    });
    // tv_detail_la and tv_detail_bula share voteLadu and pass the clicked view, so one method
    // handles both votes.
    view = Utils.findRequiredView(source, R.id.tv_detail_la, "field 'tv_detail_la' and method 'voteLadu'");
    target.tv_detail_la = Utils.castView(view, R.id.tv_detail_la, "field 'tv_detail_la'", TextView.class);
    viewTvDetailLa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voteLadu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_detail_bula, "field 'tv_detail_bula' and method 'voteLadu'");
    target.tv_detail_bula = Utils.castView(view, R.id.tv_detail_bula, "field 'tv_detail_bula'", TextView.class);
    viewTvDetailBula = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voteLadu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_detail_favorite, "field 'tv_detail_favorite' and method 'favorite'");
    target.tv_detail_favorite = Utils.castView(view, R.id.tv_detail_favorite, "field 'tv_detail_favorite'", TextView.class);
    viewTvDetailFavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.favorite();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailLapinActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work, so a repeated call is caught by the check above rather
    // than nulling things twice.
    this.target = null;

    // Drops the activity's references to views so they are not reachable from its fields after
    // unbind.
    target.v_statusBar_placeholder = null;
    target.rl_main_content = null;
    target.webView = null;
    target.rl_top_bar = null;
    target.iv_back = null;
    target.iv_share = null;
    target.tv_title = null;
    target.ll_baby_desc_container = null;
    target.rl_baby = null;
    target.tv_title_baby = null;
    target.view_line_baby = null;
    target.rl_desc = null;
    target.tv_title_desc = null;
    target.view_line_desc = null;
    target.sv_content = null;
    target.rv_douzaimai = null;
    target.ll_douzaimai_header = null;
    target.tv_douzaimai_header = null;
    target.rl_bottomBar = null;
    target.ll_detail_buy_coupon = null;
    target.tv_proPrice = null;
    target.tv_detail_comment = null;
    target.tv_detail_la = null;
    target.tv_detail_bula = null;
    target.tv_detail_favorite = null;

    // The listeners are anonymous classes that capture target, so leaving them on the views would
    // keep the activity reachable from its view tree. Each view is detached first, then forgotten.
    view2131296433.setOnClickListener(null);
    view2131296433 = null;
    view2131296479.setOnClickListener(null);
    view2131296479 = null;
    view2131297393.setOnClickListener(null);
    view2131297393 = null;
    view2131297179.setOnClickListener(null);
    view2131297179 = null;
    view2131296995.setOnClickListener(null);
    view2131296995 = null;
    viewTvDetailComment.setOnClickListener(null);
    viewTvDetailComment = null;
    viewTvDetailLa.setOnClickListener(null);
    viewTvDetailLa = null;
    viewTvDetailBula.setOnClickListener(null);
    viewTvDetailBula = null;
    viewTvDetailFavorite.setOnClickListener(null);
    viewTvDetailFavorite = null;
  }
}
