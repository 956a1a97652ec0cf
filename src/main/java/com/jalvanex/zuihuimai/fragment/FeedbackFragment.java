/*
 * Lists the user's past feedback in an embedded list and lets the user write new feedback in a
 * bottom dialog. init creates the floating write button and the list fragment. The list's load
 * listener comes from getLoadListener and fetches one page of results from the cloud-configured
 * feedback-list endpoint. A non-empty page posts an EventBus event whose main-thread handler
 * reveals the write button. The dialog is built on first use and reused; its submit button runs
 * length checks, then an AsyncTask posts the feedback, and success dismisses the dialog and
 * reloads the list.
 */
package com.jalvanex.zuihuimai.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.ListFragmentListener;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.SettingsActivity;
import com.jalvanex.zuihuimai.base.BaseFragment;
import com.jalvanex.zuihuimai.controls.FeedbackView;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.Feedback;
import com.jalvanex.zuihuimai.entity.FeedbackResult;
import com.jalvanex.zuihuimai.entity.LapinApiItemMsg;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.listitemprovider.FeedbackItemViewHolder;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.DeviceID;
import com.jalvanex.zuihuimai.utils.KeyboardEventHelper;
import com.jalvanex.zuihuimai.utils.ScreenTools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ListFragmentListener so that the embedded list fragment can ask this fragment for its
 * load listener.
 */
public class FeedbackFragment extends BaseFragment implements ListFragmentListener {

    private View mBaseView;
    MyListFragment fragment;
    /**
     * Set just before the submit task starts and cleared only in onPostExecute, so repeated taps
     * on submit start at most one request at a time.
     */
    boolean isSubmiting = false;
    FloatingActionButton feedback_write;
    /**
     * Created on the first showFeedbackEditDialog call and kept afterwards; the two EditText
     * fields and submit live inside it, so they stay null until the dialog has been opened once.
     */
    private Dialog dialog;
    private EditText et_settings_feedback_comment;
    private EditText et_settings_feedback_contact;
    private SettingsActivity mActivity;
    Button submit;

