/*
 * Connects CommentActivity's comment-posting views to its fields and click handlers through Butter
 * Knife, and can later undo that link. The constructor finds each view by ID under a root view and
 * stores three of them on the activity. It attaches debounced click listeners that forward to
 * send, rule, cancel and doNothing, and keeps the five listened-to views in its own fields so
 * unbind can detach them. unbind nulls target, so it works once after construction and throws on a
 * second call.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.zuihuimai.R;

public class CommentActivity_ViewBinding implements Unbinder {
  private CommentActivity target;

  /**
   * Each of these view fields holds a view that was given a click listener, kept only so unbind
   * can remove that listener later.
   */
  private View view2131296943;

  private View view2131296908;

  private View view2131296531;

  private View view2131297097;

  private View view2131297096;

  @UiThread
  public CommentActivity_ViewBinding(CommentActivity target) {
    // The window's decor view becomes the lookup root, so the activity's content view must already
    // be set or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentActivity_ViewBinding(final CommentActivity target, View source) {
    this.target = target;

    View view;
    target.tv_postComment_signature = Utils.findRequiredViewAsType(source, R.id.tv_postComment_signature, "field 'tv_postComment_signature'", TextView.class);
    target.et_postComment_content = Utils.findRequiredViewAsType(source, R.id.et_postComment_content, "field 'et_postComment_content'", EditText.class);
    // The description string is used only in the exception Butter Knife raises when the ID is
    // missing or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.btn_postComment_send, "field 'btn_postComment_send' and method 'send'");
    target.btn_postComment_send = Utils.castView(view, R.id.btn_postComment_send, "field 'btn_postComment_send'", Button.class);
    view2131296943 = view;
    // A debouncing listener ignores further clicks until the main thread runs the re-enable it
    // posts after a click, so a quick double tap calls send once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.send();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_postComment_rule, "method 'rule'");
    view2131296908 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rule();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_postComment_cancel, "method 'cancel'");
    view2131296531 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    // cancel is wired to both btn_postComment_cancel and dialog_comment_main, so a tap on either
    // view reaches the same activity method.
    view = Utils.findRequiredView(source, R.id.dialog_comment_main, "method 'cancel'");
    view2131297097 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    // setOnClickListener makes the view clickable, so taps on dialog_comment are consumed by the
    // no-op doNothing instead of passing to its parent.
    view = Utils.findRequiredView(source, R.id.dialog_comment, "method 'doNothing'");
    view2131297096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doNothing();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentActivity target = this.target;
    // target is copied to a local and then nulled, so a second unbind fails fast here instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_postComment_signature = null;
    target.et_postComment_content = null;
    target.btn_postComment_send = null;

    // Dropping each listener releases the anonymous classes that capture target, so these views no
    // longer keep the activity reachable through them.
    view2131296943.setOnClickListener(null);
    view2131296943 = null;
    view2131296908.setOnClickListener(null);
    view2131296908 = null;
    view2131296531.setOnClickListener(null);
    view2131296531 = null;
    view2131297097.setOnClickListener(null);
    view2131297097 = null;
    view2131297096.setOnClickListener(null);
    view2131297096 = null;
  }
}
