/*
 * Binds the views and click handlers of a ShareHelperActivity using ButterKnife's helper methods,
 * then undoes every binding in unbind. The constructor looks up each required id under one root
 * view, writes the views into the activity's fields and attaches debounced click listeners that
 * call the activity's handler methods. The activity and each clickable view are kept in fields so
 * unbind can null the activity's view fields and detach the listeners. unbind may run only once
 * per instance, after construction.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.zuihuimai.R;

public class ShareHelperActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; null here marks that the bindings are gone.
   */
  private ShareHelperActivity target;
  /**
   * Only views with click listeners are kept, since unbind must detach their listeners; views that
   * are only assigned to fields need no reference here.
   */
  private View linkView;
  private View pictureView;
  private View llMainView;
  private View llFunctionView;
  private View btnSaveView;

  @UiThread
  public ShareHelperActivity_ViewBinding(ShareHelperActivity target) {
    // Searches the window's decor view, so every bound id must be inside the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareHelperActivity_ViewBinding(final ShareHelperActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException whose message names this field and method
    // when the id is absent, so a layout without it fails at bind time.
    view = Utils.findRequiredView(source, R.id.share_tv_btn_link, "field 'mShareTVBtnLink' and method 'onBtnClick'");
    target.mShareTVBtnLink = Utils.castView(view, R.id.share_tv_btn_link, "field 'mShareTVBtnLink'", TextView.class);
    linkView = view;
    // The debouncing listener ignores clicks that follow too quickly, so a double tap calls the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both text buttons call onBtnClick and pass the clicked view, so the activity can tell
        // them apart by id.
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_tv_btn_picture, "field 'mShareTVBtnPicture' and method 'onBtnClick'");
    target.mShareTVBtnPicture = Utils.castView(view, R.id.share_tv_btn_picture, "field 'mShareTVBtnPicture'", TextView.class);
    pictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    // These views get no listener, so unbind only nulls their fields.
    target.mShareGVList = Utils.findRequiredViewAsType(source, R.id.share_gv_list, "field 'mShareGVList'", GridView.class);
    target.share_ll_picture = Utils.findRequiredViewAsType(source, R.id.share_ll_picture, "field 'share_ll_picture'", RelativeLayout.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.ll_info = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'll_info'", LinearLayout.class);
    target.ll_share = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'll_share'", LinearLayout.class);
    target.iv_picture = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'iv_picture'", ImageView.class);
    target.v_share_bottom = Utils.findRequiredView(source, R.id.v_share_bottom, "field 'v_share_bottom'");
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.share_sv_main, "field 'mScrollView'", NestedScrollView.class);
    // No field on the activity receives this view; only the local reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.share_ll_main, "method 'cancel'");
    llMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_ll_function, "method 'doNothing'");
    llFunctionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doNothing();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_btn_save, "method 'onSaveClick'");
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareHelperActivity target = this.target;
    // A second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareTVBtnLink = null;
    target.mShareTVBtnPicture = null;
    target.mShareGVList = null;
    target.share_ll_picture = null;
    target.ll_content = null;
    target.ll_info = null;
    target.ll_share = null;
    target.iv_picture = null;
    target.v_share_bottom = null;
    target.mScrollView = null;

    // Removing the listeners drops the anonymous classes' hold on the activity.
    linkView.setOnClickListener(null);
    linkView = null;
    pictureView.setOnClickListener(null);
    pictureView = null;
    llMainView.setOnClickListener(null);
    llMainView = null;
    llFunctionView.setOnClickListener(null);
    llFunctionView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