    @Nullable
    @Override
    public View onCreateBaseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_feedback, null);
        // The cast requires a SettingsActivity host, and mActivity must be set before init,
        // because init and the dialog both use it.
        mActivity= (SettingsActivity) getActivity();
        init();
        return mBaseView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.setTitle(getPageTitle());
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        // Draws the theme's primary colour over the button background, so this needs init to have
        // assigned feedback_write first.
        feedback_write.getBackground().setColorFilter(ThemeHelper.getInstance().getColorPrimary(), PorterDuff.Mode.SRC_OVER);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void init() {
        feedback_write= (FloatingActionButton) mBaseView.findViewById(R.id.feedback_write);
        feedback_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFeedbackEditDialog();
            }
        });
        fragment = new MyListFragment();
        // Load-more is off, so only the first page is ever requested.
        ListFragment.Options options = new ListFragment.Options().setSupportLoadMore(false).setThemeColor(ThemeHelper.getInstance().getColorPrimary()).setLoadDataAsync(true);
        fragment.init(options);
        fragment.addTo(this, R.id.fl_list_container);

        // Close the feedback dialog when the soft keyboard is hidden
        KeyboardEventHelper.setEventListener(mActivity, new KeyboardEventHelper.KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                // Only the hide event matters; a dialog that was never created or is already
                // closed is left alone.
                if (!isOpen) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

        });

    }

    @Override
    public ListFragment.OnLoadRequestListener getLoadListener(Bundle bundle) {
        return new ListFragment.OnLoadRequestListener() {
            @Override
            public void registerListItemViewProvider(SuperAdapter adapter) {
                // loadDataAsync returns FeedbackResult objects, and this registration is what
                // binds them to FeedbackItemViewHolder.
                adapter.register(FeedbackResult.class, new FeedbackItemViewHolder());
            }

            @Override
            public List<Object> loadDataAsync(List<Object> exists, int pageNumer, SuperAdapter adapter) throws ListFragment.RequestException {
                List<Object> newData = new ArrayList<>();

                String feedbacklistApi = CloudConfigManager.getInstance().getApi().getFeedbackList();
                Api api = new Api(feedbacklistApi);
                api.addParam("userhash", UserManager.getInstance().getUserHash(Utils.getApp()));
                api.addParam("serialnumber", DeviceID.getOneDeviceId(mActivity));
                // The list's page index is zero-based, so adding one makes the first load, index
                // 0, request pageNumber 1 with 20 items per page.
                api.addParam("pageNumber", pageNumer + 1);
                api.addParam("pageSize", 20);
                String url = api.toString();
                try {
                    // A blocking network call, made inside the loader's asynchronous load.
                    String json = DataTools.getJsonFromCloud(mActivity, url);
                    LapinApiListMsg<FeedbackResult> list = new Gson().fromJson(json, new TypeToken<LapinApiListMsg<FeedbackResult>>() {
                    }.getType());
                    // A failed response, or null or empty content, returns the empty newData list
                    // and posts no event.
                    if (list.isSuccess()) {
                        List<FeedbackResult> content = list.getContent();
                        if (content != null && !content.isEmpty()) {
                            newData.addAll(content);
                            // Posted from the loading thread; the subscriber's MAIN thread mode
                            // hands it to the UI thread, where the view may be changed.
                            EventBus.getDefault().post(new ShowFeedbackBtnEvent());
                        }
                    }
                } catch (DataTools.RequestException e) {
                    e.printStackTrace();
                } catch (JsonParseException e) {
                    // An unreadable response leaves the list empty.
                }
                return newData;
            }

            @Override
            public View loadEmptyTipView(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean isError, int responseCode) {
                // The empty-state view gets a themed, visible feedback button, so the user can
                // open the dialog even before any feedback exists.
                View view = LayoutInflater.from(mActivity).inflate(R.layout.loading_empty, null, false);
                Button button = (Button) view.findViewById(R.id.btn_feedback);

                button.getBackground().setColorFilter(ThemeHelper.getInstance().getColorPrimary(), PorterDuff.Mode.SRC_OVER);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFeedbackEditDialog();
                    }
                });

                TextView textView = (TextView) view.findViewById(R.id.tv_tip);
                // Replaces the default tip with a prompt inviting the user's suggestions.
                textView.setText("最会买的改进需要您的指导");
                return view;
            }
        };
    }

    //region 事件总线

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("RestrictedApi")
    public void OnShowFeedbackWriteBtn(ShowFeedbackBtnEvent event) {
        // Setting the same visibility again is harmless, so every non-empty load may post the
        // event.
        feedback_write.setVisibility(View.VISIBLE);
    }

    /**
     * Carries no data; its type alone routes it to OnShowFeedbackWriteBtn.
     */
    public class ShowFeedbackBtnEvent {

    }
    //endregion 事件总线

    private void submitFeedback() {
        String comment = et_settings_feedback_comment.getText().toString();
        String contact = et_settings_feedback_contact.getText().toString();
        // Both fields are checked separately, so each invalid field shows its own toast. For
        // example, a 3-character comment with a 60-character contact gives two toasts and no
        // submission.
        boolean commentValid = false;
        boolean contactValid = false;
        // Accepted comment lengths run from 5 to 1000 characters inclusive; the ternary picks the
        // too-short or too-long message.
        if (comment.length() < 5 || comment.length() > 1000) {
            String tip = (comment.length() < 5) ? "反馈内容必须超过5个字符" : "反馈内容不能超过1000个字符";
            Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT).show();
        } else {
            commentValid = true;
        }
        // Accepted contact lengths run from 5 to 50 characters inclusive, checked the same way as
        // the comment.
        if (contact.length() < 5 || contact.length() > 50) {
            String tip = (contact.length() < 5) ? "联系方式必须超过5个字符" : "联系方式不能超过50个字符";
            Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT).show();
        } else {
            contactValid = true;
        }
        if (commentValid && contactValid) {
            // A tap while a request is in flight is silently ignored.
            if (!isSubmiting) {
                isSubmiting = true;
                // The order matters: doInBackground reads params[0] as the message and params[1]
                // as the contact.
                new FeedbackAsync().execute(comment, contact);
            }
        }
    }

    private class FeedbackAsync extends AsyncTask<String, Void, LapinApiItemMsg<String>> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected LapinApiItemMsg<String> doInBackground(String... params) {
            Feedback feedback = new Feedback();
            feedback.setMsg(params[0]);
            feedback.setContact(params[1]);
            String feedbackSubmitApi = CloudConfigManager.getInstance().getApi().getFeedbackSubmit();
            Api api = new Api(feedbackSubmitApi, true);
            String url = api.toString();
            // Runs on the background thread and returns the server's reply, which onPostExecute
            // then reads on the UI thread.
            return FeedbackView.sendFeedback(url, feedback);
        }

        @Override
        protected void onPostExecute(LapinApiItemMsg<String> result) {
            // Cleared before the result is inspected, so the user can submit again whether or not
            // this attempt succeeded.
            isSubmiting = false;
            if (result.isSuccess()) {
                Toast.makeText(mActivity, "反馈已收到，感谢您的支持~", Toast.LENGTH_LONG).show();
                // On success the keyboard is closed, the dialog is dismissed and the list fragment
                // reloads; this calls the list's onPageRefresh, not this fragment's empty one.
                CommonTools.closeKeyboard(mActivity.getCurrentFocus(), mActivity);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (fragment != null) {
                    fragment.onPageRefresh();
                }

            } else {
                // An empty submit endpoint in the cloud config selects the upgrade-client toast;
                // any other failure shows a try-again-later toast.
                if (TextUtils.isEmpty(CloudConfigManager.getInstance().getApi().getFeedbackSubmit())) {
                    Toast.makeText(mActivity, "您需要升级您的客户端~", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, "提交失败，请稍后再试~", Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    private void showFeedbackEditDialog() {

        // Built only once, so later calls reuse the same views, and text typed before a cancel is
        // still there on reopening.
        if (dialog == null) {
            dialog = new Dialog(mActivity, R.style.ShareDialog);
            View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_feedback, null);
            Button cancel = (Button) view.findViewById(R.id.btn_cancel);
            submit = (Button) view.findViewById(R.id.btn_submit);
            submit.getBackground().setColorFilter(ThemeHelper.getInstance().getColorPrimary(), PorterDuff.Mode.SRC_OVER);
            et_settings_feedback_comment = (EditText) view.findViewById(R.id.et_content);
            et_settings_feedback_contact = (EditText) view.findViewById(R.id.et_contact);
            ThemeHelper.setCursorColor(et_settings_feedback_comment, ThemeHelper.getInstance().getColorPrimary());
            ThemeHelper.setCursorColor(et_settings_feedback_contact, ThemeHelper.getInstance().getColorPrimary());
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is closed before the dialog is dismissed on cancel.
                    CommonTools.closeKeyboard(mActivity.getCurrentFocus(), mActivity);
                    dialog.dismiss();
                }
            });

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitFeedback();

                }
            });
            dialog.setContentView(view);
            // A tap outside the dialog also dismisses it, without closing the keyboard explicitly.
            dialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.dialog_bottom_up);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Anchors the dialog to the bottom edge, full screen width, using the bottom-up window
            // animation set above.
            lp.gravity = Gravity.BOTTOM;

            lp.width = ScreenTools.getScreenWidth(mActivity.getWindowManager().getDefaultDisplay());
            dialogWindow.setAttributes(lp);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Set again on every call, which replaces the previous listener. Once the comment field
        // takes focus, the soft keyboard is forced visible.
        et_settings_feedback_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        // Focusing the comment field triggers the listener above, so opening the dialog also
        // brings up the keyboard.
        et_settings_feedback_comment.requestFocus();

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public String getPageTitle() {
        return "我的反馈";
    }

    @Override
    public void onPageRefresh() {

    }

}
