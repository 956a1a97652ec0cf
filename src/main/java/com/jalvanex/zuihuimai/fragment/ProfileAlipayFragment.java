/*
 * Lets the user bind or replace the Alipay account on their profile inside EditProfileActivity. On
 * start it shows the stored account and verified name from UserManager. It labels the button and
 * page title for either a first bind or a change, depending on whether an account is stored, and
 * focuses the first field. A shared TextWatcher keeps the save button enabled only while all four
 * inputs have text. Saving validates locally, posts a BindAlipayEvent and shows a progress dialog;
 * the outcome returns as a BindAlipayFinishedEvent, which dismisses the dialog and, on success,
 * re-posts the new values and closes the activity.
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

import com.blankj.utilcode.util.ToastUtils;
import com.jalvanex.zuihuimai.Events.BindAlipayEvent;
import com.jalvanex.zuihuimai.Events.BindAlipayFinishedEvent;
import com.jalvanex.zuihuimai.Events.ModifyAlipayFinishEvent;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.EditProfileActivity;
import com.jalvanex.zuihuimai.activity.UserInfoActivityNew;
import com.jalvanex.zuihuimai.base.BaseFragment;
import com.jalvanex.zuihuimai.entity.UserInfoBean;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DESTools;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileAlipayFragment extends BaseFragment {

    @BindView(R.id.sv_list)
    NestedScrollView sv_list;
    @BindView(R.id.ll_bindAlipay_content)
    LinearLayout ll_bindAlipay_content;

    @BindView(R.id.tv_bindAlipay_current)
    TextView tv_alipay;
    @BindView(R.id.tv_alipayName)
    TextView tv_alipayName;
    @BindView(R.id.tv_alipay_note1)
    TextView tv_alipay_note1;
    @BindView(R.id.et_alipay_account)
    EditText et_alipay_account;
    @BindView(R.id.et_alipay_account_again)
    EditText et_alipay_account_again;
    @BindView(R.id.et_alipay_name)
    EditText et_alipay_name;
    @BindView(R.id.et_jalvanex_pass)
    EditText et_jalvanex_pass;

    @BindView(R.id.btn_save)
    Button btn_save;
    @BindView(R.id.tv_forget)
    TextView tv_forget;

    /**
     * Root view inflated in onCreateBaseView; init() posts its delayed focus task on it, so it has
     * to be set before init runs.
     */
    private View mBaseView;

    /**
     * Host activity, cast in onActivityCreated and used as the Context for toasts, the dialog and
     * the events, and finished after a successful bind; the cast throws ClassCastException if the
     * fragment sits in any other activity.
     */
    private EditProfileActivity mActivity;
    /**
     * Created lazily on the first save that passes validation and reused after that; it is
     * cancelable, so the user can hide it before the result event arrives.
     */
    private ProgressDialog loadingDialog;

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        // Tints the scroll edge glow, the cursor of each of the four inputs and the save button
        // with the theme's primary color.
        EdgeChanger.setEdgeGlowColor(sv_list, ThemeHelper.getInstance().getColorPrimary());

        ThemeHelper.setCursorColor(et_alipay_account, ThemeHelper.getInstance().getColorPrimary());
        ThemeHelper.setCursorColor(et_alipay_account_again, ThemeHelper.getInstance().getColorPrimary());
        ThemeHelper.setCursorColor(et_alipay_name, ThemeHelper.getInstance().getColorPrimary());
        ThemeHelper.setCursorColor(et_jalvanex_pass, ThemeHelper.getInstance().getColorPrimary());

        ThemeHelper.setBtnStateColor(btn_save);
    }

    @Override
    public View onCreateBaseView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, then bound so every @BindView field and @OnClick handler is
        // wired before init touches them.
        mBaseView = inflater.inflate(R.layout.fragment_profile_alipay, null);
        ButterKnife.bind(this, mBaseView);
        return mBaseView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        mActivity = (EditProfileActivity) getActivity();
        init();
        super.onActivityCreated(savedInstanceState);
    }

    private void init() {
        // One watcher instance serves all four fields, because its check reads every field instead
        // of the edited text.
        TextChange mTextChange = new TextChange();

        et_alipay_account.addTextChangedListener(mTextChange);
        et_alipay_account_again.addTextChangedListener(mTextChange);
        et_alipay_name.addTextChangedListener(mTextChange);
        et_jalvanex_pass.addTextChangedListener(mTextChange);

        UserInfoBean userInfo = UserManager.getInstance().getUserInfo();

        // The bound-account panel is shown and the introductory note hidden only when an account
        // is stored; the name line then shows the verified name or a prompt that none was entered.
        if (!TextUtils.isEmpty(userInfo.getAlipay())) {
            ll_bindAlipay_content.setVisibility(View.VISIBLE);
            tv_alipay_note1.setVisibility(View.GONE);
            tv_alipay.setText("您当前支付宝账号: " + userInfo.getAlipay());
            if (!TextUtils.isEmpty(userInfo.getAlipayName())) {
                tv_alipayName.setText("支付宝账号的认证姓名: " + userInfo.getAlipayName());
            } else {
                tv_alipayName.setText("尚未填写支付宝账号的认证姓名");
            }
        }
        // Reads "save" for a first bind and "confirm change" when an account already exists, the
        // same test getPageTitle uses.
        btn_save.setText(TextUtils.isEmpty(userInfo.getAlipay()) ? "保存" : "确认更换");
        // Focuses the account field and opens the keyboard 200 ms later, through the root view's
        // message queue.
        mBaseView.postDelayed(new Runnable() {
            @Override
            public void run() {
                et_alipay_account.requestFocus();
                CommonTools.openKeyboard(et_alipay_account, mActivity);
            }
        }, 200);

    }

    @OnClick(R.id.btn_save)
    public void save() {
        String alipay = et_alipay_account.getText().toString().trim();
        String alipay_a = et_alipay_account_again.getText().toString().trim();
        String alipayName = et_alipay_name.getText().toString().trim();
        // Not trimmed, so leading or trailing spaces are part of the password that gets hashed.
        String jalvanexPass = et_jalvanex_pass.getText().toString();

        if (!alipay.equals(alipay_a)) {
            Toast.makeText(mActivity, R.string.tip_alipay_error, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(alipayName)) {
            Toast.makeText(mActivity, R.string.tip_alipayName_error, Toast.LENGTH_SHORT).show();
        } else if (!DESTools.getMD5(jalvanexPass).equalsIgnoreCase((String) SPUtils.get(mActivity, "password", ""))) {
            Toast.makeText(mActivity, R.string.tip_ruamei_pass_error, Toast.LENGTH_SHORT).show();
        } else {
            // The result of this request comes back through onBindAlipayFinishedEvent.
            EventBus.getDefault().post(new BindAlipayEvent(mActivity, alipay, alipayName));
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(mActivity);
                loadingDialog.setCancelable(true);
                loadingDialog.setMessage("验证中…");
            }
            loadingDialog.show();
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindAlipayFinishedEvent(BindAlipayFinishedEvent event) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (event.entity != null) {
            if (event.entity.ok ==1){
                EventBus.getDefault().post(new ModifyAlipayFinishEvent(event.alipay, event.alipayName));
                mActivity.finish();
            }
            ToastUtils.showShort(event.entity.msg);
        } else {
            ToastUtils.showShort(getString(R.string.connect_error));
        }
    }

    @OnClick(R.id.tv_bindAlipay_current)
    public void onAlipayClick() {
        // Copies the whole label text, including its leading prompt, not just the account.
        CommonTools.copyToClipboard(mActivity, tv_alipay.getText().toString().trim());
        ToastUtils.showShort(R.string.tip_copy);
    }

    @OnClick(R.id.tv_forget)
    public void onForget() {
        // Routes the forgot-password link by UserManager's isPWChanged flag: when false it opens
        // EditProfileActivity's modify-password page, otherwise UserInfoActivityNew's password
        // flow.
        if (!UserManager.getInstance().isPWChanged()) {
            EditProfileActivity.open(getActivity(), EditProfileActivity.PROFILE_MODIFYPASS);
        } else {
            UserInfoActivityNew.openForPWD(getActivity(), 1382);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the host title on every resume, so it follows whether an account is stored at
        // that moment.
        mActivity.setTitle(getPageTitle());
    }

    @Override
    public void onPageRefresh() {

    }

    @Override
    public String getPageTitle() {
        return !TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getAlipay()) ? "更换支付宝" : "填写支付宝";
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * afterTextChanged re-checks all four fields after each edit and enables save only if none is
     * empty; the text is not trimmed, so a field holding only spaces counts as filled.
     */
    private class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(et_alipay_account.getText().toString())
                    || TextUtils.isEmpty(et_alipay_account_again.getText().toString())
                    || TextUtils.isEmpty(et_alipay_name.getText().toString())
                    || TextUtils.isEmpty(et_jalvanex_pass.getText().toString())) {
                btn_save.setEnabled(false);
            } else {
                btn_save.setEnabled(true);
            }
        }
    }
}
