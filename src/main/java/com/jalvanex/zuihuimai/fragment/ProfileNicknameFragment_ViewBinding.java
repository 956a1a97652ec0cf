/*
 * Binds ProfileNicknameFragment's three views by id from the inflated layout and routes taps on
 * the save button to its save method. The constructor does all the wiring at once; unbind undoes
 * it by clearing the fragment's fields and the click listener, and it can succeed only once.
 */
package com.jalvanex.zuihuimai.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.views.ClearEditText;

public class ProfileNicknameFragment_ViewBinding implements Unbinder {
  private ProfileNicknameFragment target;

  private View saveView;

  /**
   * Utils.findRequiredView throws if an id is missing from source, and the quoted description
   * names the field in that error.
   */
  @UiThread
  public ProfileNicknameFragment_ViewBinding(final ProfileNicknameFragment target, View source) {
    this.target = target;

    View view;
    target.tv_modifyNickname_remain = Utils.findRequiredViewAsType(source, R.id.tv_modifyNickname_remain, "field 'tv_modifyNickname_remain'", TextView.class);
    target.et_nickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'et_nickname'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btn_save' and method 'save'");
    target.btn_save = Utils.castView(view, R.id.btn_save, "field 'btn_save'", Button.class);
    saveView = view;
    // DebouncingOnClickListener suppresses rapid repeat taps, so a quick double tap does not call
    // save twice.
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
    ProfileNicknameFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_modifyNickname_remain = null;
    target.et_nickname = null;
    target.btn_save = null;

    // Removing the listener stops the button from calling save on a fragment whose view fields are
    // now null.
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
