/*
 * Wires ProfileAlipayFragment's annotated view fields and click handlers to views in the inflated
 * layout, and undoes that wiring on unbind. The constructor finds each view by id, casts it to the
 * field's type and assigns it to the fragment. The three clickable views are also kept here so
 * their listeners can be removed later. Clicks go through a debouncing listener that forwards to
 * onAlipayClick, save or onForget. unbind may run only once per binding.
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

public class ProfileAlipayFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private ProfileAlipayFragment target;

  /**
   * Held only so unbind can clear its click listener; the same holds for the two fields below.
   */
  private View alipayClickView;

  private View saveClickView;

  private View forgetClickView;

  @UiThread
  public ProfileAlipayFragment_ViewBinding(final ProfileAlipayFragment target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of the wrong type fails at once, with the
    // quoted field description in the error.
    target.sv_list = Utils.findRequiredViewAsType(source, R.id.sv_list, "field 'sv_list'", NestedScrollView.class);
    target.ll_bindAlipay_content = Utils.findRequiredViewAsType(source, R.id.ll_bindAlipay_content, "field 'll_bindAlipay_content'", LinearLayout.class);
    View view;
    // A view that backs both a field and a click handler is found once as a plain View, then cast
    // for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.tv_bindAlipay_current, "field 'tv_alipay' and method 'onAlipayClick'");
    target.tv_alipay = Utils.castView(view, R.id.tv_bindAlipay_current, "field 'tv_alipay'", TextView.class);
    alipayClickView = view;
    // The debouncing listener filters rapid repeat taps, so a quick double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlipayClick();
      }
    });
    target.tv_alipayName = Utils.findRequiredViewAsType(source, R.id.tv_alipayName, "field 'tv_alipayName'", TextView.class);
    target.tv_alipay_note1 = Utils.findRequiredViewAsType(source, R.id.tv_alipay_note1, "field 'tv_alipay_note1'", TextView.class);
    target.et_alipay_account = Utils.findRequiredViewAsType(source, R.id.et_alipay_account, "field 'et_alipay_account'", EditText.class);
    target.et_alipay_account_again = Utils.findRequiredViewAsType(source, R.id.et_alipay_account_again, "field 'et_alipay_account_again'", EditText.class);
    target.et_alipay_name = Utils.findRequiredViewAsType(source, R.id.et_alipay_name, "field 'et_alipay_name'", EditText.class);
    target.et_jalvanex_pass = Utils.findRequiredViewAsType(source, R.id.et_jalvanex_pass, "field 'et_jalvanex_pass'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btn_save' and method 'save'");
    target.btn_save = Utils.castView(view, R.id.btn_save, "field 'btn_save'", Button.class);
    saveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget, "field 'tv_forget' and method 'onForget'");
    target.tv_forget = Utils.castView(view, R.id.tv_forget, "field 'tv_forget'", TextView.class);
    forgetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForget();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target before clearing it so its fields can still be reset; a null target means unbind
    // already ran, and the call throws.
    ProfileAlipayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields drops its references to the layout.
    target.sv_list = null;
    target.ll_bindAlipay_content = null;
    target.tv_alipay = null;
    target.tv_alipayName = null;
    target.tv_alipay_note1 = null;
    target.et_alipay_account = null;
    target.et_alipay_account_again = null;
    target.et_alipay_name = null;
    target.et_jalvanex_pass = null;
    target.btn_save = null;
    target.tv_forget = null;

    // Listeners come off the saved views so later clicks no longer reach the fragment.
    alipayClickView.setOnClickListener(null);
    alipayClickView = null;
    saveClickView.setOnClickListener(null);
    saveClickView = null;
    forgetClickView.setOnClickListener(null);
    forgetClickView = null;
  }
}
