/*
 * Looks up the app bar and toolbar in a view tree and stores them in an EditProfileActivity's
 * fields, and unbind() nulls those fields again. Each binding supports a single unbind, and a
 * second call throws.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jph.takephoto.R;

/**
 * Binds the layout views to EditProfileActivity's fields and clears them on unbind.
 */
public class EditProfileActivity_ViewBinding implements Unbinder {
  private EditProfileActivity target;

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    // Binds against the window's decor view, so the activity's content must already be set; a view
    // that cannot be found makes the required lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target, View source) {
    this.target = target;

    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProfileActivity target = this.target;
    // Guards against a double unbind; the target reference is dropped first so this binding no
    // longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.toolbar = null;
  }
}
