/*
 * Lets the user bind or change the email on their profile inside EditProfileActivity, using a code
 * sent to that address. On start it shows the current email when a valid one is stored, labels the
 * button and page title by whether the user name is an email, and focuses the email field. Two
 * watchers enable the save button only while both inputs are non-empty. Requesting a code posts a
 * GetEmailCodeEvent, and saving posts a BindMobileEmailEvent behind a progress dialog. Their
 * results come back as events on the main thread: a sent code starts a countdown on the code
 * button, and a successful bind closes the activity.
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jalvanex.zuihuimai.Events.BindMobileEmailEvent;
import com.jalvanex.zuihuimai.Events.BindMobileEmailFinishedEvent;
import com.jalvanex.zuihuimai.Events.GetEmailCodeEvent;
import com.jalvanex.zuihuimai.Events.GetEmailCodeFinishedEvent;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.EditProfileActivity;
import com.jalvanex.zuihuimai.activity.UserInfoActivityNew;
import com.jalvanex.zuihuimai.base.BaseFragment;
import com.jalvanex.zuihuimai.entity.UserInfoBean;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.CountDownTimerUtil;
import com.jalvanex.zuihuimai.utils.EdgeChanger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileEmailFragment extends BaseFragment {
    @BindView(R.id.sv_list)
    NestedScrollView sv_list;
    @BindView(R.id.ll_bindEmail_content)
    LinearLayout ll_bindEmail_content;
    @BindView(R.id.tv_bindEmail_current)
    TextView tv_bindEmail_current;
    @BindView(R.id.tv_email_note)
    TextView tv_email_note;
    @BindView(R.id.et_email)
    EditText et_email;
    @BindView(R.id.et_email_code)
    EditText et_email_code;
    @BindView(R.id.tv_get_code)
    TextView tv_get_code;
    @BindView(R.id.btn_save)
    Button btn_save;

    /**
     * Root view; initView posts the delayed focus task on it.
     */
    private View mBaseView;
    private EditProfileActivity mActivity;


    /**
     * Created on the first save and reused; dismissed whichever way the bind result comes back.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        // Tints the scroll glow, both input cursors, the code button text and the save button with
        // the primary color.
        EdgeChanger.setEdgeGlowColor(sv_list, ThemeHelper.getInstance().getColorPrimary());

        ThemeHelper.setCursorColor(et_email, ThemeHelper.getInstance().getColorPrimary());
        ThemeHelper.setCursorColor(et_email_code, ThemeHelper.getInstance().getColorPrimary());
        tv_get_code.setTextColor(ThemeHelper.getInstance().getColorPrimary());
        ThemeHelper.setBtnStateColor(btn_save);
    }


    @Override
    public View onCreateBaseView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_profile_email, null);
        ButterKnife.bind(this, mBaseView);

        return mBaseView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        mActivity = (EditProfileActivity) getActivity();
        initView();
    }

    private void initView() {
        UserInfoBean userInfo = UserManager.getInstance().getUserInfo();
        String email = userInfo.getEmail();
        // The current-email panel appears only for an address that passes RegexUtils.isEmail, with
        // the display text from CommonTools.getDisplayEmail.
        if (RegexUtils.isEmail(email)) {
            ll_bindEmail_content.setVisibility(View.VISIBLE);
            tv_email_note.setVisibility(View.GONE);
            tv_bindEmail_current.setText("您当前的邮箱: " + CommonTools.getDisplayEmail(email));
        }
        // Tests the user name, not the stored email: "confirm change" if it is an email, otherwise
        // "bind"; getPageTitle uses the same test.
        btn_save.setText(CommonTools.isEmail(userInfo.getUserName()) ? "确认更换" : "绑定");
        mBaseView.postDelayed(new Runnable() {
            @Override
            public void run() {
                et_email.requestFocus();
                CommonTools.openKeyboard(et_email, mActivity);
            }
        }, 200);

        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In onTextChanged, s already holds the new text, and the other field's length is
                // read directly; for example, the first email character typed while the code field
                // holds "123" gives (1, 3) and enables save.
                int email = s.length();
                int code = et_email_code.getText().toString().length();
                refreshSaveBtnState(email, code);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_email_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int email = et_email.getText().toString().length();
                int code = s.length();
                refreshSaveBtnState(email, code);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Save is enabled only when both untrimmed lengths are non-zero, so whitespace counts as
     * input; setEnabled(true) is skipped when the button is already enabled.
     */
    private void refreshSaveBtnState(int email, int code) {
        if (email == 0 || code == 0) {
            btn_save.setEnabled(false);
        } else {
            if (!btn_save.isEnabled()) {
                btn_save.setEnabled(true);
            }
        }
    }

    @OnClick(R.id.tv_get_code)
    public void getSmsCode() {
        String email = et_email.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showShort(R.string.tip_email_empty);
            return;
        }
        if (!CommonTools.isEmail(email)) {
            ToastUtils.showShort(R.string.tip_email_error);
            return;
        }
        EventBus.getDefault().post(new GetEmailCodeEvent(mActivity, email));
    }

    @OnClick(R.id.btn_save)
    public void save() {
        if (TextUtils.isEmpty(et_email_code.getText().toString())) {
            ToastUtils.showShort(R.string.tip_mobileEmail_code_empty);
            return;
        }
        if (et_email_code.getText().toString().length() < 6) {
            ToastUtils.showShort(R.string.tip_mobileEmail_code_error);
            return;
        }
        // Sends the trimmed email with the email type constant and the code as typed; the result
        // comes back through onBindMobileEmailFinished.
        EventBus.getDefault().post(new BindMobileEmailEvent(mActivity, UserInfoActivityNew.TYPE_EMAIL, et_email.getText().toString().trim(),
                et_email_code.getText().toString()));

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setMessage("验证中…");
        }
        mProgressDialog.show();
    }

    // 绑定结果返回
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindMobileEmailFinished(BindMobileEmailFinishedEvent event) {
        // Toasts the returned info in every case and then dismisses the dialog; only result == 1
        // also finishes the activity.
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

    // 获取验证码结果返回
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetEmailCode(GetEmailCodeFinishedEvent event) {
        // Empty info is treated as a send failure. Info equal to "ok", ignoring case, starts a
        // CountDownTimerUtil on tv_get_code running 60000 ms in 1000 ms intervals. Any other text
        // is shown as the server's message.
        if (!TextUtils.isEmpty(event.info)) {

            if (event.info.equalsIgnoreCase("ok")) {

                new CountDownTimerUtil(tv_get_code, 60000, 1000) {
                }.start();
                Toast.makeText(mActivity, getString(R.string.tip_mobileEmail_code_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, event.info, Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.showShort(R.string.tip_mobileEmail_send_error);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is recomputed on each resume with the same user-name test as the button label.
        mActivity.setTitle(getPageTitle());
    }

    @Override
    public void onPageRefresh() {

    }

    @Override
    public String getPageTitle() {
        return CommonTools.isEmail(UserManager.getInstance().getUserInfo().getUserName()) ? "换绑邮箱" : "绑定邮箱";
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
