/*
 * Binds the views of a user login and profile screen into fields of a UserInfoActivityNew instance
 * and routes their clicks to its handler methods. The constructor looks up each view by id under
 * one root view, casts it to the field's declared type, and wires click listeners that call into
 * the activity. Views that carry a click handler are also kept in this binding's own fields, so
 * unbind() can detach those listeners after it has nulled the activity's fields. The expected
 * sequence is one construction, then at most one unbind() call.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.views.ProgressViewMe;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the activity it is bound to and one reference per clickable view; the activity fields it
 * assigns must be non-private, since they are written directly from this class.
 */
public class UserInfoActivityNew_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() uses a null value here to detect a second
   * call.
   */
  private UserInfoActivityNew target;

  /**
   * Each of the fields ending in View is the exact instance that received a listener, kept so
   * unbind() can clear the listener even for views the activity holds no field for.
   */
  private View tvCountryCodeView;

  private View ibClearUsernameView;

  private View ibClearSmscodeView;

  private View btnGetCodeView;

  private View ibClearPasswordView;

  private View ibEyeView;

  private View tvUserForgetPasswordView;

  private View btnUserLoginView;

  private View btnSwitchLoginTypeView;

  private View btnUserItView;

  private View ivUserTaobaoView;

  private View ivUserWeixinView;

  private View ivUserQqView;

  private View ivUserWeiboView;

  private View tvUserIdView;

  private View rlUserLogoutView;

  private View llInfoAvatarView;

  private View llInfoNicknameView;

  private View llInfoMoreView;

  private View llInfoModifyPassView;

  private View llInfoMobileView;

  private View llInfoEmailView;

  private View llInfoAuthView;

  private View llInfoAccountCancelView;

  private View llInfoAddressView;

  /**
   * Convenience form for binding straight from an activity whose content view is already set.
   */
  @UiThread
  public UserInfoActivityNew_ViewBinding(UserInfoActivityNew target) {
    // The decor view is the root of the whole window, so every id below is searched for in the
    // content set through setContentView; calling this before the content is set makes the first
    // required lookup fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Performs every lookup and listener assignment in a fixed order; if any required view is
   * missing or of the wrong type, the constructor throws at that point, leaving the fields
   * assigned before it set on the activity and no binding object returned.
   */
  @UiThread
  public UserInfoActivityNew_ViewBinding(final UserInfoActivityNew target, View source) {
    this.target = target;

    // Reused as scratch for each view that needs both a field and a listener, so the same instance
    // is cast, stored and wired without a second lookup.
    View view;
    // A required lookup throws if the id is absent under source; the quoted text is used only in
    // that exception's message to name the field.
    target.top_bar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'top_bar'", AppBarLayout.class);
    // The id comes from the com.jph.takephoto R class rather than the app's own, so the layout
    // must contain a view with that library's toolbar id for the lookup to succeed.
    target.toolbar = Utils.findRequiredViewAsType(source, com.jph.takephoto.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ll_logout = Utils.findRequiredViewAsType(source, R.id.ll_logout, "field 'll_logout'", RelativeLayout.class);
    target.tv_login_type = Utils.findRequiredViewAsType(source, R.id.tv_login_type, "field 'tv_login_type'", TextView.class);
    // The description names both the field and the handler because a failed lookup here breaks
    // both bindings at once.
    view = Utils.findRequiredView(source, R.id.tv_country_code, "field 'tv_country_code' and method 'chooseCountry'");
    // castView checks the found view against TextView and throws with the field name if the layout
    // declares another type, so layout and field types must stay in step.
    target.tv_country_code = Utils.castView(view, R.id.tv_country_code, "field 'tv_country_code'", TextView.class);
    // Stored before the listener is set so unbind() always has the same view object that holds the
    // listener.
    tvCountryCodeView = view;
    // The debouncing listener lets one click through and ignores further clicks on debounced views
    // until its enabled flag is re-enabled on the main thread, so a quick double tap runs the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Handlers without a View parameter cannot tell which view fired, so each of these gets
        // its own listener instance.
        target.chooseCountry();
      }
    });
    target.et_user_username = Utils.findRequiredViewAsType(source, R.id.et_user_username, "field 'et_user_username'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ib_clear_username, "field 'ib_clear_username' and method 'clearUsername'");
    target.ib_clear_username = Utils.castView(view, R.id.ib_clear_username, "field 'ib_clear_username'", ImageButton.class);
    ibClearUsernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearUsername();
      }
    });
    // Bound as a plain View with no cast, so any view type in the layout is accepted for this
    // divider.
    target.divider_user_name = Utils.findRequiredView(source, R.id.divider_user_name, "field 'divider_user_name'");
    target.rl_smscode_input = Utils.findRequiredViewAsType(source, R.id.rl_smscode_input, "field 'rl_smscode_input'", RelativeLayout.class);
    target.et_phone_code = Utils.findRequiredViewAsType(source, R.id.et_phone_code, "field 'et_phone_code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ib_clear_smscode, "field 'ib_clear_smscode' and method 'clearSmsCode'");
    target.ib_clear_smscode = Utils.castView(view, R.id.ib_clear_smscode, "field 'ib_clear_smscode'", ImageButton.class);
    ibClearSmscodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSmsCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_getCode, "field 'btn_getCode' and method 'sendSmsCode'");
    target.btn_getCode = Utils.castView(view, R.id.btn_getCode, "field 'btn_getCode'", TextView.class);
    btnGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendSmsCode();
      }
    });
    target.divider_phone_code = Utils.findRequiredView(source, R.id.divider_phone_code, "field 'divider_phone_code'");
    target.pb_sms_send = Utils.findRequiredViewAsType(source, R.id.pb_sms_send, "field 'pb_sms_send'", ProgressViewMe.class);
    target.rl_password_input = Utils.findRequiredViewAsType(source, R.id.rl_password_input, "field 'rl_password_input'", RelativeLayout.class);
    target.et_user_password = Utils.findRequiredViewAsType(source, R.id.et_user_password, "field 'et_user_password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ib_clear_password, "field 'ib_clear_password' and method 'clearPassword'");
    target.ib_clear_password = Utils.castView(view, R.id.ib_clear_password, "field 'ib_clear_password'", ImageButton.class);
    ibClearPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_eye, "field 'ib_eye' and method 'passwordEye'");
    target.ib_eye = Utils.castView(view, R.id.ib_eye, "field 'ib_eye'", ImageButton.class);
    ibEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.passwordEye();
      }
    });
    target.divider_password = Utils.findRequiredView(source, R.id.divider_password, "field 'divider_password'");
    view = Utils.findRequiredView(source, R.id.tv_user_forgetPassword, "field 'tv_user_forgetPassword' and method 'forgetPassword'");
    target.tv_user_forgetPassword = Utils.castView(view, R.id.tv_user_forgetPassword, "field 'tv_user_forgetPassword'", TextView.class);
    tvUserForgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_user_login, "field 'btn_user_login' and method 'login'");
    target.btn_user_login = Utils.castView(view, R.id.btn_user_login, "field 'btn_user_login'", Button.class);
    btnUserLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch_login_type, "field 'btn_switch_login_type' and method 'switchLoginType'");
    target.btn_switch_login_type = Utils.castView(view, R.id.btn_switch_login_type, "field 'btn_switch_login_type'", TextView.class);
    btnSwitchLoginTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchLoginType();
      }
    });
    // Only the container is bound here; its button child is bound separately below with its own
    // click handler.
    target.rl_btn_it = Utils.findRequiredViewAsType(source, R.id.rl_btn_it, "field 'rl_btn_it'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_user_it, "field 'btn_user_it' and method 'onIThomeClick'");
    target.btn_user_it = Utils.castView(view, R.id.btn_user_it, "field 'btn_user_it'", ImageButton.class);
    btnUserItView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed through so the handler can inspect it, unlike the other login
        // buttons whose handlers take no argument.
        target.onIThomeClick(p0);
      }
    });
    // The layout id is iv_user_taobao while the field and the description use btn_user_taobao, so
    // an error message names the field, not the id, and the view must be an ImageButton despite
    // the iv prefix.
    view = Utils.findRequiredView(source, R.id.iv_user_taobao, "field 'btn_user_taobao' and method 'onClick'");
    target.btn_user_taobao = Utils.castView(view, R.id.iv_user_taobao, "field 'btn_user_taobao'", ImageButton.class);
    ivUserTaobaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Several views, from the social login buttons to the profile rows, share this one
        // handler; it receives the tapped view, so it can tell them apart by that view's id.
        target.onClick(p0);
      }
    });
    target.rl_taobao = Utils.findRequiredViewAsType(source, R.id.rl_taobao, "field 'rl_taobao'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_user_weixin, "field 'btn_user_weixin' and method 'onClick'");
    target.btn_user_weixin = Utils.castView(view, R.id.iv_user_weixin, "field 'btn_user_weixin'", ImageButton.class);
    ivUserWeixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_user_qq, "field 'btn_user_qq' and method 'onClick'");
    target.btn_user_qq = Utils.castView(view, R.id.iv_user_qq, "field 'btn_user_qq'", ImageButton.class);
    ivUserQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_user_weibo, "field 'btn_user_weibo' and method 'onClick'");
    target.btn_user_weibo = Utils.castView(view, R.id.iv_user_weibo, "field 'btn_user_weibo'", ImageButton.class);
    ivUserWeiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These indicator images get no listener, so unbind() only nulls their fields and keeps no
    // separate reference to them.
    target.iv_last_login_it = Utils.findRequiredViewAsType(source, R.id.iv_last_login_it, "field 'iv_last_login_it'", ImageView.class);
    target.iv_last_login_weixin = Utils.findRequiredViewAsType(source, R.id.iv_last_login_weixin, "field 'iv_last_login_weixin'", ImageView.class);
    target.iv_last_login_qq = Utils.findRequiredViewAsType(source, R.id.iv_last_login_qq, "field 'iv_last_login_qq'", ImageView.class);
    target.iv_last_login_weibo = Utils.findRequiredViewAsType(source, R.id.iv_last_login_weibo, "field 'iv_last_login_weibo'", ImageView.class);
    target.iv_last_login_taobao = Utils.findRequiredViewAsType(source, R.id.iv_last_login_taobao, "field 'iv_last_login_taobao'", ImageView.class);
    target.tv_auto_create_account_tips = Utils.findRequiredViewAsType(source, R.id.tv_auto_create_account_tips, "field 'tv_auto_create_account_tips'", TextView.class);
    target.tv_policy = Utils.findRequiredViewAsType(source, R.id.tv_policy, "field 'tv_policy'", TextView.class);
    target.ll_login = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'll_login'", RelativeLayout.class);
    target.sv_list = Utils.findRequiredViewAsType(source, R.id.sv_list, "field 'sv_list'", NestedScrollView.class);
    target.civ_user_avatar = Utils.findRequiredViewAsType(source, R.id.civ_user_avatar, "field 'civ_user_avatar'", CircleImageView.class);
    target.tv_user_nickname = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'tv_user_nickname'", TextView.class);
    // The user id text is both stored in a field and clickable, sharing the onClick handler with
    // the social buttons and profile rows.
    view = Utils.findRequiredView(source, R.id.tv_user_id, "field 'tv_user_id' and method 'onClick'");
    target.tv_user_id = Utils.castView(view, R.id.tv_user_id, "field 'tv_user_id'", TextView.class);
    tvUserIdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_register_time = Utils.findRequiredViewAsType(source, R.id.tv_register_time, "field 'tv_register_time'", TextView.class);
    target.tv_pwd_tip = Utils.findRequiredViewAsType(source, R.id.tv_pwd_tip, "field 'tv_pwd_tip'", TextView.class);
    target.tv_user_mobile = Utils.findRequiredViewAsType(source, R.id.tv_user_mobile, "field 'tv_user_mobile'", TextView.class);
    target.tv_user_email = Utils.findRequiredViewAsType(source, R.id.tv_user_email, "field 'tv_user_email'", TextView.class);
    // Bound only to a method: the activity has no field for this view, so rlUserLogoutView is the
    // sole reference that lets unbind() remove its listener.
    view = Utils.findRequiredView(source, R.id.rl_user_logout, "method 'logout'");
    rlUserLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
    // Each profile row from here down is method-only, binding no activity field; tapping any of
    // them reaches onClick with the row view, so the handler must handle each of these ids.
    view = Utils.findRequiredView(source, R.id.ll_info_avatar, "method 'onClick'");
    llInfoAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info_nickname, "method 'onClick'");
    llInfoNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info_more, "method 'onClick'");
    llInfoMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info_modifyPass, "method 'onClick'");
    llInfoModifyPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info_mobile, "method 'onClick'");
    llInfoMobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info_email, "method 'onClick'");
    llInfoEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info_auth, "method 'onClick'");
    llInfoAuthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info_account_cancel, "method 'onClick'");
    llInfoAccountCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The address row is the one profile row with its own no-argument handler rather than the
    // shared onClick.
    view = Utils.findRequiredView(source, R.id.ll_info_address, "method 'onAddressManager'");
    llInfoAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddressManager();
      }
    });
  }

  /**
   * Subclasses that override this must call it, as the annotation requires, or the activity fields
   * and listeners stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivityNew target = this.target;
    // A second unbind() finds target already null and throws, so callers must call it exactly once
    // per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below so that a throw later in this method still leaves the
    // binding marked as unbound.
    this.target = null;

    // Nulling the activity's view fields lets the view tree be released while the activity lives
    // on; any code using these fields after unbind() gets null.
    target.top_bar = null;
    target.toolbar = null;
    target.ll_logout = null;
    target.tv_login_type = null;
    target.tv_country_code = null;
    target.et_user_username = null;
    target.ib_clear_username = null;
    target.divider_user_name = null;
    target.rl_smscode_input = null;
    target.et_phone_code = null;
    target.ib_clear_smscode = null;
    target.btn_getCode = null;
    target.divider_phone_code = null;
    target.pb_sms_send = null;
    target.rl_password_input = null;
    target.et_user_password = null;
    target.ib_clear_password = null;
    target.ib_eye = null;
    target.divider_password = null;
    target.tv_user_forgetPassword = null;
    target.btn_user_login = null;
    target.btn_switch_login_type = null;
    target.rl_btn_it = null;
    target.btn_user_it = null;
    target.btn_user_taobao = null;
    target.rl_taobao = null;
    target.btn_user_weixin = null;
    target.btn_user_qq = null;
    target.btn_user_weibo = null;
    target.iv_last_login_it = null;
    target.iv_last_login_weixin = null;
    target.iv_last_login_qq = null;
    target.iv_last_login_weibo = null;
    target.iv_last_login_taobao = null;
    target.tv_auto_create_account_tips = null;
    target.tv_policy = null;
    target.ll_login = null;
    target.sv_list = null;
    target.civ_user_avatar = null;
    target.tv_user_nickname = null;
    target.tv_user_id = null;
    target.tv_register_time = null;
    target.tv_pwd_tip = null;
    target.tv_user_mobile = null;
    target.tv_user_email = null;

    // Listeners are detached only after the activity fields are cleared, which is why this binding
    // keeps its own view references; each listener holds the activity, so removing it stops a
    // retained view from keeping the activity alive.
    tvCountryCodeView.setOnClickListener(null);
    tvCountryCodeView = null;
    ibClearUsernameView.setOnClickListener(null);
    ibClearUsernameView = null;
    ibClearSmscodeView.setOnClickListener(null);
    ibClearSmscodeView = null;
    btnGetCodeView.setOnClickListener(null);
    btnGetCodeView = null;
    ibClearPasswordView.setOnClickListener(null);
    ibClearPasswordView = null;
    ibEyeView.setOnClickListener(null);
    ibEyeView = null;
    tvUserForgetPasswordView.setOnClickListener(null);
    tvUserForgetPasswordView = null;
    btnUserLoginView.setOnClickListener(null);
    btnUserLoginView = null;
    btnSwitchLoginTypeView.setOnClickListener(null);
    btnSwitchLoginTypeView = null;
    btnUserItView.setOnClickListener(null);
    btnUserItView = null;
    ivUserTaobaoView.setOnClickListener(null);
    ivUserTaobaoView = null;
    ivUserWeixinView.setOnClickListener(null);
    ivUserWeixinView = null;
    ivUserQqView.setOnClickListener(null);
    ivUserQqView = null;
    ivUserWeiboView.setOnClickListener(null);
    ivUserWeiboView = null;
    tvUserIdView.setOnClickListener(null);
    tvUserIdView = null;
    rlUserLogoutView.setOnClickListener(null);
    rlUserLogoutView = null;
    llInfoAvatarView.setOnClickListener(null);
    llInfoAvatarView = null;
    llInfoNicknameView.setOnClickListener(null);
    llInfoNicknameView = null;
    llInfoMoreView.setOnClickListener(null);
    llInfoMoreView = null;
    llInfoModifyPassView.setOnClickListener(null);
    llInfoModifyPassView = null;
    llInfoMobileView.setOnClickListener(null);
    llInfoMobileView = null;
    llInfoEmailView.setOnClickListener(null);
    llInfoEmailView = null;
    llInfoAuthView.setOnClickListener(null);
    llInfoAuthView = null;
    llInfoAccountCancelView.setOnClickListener(null);
    llInfoAccountCancelView = null;
    // The address row is the last view detached, matching the order in which its listener was set.
    llInfoAddressView.setOnClickListener(null);
    llInfoAddressView = null;
  }
}
