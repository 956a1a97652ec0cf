/*
 * Looks up the views of ProfileMoreActivity under a root view, stores them in the activity's
 * fields, and routes clicks on five rows to the activity's single onClick method through
 * ButterKnife's debouncing listener. The constructor does all lookups and wiring in one pass, and
 * unbind reverses it by clearing the activity's fields and detaching the row listeners. The class
 * keeps the target activity and the five row views between those two calls. unbind must run at
 * most once after construction, because a second call throws.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jph.takephoto.R;

public class ProfileMoreActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; unbind sets it to null, and that null is how a second
   * unbind call is detected and rejected.
   */
  private ProfileMoreActivity target;

  /**
   * The five row views are kept here, not on the activity, only so unbind can remove their click
   * listeners later.
   */
  private View llInfoSex;

  private View llInfoBirthdate;

  private View llInfoQq;

  private View llInfoAlipay;

  private View llInfoAddress;

  @UiThread
  public ProfileMoreActivity_ViewBinding(ProfileMoreActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set, or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileMoreActivity_ViewBinding(final ProfileMoreActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent under the root or the view has another
    // type; the quoted text names the field in that error message.
    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rl_main_container = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.rl_main_container, "field 'rl_main_container'", RelativeLayout.class);
    target.sv_list = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.sv_list, "field 'sv_list'", NestedScrollView.class);
    target.tv_user_sex = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_user_sex, "field 'tv_user_sex'", TextView.class);
    target.tv_user_birthdate = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_user_birthdate, "field 'tv_user_birthdate'", TextView.class);
    target.tv_user_qq = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_user_qq, "field 'tv_user_qq'", TextView.class);
    target.tv_user_alipay = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_user_alipay, "field 'tv_user_alipay'", TextView.class);
    // One local variable is reused for all five rows; each lookup is copied into its own field
    // before the next one overwrites it.
    View view;
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.ll_info_sex, "method 'onClick'");
    llInfoSex = view;
    // All five rows call the same onClick, so the activity must tell them apart by the view it
    // receives; the debouncing listener drops a second click that arrives immediately after the
    // first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.ll_info_birthdate, "method 'onClick'");
    llInfoBirthdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.ll_info_qq, "method 'onClick'");
    llInfoQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.ll_info_alipay, "method 'onClick'");
    llInfoAlipay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.ll_info_address, "method 'onClick'");
    llInfoAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileMoreActivity target = this.target;
    // Guards against double unbinding, since the row fields are already null after the first call
    // and would otherwise fail below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields releases its references to the view hierarchy once the
    // bindings are cleared.
    target.appBar = null;
    target.toolbar = null;
    target.rl_main_container = null;
    target.sv_list = null;
    target.tv_user_sex = null;
    target.tv_user_birthdate = null;
    target.tv_user_qq = null;
    target.tv_user_alipay = null;

    // Each listener is detached before its row reference is dropped, because the anonymous
    // listeners hold the activity and would otherwise stay attached to the views.
    llInfoSex.setOnClickListener(null);
    llInfoSex = null;
    llInfoBirthdate.setOnClickListener(null);
    llInfoBirthdate = null;
    llInfoQq.setOnClickListener(null);
    llInfoQq = null;
    llInfoAlipay.setOnClickListener(null);
    llInfoAlipay = null;
    llInfoAddress.setOnClickListener(null);
    llInfoAddress = null;
  }
}
