/*
 * Binds ProfilePassFragment's scroll view, three password fields and save button by id from the
 * inflated layout, and routes taps on the save button to the fragment's save method. The
 * constructor wires everything at once. unbind clears those five fields and the click listener,
 * and a second call throws instead of clearing again.
 */
package com.jalvanex.zuihuimai.fragment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.views.ClearEditText;

public class ProfilePassFragment_ViewBinding implements Unbinder {
  private ProfilePassFragment target;

  private View saveView;

  @UiThread
  public ProfilePassFragment_ViewBinding(final ProfilePassFragment target, View source) {
    this.target = target;

    View view;
    target.sv_list = Utils.findRequiredViewAsType(source, R.id.sv_list, "field 'sv_list'", NestedScrollView.class);
    target.et_pass_old = Utils.findRequiredViewAsType(source, R.id.et_pass_old, "field 'et_pass_old'", ClearEditText.class);
    target.et_pass_new = Utils.findRequiredViewAsType(source, R.id.et_pass_new, "field 'et_pass_new'", ClearEditText.class);
    target.et_pass_again = Utils.findRequiredViewAsType(source, R.id.et_pass_again, "field 'et_pass_again'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btn_save' and method 'save'");
    target.btn_save = Utils.castView(view, R.id.btn_save, "field 'btn_save'", Button.class);
    saveView = view;
    // DebouncingOnClickListener suppresses rapid repeat taps, so a quick double tap does not post
    // two password requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfilePassFragment target = this.target;
    // target is nulled on the first call, so any later unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sv_list = null;
    target.et_pass_old = null;
    target.et_pass_new = null;
    target.et_pass_again = null;
    target.btn_save = null;

    // Removing the listener stops the button from calling save on a fragment whose view fields are
    // now null.
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
