/*
 * Connects a DeveloperToolsActivity to its layout. The constructor looks up twelve views by id and
 * stores them in the activity's fields. It then finds fourteen clickable rows and gives each a
 * debounced listener that calls one activity method. Each row is also kept in a private field
 * here, so unbind can later detach its listener. unbind must run at most once after construction;
 * it nulls the activity's view fields and every row listener, and a second call throws.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jph.takephoto.R;
import com.jalvanex.zuihuimai.controls.SwitchPlus;

public class DeveloperToolsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in and whose methods the listeners call. unbind sets it to
   * null and uses that null to detect a repeated call.
   */
  private DeveloperToolsActivity target;

  /**
   * The row views below are kept only so unbind can remove the listeners installed in the
   * constructor and then drop the references.
   */
  private View debugModeView;

  private View detail2ModeView;

  private View nightModeView;

  private View testSchemeView;

  private View testJssdkView;

  private View testDeviceIdView;

  private View testOaidView;

  private View testUtdidView;

  private View clearTbsiyuView;

  private View clearPddView;

  private View taobaoFalseView;

  private View jdFalseView;

  private View taobaoCartView;

  private View taobaoLiveListView;

  /**
   * Uses the activity window's decor view as the search root for every lookup, so the activity's
   * content view must already be set when this runs.
   */
  @UiThread
  public DeveloperToolsActivity_ViewBinding(DeveloperToolsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeveloperToolsActivity_ViewBinding(final DeveloperToolsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the quoted field when the id is absent or
    // the found view is not of the given class. A layout missing any of these views therefore
    // fails here rather than later with a NullPointerException.
    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.appBar, "field 'appBar'", AppBarLayout.class);
    // The toolbar id is read from the imported com.jph.takephoto.R class, unlike every other
    // lookup here, which uses the app's fully qualified R.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_debug_mode = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_debug_mode, "field 'tv_debug_mode'", TextView.class);
    target.tv_detail2_mode = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_detail2_mode, "field 'tv_detail2_mode'", TextView.class);
    target.tv_night_mode = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_night_mode, "field 'tv_night_mode'", TextView.class);
    target.tv_deviceId = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_deviceId, "field 'tv_deviceId'", TextView.class);
    target.tv_oaid = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_oaid, "field 'tv_oaid'", TextView.class);
    target.tv_utdid = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_utdid, "field 'tv_utdid'", TextView.class);
    target.et_userId = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.et_userId, "field 'et_userId'", EditText.class);
    target.et_userId_pdd = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.et_userId_pdd, "field 'et_userId_pdd'", EditText.class);
    target.cb_home_webview = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.cb_home_webview, "field 'cb_home_webview'", SwitchPlus.class);
    target.cb_huawei = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.cb_huawei, "field 'cb_huawei'", SwitchPlus.class);
    // Click rows are looked up with findRequiredView, which checks only that the view exists, not
    // its type. The quoted method name appears in the exception message if the row is missing.
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_debug_mode, "method 'debug'");
    debugModeView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the first
    // one, so a quick double tap calls debug once instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.debug();
      }
    });
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_detail2_mode, "method 'detail2'");
    detail2ModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.detail2();
      }
    });
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_night_mode, "method 'night'");
    nightModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.night();
      }
    });
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_test_scheme, "method 'scheme'");
    testSchemeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scheme();
      }
    });
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_test_jssdk, "method 'jssdk'");
    testJssdkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jssdk();
      }
    });
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_test_deviceId, "method 'deviceId'");
    testDeviceIdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deviceId();
      }
    });
    // The OAID and UTDID rows call deviceId2 and deviceId3, not separately named methods.
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_test_oaid, "method 'deviceId2'");
    testOaidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deviceId2();
      }
    });
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_test_utdid, "method 'deviceId3'");
    testUtdidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deviceId3();
      }
    });
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_clear_tbsiyu, "method 'clearTaobaoSiyu'");
    clearTbsiyuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearTaobaoSiyu();
      }
    });
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_clear_pdd, "method 'clearPdd'");
    clearPddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearPdd();
      }
    });
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_taobao_false, "method 'taobaoFalse'");
    taobaoFalseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.taobaoFalse();
      }
    });
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_jd_false, "method 'jdFalse'");
    jdFalseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jdFalse();
      }
    });
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_taobao_cart, "method 'taobaoCart'");
    taobaoCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.taobaoCart();
      }
    });
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_taobao_live_list, "method 'taobaoLiveList'");
    taobaoLiveListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.taobaoLiveList();
      }
    });
  }

  /**
   * Can only succeed once per binding, because the first call clears target and any later call
   * hits the IllegalStateException check.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local before clearing the field, so the nulling below still reaches the
    // activity.
    DeveloperToolsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound view field so the activity no longer holds the view tree. Any activity
    // code that reads these fields after unbinding sees null.
    target.appBar = null;
    target.toolbar = null;
    target.tv_debug_mode = null;
    target.tv_detail2_mode = null;
    target.tv_night_mode = null;
    target.tv_deviceId = null;
    target.tv_oaid = null;
    target.tv_utdid = null;
    target.et_userId = null;
    target.et_userId_pdd = null;
    target.cb_home_webview = null;
    target.cb_huawei = null;

    // Each stored row has its listener cleared before its reference is dropped. The anonymous
    // listeners capture the activity, so clearing them stops the views from keeping it reachable.
    debugModeView.setOnClickListener(null);
    debugModeView = null;
    detail2ModeView.setOnClickListener(null);
    detail2ModeView = null;
    nightModeView.setOnClickListener(null);
    nightModeView = null;
    testSchemeView.setOnClickListener(null);
    testSchemeView = null;
    testJssdkView.setOnClickListener(null);
    testJssdkView = null;
    testDeviceIdView.setOnClickListener(null);
    testDeviceIdView = null;
    testOaidView.setOnClickListener(null);
    testOaidView = null;
    testUtdidView.setOnClickListener(null);
    testUtdidView = null;
    clearTbsiyuView.setOnClickListener(null);
    clearTbsiyuView = null;
    clearPddView.setOnClickListener(null);
    clearPddView = null;
    taobaoFalseView.setOnClickListener(null);
    taobaoFalseView = null;
    jdFalseView.setOnClickListener(null);
    jdFalseView = null;
    taobaoCartView.setOnClickListener(null);
    taobaoCartView = null;
    taobaoLiveListView.setOnClickListener(null);
    taobaoLiveListView = null;
  }
}
