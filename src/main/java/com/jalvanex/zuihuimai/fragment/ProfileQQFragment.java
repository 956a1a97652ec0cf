/*
 * Lets the user enter a QQ number and requests that it be bound, with the result handled here.
 * init shows the stored number, if any, and sets the button label from it. It enables saving only
 * while the field has text, and focuses the field with the keyboard open after a short delay. save
 * validates the input, posts a BindQQEvent and shows a progress dialog. When a BindQQFinishedEvent
 * arrives on the main thread, the dialog is dismissed, and a success result stores the number and
 * closes the activity. The activity title is set from getPageTitle on every resume.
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.jalvanex.zuihuimai.Events.BindQQEvent;
import com.jalvanex.zuihuimai.Events.BindQQFinishedEvent;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.EditProfileActivity;
import com.jalvanex.zuihuimai.base.BaseFragment;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.views.ClearEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileQQFragment extends BaseFragment {
    @BindView(R.id.sv_list)
    NestedScrollView sv_list;
    @BindView(R.id.tv_bindQQ_current)
    TextView tv_bindQQ_current;
    @BindView(R.id.et_qq)
    ClearEditText et_qq;
    @BindView(R.id.btn_save)
    Button btn_save;

    /**
     * Root view from onCreateBaseView; init also uses it to post the delayed focus request.
     */
    private View mBaseView;
    /**
     * Cast from the host in onActivityCreated, so hosting this fragment in any other activity
     * throws ClassCastException. It is used for the keyboard, the dialog, finish() and the title.
     */
    private EditProfileActivity mActivity;
    /**
     * Created lazily on the first valid save and reused by later saves.
     */
    private ProgressDialog loadingDialog;

    @Override
    public void onPageRefresh() {

    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        // Tints the scroll edge glow, the cursor and the button states with the theme's primary
        // color.
        EdgeChanger.setEdgeGlowColor(sv_list, ThemeHelper.getInstance().getColorPrimary());
        ThemeHelper.setCursorColor(et_qq, ThemeHelper.getInstance().getColorPrimary());
        ThemeHelper.setBtnStateColor(btn_save);
    }

    @Nullable
    @Override
    public View onCreateBaseView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_profile_qq, null);
        // Fields must be bound before init runs, because init reads the bound views.
        ButterKnife.bind(this, mBaseView);
        return mBaseView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // mActivity must be set before init, because the delayed keyboard call in init uses it.
        mActivity = (EditProfileActivity) getActivity();
        init();
        super.onActivityCreated(savedInstanceState);
    }

    private void init() {
        // The stored QQ decides whether the current-number label appears, which button text is
        // used and which page title getPageTitle returns.
        String userQQ = UserManager.getInstance().getUserInfo().getQQ();
        if (!TextUtils.isEmpty(userQQ)) {
            tv_bindQQ_current.setVisibility(View.VISIBLE);
            tv_bindQQ_current.setText("您当前的QQ号码: " + userQQ);
        }
        et_qq.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only emptiness is checked while typing; save validates the format. Until the
                // first edit, the button keeps whatever enabled state the layout gives it.
                btn_save.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_save.setText(TextUtils.isEmpty(userQQ) ? "保存" : "确认更换");

        // Focus and keyboard are posted 200 ms later through the root view rather than run inside
        // init.
        mBaseView.postDelayed(new Runnable() {
            @Override
            public void run() {
                et_qq.requestFocus();
                CommonTools.openKeyboard(et_qq, mActivity);
            }
        }, 200);
    }

    @Override
    public String getPageTitle() {
        return !TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getQQ()) ? "更换QQ" : "填写QQ";
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @OnClick(R.id.btn_save)
    public void save() {
        // The trimmed text must pass CommonTools.isQQ; otherwise a toast is shown and no event is
        // posted.
        if (!CommonTools.isQQ(et_qq.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.tip_qq_error));
            return;
        }
        // The same trimmed text is sent with the activity. The outcome comes back through
        // onBindQQFinished.
        EventBus.getDefault().post(new BindQQEvent(mActivity, et_qq.getText().toString().trim()));
        CommonTools.closeKeyboard(et_qq, mActivity);
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(mActivity);
            // Cancelable, so the user can dismiss the dialog before any result arrives.
            loadingDialog.setCancelable(true);
            loadingDialog.setMessage("保存中…");
        }
        loadingDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindQQFinished(BindQQFinishedEvent event) {
        // loadingDialog is null if save never got past validation, so the null check guards the
        // dismiss.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // An empty info string is treated as a connection failure. With non-empty info, result 1
        // stores the number and finishes the activity, and info is toasted either way. Example:
        // info "x" with result 0 dismisses the dialog, shows "x" and keeps the page open.
        if (!TextUtils.isEmpty(event.info)) {
            if (event.result == 1) {
                UserManager.getInstance().getUserInfo().setQQ(event.qq);
                mActivity.finish();
            }
            ToastUtils.showShort(event.info);
        } else {
            ToastUtils.showShort(getString(R.string.connect_error));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored QQ each time, so the title follows the latest user info.
        mActivity.setTitle(getPageTitle());
    }
}
