/*
 * Finds the four views of BurstAdditionalActivity and stores them in its fields, then clears those
 * fields again on unbind. The one-argument constructor searches the activity's decor view. Each
 * lookup throws if its view is missing or has the wrong type.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jph.takephoto.R;

public class BurstAdditionalActivity_ViewBinding implements Unbinder {
  private BurstAdditionalActivity target;

  @UiThread
  public BurstAdditionalActivity_ViewBinding(BurstAdditionalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BurstAdditionalActivity_ViewBinding(BurstAdditionalActivity target, View source) {
    this.target = target;

    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    // The toolbar id comes from the com.jph.takephoto R class, matching the id named in the
    // activity's annotation.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.et_additional_name = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.et_additional_name, "field 'et_additional_name'", EditText.class);
    target.et_additional_url = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.et_additional_url, "field 'et_additional_url'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BurstAdditionalActivity target = this.target;
    // target is nulled by the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.toolbar = null;
    target.et_additional_name = null;
    target.et_additional_url = null;
  }
}
