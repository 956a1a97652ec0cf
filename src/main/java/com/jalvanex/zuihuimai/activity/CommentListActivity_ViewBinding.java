/*
 * Binds CommentListActivity's list screen to the activity's fields: the toolbar, refresh layout,
 * recycler, load-failure and progress views, and a bottom bar. It also wires two debounced
 * clickable views to toTop and writeComment. The constructor fills the activity's fields in source
 * order from a root view and keeps the two clickable views in its own fields. unbind reverses both
 * steps and must run once, after construction. Until then the listeners capture target, so the
 * bound views keep the activity reachable.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.views.ProgressViewMe;

public class CommentListActivity_ViewBinding implements Unbinder {
  private CommentListActivity target;

  /**
   * These two fields hold only the views that got click listeners, so unbind can detach exactly
   * those without looking them up again.
   */
  private View view2131298046;

  private View view2131297137;

  @UiThread
  public CommentListActivity_ViewBinding(CommentListActivity target) {
    // Binding against the decor view means every ID below is searched in the whole window, so call
    // this after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentListActivity_ViewBinding(final CommentListActivity target, View source) {
    this.target = target;

    View view;
    // Lookups run top to bottom and each required one throws on a missing ID or wrong type. A
    // failure leaves the fields before it assigned, the later ones unset, and no listener attached
    // past that point.
    target.rl_commentList_main = Utils.findRequiredViewAsType(source, R.id.rl_commentList_main, "field 'rl_commentList_main'", RelativeLayout.class);
    // v_statusBar_placeholder and view_reload use findRequiredView with no class argument, so a
    // view of any type is accepted for them.
    target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    target.coordinator_commentList = Utils.findRequiredViewAsType(source, R.id.coordinator_commentList, "field 'coordinator_commentList'", CoordinatorLayout.class);
    target.appBar_commentList = Utils.findRequiredViewAsType(source, R.id.appBar_commentList, "field 'appBar_commentList'", AppBarLayout.class);
    // The field name and the ID differ here. The ID decides which view is found, while the string
    // only names the field in error messages.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_commentList, "field 'toolbar'", Toolbar.class);
    target.swl = Utils.findRequiredViewAsType(source, R.id.swl_commentList, "field 'swl'", SwipeRefreshLayout.class);
    target.rv_commentList = Utils.findRequiredViewAsType(source, R.id.rv_commentList, "field 'rv_commentList'", RecyclerView.class);
    target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
    target.rl_loadFail = Utils.findRequiredViewAsType(source, R.id.rl_loadFail, "field 'rl_loadFail'", RelativeLayout.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb_commentList, "field 'pb'", ProgressViewMe.class);
    target.rl_commentList_bottomBar = Utils.findRequiredViewAsType(source, R.id.rl_commentList_bottomBar, "field 'rl_commentList_bottomBar'", RelativeLayout.class);
    target.iv_commentList_comment = Utils.findRequiredViewAsType(source, R.id.iv_commentList_comment, "field 'iv_commentList_comment'", ImageView.class);
    target.tv_commentList_commentNumber = Utils.findRequiredViewAsType(source, R.id.tv_commentList_commentNumber, "field 'tv_commentList_commentNumber'", TextView.class);
    // This view is both a field and a click target. It is fetched once as a plain View, castView
    // checks that it is an ImageButton before storing it, and the same instance then gets the
    // listener.
    view = Utils.findRequiredView(source, R.id.ib_commentList_toTop, "field 'ib_commentList_toTop' and method 'toTop'");
    target.ib_commentList_toTop = Utils.castView(view, R.id.ib_commentList_toTop, "field 'ib_commentList_toTop'", ImageButton.class);
    view2131298046 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toTop();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_commentList_writeComment, "field 'll_commentList_writeComment' and method 'writeComment'");
    target.ll_commentList_writeComment = Utils.castView(view, R.id.ll_commentList_writeComment, "field 'll_commentList_writeComment'", LinearLayout.class);
    view2131297137 = view;
    // After a handled click, further clicks are ignored until the main thread runs the re-enable
    // posted after it, so quick repeat taps call writeComment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.writeComment();
      }
    });
    target.ll_commentList_bottom_right = Utils.findRequiredViewAsType(source, R.id.ll_commentList_bottom_right, "field 'll_commentList_bottom_right'", LinearLayout.class);
    target.iv_commentList_writeComment = Utils.findRequiredViewAsType(source, R.id.iv_commentList_writeComment, "field 'iv_commentList_writeComment'", ImageView.class);
    target.tv_commentList_writeComment = Utils.findRequiredViewAsType(source, R.id.tv_commentList_writeComment, "field 'tv_commentList_writeComment'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentListActivity target = this.target;
    // Nulling target before clearing makes a second unbind throw here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the activity must not use these views
    // after unbind.
    target.rl_commentList_main = null;
    target.v_statusBar_placeholder = null;
    target.coordinator_commentList = null;
    target.appBar_commentList = null;
    target.toolbar = null;
    target.swl = null;
    target.rv_commentList = null;
    target.view_reload = null;
    target.rl_loadFail = null;
    target.pb = null;
    target.rl_commentList_bottomBar = null;
    target.iv_commentList_comment = null;
    target.tv_commentList_commentNumber = null;
    target.ib_commentList_toTop = null;
    target.ll_commentList_writeComment = null;
    target.ll_commentList_bottom_right = null;
    target.iv_commentList_writeComment = null;
    target.tv_commentList_writeComment = null;

    // Removing both listeners frees the anonymous classes that hold target, ending the views'
    // reference to the activity.
    view2131298046.setOnClickListener(null);
    view2131298046 = null;
    view2131297137.setOnClickListener(null);
    view2131297137 = null;
  }
}
