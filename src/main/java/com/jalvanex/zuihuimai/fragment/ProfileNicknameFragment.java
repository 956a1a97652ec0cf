/*
 * Screen for changing the signed-in user's nickname, hosted by EditProfileActivity. init reads the
 * cached user info from UserManager and shows either the remaining rename-card count or a tappable
 * exchange link. It also prefills the field and keeps the save button enabled only for a
 * non-empty, changed name. save validates the input and, if a card remains, posts a
 * ModifyNicknameEvent on EventBus and shows a progress dialog. The outcome arrives as a
 * ModifyNicknameFinishedEvent, which dismisses the dialog and, on success, updates the cached
 * nickname and card count before closing the activity.
 */
package com.jalvanex.zuihuimai.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.jalvanex.zuihuimai.Events.UpdateUserInfoEvent;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.EditProfileActivity;
import com.jalvanex.zuihuimai.activity.JalvanexMallActivity;
import com.jalvanex.zuihuimai.base.BaseFragment;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.UserInfoBean;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.views.ClearEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改昵称 Fragment
 */

public class ProfileNicknameFragment extends BaseFragment {
    /**
     * Filled by ButterKnife.bind in onCreateBaseView; shows either the card count or the exchange
     * link.
     */
    @BindView(R.id.tv_modifyNickname_remain)
    TextView tv_modifyNickname_remain;
    @BindView(R.id.et_nickname)
    ClearEditText et_nickname;
    @BindView(R.id.btn_save)
    Button btn_save;

    /**
     * Set in onActivityCreated before init runs; the cast throws ClassCastException if the host is
     * not EditProfileActivity.
     */
    private EditProfileActivity mActivity;
    private View mBaseView;
    /**
     * Created on the first save and reused by later saves.
     */
    private ProgressDialog loadingDialog;

