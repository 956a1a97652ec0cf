/*
 * Connects AddressEditActivity's annotated view fields and click handlers to the inflated layout.
 * The constructor looks up each required view in source and stores it on the target. For the four
 * clickable views it installs a DebouncingOnClickListener that calls the matching onBtn method,
 * and it keeps those views in fields so unbind can detach them. unbind clears the target
 * reference, every bound field and every listener, and must be called at most once.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jph.takephoto.R;

public class AddressEditActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind sees null and throws.
   */
  private AddressEditActivity target;

  /**
   * Kept only so unbind can remove the listener attached to this view; the other three view fields
   * below serve the same purpose.
   */
  private View view2131297603;

  private View view2131297195;

  private View view2131296485;

  private View view2131296486;

  @UiThread
  public AddressEditActivity_ViewBinding(AddressEditActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set on the
    // activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressEditActivity_ViewBinding(final AddressEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field name in its message when the view is
    // missing or has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.et_address_name = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.et_address_name, "field 'et_address_name'", EditText.class);
    target.et_address_phone = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.et_address_phone, "field 'et_address_phone'", EditText.class);
    target.tv_address_district = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_address_district, "field 'tv_address_district'", TextView.class);
    target.et_address_detail = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.et_address_detail, "field 'et_address_detail'", EditText.class);
    target.et_address_email = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.et_address_email, "field 'et_address_email'", EditText.class);
    target.et_address_postal = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.et_address_postal, "field 'et_address_postal'", EditText.class);
    target.cb_address_default = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.cb_address_default, "field 'cb_address_default'", CheckBox.class);
    // ll_default is both a field and a click target, so it is found once, cast for the field, and
    // reused for the listener.
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.ll_default, "field 'll_default' and method 'onBtnDefault'");
    target.ll_default = Utils.castView(view, com.jalvanex.zuihuimai.R.id.ll_default, "field 'll_default'", LinearLayout.class);
    view2131297195 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDefault();
      }
    });
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.btn_address_delete, "field 'btn_address_delete' and method 'onBtnDelete'");
    target.btn_address_delete = Utils.castView(view, com.jalvanex.zuihuimai.R.id.btn_address_delete, "field 'btn_address_delete'", TextView.class);
    view2131296485 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDelete();
      }
    });
    // The district row and the save button have only click handlers and no field, so they are
    // found but not stored on target.
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_address_district, "method 'onBtnDistrict'");
    view2131297603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDistrict();
      }
    });
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.btn_address_save, "method 'onBtnSave'");
    view2131296486 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressEditActivity target = this.target;
    // Guards against unbinding twice; target is cleared first, so any later call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appBar = null;
    target.et_address_name = null;
    target.et_address_phone = null;
    target.tv_address_district = null;
    target.et_address_detail = null;
    target.et_address_email = null;
    target.et_address_postal = null;
    target.cb_address_default = null;
    target.ll_default = null;
    target.btn_address_delete = null;

    // Detaching the listeners drops their references to the activity, which they hold through the
    // captured target.
    view2131297195.setOnClickListener(null);
    view2131297195 = null;
    view2131296485.setOnClickListener(null);
    view2131296485 = null;
    view2131297603.setOnClickListener(null);
    view2131297603 = null;
    view2131296486.setOnClickListener(null);
    view2131296486 = null;
  }
}
