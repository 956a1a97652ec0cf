/*
 * Hosts both the sign-in form and the signed-in account page in one screen: ll_logout is shown
 * while UserManager has no user info, and ll_login once it has. Sign-in runs through several
 * routes: account and password, an SMS code via the SmsLoginHelper singleton, social platforms
 * through UMShareAPI, TaobaoLoginManager, and a companion-app authorization. Each route that finds
 * an account ends in UserManager.login, and the outcome comes back as a LoginEvent handled in
 * onLoginListener. Binding an unknown third-party account and password recovery run in
 * WebBrowserActivity and return through onActivityResult, as does the avatar chain of camera or
 * gallery, then crop, then async upload. Static helpers open the screen for login, avatar change
 * or password change, and the intent flags they set decide whether it finishes itself afterwards.
 */
package com.jalvanex.zuihuimai.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.example.ruanmeiauthshare.RmAuthHelper;
import com.example.ruanmeiauthshare.JalvanexAuthShareActivity;
import com.example.ruanmeiauthshare.SmsLoginHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.AsyncTask.AccountBindCheck;
import com.jalvanex.zuihuimai.Events.AvatarChangedEvent;
import com.jalvanex.zuihuimai.Events.BindMobileEmailFinishedEvent;
import com.jalvanex.zuihuimai.Events.LoginEvent;
import com.jalvanex.zuihuimai.Events.UpdateUserInfoEvent;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.entity.CloudConfigData;
import com.jalvanex.zuihuimai.entity.LapinCloudApi;
import com.jalvanex.zuihuimai.entity.UserInfoBean;
import com.jalvanex.zuihuimai.fragment.ProfilePassFragment;
import com.jalvanex.zuihuimai.helper.AppInitHelper;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.PermissionHelper;
import com.jalvanex.zuihuimai.manager.TaobaoLoginManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.CommonKt;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DESTools;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.NetUtils;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.views.ProgressViewMe;
import com.sahooz.library.Country;
import com.sahooz.library.CountryCodePicker;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.PermissionListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivityNew extends BaseActivity {

    /**
     * top_bar gets a top padding equal to the status bar height in initViews, because onPreCreate
     * makes the system bar translucent and content would otherwise sit under it.
     */
    @BindView(R.id.top_bar)
    AppBarLayout top_bar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.sv_list)
    NestedScrollView sv_list;

    /**
     * Plain entry that neither requests a result nor sets any flag. After a successful login,
     * onLoginListener therefore keeps the screen open and it shows the account panel.
     */
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, UserInfoActivityNew.class));
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * The caller receives RESULT_OK after the avatar upload succeeds (onChangeAvatarListener). It
     * also receives it right after a login here if the account already has an avatar URL;
     * otherwise the picker dialog opens instead.
     */
    public static void openForChangeAvatar(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UserInfoActivityNew.class).putExtra(MODIFY_AVATAR_REQUEST, true), requestCode);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * With this flag, onCreateView opens the password-recovery web page at once, and onResume
     * finishes the activity on the first return from it. The caller's request code therefore fires
     * when the user comes back from that page.
     */
    public static void openForPWD(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UserInfoActivityNew.class).putExtra(MODIFY_PWD, true), requestCode);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * Stores tag as a String extra under REQUEST_BUNDLE_EXTRA. It does not set REQUEST_LOGIN_MARK,
     * so onLoginListener does not take its finish-after-login branch for an intent built here.
     */
    public static Intent makeIntent(Activity activity, String tag) {
        Intent intent = new Intent(activity, UserInfoActivityNew.class);
        if (tag != null) {
            intent.putExtra(REQUEST_BUNDLE_EXTRA, tag);
        }
        return intent;
    }

    /**
     * Extra keys that onCreateView reads once into the two booleans below.
     */
    private static final String MODIFY_AVATAR_REQUEST = "modifyAvatarRequest";
    private static final String MODIFY_PWD = "modifyPwd";
    /**
     * When true, both onChangeAvatarListener and onLoginListener return RESULT_OK and finish
     * instead of staying on the account page.
     */
    private boolean modifyAvatarRequest = false;
    /**
     * Checked in onResume, which finishes the screen once the user returns from the recovery page.
     */
    private boolean modifyPwdRequest = false;

    /**
     * 0 for password and SMS sign-in; otherwise one of the BIND_TYPE_* values, set by onClick just
     * before that platform's flow starts. onLoginListener saves it under "accountType" when a
     * login succeeds.
     */
    private int loginType = 0;
    public static final int BIND_TYPE_TAOBAO = 1;
    public static final int BIND_TYPE_WEIBO = 2;
    public static final int BIND_TYPE_WEIXIN = 3;
    public static final int BIND_TYPE_QQ = 4;

    /**
     * The crop is requested at twice this size (300 by 300), and the decoded bitmap is scaled back
     * to 150 by 150 before upload.
     */
    private final int avatarSize = 150;//默认头像的尺寸
    /**
     * One progress dialog shared by every login route. Each route creates it lazily and calls show
     * only when it is not already showing; onLoginListener, the cancelled branch of
     * onActivityResult and onDestroy close it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * File URI at the external storage root, used as the camera output, the crop output and the
     * upload source. It is null when storage is not mounted, which blocks the camera option.
     */
    private Uri tmpAvatar;

    /**
     * 内容部分
     */
    @BindView(R.id.ll_login)
    RelativeLayout ll_login;
    @BindView(R.id.ll_logout)
    RelativeLayout ll_logout;

    /*登录布局的控件*/
    @BindView(R.id.rl_btn_it)
    RelativeLayout rl_btn_it;
    @BindView(R.id.btn_user_it)
    ImageButton btn_user_it;
    @BindView(R.id.rl_taobao)
    RelativeLayout rl_taobao;
    @BindView(R.id.iv_user_taobao)
    ImageButton btn_user_taobao;
    @BindView(R.id.iv_user_weibo)
    ImageButton btn_user_weibo;
    @BindView(R.id.iv_user_weixin)
    ImageButton btn_user_weixin;
    @BindView(R.id.iv_user_qq)
    ImageButton btn_user_qq;
    @BindView(R.id.divider_user_name)
    View divider_user_name;
    @BindView(R.id.divider_password)
    View divider_password;
    @BindView(R.id.btn_getCode)
    TextView btn_getCode;
    @BindView(R.id.et_user_username)
    EditText et_user_username;
    @BindView(R.id.et_user_password)
    EditText et_user_password;
    @BindView(R.id.ib_clear_username)
    ImageButton ib_clear_username;
    @BindView(R.id.ib_clear_smscode)
    ImageButton ib_clear_smscode;
    @BindView(R.id.ib_clear_password)
    ImageButton ib_clear_password;
    @BindView(R.id.btn_user_login)
    Button btn_user_login;
    @BindView(R.id.ib_eye)
    ImageButton ib_eye;
    @BindView(R.id.tv_user_forgetPassword)
    TextView tv_user_forgetPassword;
    @BindView(R.id.btn_switch_login_type)
    TextView btn_switch_login_type;
    @BindView(R.id.tv_login_type)
    TextView tv_login_type;
    @BindView(R.id.tv_country_code)
    TextView tv_country_code;
    @BindView(R.id.et_phone_code)
    EditText et_phone_code;
    @BindView(R.id.rl_password_input)
    RelativeLayout rl_password_input;
    @BindView(R.id.rl_smscode_input)
    RelativeLayout rl_smscode_input;
    @BindView(R.id.divider_phone_code)
    View divider_phone_code;
    @BindView(R.id.pb_sms_send)
    ProgressViewMe pb_sms_send;
    @BindView(R.id.tv_auto_create_account_tips)
    TextView tv_auto_create_account_tips;
    @BindView(R.id.tv_policy)
    TextView tv_policy;
    @BindView(R.id.iv_last_login_it)
    ImageView iv_last_login_it;
    @BindView(R.id.iv_last_login_weixin)
    ImageView iv_last_login_weixin;
    @BindView(R.id.iv_last_login_taobao)
    ImageView iv_last_login_taobao;
    @BindView(R.id.iv_last_login_weibo)
    ImageView iv_last_login_weibo;
    @BindView(R.id.iv_last_login_qq)
    ImageView iv_last_login_qq;

    /*登出布局的控件*/
    @BindView(R.id.tv_user_nickname)
    TextView tv_user_nickname;
    @BindView(R.id.tv_user_id)
    TextView tv_user_id;
    @BindView(R.id.tv_register_time)
    TextView tv_register_time;
    @BindView(R.id.tv_user_mobile)
    TextView tv_user_mobile;
    @BindView(R.id.tv_user_email)
    TextView tv_user_email;
    @BindView(R.id.tv_pwd_tip)
    TextView tv_pwd_tip;
    @BindView(R.id.civ_user_avatar)
    CircleImageView civ_user_avatar;

    /**
     * Makes the system bar translucent before any content is built; initViews then pads top_bar to
     * make room for it.
     */
    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        ScreenTools.change2TranslucentSystemBar(this);
    }

    /**
     * Picks the visible panel from userInfo. Non-null shows the account panel, filled from
     * UserManager. Null shows the sign-in form, prefilled with the stored user name and password
     * and set to the mode that suits that name.
     */
    private void switchLayout(UserInfoBean userInfo) {
        if (userInfo != null) {
            ll_login.setVisibility(View.VISIBLE);
            ll_logout.setVisibility(View.GONE);
            getSupportActionBar().setTitle(R.string.user_center);
            setUpUserInfo(UserManager.getInstance().getUserInfo());
        } else {
            ll_logout.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);
            getSupportActionBar().setTitle("");
            String userName = UserManager.getInstance().getUserName();
            boolean canUseSmsLogin = true;
            // A stored name containing "@" or "userid:" is treated as an email or ID login. SMS
            // mode is not offered first, and the name goes into the field unchanged.
            if (!TextUtils.isEmpty(userName)) {
                if (userName.contains("@")
                        || userName.contains("userid:")) {
                    canUseSmsLogin = false;
                    et_user_username.setText(userName);
                } else {
                    String countryCode = "+86";
                    // Splits names of the form "+prefix-number". For example, "+44-7700" gives the
                    // prefix "+44" and the field text "7700". A name lacking either the leading
                    // "+" or a "-" keeps the +86 default and is shown whole.
                    if (userName.startsWith("+") && userName.contains("-")) {
                        countryCode = userName.substring(0, userName.indexOf("-"));
                        userName = userName.substring(userName.indexOf("-") + 1);
                    }
                    tv_country_code.setText(countryCode);
                    et_user_username.setText(userName);
                }
                String password = UserManager.getInstance().getPassword();
                et_user_password.setText(password);
            }
            et_user_username.requestFocus();
            // switchLoginType() flips this flag, so start from the opposite state
            phoneMessageLogin = !canUseSmsLogin;
            // Example: a stored email sets canUseSmsLogin to false, so the flag becomes true and
            // this call flips it to false, opening in password mode.
            switchLoginType();
            // Shows the remaining wait that SmsLoginHelper reports for login codes, or the plain
            // prompt when that wait is 0 or less.
            long leftTime = SmsLoginHelper.getInstance().getLeftTimeToSendNewSmsCode(SmsLoginHelper.SmsCodeType.LOGIN);
            setSmsSendBtnText(leftTime);

            // Marks the option stored under "lastLoginTypeSuccess". Any other value, including the
            // empty default, leaves all five markers INVISIBLE, which keeps their layout space so
            // the buttons do not shift.
            String lastTypeSuccess = (String) SPUtils.get("lastLoginTypeSuccess", "");
            iv_last_login_it.setVisibility(TextUtils.equals(lastTypeSuccess, "it") ? View.VISIBLE : View.INVISIBLE);
            iv_last_login_weixin.setVisibility(TextUtils.equals(lastTypeSuccess, "weixin") ? View.VISIBLE : View.INVISIBLE);
            iv_last_login_qq.setVisibility(TextUtils.equals(lastTypeSuccess, "qq") ? View.VISIBLE : View.INVISIBLE);
            iv_last_login_weibo.setVisibility(TextUtils.equals(lastTypeSuccess, "weibo") ? View.VISIBLE : View.INVISIBLE);
            iv_last_login_taobao.setVisibility(TextUtils.equals(lastTypeSuccess, "taobao") ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Rounds milliseconds up to whole seconds. For example, 2300 ms gives 2.3f, then ceil 3,
     * giving "3秒后重试"; exactly 1000 gives 1. Zero or a negative value restores the initial prompt.
     */
    private void setSmsSendBtnText(long leftTime) {
        if (leftTime > 0) {
            int leftSecond = (int) Math.ceil(leftTime * 1.0f / 1000f);
            btn_getCode.setText(leftSecond + "秒后重试");
        } else {
            btn_getCode.setText("获取验证码");
        }
    }

    /**
     * Fills the account panel; changeEntireView and onUpdateUserInfo also call it. An empty mobile
     * shows the unbound label. The email goes through RegexUtils.isEmail, so any non-email value
     * also reads as unbound, and that label still passes through getDisplayEmail.
     */
    public void setUpUserInfo(UserInfoBean userInfo) {
        tv_user_id.setText("ID: " + userInfo.getUserID());
        tv_user_id.setContentDescription("您的账户数字ID为" + userInfo.getUserID());
        tv_register_time.setText("注册时间: " + userInfo.getUserReg());
        tv_register_time.setContentDescription("您的注册时间为" + userInfo.getUserReg());
        showAvatar(userInfo);
        tv_user_nickname.setText(userInfo.getNickname());
        tv_user_nickname.setContentDescription("您的账户昵称为" + userInfo.getNickname());
        String mobileWithNationCode = userInfo.getMobileWithNationCode();
        String mobile = TextUtils.isEmpty(mobileWithNationCode) ? "未绑定" : CommonTools.getDisplayMobile(mobileWithNationCode);
        tv_user_mobile.setText(mobile);
        String email = userInfo.getEmail();
        String trueEmail = RegexUtils.isEmail(email) ? email : "未绑定";
        tv_user_email.setText(CommonTools.getDisplayEmail(trueEmail));
    }

    /**
     * The success callback does nothing; putting the image into civ_user_avatar is left to
     * loadAvatarImage.
     */
    private void showAvatar(UserInfoBean userInfo) {
        ImageLoaderUtils.loadAvatarImage(this, userInfo.getAvatarUrl(), civ_user_avatar, new ImageLoaderUtils.OnImageLoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {

            }
        });
    }

    /**
     * True means SMS code mode. It is seeded in switchLayout and flipped in switchLoginType, and
     * read by refreshLoginBtnState, login and loginWithUserNameAndUserPassword.
     */
    private boolean phoneMessageLogin = false;
    /**
     * Kept as fields so each mode switch can cancel the opposite animator before starting its own.
     * This keeps two animators from writing leftMargin at the same time.
     */
    private ValueAnimator showCountryCodeAnimator;
    private ValueAnimator hideCountryCodeAnimator;

    /**
     * Toggles between SMS and password modes. The typed name is saved to et_input_text_temp first,
     * so switching back can restore it. lastTimeSwitchLoginType opens a 150 ms window in which the
     * username watcher leaves that saved copy alone, while setText and setInputType below change
     * the field.
     */
    @OnClick(R.id.btn_switch_login_type)
    public void switchLoginType() {
        phoneMessageLogin = !phoneMessageLogin;
        if (!TextUtils.isEmpty(et_user_username.getText())) {
            et_input_text_temp = et_user_username.getText().toString();
        }
        lastTimeSwitchLoginType = System.currentTimeMillis();
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_country_code.getLayoutParams();
        final int country_code_width;

        // The negative width of the prefix view; for example, a 60 px view gives -60. It is 0 when
        // the view has not been laid out yet, such as on the first call from switchLayout.
        country_code_width = 0 - tv_country_code.getWidth();

        if (phoneMessageLogin) {
            tv_login_type.setText("手机快捷登录");
            rl_password_input.setVisibility(View.GONE);
            tv_country_code.setVisibility(View.VISIBLE);
            if (hideCountryCodeAnimator != null) {
                hideCountryCodeAnimator.cancel();
            }
            // The animated value 0 to 1 becomes progress 1 to 0, so leftMargin runs from the
            // negative width (say -60) up to 0 over 200 ms and the prefix slides in from the left.
            // With a width of 0 the margin stays 0 and the prefix simply appears.
            showCountryCodeAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);
            showCountryCodeAnimator.setInterpolator(new LinearInterpolator());
            showCountryCodeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = 1 - (Float) animation.getAnimatedValue();
                    layoutParams.leftMargin = (int) (country_code_width * progress);
                    tv_country_code.setLayoutParams(layoutParams);
                }
            });
            showCountryCodeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            showCountryCodeAnimator.start();
            rl_smscode_input.setVisibility(View.VISIBLE);
            tv_auto_create_account_tips.setVisibility(View.VISIBLE);
            et_user_username.setHint("输入手机号");
            et_user_username.setInputType(InputType.TYPE_CLASS_NUMBER);
            btn_switch_login_type.setText("账号密码登录");
            // Text containing "@" or "userid:" is cleared, because the field now takes digits
            // only. The saved copy stays in et_input_text_temp for the switch back.
            if (!TextUtils.isEmpty(et_input_text_temp)
                    && (et_input_text_temp.contains("@") || et_input_text_temp.contains("userid:"))) {
                et_user_username.setText("");
            }
            // Focus is cleared in all three fields; through the focus listeners this also hides
            // every clear button.
            et_user_username.clearFocus();
            et_phone_code.clearFocus();
            et_user_password.clearFocus();
        } else {
            tv_login_type.setText("密码登录");
            rl_smscode_input.setVisibility(View.GONE);
            // With no measured width there is nothing to slide, so the prefix is hidden at once.
            // Otherwise it stays visible while its margin animates from 0 to the negative width,
            // for example 0 to -60, shifting it left by its own width.
            if (country_code_width == 0) {
                tv_country_code.setVisibility(View.GONE);
            } else {
                tv_country_code.setVisibility(View.VISIBLE);
            }
            if (showCountryCodeAnimator != null) {
                showCountryCodeAnimator.cancel();
            }
            hideCountryCodeAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);
            hideCountryCodeAnimator.setInterpolator(new LinearInterpolator());
            hideCountryCodeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (Float) animation.getAnimatedValue();
                    layoutParams.leftMargin = (int) (country_code_width * progress);
                    tv_country_code.setLayoutParams(layoutParams);
                }
            });
            hideCountryCodeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            hideCountryCodeAnimator.start();
            rl_password_input.setVisibility(View.VISIBLE);
            tv_auto_create_account_tips.setVisibility(View.GONE);
            et_user_username.setHint("输入手机号或邮箱");
            et_user_username.setInputType(InputType.TYPE_CLASS_TEXT);
            btn_switch_login_type.setText("手机号快捷登录");
            // Restores whatever was typed before entering SMS mode, including an email that was
            // cleared there.
            if (!TextUtils.isEmpty(et_input_text_temp)) {
                et_user_username.setText(et_input_text_temp);
            }
            et_user_username.clearFocus();
            et_phone_code.clearFocus();
            et_user_password.clearFocus();
        }
        // A mode change also changes which second field counts, so the login button state is
        // recomputed here.
        refreshLoginBtnState();
    }

    /**
     * The last username text typed outside the 150 ms switch window, carried between the two
     * modes.
     */
    private String et_input_text_temp = "";
    private long lastTimeSwitchLoginType = 0;
    /**
     * Lengths written by the text watchers; refreshLoginBtnState reads only these counters, not
     * the fields themselves.
     */
    private int mUsernameLength;
    private int mPasswordLength;
    private int mSmsCodeLength;
    /**
     * Focus flags set by the focus listeners. A clear button is shown only while its field both
     * has focus and holds text.
     */
    private boolean mUsernameHasFocus;
    private boolean mPasswordHasFocus;
    private boolean mSmsCodeHasFocus;
    /**
     * The name of the account being attempted, set in login. changeEntireView prefers it over the
     * stored "account" when refilling the form, so a failed attempt keeps the name the user typed.
     */
    private String newAccount = "";

    /**
     * One-time view setup called from onCreateView. It ends with switchLayout after
     * addTextListener, so the prefilled text already updates the length counters and the login
     * button state.
     */
    private void initViews() {
        initAppbar(toolbar);
        top_bar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);

        tv_pwd_tip.setText(UserManager.getInstance().isPWChanged() ? "修改" : "设置");

        // Autofill exclusion applies only on API level 26 exactly, not on later releases.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            et_user_username.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            et_phone_code.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        addTextListener();

        // When useTIMOnly is true, the QQ button shows a different image; its click still goes to
        // login(SHARE_MEDIA.QQ).
        if (CommonTools.useTIMOnly(this)) {
            ((ImageButton) findViewById(R.id.iv_user_qq)).setImageResource(R.drawable.login_btn_tim);
        }

        // The companion-app button is shown only when that package is installed, because
        // onIThomeClick asks that app for the authorization.
        rl_btn_it.setVisibility(AppUtils.isAppInstalled("com.jalvanex.ithome") ? View.VISIBLE : View.GONE);

        // Casts the Html.fromHtml result to SpannableStringBuilder. Each URLSpan is replaced, over
        // the same range, by one whose click hands the URL to SchemeActivity.analyze instead of
        // URLSpan's default view intent.
        SpannableStringBuilder sb = (SpannableStringBuilder) Html.fromHtml(getString(R.string.login_privacy_policy));
        URLSpan[] urls = sb.getSpans(0, sb.length(), URLSpan.class);
        for (URLSpan url : urls) {
            int start = sb.getSpanStart(url);
            int end = sb.getSpanEnd(url);
            sb.removeSpan(url);
            sb.setSpan(new URLSpan(url.getURL()) {
                @Override
                public void onClick(View widget) {
                    SchemeActivity.analyze(mActivity, getURL());
                }
            }, start, end, 0);
        }
        // LinkMovementMethod makes the replaced spans clickable; a transparent highlight avoids a
        // coloured block behind a link while it is pressed.
        tv_policy.setMovementMethod(new LinkMovementMethod());
        tv_policy.setText(sb);
        tv_policy.setLinkTextColor(ThemeHelper.getInstance().getDescTextColor());
        tv_policy.setHighlightColor(Color.TRANSPARENT);

        switchLayout(UserManager.getInstance().getUserInfo());
    }

    /**
     * Reapplies the current theme colours to the bar, the scroll edge glow, the three inputs'
     * text, hints and cursors, and the login button states.
     */
    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        top_bar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary(this));
        EdgeChanger.setEdgeGlowColor(sv_list, ThemeHelper.getInstance().getColorPrimary(this));

        et_user_username.setTextColor(ThemeHelper.getInstance().getCoreTextColor(this));
        et_phone_code.setTextColor(ThemeHelper.getInstance().getCoreTextColor(this));
        et_user_password.setTextColor(ThemeHelper.getInstance().getCoreTextColor(this));

        et_user_username.setHintTextColor(ThemeHelper.getInstance().getDescTextColor());
        et_phone_code.setHintTextColor(ThemeHelper.getInstance().getDescTextColor());
        et_user_password.setHintTextColor(ThemeHelper.getInstance().getDescTextColor());

        ThemeHelper.setCursorColor(et_user_username, ThemeHelper.getInstance().getCoreTextColor(this));
        ThemeHelper.setCursorColor(et_phone_code, ThemeHelper.getInstance().getCoreTextColor(this));
        ThemeHelper.setCursorColor(et_user_password, ThemeHelper.getInstance().getCoreTextColor(this));

        ThemeHelper.setBtnStateColor(btn_user_login);
    }

    /**
     * Wires the three inputs. Text watchers keep the length counters and clear buttons current,
     * Done on the IME of the username or code field runs login, and focus listeners track focus
     * for the clear buttons.
     */
    private void addTextListener() {
        et_user_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mUsernameLength = s.length();
                refreshLoginBtnState();
                // Within 150 ms after a mode switch, the change comes from the switch itself, so
                // the saved copy is not overwritten.
                if (Math.abs(System.currentTimeMillis() - lastTimeSwitchLoginType) > 150) {
                    et_input_text_temp = s.toString();
                }
                ib_clear_username.setVisibility(mUsernameHasFocus && s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_phone_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSmsCodeLength = s.length();
                refreshLoginBtnState();
                ib_clear_smscode.setVisibility(mSmsCodeHasFocus && s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_user_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPasswordLength = s.length();
                refreshLoginBtnState();
                ib_clear_password.setVisibility(mPasswordHasFocus && s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Returning false leaves the action unconsumed, so the IME's default Done handling still
        // runs after login starts.
        et_user_username.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                login();
            }
            return false;
        });

        et_phone_code.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                login();
            }
            return false;
        });

        et_user_username.setOnFocusChangeListener((v, hasFocus) -> {
            mUsernameHasFocus = hasFocus;
            ib_clear_username.setVisibility(mUsernameHasFocus && et_user_username.getText().length() > 0 ? View.VISIBLE : View.GONE);
        });

        et_user_password.setOnFocusChangeListener((v, hasFocus) -> {
            mPasswordHasFocus = hasFocus;
            ib_clear_password.setVisibility(mPasswordHasFocus && et_user_password.getText().length() > 0 ? View.VISIBLE : View.GONE);
        });

        et_phone_code.setOnFocusChangeListener((v, hasFocus) -> {
            mSmsCodeHasFocus = hasFocus;
            ib_clear_smscode.setVisibility(mSmsCodeHasFocus && et_phone_code.getText().length() > 0 ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * The button is enabled only when the username and the current mode's second field (SMS code
     * or password) both have text; setEnabled(true) is skipped when the button is already enabled.
     */
    private void refreshLoginBtnState() {
        if (phoneMessageLogin) {
            if (mUsernameLength == 0
                    || mSmsCodeLength == 0) {
                btn_user_login.setEnabled(false);
            } else {
                if (!btn_user_login.isEnabled()) {
                    btn_user_login.setEnabled(true);
                }
            }
        } else {
            if (mUsernameLength == 0
                    || mPasswordLength == 0) {
                btn_user_login.setEnabled(false);
            } else {
                if (!btn_user_login.isEnabled()) {
                    btn_user_login.setEnabled(true);
                }
            }
        }
    }

    /**
     * Each clear button empties its field, refocuses it and opens the keyboard. The watcher then
     * sets that length to 0, which disables login.
     */
    @OnClick(R.id.ib_clear_username)
    public void clearUsername() {
        et_user_username.setText("");
        et_user_username.requestFocus();
        CommonTools.openKeyboard(et_user_username, getApplicationContext());
    }

    @OnClick(R.id.ib_clear_smscode)
    public void clearSmsCode() {
        et_phone_code.setText("");
        et_phone_code.requestFocus();
        CommonTools.openKeyboard(et_phone_code, getApplicationContext());
    }

    @OnClick(R.id.ib_clear_password)
    public void clearPassword() {
        et_user_password.setText("");
        et_user_password.requestFocus();
        CommonTools.openKeyboard(et_user_password, getApplicationContext());
    }

    /**
     * The selected state means plain text. Changing the input type moves the caret, so the
     * selection is put back at the end.
     */
    @OnClick(R.id.ib_eye)
    public void passwordEye() {
        ib_eye.setSelected(!ib_eye.isSelected());
        if (ib_eye.isSelected()) {
            et_user_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ib_eye.setContentDescription("隐藏密码明文");
        } else {
            et_user_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ib_eye.setContentDescription("显示密码明文");
        }
        et_user_password.setSelection(et_user_password.length());
    }

    /**
     * DoubleClickBlocker drops rapid repeat taps. Authorization is requested from the app
     * described by the package name and fixed string given to LegalAppInfo. On success, the first
     * returned AuthInfo's account and passwordMD5 go straight to UserManager.login without the
     * progress dialog; the outcome arrives as a LoginEvent, and a failure toasts the message or a
     * fallback.
     */
    @OnClick(R.id.btn_user_it)
    public void onIThomeClick(View v) {
        if (!DoubleClickBlocker.allow()) return;

        RmAuthHelper.getInstance().request(this, new JalvanexAuthShareActivity.LegalAppInfo("com.jalvanex.ithome", "7A:68:B7:4D:11:F7:B2:AF:49:8A:CB:EA:6C:C9:D5:1D:3D:E2:A4:E7"), true, new RmAuthHelper.AuthRequestCallback() {
            @Override
            public void onResult(RmAuthHelper.Result result) {
                if (result.success) {
                    List<JalvanexAuthShareActivity.AuthInfo> authInfoList = result.authInfoList;
                    UserManager.getInstance().login(authInfoList.get(0).account, authInfoList.get(0).passwordMD5);
                } else {
                    ToastUtils.showShort(TextUtils.isEmpty(result.message) ? "授权登录失败" : result.message);
                }
            }
        });
        // Records the tapped option under "lastLoginTypeClick" and sends an analytics event,
        // whatever the authorization later returns.
        SPUtils.put("lastLoginTypeClick", "ithome");
        ClickAgent.onLoginTypeEvent("IT之家", "登录");
    }

    /**
     * Opens the recovery web page with the app version appended, using request code 5.
     * onActivityResult case 5 logs in with the account and password the page returns in "reginfo".
     */
    @OnClick(R.id.tv_user_forgetPassword)
    public void forgetPassword() {
        String url = "https://account.example/?page=forgetpsw&app=zhm_android&appver=" + CommonTools.getVersionName(Utils.getApp());
        WebBrowserActivity.open(this, new WebBrowserActivity.Msg().setOpenLink(url).setFromForgetPwd(true), 5);
    }

    /**
     * Signs out, switches straight to the sign-in form without the cross-fade, and finishes
     * SettingsActivity through ActivityUtils.
     */
    @OnClick(R.id.rl_user_logout)
    public void logout() {
        UserManager.getInstance().logout();
        switchLayout(null);
        ActivityUtils.finishActivity(SettingsActivity.class, false);
    }

    /**
     * One handler for the account rows and the social sign-in buttons. Profile rows open their
     * editor screens. The social buttons set loginType before starting their flow, then record the
     * tapped type under "lastLoginTypeClick" and send an analytics event.
     */
    @OnClick({R.id.ll_info_nickname, R.id.ll_info_mobile, R.id.ll_info_email, R.id.ll_info_modifyPass,
            R.id.iv_user_taobao, R.id.iv_user_weibo, R.id.iv_user_weixin, R.id.iv_user_qq, R.id.ll_info_account_cancel,
            R.id.ll_info_auth, R.id.ll_info_avatar, R.id.ll_info_more, R.id.tv_user_id})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_info_nickname:
                EditProfileActivity.open(mActivity, EditProfileActivity.PROFILE_DEFAULT);
                break;

            case R.id.ll_info_mobile:
                EditProfileActivity.open(mActivity, EditProfileActivity.PROFILE_MOBILE);
                break;

            case R.id.ll_info_email:
                EditProfileActivity.open(mActivity, EditProfileActivity.PROFILE_EMAIL);
                break;

            case R.id.ll_info_modifyPass:
                EditProfileActivity.open(mActivity, EditProfileActivity.PROFILE_MODIFYPASS);
                break;

            case R.id.ll_info_account_cancel:
                CancelUserActivity.open(mActivity);
                break;

            case R.id.ll_info_auth:
                AuthSettingsActivity.open(mActivity);
                break;

            case R.id.ll_info_avatar:
                openModifyUserAvatarDialog();
                break;

            case R.id.ll_info_more:
                ProfileMoreActivity.open(mActivity);
                break;

            case R.id.tv_user_id:
                CommonTools.copyToClipboard(this, UserManager.getInstance().getUserInfo().getUserID());
                Toast.makeText(mActivity, "数字ID已复制到剪贴板中~", Toast.LENGTH_SHORT).show();
                break;

            case R.id.iv_user_taobao:
                loginType = BIND_TYPE_TAOBAO;
                loginByTaobao(this);
                SPUtils.put("lastLoginTypeClick", "taobao");
                ClickAgent.onLoginTypeEvent("淘宝", "登录");
                break;

            case R.id.iv_user_weibo:
                loginType = BIND_TYPE_WEIBO;
                login(SHARE_MEDIA.SINA);
                SPUtils.put("lastLoginTypeClick", "weibo");
                ClickAgent.onLoginTypeEvent("微博", "登录");
                break;

            case R.id.iv_user_weixin:
                loginType = BIND_TYPE_WEIXIN;
                login(SHARE_MEDIA.WEIXIN);
                SPUtils.put("lastLoginTypeClick", "weixin");
                ClickAgent.onLoginTypeEvent("微信", "登录");
                break;

            case R.id.iv_user_qq:
                loginType = BIND_TYPE_QQ;
                login(SHARE_MEDIA.QQ);
                SPUtils.put("lastLoginTypeClick", "qq");
                ClickAgent.onLoginTypeEvent("QQ", "登录");
                break;
        }
    }

    @OnClick(R.id.ll_info_address_manager)
    public void onAddressManager() {
        AddressManagerActivity.open(mActivity);
    }

    /**
     * tmpAvatar is recomputed each time the dialog opens. Choice 0 needs mounted storage and
     * CAMERA: if granted, capture starts with request code 3; otherwise, on API 23 and above, the
     * permission is requested with code 6 and onRequestPermissionsResult resumes. Choice 1
     * requests storage write access through PermissionHelper and then picks from the gallery with
     * code 4.
     */
    private void openModifyUserAvatarDialog() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tmpAvatar = Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/tmpavatar");
        } else {
            tmpAvatar = null;
        }

        String[] items = {getString(R.string.menu_capture), getString(R.string.menu_select_pic)};
        new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setTitle(getString(R.string.dialog_change_avatar))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (tmpAvatar == null) {
                                    Toast.makeText(mActivity, R.string.error_sd, Toast.LENGTH_LONG).show();
                                } else {
                                    if (CommonTools.checkHasPermission(mActivity, Manifest.permission.CAMERA)) {
                                        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        camera.putExtra(MediaStore.EXTRA_OUTPUT, tmpAvatar);
                                        startActivityForResult(camera, 3);//拍照
                                    } else {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            CommonTools.requestPermission(mActivity, Manifest.permission.CAMERA, 6);
                                        }
                                    }
                                }
                                break;
                            case 1:
                                PermissionHelper.request(mActivity, PermissionHelper.PERMISSION_FILE, new PermissionListener() {
                                    @Override
                                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                        if (requestCode == PermissionHelper.PERMISSION_FILE) {
                                            Intent getAlbum = new Intent(Intent.ACTION_PICK);
                                            getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                            startActivityForResult(getAlbum, 4);//相册
                                        }
                                    }

                                    @Override
                                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                        // The explanatory dialog appears only for a permanent
                                        // denial; an ordinary denial ends the flow without a
                                        // message.
                                        if (requestCode == PermissionHelper.PERMISSION_FILE && PermissionHelper.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
                                            CommonTools.getCommonAlertDialogBuilder(mActivity)
                                                    .setTitle(R.string.tip)
                                                    .setMessage(R.string.permission_picture_no_tip)
                                                    .setPositiveButton(R.string.confirm, null).show();
                                        }
                                    }
                                }, getString(R.string.permission_picture_tip),
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                break;
                        }
                    }
                }).create().show();
    }

    /**
     * Resumes the camera choice after the runtime prompt sent with code 6. An empty result array
     * counts as denied, and the capture writes to the tmpAvatar set when the dialog opened.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 6) {
            boolean cameraAccepted = grantResults.length > 0 ? grantResults[0] == PackageManager.PERMISSION_GRANTED : false;
            if (cameraAccepted) {
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, tmpAvatar);
                startActivityForResult(camera, 3);//拍照
            }
        }
    }

    /**
     * Asks an activity handling the crop action for a 1:1 crop written to tmpAvatar at 300 by 300.
     * return-data is false, so the image comes back through that file rather than the result
     * Intent; request code 2 picks up the result.
     */
    private void cropPhoto(Uri uri) {
        Intent corp = new Intent("com.android.camera.action.CROP");
        corp.setDataAndType(uri, "image/*");
        corp.putExtra(MediaStore.EXTRA_OUTPUT, tmpAvatar);
        corp.putExtra("crop", "true");
        corp.putExtra("aspectX", 1);
        corp.putExtra("aspectY", 1);
        corp.putExtra("outputX", avatarSize * 2);
        corp.putExtra("outputY", avatarSize * 2);
        corp.putExtra("scale", true);
        corp.putExtra("return-data", false);
        corp.putExtra("outputFormat",
                Bitmap.CompressFormat.PNG.toString());
        corp.putExtra("noFaceDetection", true);
        startActivityForResult(corp, 2);
    }

    /**
     * Runs after the async upload started in onActivityResult case 2. The temp file is deleted
     * first, whatever the outcome. On success, an avatar-change caller gets RESULT_OK and the
     * screen closes; otherwise the avatar is reloaded from UserManager after 500 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeAvatarListener(AvatarChangedEvent event) {
        File file = new File(tmpAvatar.toString().substring(7));//去掉 "file://" 前缀
        if (file.exists()) {
            file.delete();
        }

        if (event.isSuccess()) {
            Toast.makeText(UserInfoActivityNew.this, "修改成功", Toast.LENGTH_SHORT).show();
            if (modifyAvatarRequest) {
                setResult(RESULT_OK, getIntent());
                finish();
            } else {
                civ_user_avatar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAvatar(UserManager.getInstance().getUserInfo());
                    }
                }, 500);
            }
        }
    }

    private boolean loginAfterRegister;

    /**
     * Checks only that the fields are non-empty, toasting the first one missing. SMS mode asks
     * SmsLoginHelper to exchange the code for an account, which comes back in
     * onGetUserAccountFinished; password mode logs in directly. Both record the typed name in
     * newAccount.
     */
    @OnClick(R.id.btn_user_login)
    public void login() {
        if (phoneMessageLogin) {
            String countryCode = tv_country_code.getText().toString();
            String mobile = et_user_username.getText().toString();
            String smsCode = et_phone_code.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                ToastUtils.showShort("请输入手机号码");
                return;
            }
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtils.showShort("请输入手机验证码");
                return;
            }
            newAccount = mobile;
            SmsLoginHelper.getInstance().getUserAccountBySmsCode(countryCode, mobile, smsCode);
        } else {
            String username = et_user_username.getText().toString();
            String password = et_user_password.getText().toString();
            if (TextUtils.isEmpty(username)) {
                ToastUtils.showShort("请输入手机号或邮箱");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShort("请输入账号密码");
                return;
            }
            newAccount = username;
            loginWithUserNameAndUserPassword(username, password);
        }
    }

    /**
     * A password of exactly 32 characters is taken as already MD5-hashed and sent unchanged, such
     * as the value returned by onGetUserAccountFinished. Anything else, such as "abc123", is
     * hashed with getMD5 first. loginType is reset to 0 because the SMS route also passes through
     * here.
     */
    private void loginWithUserNameAndUserPassword(String username, String password) {
        loginType = 0;
        String md5Pass = password.length() == 32 ? password : DESTools.getMD5(password);
        loginAccount(username, md5Pass);
        SPUtils.put("lastLoginTypeClick", "password");
        ClickAgent.onLoginTypeEvent(phoneMessageLogin ? "手机验证码" : "账号密码", "登录");
    }

    /**
     * Sends username and password as given, so callers hash first where needed. It shows or reuses
     * the shared cancelable dialog, then starts UserManager.login, whose result arrives as a
     * LoginEvent.
     */
    private void loginAccount(String username, String password) {
        if (null == mProgressDialog) {
            mProgressDialog = CommonTools.getCommonProgressDialog(mActivity);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setMessage("登录中…");
            mProgressDialog.show();
        } else if (!mProgressDialog.isShowing()) {
            mProgressDialog.setCancelable(true);
            mProgressDialog.setMessage("登录中…");
            mProgressDialog.show();
        }

        UserManager.getInstance().login(username, password);
    }

    /**
     * SmsLoginHelper is obtained through getInstance, and the listener refers to this activity's
     * views, so it is removed here. A dialog still showing is cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SmsLoginHelper.getInstance().removeListener(smsListener);
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

    /**
     * Social sign-in through UMShareAPI for SINA, QQ or WEIXIN. The dialog is shown before the
     * platform info request and is dismissed in each outcome callback.
     */
    private void login(SHARE_MEDIA platform) {
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        if (null == mProgressDialog) {
            mProgressDialog = CommonTools.getCommonProgressDialog(mActivity);
            mProgressDialog.setMessage("登录中…");
            mProgressDialog.show();
        } else if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage("登录中…");
            mProgressDialog.show();
        }

        umShareAPI.getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // only the field names are logged, the values hold tokens and ids
                LogUtil.e("TAG", "OpenInfo: " + new Gson().toJson(map == null ? null : map.keySet()));
                if (null != mProgressDialog && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Example: a QQ result with both uid and unionid yields {"qq", code, unionCode,
                // codeUnion}, all non-empty. An empty code means the uid was missing or its
                // encryption failed, and the attempt ends with the failure toast.
                String[] params = getPlatformParams(map, platform);
                if (!TextUtils.isEmpty(params[1])) {
                    // AccountBindCheck runs on the thread pool. noBind sends the user to the bind
                    // web page, whose result returns as TDLOGIN; hasBind logs in with the account
                    // it found.
                    new AccountBindCheck(new AccountBindCheck.BindCheckListener() {
                        @Override
                        public void noBind(String[] bindParams) {
                            goToBindAccount(UserInfoActivityNew.this, bindParams);
                        }

                        @Override
                        public void hasBind(String username, String password) {
                            loginAccount(username, password);
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                } else {
                    Toast.makeText(UserInfoActivityNew.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                }
                // The platform authorization is deleted after every completed fetch, whether or
                // not the bind check started.
                umShareAPI.deleteOauth(UserInfoActivityNew.this, share_media, null);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (null != mProgressDialog && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Only the not-installed error gets a toast; any other error just closes the
                // dialog.
                String errMsg = "";
                if (null != throwable) {
                    errMsg = throwable.toString();
                }
                if (!TextUtils.isEmpty(errMsg) && errMsg.contains("没有安装应用")) {
                    Toast.makeText(UserInfoActivityNew.this, "没有安装应用~", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (null != mProgressDialog && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Returns {loginType, code, unionCode, codeUnion}. Each code is the DES encryption of the uid,
     * the unionid, or "uid|unionid", and stays "" when its input is empty or encryption throws.
     * Only QQ supplies a unionid, so SINA and WEIXIN carry empty third and fourth entries; any
     * other platform gets four empty strings.
     */
    @NonNull
    public static String[] getPlatformParams(Map<String, String> map, SHARE_MEDIA platform) {
        String unionId = "";
        String openid = "";
        String loginType = "";
        if (SHARE_MEDIA.SINA.equals(platform)) {
            openid = map.get("uid");
            loginType = "sina";
        } else if (SHARE_MEDIA.QQ.equals(platform)) {
            openid = map.get("uid");
            unionId = map.get("unionid");
            loginType = "qq";
        } else if (SHARE_MEDIA.WEIXIN.equals(platform)) {
            openid = map.get("uid");
            loginType = "wx";
        }

        String code = "";

        if (!TextUtils.isEmpty(openid)) {
            try {
                code = DESTools.encryptDES2(openid, "CHANGEME");
            } catch (Exception e) {
            }
        }
        String unionCode = "";

        if (!TextUtils.isEmpty(unionId)) {
            try {
                unionCode = DESTools.encryptDES2(unionId, "CHANGEME");
            } catch (Exception e) {
            }
        }
        String codeUnion = "";
        if (!TextUtils.isEmpty(unionId)) {
            try {
                codeUnion = DESTools.encryptDES2(openid + "|" + unionId, "CHANGEME");
            } catch (Exception e) {
            }
        }

        return new String[]{loginType, code, unionCode, codeUnion};
    }

    /**
     * TDLOGIN is the request code of the bind web page. TYPE_MOBILE and TYPE_EMAIL are compared
     * with BindMobileEmailFinishedEvent.type.
     */
    public static final int TDLOGIN = 65;
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_EMAIL = 2;

    /**
     * Creates a plain ProgressDialog when none exists yet. onSuccess only closes the dialog. If
     * the bind check finds an account, it logs in with params[0] as the username and params[1] as
     * the password; if not, it opens the bind page and closes the dialog.
     */
    private void loginByTaobao(final Activity activity) {
        if (null == mProgressDialog) {
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setMessage("登录中…");
            mProgressDialog.show();
        } else if (!mProgressDialog.isShowing()) {
            mProgressDialog.setCancelable(true);
            mProgressDialog.setMessage("登录中…");
            mProgressDialog.show();
        }
        TaobaoLoginManager.getINSTANCE().login(true, activity, new TaobaoLoginManager.LoginListener() {
            @Override
            public void onSuccess() {//登录成功
                if (null != mProgressDialog && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailed(int errorCode) {//登录失败
                Toast.makeText(activity, "登录失败，请稍后再试~", Toast.LENGTH_LONG).show();
                if (null != mProgressDialog && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onBindCheckResult(boolean hasBind, String[] params) {
                if (!hasBind) {
                    goToBindAccount(activity, params);
                    if (null != mProgressDialog && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } else {
                    loginAccount(params[0], params[1]);
                }
            }
        });
    }

    /**
     * Overload without a callback, so it always takes the WebBrowserActivity.open path with
     * request code TDLOGIN.
     */
    public static void goToBindAccount(Activity activity, String[] params) {
        goToBindAccount(activity, params, null);
    }

    /**
     * Builds the bind page URL from params, where params[0] is the type. For "taobao" it adds
     * code=params[2], tbuserid=params[1], tbopenid=params[3]. For "qq" with a non-empty unionCode
     * it adds code and unionid; otherwise it adds only code=params[1]. A short array throws inside
     * the try, leaving the URL as built so far; "&hidemenu=1" is still appended.
     */
    public static void goToBindAccount(Activity activity, String[] params, final BaseNetLoadCallback<String[], String> callback) {
        String url = "https://account.example/openplat/app/callback.aspx?type=" + params[0];
        try {
            if ("taobao".equals(params[0])) {
                url = url + "&code=" + params[2] + "&tbuserid=" + params[1] + "&tbopenid=" + params[3];
            } else {
                if ("qq".equals(params[0]) && !TextUtils.isEmpty(params[2])) {
                    url = url + "&code=" + params[1] + "&unionid=" + params[2];
                } else {
                    url = url + "&code=" + params[1];
                }
            }
            url = url + "&from=zhm_android";
        } catch (Exception e) {
            e.printStackTrace();
        }
        String bindUrl = url + "&hidemenu=1";

        // Without a callback, or when the caller is not a BaseActivity, the result goes to the
        // caller's own onActivityResult under TDLOGIN. Otherwise BaseActivity's callback form
        // delivers it to the listener below.
        if (null == callback || !(activity instanceof BaseActivity)) {
            WebBrowserActivity.open(activity, new WebBrowserActivity.Msg().setOpenLink(bindUrl).setThirdLogin(true), TDLOGIN);
        } else {
            Intent intent = new Intent(activity, WebBrowserActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("msg", new WebBrowserActivity.Msg().setOpenLink(bindUrl).setThirdLogin(true));
            intent.putExtras(bundle);
            ((BaseActivity) activity).startActivityForResult(intent, TDLOGIN, new BaseActivity.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    // A null result Intent calls neither onSuccess nor onError. Any non-null data
                    // is decrypted, and success is judged only by whether both account and
                    // password came out non-empty.
                    if (null != data) {
                        StringBuilder account = new StringBuilder();
                        StringBuilder pn = new StringBuilder();
                        AccountBindCheck.decrypt(data.getStringExtra("applogin"), account, pn);
                        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pn)) {
                            callback.onSuccess(new String[]{account.toString(), pn.toString()});
                        } else {
                            callback.onError("账户绑定失败，请重试");
                        }
                    }
                }
            });
        }
    }

    /**
     * Any cancelled result only dismisses the login dialog. Otherwise, codes 3 and 4 lead into
     * crop (2), which leads into upload; codes 1, TDLOGIN and 5 turn returned credentials into
     * loginAccount calls.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // Code 3 means the camera wrote to tmpAvatar, so that same file is cropped; code 4
                // crops the gallery URI carried in data.
                case 3:
                    // 拍照返回，裁剪图片
                    if (RESULT_OK == resultCode) {
                        cropPhoto(tmpAvatar);
                    }
                    break;

                case 4:
                    // 读取相册缩放图片
                    if (RESULT_OK == resultCode && data != null) {
                        cropPhoto(data.getData());
                    }
                    break;

                case 2:
                    // 裁剪完成，上传头像
                    if (RESULT_OK == resultCode && data != null) {
                        // Reads the crop output from tmpAvatar, not from data. A failed open or
                        // decode shows the crop error toast and stops before upload; the stream is
                        // closed either way.
                        InputStream is = null;
                        Bitmap img;
                        try {
                            is =
                                    getContentResolver().openInputStream(tmpAvatar);
                            img = BitmapFactory.decodeStream(is);
                        } catch (Exception e) {
                            Toast.makeText(this, R.string.tip_corp_error,
                                    Toast.LENGTH_LONG).show();
                            return;
                        } finally {
                            if (null != is) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                        // Scales to 150 by 150, so the 300 by 300 crop is halved. The upload
                        // result comes back as an AvatarChangedEvent.
                        img = CommonTools.scaleBM(img, avatarSize, avatarSize);
                        UserManager.getInstance().modifyUserAvatarAsync(img);
                    }
                    break;

                // Registration result: "reginfo" holds {account, password}. A 32-character
                // password is used as is; any other length is hashed with CommonTools.md5 first.
                case 1:
                    if (null != data && data.getBooleanExtra("regsuccess", false)) {
                        loginAfterRegister = true;
                        String[] lgAccount = data.getStringArrayExtra("reginfo");
                        String pn;
                        if (lgAccount[1].length() == 32) {
                            pn = lgAccount[1];
                        } else {
                            pn = CommonTools.md5(lgAccount[1]);
                        }
                        loginAccount(lgAccount[0], pn);
                    }
                    break;

                // Only RESULT_OK with data counts. The "applogin" string is split into account and
                // password by AccountBindCheck.decrypt, and the result is logged in.
                case TDLOGIN: {
                    if (RESULT_OK == resultCode && null != data) {
                        StringBuilder account = new StringBuilder();
                        StringBuilder pn = new StringBuilder();
                        AccountBindCheck.decrypt(data.getStringExtra("applogin"), account, pn);
                        loginAccount(account.toString(), pn.toString());
                    } else {
                        Toast.makeText(this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                // The recovery page returns {account, password} in "reginfo", which goes to
                // loginAccount without hashing.
                case 5: {//findPassword webBrowser
                    if (RESULT_OK == resultCode && null != data) {
                        String[] lgAccount = data.getStringArrayExtra("reginfo");
                        loginAccount(lgAccount[0], lgAccount[1]);
                    }
                    break;
                }

            }
        } else {
            if (null != mProgressDialog && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * STATUS_LOGINING changes nothing. Any other status closes the dialog and cross-fades the
     * panels to match UserManager.isLogin. On success, loginType is saved and the intent flags
     * decide whether to finish. On failure, the toast shows the event's tip or a fallback, or a
     * connection message when offline.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginListener(LoginEvent loginEvent) {
        if (loginEvent.getStatus() != LoginEvent.STATUS_LOGINING) {
            if (null != mProgressDialog) {
                mProgressDialog.dismiss();
            }
            changeEntireView();
        }
        if (loginEvent.getStatus() == LoginEvent.STATUS_SUCCESS) {
            SPUtils.put(this, "accountType", loginType);

            // For requestLogin callers: a stored scheme is handed to SchemeActivity, an intent URI
            // is launched, and otherwise the request bundle goes back to the caller in the result.
            Intent intent = getIntent();
            boolean shouldFinish = false;//用来判断登录成功之后是否需要finish
            Intent resultIntent = new Intent();
            if (intent.getBooleanExtra(REQUEST_LOGIN_MARK, false)) {
                shouldFinish = true;
                Bundle bundleExtra = intent.getBundleExtra(REQUEST_BUNDLE_EXTRA);
                if (bundleExtra != null) {
                    String openScheme = bundleExtra.getString(REQUEST_OPEN_SCHEME);
                    String intentUri = bundleExtra.getString(REQUEST_OPEN_INTENT);
                    LogUtil.e("TAG", "intentUri: " + intentUri);
                    if (!TextUtils.isEmpty(openScheme)) {
                        SchemeActivity.analyze(mActivity, openScheme);
                        finish();
                    } else if (!TextUtils.isEmpty(intentUri)) {
                        try {
                            // The parsed intent gets the BROWSABLE category, and its component and
                            // selector are removed, so it resolves only through implicit matching.
                            // A malformed URI is printed, and the screen then closes through the
                            // shouldFinish branch.
                            Intent parseUri = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
                            parseUri.addCategory("android.intent.category.BROWSABLE");
                            parseUri.setComponent(null);
                            parseUri.setSelector(null);
                            startActivity(parseUri);
                            finish();
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    } else {
                        resultIntent.putExtra(REQUEST_BUNDLE_EXTRA, intent.getBundleExtra(REQUEST_BUNDLE_EXTRA));
                    }
                }
            }

            if (shouldFinish) {
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            } else {
                // For avatar-change callers, an existing avatar URL ends the request at once;
                // otherwise the picker dialog opens so the user can set one.
                if (modifyAvatarRequest) {
                    String avatarUrl = UserManager.getInstance().getUserInfo().getAvatarUrl();
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        setResult(RESULT_OK, getIntent());
                        finish();
                    } else {
                        openModifyUserAvatarDialog();
                    }
                }
            }
        } else if (loginEvent.getStatus() == LoginEvent.STATUS_FAILED) {
            if (NetUtils.isConnected(mActivity)) {
                String tip = (TextUtils.isEmpty(loginEvent.getTip()) ? getString(R.string.input_error) : loginEvent.getTip());
                Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, getString(R.string.cannot_connect), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A 400 ms cross-fade between the panels, with the direction taken from UserManager.isLogin at
     * call time. The start sets visibility at once, showing the account panel at alpha 0 and
     * filling it. The end sets the bar title and, on the sign-in side, refills the username from
     * newAccount or the stored "account" without its "+prefix-" part ("+44-7700" becomes "7700"),
     * clears the password and focuses the name field.
     */
    public void changeEntireView() {
        boolean isLogin = UserManager.getInstance().isLogin();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) (animation.getAnimatedValue());
                if (isLogin) {
                    ll_logout.setAlpha(1 - progress);
                    ll_login.setAlpha(progress);
                } else {
                    ll_login.setAlpha(1 - progress);
                    ll_logout.setAlpha(progress);
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isLogin) {
                    ll_login.setAlpha(0);
                    ll_login.setVisibility(View.VISIBLE);
                    ll_logout.setVisibility(View.GONE);
                    CommonTools.closeKeyboard(btn_user_login, UserInfoActivityNew.this);
                    setUpUserInfo(UserManager.getInstance().getUserInfo());
                } else {
                    ll_logout.setVisibility(View.VISIBLE);
                    ll_login.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isLogin) {
                    ll_logout.setVisibility(View.GONE);
                    ll_login.setVisibility(View.VISIBLE);
                    getSupportActionBar().setTitle(R.string.user_center);
                } else {
                    ll_login.setVisibility(View.GONE);
                    ll_logout.setVisibility(View.VISIBLE);
                    getSupportActionBar().setTitle("");
                    String userName = (String) SPUtils.get(UserInfoActivityNew.this, "account", "");
                    if (CommonKt.INSTANCE.isNotEmpty(newAccount)) {
                        userName = newAccount;
                    }
                    if (!TextUtils.isEmpty(userName)) {
                        if (userName.startsWith("+") && userName.contains("-")) {
                            userName = userName.substring(userName.indexOf("-") + 1);
                        }
                        et_user_username.setText(userName);
                        et_user_username.setSelection(userName.length());
                    }
                    et_user_password.setText("");
                    et_user_username.requestFocus();
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * result 1 means success. The shown value and UserInfoBean are updated, with setMobile as well
     * for a mobile. In both cases the bound value becomes the user name, in the bean and in
     * UserManager's stored name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindMobileEmailFinished(BindMobileEmailFinishedEvent event) {
        if (event.result == 1) {
            if (event.type == TYPE_MOBILE) {
                tv_user_mobile.setText(CommonTools.getDisplayMobile(event.mobileEmail));
                UserManager.getInstance().getUserInfo().setMobile(event.mobileEmail);
            } else {
                tv_user_email.setText(CommonTools.getDisplayEmail(event.mobileEmail));
            }
            UserManager.getInstance().getUserInfo().setUserName(event.mobileEmail);
            UserManager.getInstance().putUserName(event.mobileEmail);
        }
    }

    /**
     * res 1 switches the password row label to the change wording, the same wording initViews
     * shows when isPWChanged is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyPwdFinished(ProfilePassFragment.ModifyPwdFinishedEvent event) {
        if (event.res == 1) {
            tv_pwd_tip.setText("修改");
        }
    }

    /**
     * Extra keys for requestLogin. onLoginListener reads the scheme and the intent URI from the
     * bundle stored under REQUEST_BUNDLE_EXTRA.
     */
    public static final String REQUEST_OPEN_SCHEME = "openScheme";
    public static final String REQUEST_OPEN_INTENT = "openIntentUri";
    public static final String REQUEST_LOGIN_MARK = "openForRequestLogin";
    public static final String REQUEST_BUNDLE_EXTRA = "bundleForRequestLogin";

    /**
     * Opens sign-in for a result. After a successful login, onLoginListener sets RESULT_OK and
     * finishes; the result carries the bundle back when neither a scheme nor an intent URI was
     * given.
     */
    public static void requestLogin(Activity context, int requestCode, Bundle requestBundle) {
        Intent intent = new Intent(context, UserInfoActivityNew.class);
        intent.putExtra(REQUEST_LOGIN_MARK, true);
        if (null != requestBundle) {
            intent.putExtra(REQUEST_BUNDLE_EXTRA, requestBundle);
        }
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * True until the first onResume, so the modifyPwdRequest check fires only on later resumes,
     * that is, after returning from the recovery page opened in onCreateView.
     */
    boolean comeIn = true;

    @Override
    protected void onResume() {
        if (!comeIn) {
            if (modifyPwdRequest) {
                finish();
            }
        }
        comeIn = false;
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfo(UpdateUserInfoEvent event) {
        setUpUserInfo(UserManager.getInstance().getUserInfo());
    }

    /**
     * On API 21 and above, the activity finishes through supportFinishAfterTransition and the
     * press is consumed here; onDestroy then removes the SMS listener on that path.
     */
    @Override
    public boolean onBackPressSupport() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
            return true;
        }
        SmsLoginHelper.getInstance().removeListener(smsListener);
        return super.onBackPressSupport();
    }

    /**
     * Plays the exit animation pair on every finish, matching the enter animations used by the
     * open helpers.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }

    /**
     * Hides the keyboard before the picker opens. The prefix and the toast change only when the
     * chosen code differs from the one shown.
     */
    @OnClick(R.id.tv_country_code)
    public void chooseCountry() {
        KeyboardUtils.hideSoftInput(mActivity);
        CountryCodePicker.pick(this, new CountryCodePicker.Listener() {
            @Override
            public void onGet(Country country) {
                if (!("+" + country.code).equals(tv_country_code.getText())) {
                    tv_country_code.setText("+" + country.code);
                    ToastUtils.showShort("切换至" + country.name);
                }
            }
        });
    }

    /**
     * Checks only that a number is typed. The progress, the countdown and the result come back
     * through smsListener.
     */
    @OnClick(R.id.btn_getCode)
    public void sendSmsCode() {
        String userName = et_user_username.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showShort("请输入手机号码");
            return;
        }

        String countryCode = tv_country_code.getText().toString();
        SmsLoginHelper.getInstance().sendSmsCode(mContext, SmsLoginHelper.SmsCodeType.LOGIN, countryCode, userName, UserManager.getInstance().getUserHash());
    }

    /**
     * Configures SmsLoginHelper from cloud config: a JSON of three endpoint values, the SMS key
     * from the callback config and a fixed client tag. It also starts caching the country list for
     * CountryCodePicker. onCreateView calls it before adding the listener.
     */
    public static void initSmsLoginHelper() {
        JSONObject apiJson = new JSONObject();
        LapinCloudApi api = CloudConfigManager.getInstance().getApi();
        try {
            apiJson.putOpt("getTimeStamp", api.getGetLoginServerTimestamp());
            apiJson.putOpt("sendSmsCode", api.getGetSmsCodeForLogin());
            apiJson.putOpt("getUserHashBySmsCode", api.getLoginBySmsCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String privateKey = CloudConfigManager.getInstance().getCallBack().getLoginSmsKey();
        SmsLoginHelper.getInstance().init(Utils.getApp(), apiJson, privateKey, "zhm_android");
        CountryCodePicker.preCacheCountryList(
                Utils.getApp(),
                api.getGetCountryCodeList()
        );
    }

    /**
     * Created in onCreateView and removed in onDestroy; below API 21 it is also removed on back
     * press.
     */
    private SmsLoginHelper.SmsListener smsListener;

    /**
     * The order matters. The avatar flag is read before any login can start, because
     * onLoginListener uses it. SmsLoginHelper is configured before its listener is added. Views
     * are set up before the auto-login from the saved "account" and "password". The password flag
     * is read last and, when set, opens the recovery page at once.
     */
    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        modifyAvatarRequest = getIntent().getBooleanExtra(MODIFY_AVATAR_REQUEST, false);

        initSmsLoginHelper();

        smsListener = new SmsLoginHelper.SmsListener() {
            @Override
            public void onSendLoginSmsCodeStart(SmsLoginHelper.SmsCodeType smsCodeType) {
                // Hides the send button behind the accent-tinted spinner while a login code
                // request is running.
                if (smsCodeType.equals(SmsLoginHelper.SmsCodeType.LOGIN)) {
                    pb_sms_send.start();
                    pb_sms_send.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
                    pb_sms_send.setVisibility(View.VISIBLE);
                    btn_getCode.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLeftTimeCountDownForGetNewSmsCode(SmsLoginHelper.SmsCodeType smsCodeType, long leftTime) {
                if (smsCodeType.equals(SmsLoginHelper.SmsCodeType.LOGIN)) {
                    setSmsSendBtnText(leftTime);
                }
            }

            // countdown text shown while waiting to resend the sms code
            private void setSmsSendBtnText(long leftTime) {
                // The same rounding as the outer method: for example, 2300 ms reads "重新发送(3s)".
                // This copy, not the outer one, handles the ticks the helper reports.
                if (leftTime > 0) {
                    int leftSecond = (int) Math.ceil(leftTime * 1.0f / 1000f);
                    btn_getCode.setText("重新发送(" + leftSecond + "s)");
                } else {
                    btn_getCode.setText("获取验证码");
                }
            }

            @Override
            public void onSendLoginSmsCodeFinished(SmsLoginHelper.SmsCodeType smsCodeType, boolean success, String msg) {
                if (smsCodeType.equals(SmsLoginHelper.SmsCodeType.LOGIN)) {
                    // The spinner is swapped back for the button after 300 ms. On success, focus
                    // moves to the code field; the helper's message is toasted either way.
                    pb_sms_send.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pb_sms_send.stop();
                            pb_sms_send.setVisibility(View.GONE);
                            btn_getCode.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                    if (success) {
                        et_phone_code.requestFocus();
                    }
                    ToastUtils.showShort(msg);
                }
            }

            // This dialog cannot be dismissed by touching outside it. It stays up on success,
            // because loginAccount only shows it when it is not already showing.
            @Override
            public void onGetUserAccountStart() {
                if (mProgressDialog == null) {
                    mProgressDialog = CommonTools.getCommonProgressDialog(mActivity);
                }
                mProgressDialog.setMessage("登录中...");
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            }

            @Override
            public void onGetUserAccountFinished(boolean success, String msg, String username, String usereasypwd) {
                // usereasypwd goes through the 32-character check in
                // loginWithUserNameAndUserPassword, and loginType is reset to 0 there.
                if (success) {
                    loginWithUserNameAndUserPassword(username, usereasypwd);
                } else {
                    ToastUtils.showShort(msg);
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }
            }
        };

        SmsLoginHelper.getInstance().addListener(smsListener);

        initViews();

        // Auto-login with the saved account and password runs only when no user is logged in, the
        // device is online and both saved values are non-empty; offline, a prompt to connect is
        // shown instead.
        if (!UserManager.getInstance().isLogin()) {//如果没有登录
            if (NetUtils.isConnected(UserInfoActivityNew.this)) {//如果网络可用
                String lastAccount = (String) SPUtils.get(UserInfoActivityNew.this, "account", "");
                String lastPassword = (String) SPUtils.get(UserInfoActivityNew.this, "password", "");
                if (!TextUtils.isEmpty(lastAccount) && !TextUtils.isEmpty(lastPassword)) {//并且保存过上个账户
                    loginAccount(lastAccount, lastPassword);
                }
            } else {
                Toast.makeText(UserInfoActivityNew.this, "请连接网络后登录", Toast.LENGTH_SHORT).show();
            }
        }

        modifyPwdRequest = getIntent().getBooleanExtra(MODIFY_PWD, false);
        if (modifyPwdRequest) {
            forgetPassword();
        }

        CloudConfigData configFromLocal = CloudConfigManager.getCloudDataFromLocal(true);
        // rl_taobao is shown only when the locally cached cloud config exists and enables it.
        if (configFromLocal != null && configFromLocal.isShowTaoBao()) {
            rl_taobao.setVisibility(View.VISIBLE);
        }

        // A rejected privacy policy finishes every activity and exits the app; acceptance does
        // nothing more here.
        AppInitHelper.showPrivacyPolicy(mActivity, new BaseNetLoadCallback() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onError(Object msg) {
                ActivityUtils.finishAllActivities();
                AppUtils.exitApp();
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_user_info_new;
    }
}