    /**
     * Card count parsed once in init; save uses it to decide whether to send the request, and
     * nothing here changes it afterwards.
     */
    private int remainModifyCount;

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        ThemeHelper.setCursorColor(et_nickname, ThemeHelper.getInstance().getColorPrimary());
        ThemeHelper.setBtnStateColor(btn_save);
    }

    @Override
    public View onCreateBaseView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_profile_nickname, null);
        ButterKnife.bind(this, mBaseView);
        return mBaseView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        mActivity = (EditProfileActivity) getActivity();
        // init uses mActivity, so the cast must come first; init also runs before the base class's
        // onActivityCreated.
        init();
        super.onActivityCreated(savedInstanceState);
    }

    private void init() {
        final UserInfoBean userInfo = UserManager.getInstance().getUserInfo();
        // getModifyCountRemain is a string; parseInt throws NumberFormatException unless it holds
        // a decimal integer, e.g. "2" gives 2.
        remainModifyCount = Integer.parseInt(userInfo.getModifyCountRemain());
        final String goodsContent = CloudConfigManager.getInstance().getApi().getGoodsContent();
        // Exchange page address built from the cloud-configured goods content with an id parameter
        // of 5; the click handler below compares against this same string.
        final String mChangeNameCardUrl = new Api(goodsContent).addParam("id", 5).toString();
        // With cards left (e.g. 2) the text is plain and has no link; with 0 or fewer it carries
        // one anchor pointing at the exchange URL.
        String str = remainModifyCount > 0
                ? "剩余更名卡数量: " + remainModifyCount
                : "暂无更名卡，使用 <a href=\"" + mChangeNameCardUrl + "\">1000金币兑换<\\a>";
        // The cast relies on Html.fromHtml returning a SpannableStringBuilder, which lets spans be
        // removed and re-added in place.
        SpannableStringBuilder style = (SpannableStringBuilder) Html.fromHtml(str);
        // Each URLSpan is replaced by a subclass over the same range, so a tap opens the in-app
        // mall instead of the default link handling; when there is no anchor, the loop does
        // nothing.
        for (URLSpan u : style.getSpans(0, style.length(), URLSpan.class)) {
            int start = style.getSpanStart(u);
            int end = style.getSpanEnd(u);
            style.removeSpan(u);
            style.setSpan(new URLSpan(u.getURL()) {
                @Override
                public void onClick(View widget) {
                    // Only the exchange link reacts; any other URL span does nothing when tapped.
                    if (getURL().equals(mChangeNameCardUrl)) {
                        JalvanexMallActivity.open(mActivity, getURL());
                        CommonTools.closeKeyboard(et_nickname, mActivity);
                    }
                }
            }, start, end, 0);
        }
        // Without LinkMovementMethod the TextView would not pass taps on to the spans.
        tv_modifyNickname_remain.setMovementMethod(new LinkMovementMethod());
        tv_modifyNickname_remain.setText(style);
        tv_modifyNickname_remain.setLinkTextColor(ThemeHelper.getInstance().getColorPrimary());

        et_nickname.setText(userInfo.getNickname());
        // Puts the cursor after the prefilled nickname.
        et_nickname.setSelection(et_nickname.length());
        et_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Enabled only for non-empty text that differs from the saved nickname. The check
                // is untrimmed: with a saved name "Tom", typing "Tom " enables the button, but
                // save then trims the text to "Tom" and rejects it as unchanged.
                btn_save.setEnabled(charSequence.length() > 0 && !TextUtils.equals(charSequence.toString(), userInfo.getNickname()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Focus and the soft keyboard are requested 200 ms later rather than immediately during
        // init.
        mBaseView.postDelayed(new Runnable() {
            @Override
            public void run() {
                et_nickname.requestFocus();
                CommonTools.openKeyboard(et_nickname, mActivity);
            }
        }, 200);
    }

    @OnClick(R.id.btn_save)
    public void save() {
        // Uses the count parsed in init; with none left, only a toast is shown.
        if (remainModifyCount > 0) {
            // Trimmed before every check, so a name of only spaces counts as empty.
            String new_nickname = et_nickname.getText().toString().trim();
            if (TextUtils.isEmpty(new_nickname)) {
                Toast.makeText(mActivity, R.string.tip_new_nick_name_null, Toast.LENGTH_SHORT).show();
                return;
            }
            // Compared with the cached nickname from UserManager, not with the text that was
            // prefilled.
            String old_nickname = UserManager.getInstance().getUserInfo().getNickname();
            if (new_nickname.trim().equals(old_nickname)) {
                Toast.makeText(mActivity, R.string.tip_nick_equal, Toast.LENGTH_SHORT).show();
                return;
            }
            // CommonTools.isStr decides whether the name is acceptable; a false result stops the
            // request.
            if (!CommonTools.isStr(new_nickname)) {
                Toast.makeText(mActivity, R.string.tip_nick_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // The request goes out over EventBus, and its result is handled in
            // onModifyNicknameFinished.
            EventBus.getDefault().post(new ModifyNicknameEvent(new_nickname));

            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(mActivity);
                // Cancelable, so back can close it before the result arrives; a later result still
                // runs the handler.
                loadingDialog.setCancelable(true);
                loadingDialog.setMessage("保存中…");
            }
            loadingDialog.show();
        } else {
            ToastUtils.showShort(R.string.tip_nickname_noCard);
        }
    }

    /**
     * Delivered on the main thread whatever thread posted the result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyNicknameFinished(ModifyNicknameFinishedEvent event) {
        // Dismissed first so the dialog closes on every outcome.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // An empty msg is treated as a connection failure whatever res is; otherwise msg is shown,
        // and res 1 marks success.
        if (!TextUtils.isEmpty(event.msg)) {
            if (event.res == 1) {
                UserInfoBean userInfo = UserManager.getInstance().getUserInfo();
                userInfo.setNickname(event.nickname);
                String modifyCountRemain = userInfo.getModifyCountRemain();
                // The cached count string is decremented, e.g. "3" becomes "2", and stored back as
                // a string; parseInt has the same precondition as in init.
                int remainCount = Integer.parseInt(modifyCountRemain) - 1;
                userInfo.setModifyCountRemain("" + remainCount);
                // Tells subscribers that the cached user info changed.
                EventBus.getDefault().post(new UpdateUserInfoEvent());

                CommonTools.closeKeyboard(mBaseView, mActivity);
                mActivity.finish();
            }
            ToastUtils.showShort(event.msg);
        } else {
            ToastUtils.showShort(R.string.connect_error);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the host activity's title each time the page resumes.
        mActivity.setTitle(getPageTitle());
    }

    @Override
    public String getPageTitle() {
        return "修改昵称";
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPageRefresh() {

    }

    /**
     * Request posted by save, carrying the trimmed nickname.
     */
    public static class ModifyNicknameEvent {
        public String nickname;

        public ModifyNicknameEvent(String nickname) {
            this.nickname = nickname;
        }
    }

    /**
     * Result with res (1 for success), msg to show and the nickname that was set; on success the
     * handler writes that nickname into the cached user info.
     */
    public static class ModifyNicknameFinishedEvent {
        public int res;
        public String msg;
        public String nickname;

        public ModifyNicknameFinishedEvent(int res, String msg, String nickname) {
            this.res = res;
            this.msg = msg;
            this.nickname = nickname;
        }
    }
}
