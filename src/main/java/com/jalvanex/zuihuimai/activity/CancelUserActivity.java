/*
 * Lets a signed-in user delete their account after checking an SMS or email code and, when
 * isPWChanged is true, their password. onCreateView checks the login, styles the controls and
 * calls init. init fills the profile rows, picks mobile or email verification and registers an
 * SmsLoginHelper listener. The get-code button either asks SmsLoginHelper for an SMS code or calls
 * getBindEmailCode and runs a Timer countdown. submit checks the inputs, then walks a three-step
 * confirmation dialog whose button unlocks after a five-second countdown before cancelUser sends
 * the request; network work runs on ThreadPoolHelper and reports back on the main thread, and
 * mHandler carries countdown text onto the UI thread.
 */
package com.jalvanex.zuihuimai.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.example.ruanmeiauthshare.SmsLoginHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.entity.UserInfoBean;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.JalvanexUrlHelper;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.CommonKt;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.CustomURLSpan;
import com.jalvanex.zuihuimai.utils.DESTools;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.utils.ThreadPoolHelper;
import com.jalvanex.zuihuimai.utils.WebUtils;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CancelUserActivity extends BaseActivity {
    @BindView(R.id.top_bar)
    AppBarLayout top_bar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.sv)
    ScrollView sv;
    @BindView(R.id.rl_mobile)
    RelativeLayout rl_mobile;
    @BindView(R.id.rb_mobile)
    AppCompatRadioButton rb_mobile;
    @BindView(R.id.rl_email)
    RelativeLayout rl_email;
    @BindView(R.id.rb_email)
    AppCompatRadioButton rb_email;
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;

    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.tv_userId)
    TextView tv_userId;
    @BindView(R.id.tv_registerDate)
    TextView tv_registerDate;
    @BindView(R.id.tv_mobile)
    TextView tv_mobile;
    @BindView(R.id.tv_email)
    TextView tv_email;
    @BindView(R.id.tv_note)
    TextView tv_note;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.et_code)
    EditText et_code;

    @BindView(R.id.rl_password_container)
    RelativeLayout rl_password_container;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.ib_clear_password)
    ImageButton ib_clear_password;
    @BindView(R.id.ib_eye)
    ImageButton ib_eye;

    @BindView(R.id.btn_getCode)
    Button btn_getCode;
    @BindView(R.id.btn_submit)
    Button btn_submit;

    /**
     * Chooses which channel getVerificationCode and submit use. initMobileEmail and the radio
     * listeners change it, and the SMS listener and the email countdown ignore events for the
     * channel that is not selected.
     */
    private boolean mVerifyMobile = true; //默认是用手机号验证
    /**
     * Message codes for mHandler: WHAT_SHOW_COUNTDOWN carries the button text in obj, and
     * WHAT_RESET_GET_CODE re-enables the get-code button with its default label.
     */
    private static final int WHAT_RESET_GET_CODE = 3; //重置获取验证码按钮内容
    private static final int WHAT_SHOW_COUNTDOWN = 2; //显示倒计时

    /**
     * Messages the confirmation dialog shows in turn; after STEP3 the positive button submits
     * instead of advancing.
     */
    private static final String STEP1 = "注销账户您的购物订单信息、未提现的余额、各种权益、个人资料将清除并无法找回。";
    private static final String STEP2 = "再次确认您已明确：账户中的所有数据均会删除且无法恢复。";
    private static final String STEP3 = "您确定要注销自己的账户吗？";

    /**
     * The DIALOG_TYPE_ values mark the confirmation step held in mDialogType.
     * WHAT_DIALOG_COUNTDOWN ticks the dialog button's countdown, with arg1 as the seconds left and
     * obj as the button.
     */
    private static final int DIALOG_TYPE_1 = 10;
    private static final int DIALOG_TYPE_2 = 11;
    private static final int DIALOG_TYPE_3 = 12;
    private static final int WHAT_DIALOG_COUNTDOWN = 4;

    /**
     * Timer for the email-code countdown; its task runs on the Timer's own thread and posts to
     * mHandler rather than touching views.
     */
    private Timer mTimer;
    /**
     * Kept so onDestroy can remove this same listener instance from the SmsLoginHelper singleton.
     */
    private SmsLoginHelper.SmsListener smsListener;

    /**
     * Seconds left before another email code may be requested. Because it is static it outlives
     * this activity, so init can resume a countdown started by an earlier instance.
     */
    private static int mTimeCountDown;
    /**
     * Bound to the main looper, so messages sent from the Timer thread update views on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case WHAT_SHOW_COUNTDOWN:
                    if (btn_getCode != null) {
                        btn_getCode.setEnabled(false);
                        btn_getCode.setText(msg.obj.toString());
                    }
                    break;
                case WHAT_RESET_GET_CODE:
                    if (btn_getCode != null) {
                        btn_getCode.setEnabled(true);
                        btn_getCode.setText(getString(R.string.get_verification_code));
                    }
                    break;
                case WHAT_DIALOG_COUNTDOWN:
                    Button button = (Button) msg.obj;
                    int arg1 = msg.arg1;
                    // Self-rescheduling tick: a message with arg1 = 4 shows (4) and queues arg1 =
                    // 3 one second later, so the label goes 4, 3, 2, 1. At arg1 = 0 the number is
                    // dropped and the button is enabled; the label reads 确定 only on the third
                    // step.
                    if (arg1 > 0){
                        button.setText((mDialogType == DIALOG_TYPE_3 ? "确定" : "下一步") + "(" + arg1 + ")");
                        Message message1 = obtainMessage(WHAT_DIALOG_COUNTDOWN, arg1 - 1, 0 , button);
                        sendMessageDelayed(message1, 1000);
                    } else {
                        button.setText(mDialogType == DIALOG_TYPE_3 ? "确定" : "下一步");
                        button.setEnabled(true);
                    }
                    break;
            }
        }
    };
    /**
     * Current confirmation step, one of the DIALOG_TYPE_ values. The handler reads it for the
     * button label and the positive button reads it to choose the next step.
     */
    private int mDialogType;

    public static Intent makeIntent(Activity activity) {
        return new Intent(activity, CancelUserActivity.class);
    }

    public static void open(Activity activity) {
        activity.startActivity(makeIntent(activity));
        // Starts this screen with a push-in and zoom transition.
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Makes the system bar translucent before the content is set up; onCreateView then pads
        // top_bar by the status-bar height.
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_cancel_user;
    }

    @Override
    protected void initAppbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.top_bar_back_black);
        toolbar.setNavigationContentDescription("返回上一个页面");
        toolbar.setTitleTextAppearance(this, R.style.toolbar_title_text);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setActivityTitle("账号注销");
    }

    @Override
    protected void setActivityTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        initAppbar(toolbar);
        // The app bar is padded by the status-bar height so its content sits below the translucent
        // system bar set in onPreCreate.
        top_bar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0 ,0);

        // Without a logged-in user there is no profile to show or account to delete, so the screen
        // closes before any further setup.
        if (!UserManager.getInstance().isLogin()) {
            Toast.makeText(getApplicationContext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The get-code button text uses the theme accent when enabled and white when disabled
        // during a countdown.
        ColorStateList colorStateList = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_enabled},// enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
        }, new int[] {
                ThemeHelper.getInstance().getColorAccent(),//The color of the enabled state
                Color.WHITE // disabled state
        });
        btn_getCode.setTextColor(colorStateList);
        ThemeHelper.setBtnStateColor(btn_submit);
        ThemeHelper.setCursorColor(et_code, ThemeHelper.getInstance().getColorAccent());
        ThemeHelper.setCursorColor(et_password, ThemeHelper.getInstance().getColorAccent());

        // The radio buttons tint with the primary color when checked and the normal control color
        // otherwise.
        ColorStateList stateList = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_checked},// checked
                new int[]{-android.R.attr.state_checked}, // unchecked
        }, new int[] {
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.colorControlNormal)
        });
        rb_mobile.setSupportButtonTintList(stateList);
        rb_email.setSupportButtonTintList(stateList);

        init();
        // The remote logout notice page opens only on the first visit. The flag is stored before
        // the check on logoutH5, so the page is not shown later even if logoutH5 was empty the
        // first time.
        boolean cancel_user_notice = (boolean) SPUtils.get("CANCEL_USER_NOTICE", false);
        if (!cancel_user_notice) {
            SPUtils.put("CANCEL_USER_NOTICE", true);
            String logoutH5 = CloudConfigManager.getInstance().getApi().getLogoutH5();
            if (CommonKt.INSTANCE.isNotEmpty(logoutH5)) {
                WebBrowserActivity.open(this, logoutH5);
            }
        }
    }

    private void init() {
        initUserInfo();
        initNote();
        initMobileEmail();
        addEditTextListener();

        UserInfoActivityNew.initSmsLoginHelper();

        smsListener = new SmsLoginHelper.SmsListener() {
            @Override
            public void onLeftTimeCountDownForGetNewSmsCode(SmsLoginHelper.SmsCodeType codeType, long timespan) {
                // Only LOGOFF-type events are handled, and only while mobile verification is
                // selected; timespan is in milliseconds, as setSmsSendBtnText converts it.
                if (codeType.equals(SmsLoginHelper.SmsCodeType.LOGOFF) && mVerifyMobile) {
                    setSmsSendBtnText(timespan);
                }
            }

            @Override
            public void onSendLoginSmsCodeFinished(SmsLoginHelper.SmsCodeType codeType, boolean isSuccess, String message) {
                if (codeType.equals(SmsLoginHelper.SmsCodeType.LOGOFF) && mVerifyMobile) {
                    if (isSuccess) {
                        et_code.requestFocus();
                    }
                    ToastUtils.showShort(message);
                }
            }
        };
        SmsLoginHelper.getInstance().addListener(smsListener);

        // Resumes the email countdown if a previous instance left seconds on the static counter.
        if (mTimeCountDown > 0) {
            startCountDown4EmailCode();
        }

        // The password row is shown only when isPWChanged is true, which matches the password
        // checks in getVerificationCode and submit.
        if (!UserManager.getInstance().isPWChanged()) {
            rl_password_container.setVisibility(View.GONE);
        }
    }

    private void addEditTextListener() {
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ib_clear_password.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                // Submit is enabled only when a code is entered and, if a password is required, a
                // password as well. The code watcher applies the same rule, so editing either
                // field re-evaluates it.
                btn_submit.setEnabled(
                        (!UserManager.getInstance().isPWChanged() || s.length() > 0)
                                && et_code.getText().toString().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // After 400 ms, scrolls the form down by its own height so the lower part of
                    // the form comes into view while the field has focus.
                    mBaseHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sv.smoothScrollTo(0, sv.getHeight());
                        }
                    }, 400L);
                }
            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btn_submit.setEnabled(s.length() > 0 && (!UserManager.getInstance().isPWChanged() || et_password.getText().toString().length() > 0));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    mBaseHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sv.smoothScrollTo(0, sv.getHeight());
                        }
                    }, 400L);
                }
            }
        });
    }

    private void initUserInfo() {
        UserInfoBean userInfo = UserManager.getInstance().getUserInfo();
        // Loads the avatar with the circular default image as a placeholder.
        Glide.with(this).load(userInfo.getAvatarUrl()).placeholder(R.drawable.avatar_default_cir).into(iv_avatar);
        tv_nickname.setText(userInfo.getNickname());
        String userId = getString(R.string.userCenter_id_prefix) + userInfo.getUserID();
        tv_userId.setText(userId);
        String userReg = getString(R.string.userCenter_registerDate_prefix) + userInfo.getUserReg();
        tv_registerDate.setText(userReg);
    }

    /**
     * Turns the 《...》 part of the layout's note text into a link. The link goes to logoutH5, or to
     * the built-in fallback URL when that config is empty, and a click opens it in
     * WebBrowserActivity.
     */
    private void initNote() {
        String noteText = tv_note.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(noteText);

        String logoutH5 = CloudConfigManager.getInstance().getApi().getLogoutH5();
        String url = CommonKt.INSTANCE.isNotEmpty(logoutH5)
                ? logoutH5 : "https://account.example/usercenter/h5/logout.htm";
        ClickableSpan clickableSpan = new CustomURLSpan(this, url) {
            @Override
            public void onClick(View widget) {
                WebBrowserActivity.open(CancelUserActivity.this, getURL());
            }
        };
        // The span runs from 《 through 》 inclusive. The note text must contain both marks, because
        // indexOf returns -1 otherwise and setSpan rejects that range.
        builder.setSpan(clickableSpan, noteText.indexOf("《"), noteText.indexOf("》") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // LinkMovementMethod is needed for touches on the ClickableSpan to reach its onClick.
        tv_note.setMovementMethod(new LinkMovementMethod());
        tv_note.setText(builder);
    }

    /**
     * Shows the masked mobile and email and picks the verification channel. An email without @
     * counts as missing. With only a mobile the email row hides and mVerifyMobile stays true; with
     * only an email the mobile row hides and it becomes false; with both, the radio buttons switch
     * between them.
     */
    private void initMobileEmail() {
        String mobile = UserManager.getInstance().getUserInfo().getMobileWithNationCode();
        String email = UserManager.getInstance().getUserInfo().getEmail();
        if (!TextUtils.isEmpty(email) && !email.contains("@")){
            email = "";
        }

        if (!TextUtils.isEmpty(mobile)) {
            tv_mobile.setText(CommonTools.getDisplayMobile(mobile));
        } else {
            mVerifyMobile = false;
            rl_mobile.setVisibility(View.GONE);
            tv_tip.setText("您可以通过邮箱注销");
            et_code.setHint("请输入邮箱验证码");
            // removeRule needs API 17. On those devices the lone email text is re-anchored to the
            // parent's right edge and its radio button hidden, since there is nothing to choose
            // between.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_email.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.LEFT_OF);
                layoutParams.removeRule(RelativeLayout.RIGHT_OF);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                tv_email.setLayoutParams(layoutParams);
                rb_email.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(email)) {
            tv_email.setText(CommonTools.getDisplayEmail(email));
        } else {
            // This runs after the mobile branch, so with neither a mobile nor an email both rows
            // are hidden and mVerifyMobile ends true.
            mVerifyMobile = true;
            rl_email.setVisibility(View.GONE);
            tv_tip.setText("您可以通过手机号注销");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_mobile.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.LEFT_OF);
                layoutParams.removeRule(RelativeLayout.RIGHT_OF);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                tv_mobile.setLayoutParams(layoutParams);
                rb_mobile.setVisibility(View.GONE);
            }
        }
        // Row clicks check the matching radio button, and each radio's checked listener unchecks
        // the other, so the two act as one group.
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(email)) {
            rl_mobile.setOnClickListener(new OnOneClickListener() {
                @Override
                public void doClick(View v) {
                    rb_mobile.setChecked(true);
                }
            });
            rl_email.setOnClickListener(new OnOneClickListener() {
                @Override
                public void doClick(View v) {
                    rb_email.setChecked(true);
                }
            });

            rb_mobile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        rb_email.setChecked(false);
                        mVerifyMobile = true;
                        et_code.setHint("请输入短信验证码");
                        // Switching to SMS restores the button from SmsLoginHelper's remaining
                        // LOGOFF wait, while switching to email uses the static email countdown.
                        setSmsSendBtnText(SmsLoginHelper.getInstance().getLeftTimeToSendNewSmsCode(SmsLoginHelper.SmsCodeType.LOGOFF));
                    }
                }
            });
            rb_email.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        rb_mobile.setChecked(false);
                        mVerifyMobile = false;
                        et_code.setHint("请输入邮箱验证码");
                        setEmailCodeSendBtnText();
                    }
                }
            });
        }
    }

    /**
     * Masks the characters at index 3 to 6, so 13812345678 becomes 138****5678. A string shorter
     * than 7 makes setCharAt throw, and the input is then returned unchanged.
     */
    private String generateMobile(String fullMobile) {
        String res = fullMobile;
        try {
            StringBuilder builder = new StringBuilder(fullMobile);
            builder.setCharAt(3, '*');
            builder.setCharAt(4, '*');
            builder.setCharAt(5, '*');
            builder.setCharAt(6, '*');
            res = builder.toString();
        } catch (Exception e) {
        }
        return res;
    }

    @OnClick(R.id.btn_getCode)
    public void getVerificationCode() {
        // The typed password is hashed with DESTools.getMD5 and compared case-insensitively with
        // the stored value; the check applies only when isPWChanged is true.
        String password = DESTools.getMD5(et_password.getText().toString());
        String correctPW = UserManager.getInstance().getPassword();
        if (UserManager.getInstance().isPWChanged() && !password.equalsIgnoreCase(correctPW)) {
            Toast.makeText(this, R.string.bindInfo_password_not_correct, Toast.LENGTH_SHORT).show();
            return;
        }

        if (mVerifyMobile) {
            String fullMobile = UserManager.getInstance().getUserInfo().getMobileWithNationCode();
            String nationCode, mobile;
            // A stored mobile such as +852-12345678 splits at the first '-' into +852 and
            // 12345678. One without a leading '+' is sent as +86 plus the whole string. A leading
            // '+' with no '-' makes substring(0, -1) throw.
            if (fullMobile.startsWith("+")) {
                nationCode = fullMobile.substring(0, fullMobile.indexOf("-"));
                mobile = fullMobile.substring(fullMobile.indexOf("-") + 1);
            } else {
                nationCode = "+86";
                mobile = fullMobile;
            }
            // SmsLoginHelper reports the send result and the countdown back through smsListener.
            SmsLoginHelper.getInstance().sendSmsCode(this, SmsLoginHelper.SmsCodeType.LOGOFF, nationCode, mobile, UserManager.getInstance().getUserHash());
        } else {
            BaseNetLoadCallback<String, String> loadCallback = new BaseNetLoadCallback<String, String>() {
                @Override
                public void onSuccess(String message) {
                    if (!isFinishing()) {
                        Toast.makeText(CancelUserActivity.this, message, Toast.LENGTH_SHORT).show();
                        // A successful email send starts a 60-second countdown on the static
                        // counter.
                        mTimeCountDown = 60;
                        startCountDown4EmailCode();
                    }
                }

                @Override
                public void onError(String message) {
                    if (!isFinishing()) {
                        // On failure the button is re-enabled and any running email timer is
                        // stopped.
                        mHandler.sendEmptyMessage(WHAT_RESET_GET_CODE);
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        Toast.makeText(CancelUserActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }
            };
            String email = UserManager.getInstance().getUserInfo().getEmail();
            getBindEmailCode(getApplicationContext(), email, loadCallback);
        }
    }

    /**
     * Ticks at once and then every second. A tick with 60 left shows 重新发送(60s) and leaves 59. The
     * tick that finds 0 cancels the timer, sends the reset message and leaves the counter at -1.
     * While SMS is selected, ticks still decrement but post nothing.
     */
    private void startCountDown4EmailCode() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mTimeCountDown <= 0 && mTimer != null) {
                    mTimer.cancel();
                }
                if (!mVerifyMobile && mHandler != null) {
                    setEmailCodeSendBtnText();
                }
                --mTimeCountDown;
            }
        }, 0, 1000);
    }

    /**
     * Called from the Timer thread as well as the UI thread, so it posts messages to mHandler
     * instead of changing the button directly.
     */
    public void setEmailCodeSendBtnText() {
        if (!mVerifyMobile) {
            if (mTimeCountDown <= 0) {
                mHandler.sendEmptyMessage(WHAT_RESET_GET_CODE);
            } else {
                String text = "重新发送(" + mTimeCountDown + "s)";
                Message message = mHandler.obtainMessage();
                message.what = WHAT_SHOW_COUNTDOWN;
                message.obj = text;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * timespan is in milliseconds and is rounded up to whole seconds: 59001 ms gives ceil(59.001)
     * = 60, shown as 重新发送(60s). At zero or below the button is re-enabled. Unlike
     * setEmailCodeSendBtnText, this sets the views directly.
     */
    private void setSmsSendBtnText(long timespan) {
        if (mVerifyMobile) {
            if (timespan > 0) {
                int leftTimeInSeconds = (int) Math.ceil(timespan * 1.f / 1000);
                btn_getCode.setText("重新发送(" + leftTimeInSeconds + "s)");
                btn_getCode.setEnabled(false);
            } else {
                btn_getCode.setText("获取验证码");
                btn_getCode.setEnabled(true);
            }
        }
    }

    @OnClick(R.id.btn_submit)
    public void submit() {
        // The account sent to the server is the full mobile with nation code or the raw email,
        // matching the selected channel.
        String user = (mVerifyMobile ? UserManager.getInstance().getUserInfo().getMobileWithNationCode() : UserManager.getInstance().getUserInfo().getEmail());
        String code = et_code.getText().toString();
        String password = et_password.getText().toString();
        if (UserManager.getInstance().isPWChanged()) {
            String md5 = DESTools.getMD5(password);
            if (!md5.equalsIgnoreCase(UserManager.getInstance().getPassword())) {
                Toast.makeText(this, R.string.bindInfo_password_not_correct, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Codes shorter than six characters are rejected before any dialog is shown.
        if (code.length() < 6) {
            Toast.makeText(this, R.string.bindInfo_enter_correct_code, Toast.LENGTH_SHORT).show();
            return;
        }

        showEnsureDialog(user, code);
    }

    /**
     * Shows STEP1 with a disabled positive button labelled 下一步(5). The countdown enables it after
     * five seconds, and each click moves mDialogType through the three steps until the third one
     * submits.
     */
    private void showEnsureDialog(final String user, final String code) {
        mDialogType = DIALOG_TYPE_1;
        final AlertDialog dialog = CommonTools.getCommonAlertDialogBuilder(this)
                .setTitle("请注意")
                .setMessage(STEP1)
                .setPositiveButton("下一步(5)", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel stops the pending countdown ticks, which hold a reference to the
                        // dialog button.
                        mHandler.removeMessages(WHAT_DIALOG_COUNTDOWN);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Replacing the positive button's click listener after show keeps the dialog open when it
        // is clicked, which the builder's own button handling would otherwise dismiss. The empty
        // listener above only gives the button its label.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogType == DIALOG_TYPE_1) {
                    nextStep(dialog, DIALOG_TYPE_2, STEP2);
                } else if (mDialogType == DIALOG_TYPE_2) {
                    nextStep(dialog, DIALOG_TYPE_3, STEP3);
                } else if (mDialogType == DIALOG_TYPE_3) {
                    submit(user, code);
                    dialog.dismiss();
                }
            }
        });
        // The button starts disabled; its text uses the full color once enabled and a translucent
        // version while disabled.
        button.setEnabled(false);
        button.setTextColor(new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_enabled},// enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
        }, new int[]{
                0xFFF8C301,//The color of the enabled state
                0x66F8C301 // disabled state
        }));

        Message message = mHandler.obtainMessage(WHAT_DIALOG_COUNTDOWN, 4, 0 , button);
        // Any tick left from an earlier dialog is removed, so only one countdown drives the
        // button.
        mHandler.removeMessages(WHAT_DIALOG_COUNTDOWN);
        mHandler.sendMessageDelayed(message, 1000);
    }

    /**
     * Reuses the same dialog for the next step: new message, a disabled button labelled with (5),
     * and a fresh countdown that enables it five seconds later.
     */
    private void nextStep(AlertDialog dialog, int type, String message) {
        mDialogType = type;
        final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        dialog.setMessage(message);
        button.setEnabled(false);
        button.setText(( type == DIALOG_TYPE_3 ? "确定" : "下一步") + "(5)");
        mHandler.removeMessages(WHAT_DIALOG_COUNTDOWN);
        Message message1 = mHandler.obtainMessage(WHAT_DIALOG_COUNTDOWN, 4, 0 , button);
        mHandler.sendMessageDelayed(message1, 1000);
    }

    /**
     * Shows a non-cancellable progress dialog while cancelUser runs; both callbacks do nothing if
     * the activity is finishing.
     */
    private void submit(String user, String code) {
        final ProgressDialog dialog = CommonTools.getCommonProgressDialog(this);
        dialog.setMessage("请稍后...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        cancelUser(getApplicationContext(), user, code, new BaseNetLoadCallback<Void, String>() {
            @Override
            public void onSuccess(Void unused) {
                if (!isFinishing()) {
                    dialog.dismiss();
                    Toast.makeText(CancelUserActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
                    // On success the local session and the saved user name are cleared, and
                    // JalvanexUrlHelper returns the app to its main screen.
                    UserManager.getInstance().logout();
                    UserManager.getInstance().putUserName("");
                    CancelUserActivity.this.setResult(RESULT_OK);

                    JalvanexUrlHelper.finishAllActivityToMain(CancelUserActivity.this);
                }
            }

            @Override
            public void onError(String message) {
                if (!isFinishing()) {
                    dialog.dismiss();
                    Toast.makeText(CancelUserActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @OnClick(R.id.ib_clear_password)
    public void clearPassword() {
        et_password.setText("");
        et_password.requestFocus();
        CommonTools.openKeyboard(et_password, getApplicationContext());
    }

    @OnClick(R.id.ib_eye)
    public void passwordEye() {
        // The selected state of the eye button means the password is shown as plain text.
        ib_eye.setSelected(!ib_eye.isSelected());
        if (ib_eye.isSelected()) {
            et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Puts the cursor back at the end of the text after the input type changes.
        et_password.setSelection(et_password.length());
    }

    @Override
    protected void onDestroy() {
        // Removes queued countdown messages, stops the email timer and detaches the SMS listener
        // from the singleton, so none of them reach this activity after it is destroyed.
        // mTimeCountDown is static and is not reset, so a later instance resumes the email
        // countdown.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        SmsLoginHelper.getInstance().removeListener(smsListener);
        super.onDestroy();
    }

    /**
     * Requests an email code on a ThreadPoolHelper thread and calls loadCallback on the main
     * thread. The result is a success when the JSON field ok is 1, with the server's msg or a
     * default text. Any exception, including a reply that is not JSON, leaves res false and yields
     * 操作失败 unless msg had already been read.
     */
    public static void getBindEmailCode(final Context context, final String email, final BaseNetLoadCallback<String, String> loadCallback){
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String msg = "";
                boolean res = false;
                try {
                    String sendEmailCheck = CloudConfigManager.getInstance().getApi().getSendEmailCheck();
                    // A configured sendEmailCheck URL takes precedence over the built-in endpoint.
                    // userHash and the URL-encoded email are then appended as a new query string
                    // starting with ?.
                    String url = CommonKt.INSTANCE.isNotEmpty(sendEmailCheck) ? sendEmailCheck :  "https://account.example/api/Sms/SendEmailCheck";
                    url = url + "?userHash=" + UserManager.getInstance().getUserHash();

                    // A null email is concatenated as the text null.
                    String encodedEmail = email != null ? URLEncoder.encode(email, "UTF-8") : null;
                    url = url + "&email=" + encodedEmail;
                    String result = WebUtils.getFromServer(url,10000);
                    JSONObject jo = new JSONObject(result);
                    res = jo.optInt("ok") == 1;
                    msg = jo.optString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(msg)) {
                    msg = res ? context.getString(R.string.bindInfo_send_success) : "操作失败";
                }
                final boolean finalRes = res;
                final String finalMsg = msg;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadCallback != null){
                            if (finalRes){
                                loadCallback.onSuccess(finalMsg);
                            } else {
                                loadCallback.onError(finalMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the account deletion on a ThreadPoolHelper thread and reports on the main thread. The
     * server's success flag decides between onSuccess and onError, and an empty message falls back
     * to a default for each outcome.
     */
    public static void cancelUser(final Context context, final String user, final String code, final BaseNetLoadCallback<Void, String> loadCallback){
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String msg = "";
                boolean res = false;
                try {
                    // account and code joined by a form feed, then DES-encrypted
                    String s = user + "\f" + code;
                    // The encrypted pair goes into the URL as datahash, alongside the user hash.
                    String datahash = DESTools.encryptDES2(s, "YOUR_KEY");

                    String deleteUserAccount = CloudConfigManager.getInstance().getApi().getDeleteUserAccount();
                    String url = CommonKt.INSTANCE.isNotEmpty(deleteUserAccount) ? deleteUserAccount
                            : "https://account.example/api/user/deleteuser?userhash=$userhash$&datahash=$datahash$";
                    // The URL template may use either {name} or $name$ placeholders, so both forms
                    // are replaced for userhash and datahash.
                    url = url.replace("{userhash}", UserManager.getInstance().getUserHash());
                    url = url.replace("$userhash$", UserManager.getInstance().getUserHash());
                    url = url.replace("{datahash}", datahash);
                    url = url.replace("$datahash$", datahash);
                    // The POST body is empty; all data travels in the URL.
                    String result = WebUtils.getFromServerPost(url, 10000, "", null);
                    JSONObject jo = new JSONObject(result);
                    res = jo.optBoolean("success");
                    msg = jo.optString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For example, an exception thrown before the reply is read leaves res false and
                // msg empty, giving 注销失败，请联系管理员.
                if (TextUtils.isEmpty(msg)) {
                    msg = res ? "注销成功" : "注销失败，请联系管理员";
                }
                final boolean finalRes = res;
                final String finalMsg = msg;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadCallback != null){
                            if (finalRes){
                                loadCallback.onSuccess(null);
                            } else {
                                loadCallback.onError(finalMsg);
                            }
                        }
                    }
                });
            }
        });
    }
}
