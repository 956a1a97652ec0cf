/*
 * Screen for changing an existing password or setting one for the first time, with the mode chosen
 * by UserManager.isPWChanged. In set mode, init hides the old-password field and changes the hints
 * and the button text. A shared TextChange watcher enables saving only when every visible field is
 * filled. save checks that the two new entries match, that the old entry hashes to the stored
 * password when one exists, and that the length is 6 to 16, then posts a ModifyPasswordEvent and
 * shows a progress dialog. onModifyPwdFinished shows the outcome and, on success, stores the new
 * password hash and closes the activity.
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.EditProfileActivity;
import com.jalvanex.zuihuimai.base.BaseFragment;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DESTools;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.jalvanex.zuihuimai.views.ClearEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改密码、设置密码 Fragment
 */

public class ProfilePassFragment extends BaseFragment {
    @BindView(R.id.sv_list)
    NestedScrollView sv_list;
    @BindView(R.id.et_pass_old)
    ClearEditText et_pass_old;
    @BindView(R.id.et_pass_new)
    ClearEditText et_pass_new;
    @BindView(R.id.et_pass_again)
    ClearEditText et_pass_again;
    @BindView(R.id.btn_save)
    Button btn_save;

    private EditProfileActivity mActivity;
    private View mBaseView;
    /**
     * Created on the first save and reused afterwards.
     */
    private ProgressDialog loadingDialog;

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        // Colors the scroll view's overscroll glow with the theme's primary color.
        EdgeChanger.setEdgeGlowColor(sv_list, ThemeHelper.getInstance().getColorPrimary());
        ThemeHelper.setCursorColor(et_pass_old, ThemeHelper.getInstance().getColorPrimary());
        ThemeHelper.setCursorColor(et_pass_new, ThemeHelper.getInstance().getColorPrimary());
        ThemeHelper.setCursorColor(et_pass_again, ThemeHelper.getInstance().getColorPrimary());
        ThemeHelper.setBtnStateColor(btn_save);
    }

    @Override
    public View onCreateBaseView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_profile_pass, null);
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
        // When isPWChanged is false there is no old password to enter, so the screen switches to
        // set mode.
        if (!UserManager.getInstance().isPWChanged()) {
            et_pass_old.setVisibility(View.GONE);
            et_pass_new.setHint(R.string.set_pass_hint_new);
            et_pass_again.setHint(R.string.set_pass_hint_again);
            btn_save.setText("设置");
        }

        // One watcher on all three fields re-evaluates the button after any edit.
        TextChange textChange = new TextChange();
        et_pass_old.addTextChangedListener(textChange);
        et_pass_new.addTextChangedListener(textChange);
        et_pass_again.addTextChangedListener(textChange);

        mBaseView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Focuses the first visible field: the old password in change mode, the new one in
                // set mode.
                ClearEditText target = et_pass_old.getVisibility() == View.VISIBLE ? et_pass_old : et_pass_new;
                target.requestFocus();
                CommonTools.openKeyboard(target, mActivity);
            }
        }, 200);
    }

    @OnClick(R.id.btn_save)
    public void save() {
        // Passwords are not trimmed, so spaces count as characters.
        String old_pass = et_pass_old.getText().toString();
        String new_pass = et_pass_new.getText().toString();
        String again_pass = et_pass_again.getText().toString();

        // 校验新密码
        if (!new_pass.equals(again_pass)) {
            Toast.makeText(mActivity, R.string.tip_pass_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // The old password is checked only in change mode.
        if (UserManager.getInstance().isPWChanged()) {
            // 校验旧密码
            String oldPassword = CommonTools.md5(old_pass);
            // The typed old password's MD5 is compared with UserManager's stored value with case
            // ignored, so an upper-case hex hash still matches a lower-case one.
            String userPassword = UserManager.getInstance().getPassword();
            if (!TextUtils.equals(oldPassword.toLowerCase(), userPassword.toLowerCase())) {// 对比时忽略大小写
                Toast.makeText(mActivity, R.string.tip_old_pass_error, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // 验证新密码合法性
        if (again_pass.length() < 6 || again_pass.length() > 16) {
            // Length is checked on again_pass, which equals new_pass at this point; e.g. "abc12"
            // (5 characters) is rejected, and an empty entry also fails here.
            Toast.makeText(mActivity, R.string.tip_new_pass_length, Toast.LENGTH_SHORT).show();
            return;
        }

        // Posts the new password as typed; the result arrives as a ModifyPwdFinishedEvent.
        EventBus.getDefault().post(new ModifyPasswordEvent(new_pass));

        // 阻塞加载
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(mActivity);
            loadingDialog.setCancelable(true);
            // The message is fixed when the dialog is first built and is not updated on later
            // saves.
            loadingDialog.setMessage(UserManager.getInstance().isPWChanged() ? "修改中..." : "设置中...");
        }
        loadingDialog.show();
    }

    /**
     * Main-thread handler for the result of a ModifyPasswordEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyPwdFinished(ModifyPwdFinishedEvent event) {
        // Success text depends on whether the old-password field is visible (change versus set
        // mode); a failure shows the server msg, or a connection error when msg is empty.
        String msg = event.res == 1
                ? et_pass_old.getVisibility() == View.VISIBLE
                ? "修改成功"
                : "设置成功"
                : !TextUtils.isEmpty(event.msg)
                ? event.msg
                : getString(R.string.connect_error);
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();

        if (event.res == 1) { // 更新密码
            // Stores the hash of the password carried by the result event under the "password"
            // key, using DESTools.getMD5.
            SPUtils.put(mActivity, "password", DESTools.getMD5(event.password));

            // The dialog is dismissed on both outcomes, here before the activity closes.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            CommonTools.closeKeyboard(mBaseView, mActivity);
            mActivity.finish();
        } else {
            //取消进度条
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.setTitle(getPageTitle());
    }

    @Override
    public String getPageTitle() {
        // The title follows the mode: change when a password exists, set otherwise.
        return UserManager.getInstance().isPWChanged() ? "修改密码" : "设置密码";
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPageRefresh() {

    }

    /**
     * Request posted by save, carrying the new password as typed.
     */
    public static class ModifyPasswordEvent {
        public String password;

        public ModifyPasswordEvent(String password) {
            this.password = password;
        }
    }

    /**
     * Result with res 1 for success, msg for failures, and the password whose hash is stored on
     * success.
     */
    public static class ModifyPwdFinishedEvent {
        public int res;
        public String msg;
        public String password;

        public ModifyPwdFinishedEvent(int res, String msg, String password) {
            this.res = res;
            this.msg = msg;
            this.password = password;
        }
    }

    private class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // In change mode all three fields must be non-empty; in set mode the hidden
            // old-password field is ignored.
            if (UserManager.getInstance().isPWChanged()) {
                if (TextUtils.isEmpty(et_pass_old.getText().toString())
                        || TextUtils.isEmpty(et_pass_new.getText().toString())
                        || TextUtils.isEmpty(et_pass_again.getText().toString())) {
                    btn_save.setEnabled(false);
                } else {
                    btn_save.setEnabled(true);
                }
            } else {
                if (TextUtils.isEmpty(et_pass_new.getText().toString())
                        || TextUtils.isEmpty(et_pass_again.getText().toString())) {
                    btn_save.setEnabled(false);
                } else {
                    btn_save.setEnabled(true);
                }
            }
        }
    }
}
