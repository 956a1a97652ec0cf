/*
 * Sets up the activity's four view fields by id from a source view, and each lookup throws if the
 * view is missing or of the wrong type. It also wires the placeholder's click to
 * onClickPlaceholder. The one-argument constructor uses the window's decor view as the source, and
 * unbind clears the fields and that click listener.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.views.ProgressViewMe;

public class HotCommentViewActivity_ViewBinding implements Unbinder {
  private HotCommentViewActivity target;

  /**
   * Holds the placeholder view so that unbind can remove its click listener.
   */
  private View view7f0903d5;

  @UiThread
  public HotCommentViewActivity_ViewBinding(HotCommentViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HotCommentViewActivity_ViewBinding(final HotCommentViewActivity target, View source) {
    this.target = target;

    View view;
    target.rl_hotComment_main = Utils.findRequiredViewAsType(source, R.id.rl_hotComment_main, "field 'rl_hotComment_main'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_hotComment_placeholder, "field 'll_hotComment_placeholder' and method 'onClickPlaceholder'");
    target.ll_hotComment_placeholder = Utils.castView(view, R.id.ll_hotComment_placeholder, "field 'll_hotComment_placeholder'", LinearLayout.class);
    view7f0903d5 = view;
    // DebouncingOnClickListener filters out rapid repeated clicks, so a burst of taps calls
    // onClickPlaceholder once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlaceholder();
      }
    });
    target.rv_hotComment = Utils.findRequiredViewAsType(source, R.id.rv_hotComment, "field 'rv_hotComment'", RecyclerView.class);
    target.pb_hotComment = Utils.findRequiredViewAsType(source, R.id.pb_hotComment, "field 'pb_hotComment'", ProgressViewMe.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotCommentViewActivity target = this.target;
    // A null target means unbind has already run, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_hotComment_main = null;
    target.ll_hotComment_placeholder = null;
    target.rv_hotComment = null;
    target.pb_hotComment = null;

    // The listener is removed so the view no longer holds a reference to the activity through the
    // anonymous listener.
    view7f0903d5.setOnClickListener(null);
    view7f0903d5 = null;
  }
}
