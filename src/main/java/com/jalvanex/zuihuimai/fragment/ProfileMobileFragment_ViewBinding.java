/*
 * Finds each required view of ProfileMobileFragment's layout by id within the given root and
 * assigns it to the matching fragment field. It attaches debounced click handlers: the
 * country-code label calls chooseCountry, the code-request view calls getSmsCode, and the save
 * button calls save. The three clicked views are kept in fields so unbind can detach their
 * listeners. unbind clears every field and may run only once.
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

public class ProfileMobileFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as a repeated call.
   */
  private ProfileMobileFragment target;

  /**
   * The country-code label, kept so unbind can remove its click listener.
   */
  private View view7f090768;

  /**
   * The code-request view, kept for the same purpose.
   */
  private View view7f0907a9;

  private View view7f090124;

  @UiThread
  public ProfileMobileFragment_ViewBinding(final ProfileMobileFragment target, View source) {
    this.target = target;

    View view;
    target.sv_list = Utils.findRequiredViewAsType(source, R.id.sv_list, "field 'sv_list'", NestedScrollView.class);
    target.ll_bindMobile_content = Utils.findRequiredViewAsType(source, R.id.ll_bindMobile_content, "field 'll_bindMobile_content'", LinearLayout.class);
    target.tv_bindMobile_current = Utils.findRequiredViewAsType(source, R.id.tv_bindMobile_current, "field 'tv_bindMobile_current'", TextView.class);
    target.tv_mobile_note = Utils.findRequiredViewAsType(source, R.id.tv_mobile_note, "field 'tv_mobile_note'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_country_code, "field 'tv_country_code' and method 'chooseCountry'");
    target.tv_country_code = Utils.castView(view, R.id.tv_country_code, "field 'tv_country_code'", TextView.class);
    view7f090768 = view;
    // DebouncingOnClickListener lets only one of several rapid taps through, so a double tap does
    // not open the country picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseCountry();
      }
    });
    // The field et_mobile is bound from the id et_bindMobile. The description names the field, so
    // a missing view is reported as et_mobile.
    target.et_mobile = Utils.findRequiredViewAsType(source, R.id.et_bindMobile, "field 'et_mobile'", EditText.class);
    target.et_sms_code = Utils.findRequiredViewAsType(source, R.id.et_sms_code, "field 'et_sms_code'", EditText.class);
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
    ProfileMobileFragment target = this.target;
    // A second call throws IllegalStateException here instead of clearing fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sv_list = null;
    target.ll_bindMobile_content = null;
    target.tv_bindMobile_current = null;
    target.tv_mobile_note = null;
    target.tv_country_code = null;
    target.et_mobile = null;
    target.et_sms_code = null;
    target.tv_get_code = null;
    target.btn_save = null;

    // Listeners are detached through the views stored in this class, because the fragment's own
    // references were nulled just above.
    view7f090768.setOnClickListener(null);
    view7f090768 = null;
    view7f0907a9.setOnClickListener(null);
    view7f0907a9 = null;
    view7f090124.setOnClickListener(null);
    view7f090124 = null;
  }
}
