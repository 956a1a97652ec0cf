/*
 * Finds CancelUserActivity's views under a root view and stores them in the activity's fields: a
 * scroll view, an avatar, text labels, mobile and email rows with radio buttons, code and password
 * inputs, and a toolbar. Four controls also get debounced click listeners that call
 * getVerificationCode, clearPassword, passwordEye and submit on the activity. Those four views are
 * kept in private fields so unbind can detach their listeners. unbind can run only once; it nulls
 * every activity field, then clears each listener.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.zuihuimai.R;

public class CancelUserActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the binding as already cleared.
     */
    private CancelUserActivity target;

    /**
     * These four are the code, clear-password, eye and submit buttons, in that order, kept only so
     * unbind can remove their click listeners.
     */
    private View view7f09010a;
    private View view7f090269;
    private View view7f09026f;
    private View view7f09012a;

    @UiThread
    public CancelUserActivity_ViewBinding(CancelUserActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set or the
        // lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CancelUserActivity_ViewBinding(final CancelUserActivity target, View source) {
        this.target = target;

        View view;
        // If any lookup throws, the fields assigned before it stay set on the activity and the
        // rest stay unassigned.
        target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
        target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
        target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
        target.tv_userId = Utils.findRequiredViewAsType(source, R.id.tv_userId, "field 'tv_userId'", TextView.class);
        target.tv_registerDate = Utils.findRequiredViewAsType(source, R.id.tv_registerDate, "field 'tv_registerDate'", TextView.class);
        target.tv_note = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tv_note'", TextView.class);
        target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
        target.rl_mobile = Utils.findRequiredViewAsType(source, R.id.rl_mobile, "field 'rl_mobile'", RelativeLayout.class);
        target.tv_mobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tv_mobile'", TextView.class);
        // The mobile and email radio buttons are bound as fields only; no listener is attached to
        // them here.
        target.rb_mobile = Utils.findRequiredViewAsType(source, R.id.rb_mobile, "field 'rb_mobile'", AppCompatRadioButton.class);
        target.rl_email = Utils.findRequiredViewAsType(source, R.id.rl_email, "field 'rl_email'", RelativeLayout.class);
        target.tv_email = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tv_email'", TextView.class);
        target.rb_email = Utils.findRequiredViewAsType(source, R.id.rb_email, "field 'rb_email'", AppCompatRadioButton.class);
        target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
        // One lookup fills the field and gets the listener; the debounced listener calls
        // getVerificationCode once for a fast double tap.
        view = Utils.findRequiredView(source, R.id.btn_getCode, "field 'btn_getCode' and method 'getVerificationCode'");
        target.btn_getCode = Utils.castView(view, R.id.btn_getCode, "field 'btn_getCode'", Button.class);
        view7f09010a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getVerificationCode();
            }
        });
        target.rl_password_container = Utils.findRequiredViewAsType(source, R.id.rl_password_container, "field 'rl_password_container'", RelativeLayout.class);
        target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
        // The clear and eye buttons both act on the password field through the activity's
        // handlers.
        view = Utils.findRequiredView(source, R.id.ib_clear_password, "field 'ib_clear_password' and method 'clearPassword'");
        target.ib_clear_password = Utils.castView(view, R.id.ib_clear_password, "field 'ib_clear_password'", ImageButton.class);
        view7f090269 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearPassword();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_eye, "field 'ib_eye' and method 'passwordEye'");
        target.ib_eye = Utils.castView(view, R.id.ib_eye, "field 'ib_eye'", ImageButton.class);
        view7f09026f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.passwordEye();
            }
        });
        // Debouncing here also means a quick double tap calls submit only once.
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'submit'");
        target.btn_submit = Utils.castView(view, R.id.btn_submit, "field 'btn_submit'", Button.class);
        view7f09012a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submit();
            }
        });
        // The top bar and toolbar are bound last; order matters only in that a failed lookup stops
        // the constructor before the bindings after it.
        target.top_bar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'top_bar'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CancelUserActivity target = this.target;
        // The first call nulled target, so a repeated call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears all the activity's view fields so it holds no references to the views after
        // unbind.
        target.sv = null;
        target.iv_avatar = null;
        target.tv_nickname = null;
        target.tv_userId = null;
        target.tv_registerDate = null;
        target.tv_note = null;
        target.tv_tip = null;
        target.rl_mobile = null;
        target.tv_mobile = null;
        target.rb_mobile = null;
        target.rl_email = null;
        target.tv_email = null;
        target.rb_email = null;
        target.et_code = null;
        target.btn_getCode = null;
        target.rl_password_container = null;
        target.et_password = null;
        target.ib_clear_password = null;
        target.ib_eye = null;
        target.btn_submit = null;
        target.top_bar = null;
        target.toolbar = null;

        // Each listener is removed before its view reference is dropped, so no click can reach the
        // activity once unbind returns.
        view7f09010a.setOnClickListener(null);
        view7f09010a = null;
        view7f090269.setOnClickListener(null);
        view7f090269 = null;
        view7f09026f.setOnClickListener(null);
        view7f09026f = null;
        view7f09012a.setOnClickListener(null);
        view7f09012a = null;
    }
}
