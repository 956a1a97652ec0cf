/*
 * Binds the views of a ChameleonActivity layout to that activity's fields and clears them again.
 * The constructor looks up each view by id under a root view, by default the window's decor view,
 * and assigns it to the matching field with a type check. unbind is meant to be called once
 * afterwards: it drops the activity reference and nulls every bound field so the views can be
 * released.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.controls.ColorPicker.BrightTuner;
import com.jalvanex.zuihuimai.controls.ColorPicker.CircleView;
import com.jalvanex.zuihuimai.controls.ColorPicker.ColorPicker;

public class ChameleonActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and that null is what marks the bindings as already cleared.
   */
  private ChameleonActivity target;

  @UiThread
  public ChameleonActivity_ViewBinding(ChameleonActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's content can be
    // found, provided the content view is set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChameleonActivity_ViewBinding(ChameleonActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field in its message, if the id is absent or the view is not
    // of the given class, so binding fails fast on a mismatched layout.
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar_chameleon, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_chameleon, "field 'toolbar'", Toolbar.class);
    target.rcv_list = Utils.findRequiredViewAsType(source, R.id.rcv_default_theme_list, "field 'rcv_list'", RecyclerView.class);
    target.rcv_recent_theme_list = Utils.findRequiredViewAsType(source, R.id.rcv_recent_theme_list, "field 'rcv_recent_theme_list'", RecyclerView.class);
    target.cv_preview = Utils.findRequiredViewAsType(source, R.id.cv_preview, "field 'cv_preview'", CircleView.class);
    target.cp_color_picker = Utils.findRequiredViewAsType(source, R.id.cp_color_picker, "field 'cp_color_picker'", ColorPicker.class);
    target.bt_bright_tuner = Utils.findRequiredViewAsType(source, R.id.bt_bright_tuner, "field 'bt_bright_tuner'", BrightTuner.class);
    target.et_color_hex = Utils.findRequiredViewAsType(source, R.id.et_color_hex, "field 'et_color_hex'", EditText.class);
    target.et_color_rgb = Utils.findRequiredViewAsType(source, R.id.et_color_rgb, "field 'et_color_rgb'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChameleonActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.toolbar = null;
    target.rcv_list = null;
    target.rcv_recent_theme_list = null;
    target.cv_preview = null;
    target.cp_color_picker = null;
    target.bt_bright_tuner = null;
    target.et_color_hex = null;
    target.et_color_rgb = null;
  }
}
