/*
 * Looks up each required view by id inside the given root view, stores it in the matching field of
 * a ProfileEmailFragment, and attaches debounced click handlers: the code-request view calls
 * getSmsCode and the save button calls save. The two clicked views are also kept here so unbind
 * can detach their listeners. unbind must run at most once, and afterwards the fragment's view
 * fields are null again.
 */
package com.jalvanex.zuihuimai.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.zuihuimai.R;

public class ProfileEmailFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it to null to mark the bindings as cleared.
   */
  private ProfileEmailFragment target;

  /**
   * The code-request view, kept so unbind can remove its click listener.
   */
  private View view7f0907a9;

  private View view7f090124;

  @UiThread
  public ProfileEmailFragment_ViewBinding(final ProfileEmailFragment target, View source) {
    this.target = target;

    View view;
    target.sv_list = Utils.findRequiredViewAsType(source, R.id.sv_list, "field 'sv_list'", NestedScrollView.class);
    target.ll_bindEmail_content = Utils.findRequiredViewAsType(source, R.id.ll_bindEmail_content, "field 'll_bindEmail_content'", LinearLayout.class);
    target.tv_bindEmail_current = Utils.findRequiredViewAsType(source, R.id.tv_bindEmail_current, "field 'tv_bindEmail_current'", TextView.class);
    target.tv_email_note = Utils.findRequiredViewAsType(source, R.id.tv_email_note, "field 'tv_email_note'", TextView.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    target.et_email_code = Utils.findRequiredViewAsType(source, R.id.et_email_code, "field 'et_email_code'", EditText.class);
    // findRequiredView and castView are separate calls so the same view object serves as both the
    // typed field and the click target. A missing id or a wrong type throws, with the quoted
    // description in the message.
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'tv_get_code' and method 'getSmsCode'");
    target.tv_get_code = Utils.castView(view, R.id.tv_get_code, "field 'tv_get_code'", TextView.class);
    view7f0907a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getSmsCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btn_save' and method 'save'");
    target.btn_save = Utils.castView(view, R.id.btn_save, "field 'btn_save'", Button.class);
    view7f090124 = view;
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
    ProfileEmailFragment target = this.target;
    // A second call arrives here with target already null, so it fails loudly instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sv_list = null;
    target.ll_bindEmail_content = null;
    target.tv_bindEmail_current = null;
    target.tv_email_note = null;
    target.et_email = null;
    target.et_email_code = null;
    target.tv_get_code = null;
    target.btn_save = null;

    // Detaching the listeners drops the anonymous handlers that capture the fragment, so these
    // views stop referring to it.
    view7f0907a9.setOnClickListener(null);
    view7f0907a9 = null;
    view7f090124.setOnClickListener(null);
    view7f090124 = null;
  }
}
