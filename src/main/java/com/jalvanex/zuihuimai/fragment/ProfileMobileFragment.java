/*
 * Lets the user bind or replace the phone number on the current account. After the views are
 * bound, initView reads the stored number to choose between bind and change wording, and registers
 * a listener with the shared SmsLoginHelper that drives the countdown on the code button. It also
 * adds text watchers that disable the save button while either input is empty. A code request goes
 * to SmsLoginHelper, and a save is posted on EventBus. Results come back through the listener or
 * through @Subscribe methods on the main thread, which dismiss the progress dialog and, on
 * success, finish the activity. onDestroyView removes the listener.
 */
package com.jalvanex.zuihuimai.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.ruanmeiauthshare.SmsLoginHelper;
import com.jalvanex.zuihuimai.Events.BindMobileEmailEvent;
import com.jalvanex.zuihuimai.Events.BindMobileEmailFinishedEvent;
import com.jalvanex.zuihuimai.Events.GetSmsCodeFinishedEvent;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.EditProfileActivity;
import com.jalvanex.zuihuimai.activity.UserInfoActivityNew;
import com.jalvanex.zuihuimai.base.BaseFragment;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.CountDownTimerUtil;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.sahooz.library.Country;
import com.sahooz.library.CountryCodePicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileMobileFragment extends BaseFragment {


    @BindView(R.id.sv_list)
    NestedScrollView sv_list;
    @BindView(R.id.ll_bindMobile_content)
    LinearLayout ll_bindMobile_content;
    @BindView(R.id.tv_bindMobile_current)
    TextView tv_bindMobile_current;
    @BindView(R.id.tv_mobile_note)
    TextView tv_mobile_note;
    @BindView(R.id.tv_country_code)
    TextView tv_country_code;
    @BindView(R.id.et_bindMobile)
    EditText et_mobile;
    @BindView(R.id.et_sms_code)
    EditText et_sms_code;
    @BindView(R.id.tv_get_code)
    TextView tv_get_code;
    @BindView(R.id.btn_save)
    Button btn_save;

    /**
     * Root view inflated in onCreateBaseView; initView posts the delayed focus request on it.
     */
    private View mBaseView;
    /**
     * Host activity, cast in onActivityCreated, so a host of any other type fails there with a
     * ClassCastException.
     */
    private EditProfileActivity mActivity;
    /**
     * Number with nation code, read once in initView. An empty value selects the bind wording for
     * the title and save button; any other value selects the change wording.
     */
    private String mobile;
    /**
     * Created on the first save that passes validation and reused for later attempts.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Kept so that onDestroyView can remove this same instance from SmsLoginHelper.
     */
    private SmsLoginHelper.SmsListener smsListener;

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();

        // Recolours the code-request text, the scroll edge glow, both cursors and the save button
        // with the theme's primary colour.
        tv_get_code.setTextColor(ThemeHelper.getInstance().getColorPrimary());
        EdgeChanger.setEdgeGlowColor(sv_list, ThemeHelper.getInstance().getColorPrimary());
        ThemeHelper.setCursorColor(et_mobile, ThemeHelper.getInstance().getColorPrimary());
        ThemeHelper.setCursorColor(et_sms_code, ThemeHelper.getInstance().getColorPrimary());
        ThemeHelper.setBtnStateColor(btn_save);
    }

    @Override
    public View onCreateBaseView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_profile_mobile, null);
        // Fills the @BindView fields and click handlers from this root; every later method that
        // touches those fields relies on this having run.
        ButterKnife.bind(this, mBaseView);
        return mBaseView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here rather than at inflation because it needs mActivity for the keyboard
        // and the SMS requests.
        mActivity = (EditProfileActivity) getActivity();

        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the view is destroyed, the helper no longer holds this listener, whose callbacks
        // reference the fragment's views.
        SmsLoginHelper.getInstance().removeListener(smsListener);
    }

    private void initView() {
        mobile = UserManager.getInstance().getUserInfo().getMobileWithNationCode();
        // With an empty number, the current-number row and the note keep their layout defaults.
        // Only a stored number shows the row, hides the note and fills in the number as formatted
        // by CommonTools.getDisplayMobile.
        if (!TextUtils.isEmpty(mobile)) {
            ll_bindMobile_content.setVisibility(View.VISIBLE);
            tv_mobile_note.setVisibility(View.GONE);

            tv_bindMobile_current.setText("您当前的手机号: " + CommonTools.getDisplayMobile(mobile));
        }

        // Prepares the shared helper before this fragment adds its listener and reads its
        // remaining wait time.
        UserInfoActivityNew.initSmsLoginHelper();
        smsListener = new SmsLoginHelper.SmsListener() {
            @Override
            public void onSendLoginSmsCodeStart(SmsLoginHelper.SmsCodeType type) {
            }

            @Override
            public void onSendLoginSmsCodeFinished(SmsLoginHelper.SmsCodeType type, boolean success, String info) {
                // The helper serves several code types, so each callback ignores any type other
                // than CHANGE_MOBILE.
                if (type.equals(SmsLoginHelper.SmsCodeType.CHANGE_MOBILE)) {
                    if (success) {
                        // When a code was sent, focus moves to the code input; the helper's info
                        // message is shown either way.
                        et_sms_code.requestFocus();
                    }
                    ToastUtils.showShort(info);
                }
            }

            @Override
            public void onLeftTimeCountDownForGetNewSmsCode(SmsLoginHelper.SmsCodeType type, long leftTimeMs) {
                if (type.equals(SmsLoginHelper.SmsCodeType.CHANGE_MOBILE)) {
                    setSmsSendBtnText(leftTimeMs);
                }
            }
        };
        SmsLoginHelper.getInstance().addListener(smsListener);
        // Reading the remaining wait right after registering lets the button show a countdown
        // still running from an earlier request, instead of starting out enabled.
        setSmsSendBtnText(SmsLoginHelper.getInstance().getLeftTimeToSendNewSmsCode(SmsLoginHelper.SmsCodeType.CHANGE_MOBILE));

        btn_save.setText(!TextUtils.isEmpty(mobile) ? "确认更换" : "绑定");

        mBaseView.postDelayed(new Runnable() {
            @Override
            public void run() {
                et_mobile.requestFocus();
                CommonTools.openKeyboard(et_mobile, mActivity);
            }
        }, 200);

        et_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each watcher passes its own new length plus the current length of the other
                // field, so the button state reflects both inputs whichever one changed.
                refreshSaveBtnState(charSequence.length(), et_sms_code.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        et_sms_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                refreshSaveBtnState(et_mobile.getText().toString().length(), charSequence.length());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Only checks for non-zero lengths: lengths (11, 0) disable the button and (11, 6) enable it.
     * setEnabled(true) is skipped when the button is already enabled. The real code-length check
     * happens in save.
     */
    private void refreshSaveBtnState(int mobileLength, int codeLength) {
        if (mobileLength == 0 || codeLength == 0) {
            btn_save.setEnabled(false);
        } else {
            if (!btn_save.isEnabled()) {
                btn_save.setEnabled(true);
            }
        }
    }

    private void setSmsSendBtnText(long leftTimeMs) {
        if (leftTimeMs > 0) {
            // ceil rounds any partial second up, so 1500 ms shows 2s and 60000 ms shows 60s. The
            // view stays disabled until a call with 0 or less restores the default text.
            int leftSecond = (int) Math.ceil(leftTimeMs * 1.0f / 1000);
            tv_get_code.setText("重新发送(" + leftSecond + "s)");
            tv_get_code.setEnabled(false);
        } else {
            tv_get_code.setText("获取验证码");
            tv_get_code.setEnabled(true);
        }
    }

    @OnClick(R.id.tv_get_code)
    public void getSmsCode() {
        // Only emptiness is checked. The number, the country-code text as displayed and the user
        // hash go to the helper unchanged, and the outcome arrives through smsListener.
        String mobile = et_mobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showShort("请输入手机号码");
            return;
        }

        String countryCode = tv_country_code.getText().toString();
        SmsLoginHelper.getInstance().sendSmsCode(mActivity, SmsLoginHelper.SmsCodeType.CHANGE_MOBILE, countryCode, mobile, UserManager.getInstance().getUserHash());
    }

    @OnClick(R.id.btn_save)
    public void save() {
        // An empty code gives one message and a code under six characters gives another; the
        // number itself is not checked here.
        if (TextUtils.isEmpty(et_sms_code.getText().toString())) {
            ToastUtils.showShort(getString(R.string.tip_mobileEmail_code_empty));
            return;
        }
        if (et_sms_code.getText().toString().length() < 6) {
            ToastUtils.showShort(getString(R.string.tip_mobileEmail_code_error));
            return;
        }

        String mobile = et_mobile.getText().toString();
        // Joins country code and number with a hyphen, so "+44" and "7000" become "+44-7000".
        String mobilePhone = tv_country_code.getText().toString() + "-" + mobile;

        // The bind request is only posted. Its outcome arrives as a BindMobileEmailFinishedEvent
        // in onBindMobileEmailFinished.
        EventBus.getDefault().post(new BindMobileEmailEvent(mActivity, UserInfoActivityNew.TYPE_MOBILE, mobilePhone, et_sms_code.getText().toString()));


        // Created once and shown on every attempt. It is cancelable, so the user can
        // close it before a result arrives.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setMessage("验证中…");
        }
        mProgressDialog.show();
    }

    @OnClick(R.id.tv_country_code)
    public void chooseCountry() {
        KeyboardUtils.hideSoftInput(mActivity);
        CountryCodePicker.pick(this, new CountryCodePicker.Listener() {
            @Override
            public void onGet(Country country) {
                // The picked code is prefixed with "+" and compared with the current text, so
                // choosing the country already shown changes nothing and shows no toast.
                if (!("+" + country.code).equals(tv_country_code.getText())) {
                    tv_country_code.setText("+" + country.code);
                    ToastUtils.showShort("切换至" + country.name);
                }
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindMobileEmailFinished(BindMobileEmailFinishedEvent event) {
        // The event's message is shown in every case. A result of 1 dismisses the dialog and
        // finishes the host activity; any other value only dismisses the dialog.
        ToastUtils.showShort(event.info);
        if (event.result == 1) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            mActivity.finish();
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSmsCode(GetSmsCodeFinishedEvent event) {
        // "ok" in any letter case starts a 60-second countdown with 1-second ticks on the code
        // view and shows the success tip. Other non-empty text is shown as is, and empty or null
        // info shows the generic send error.
        if (!TextUtils.isEmpty(event.info)) {
            if (event.info.equalsIgnoreCase("ok")) {
                CountDownTimerUtil countDownTimerUtil = new CountDownTimerUtil(tv_get_code, 60000, 1000) {
                };
                countDownTimerUtil.start();
                ToastUtils.showShort(R.string.tip_mobileEmail_code_success);
            } else {
                ToastUtils.showShort(event.info);
            }
        } else {
            ToastUtils.showShort(R.string.tip_mobileEmail_send_error);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume from getPageTitle, which depends on the mobile value that initView
        // set earlier.
        mActivity.setTitle(getPageTitle());
    }

    @Override
    public void onPageRefresh() {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public String getPageTitle() {
        // Uses the mobile read in initView: "换绑手机号" (change number) when it is non-empty, "绑定手机号"
        // (bind number) otherwise.
        return !TextUtils.isEmpty(mobile) ? "换绑手机号" : "绑定手机号";
    }
}
