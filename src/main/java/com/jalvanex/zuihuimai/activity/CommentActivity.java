/*
 * Hosts a comment-writing screen that posts a reply to an article, a floor or a child floor, keeps
 * unsent drafts, and handles the follow-up prompts the server can ask for. initData reads the
 * Intent extras and prefills a reply header, and initView then restores a matching draft. send()
 * posts a SendCommentEvent on EventBus with the registered CommentAndQuanDataController. The
 * result arrives in onSendCommentFinished, which closes the screen, shows a ban dialog or opens a
 * phone-verification dialog. The SMS, bind-mobile and foreign-verification results arrive in their
 * own handlers, and a successful check calls send() again.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.Events.InterruptEvent;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.entity.LapinCommentResult;
import com.jalvanex.zuihuimai.manager.CommentAndQuanDataController;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.SoundPlayUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentActivity extends BaseActivity {

    /**
     * Chosen from the TYPE_ constants; the three comment types share one path, while TYPE_POST
     * sends nothing and only keeps its own draft.
     */
    private int mOpenType;
    private int mPostId, mNewsId;
    private int mParentId, mPParentId;
    /**
     * Starts as "0" so TYPE_POST, which never reads the "lou" extra, still parses to zero and gets
     * no reply header.
     */
    private String mLou = "0";
    private String mSfLou;

    /**
     * Returned to the caller as "floorPosition" after a successful send.
     */
    private int mMainFloorPosition;

    public final static int TYPE_COMMENT_ARTICLE = 0;
    public final static int TYPE_COMMENT_FLOOR = 1;
    public final static int TYPE_COMMENT_CHILD_FLOOR = 2;
    public final static int TYPE_POST = 3;
    /**
     * When true, a successful send closes the screen without setting RESULT_OK.
     */
    private boolean mIsReplyHot;
    private int mTargetUserId;

    /**
     * Cleared only after a successful send, so backing out stores the text as a draft and
     * finishing after success wipes it.
     */
    private boolean mNeedSave = true;

    @BindView(R.id.btn_postComment_send)
    Button btn_postComment_send;

    @BindView(R.id.et_postComment_content)
    EditText et_postComment_content;

    @BindView(R.id.tv_postComment_signature)
    TextView tv_postComment_signature;

    private ProgressDialog mDialog;
    private Timer mTimer;
    /**
     * Set when the SMS dialog is built, so mHandler, which runs on the main looper, can update the
     * countdown label from timer ticks.
     */
    private TextView mCheckTV;
    private Button mVerifyBTN;

    private Handler mHandler;

    private final static int MSG_COUNTDOWN_TEXT = 0x2;
    private final static int MSG_CHECK_RESET = 0x3;

    public static class GetSmsCodeFinishedEvent {
        public String res;

        public GetSmsCodeFinishedEvent(String res) {
            this.res = res;
        }
    }

    public static class BindMobileFinishedEvent {
        public String res;

        public BindMobileFinishedEvent(String res) {
            this.res = res;
        }
    }

    public static class VerifyForeignFinishedEvent {
        public String res;

        public VerifyForeignFinishedEvent(String res) {
            this.res = res;
        }
    }

    public static class SendCommentFinishedEvent {
        public boolean success;
        public String message;

        public SendCommentFinishedEvent(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    /**
     * Static, so drafts outlive this activity for the life of the process. sSavedId holds the news
     * id of the last saved comment draft, or mPostId for a post draft.
     */
    public static String sSavedComment = "";
    public static int sSavedId;
    public static String sSavedPost = "";

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        // setBackgroundTintList needs API 21, and night mode keeps the layout's own button colour.
        if (!ThemeHelper.getInstance().isNightMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btn_postComment_send.setBackgroundTintList(ColorStateList.valueOf(ThemeHelper.getInstance().getColorPrimary()));
        }
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // restarted screen from registering the controller twice.
        if (!EventBus.getDefault().isRegistered(CommentAndQuanDataController.getInstance()))
            EventBus.getDefault().register(CommentAndQuanDataController.getInstance());
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(CommentAndQuanDataController.getInstance());
    }

    private void init() {
        // Order matters: initData may write a reply header into the input, and initView compares
        // that header with the saved draft.
        initData();
        initView();
    }

    private void initView() {
        mDialog = CommonTools.getCommonProgressDialog(this);
        mDialog.setMessage("发表中...");
        mDialog.setCanceledOnTouchOutside(false);
        if (UserManager.getInstance().isLogin()) {
            tv_postComment_signature.setText(UserManager.getInstance().getUserInfo().getNickname());
        }
        switch (mOpenType) {
            case TYPE_COMMENT_ARTICLE:
            case TYPE_COMMENT_FLOOR:
            case TYPE_COMMENT_CHILD_FLOOR:
                // A draft is restored only for the same news id. For a reply, the draft must start
                // with the same header up to the first "：". For example, header "回复12#：" matches
                // draft "回复12#：hi". A draft written as a reply is never put into a plain comment.
                if (sSavedId == mNewsId) {
                    String header = et_postComment_content.getText().toString();
                    if (header.startsWith("回复")) {
                        if (sSavedComment.contains("：") && header.equals(sSavedComment.substring(0, sSavedComment.indexOf("：") + 1))) {
                            et_postComment_content.setText(sSavedComment);
                        }
                    } else if (!sSavedComment.startsWith("回复")) {
                        et_postComment_content.setText(sSavedComment);
                    }
                }
                break;
            case TYPE_POST:
                break;
        }

        // Puts the cursor after any prefilled or restored text.
        et_postComment_content.setSelection(et_postComment_content.length());
    }

    private void initData() {
        Intent intent = getIntent();
        mOpenType = intent.getIntExtra("openType", TYPE_COMMENT_ARTICLE);

        switch (mOpenType) {
            case TYPE_COMMENT_ARTICLE:
            case TYPE_COMMENT_FLOOR:
            case TYPE_COMMENT_CHILD_FLOOR:
                mNewsId = intent.getIntExtra("newsId", 0);
                mParentId = intent.getIntExtra("parentId", 0);
                mPParentId = intent.getIntExtra("pParentId", 0);
                mLou = intent.getStringExtra("lou");
                mSfLou = intent.getStringExtra("sfLou");
                mMainFloorPosition = intent.getIntExtra("floorPosition", 0);
                mIsReplyHot = intent.getBooleanExtra("isReplyHot", false);
                mTargetUserId = intent.getIntExtra("targetUserId", 0);
                break;
        }

        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_COUNTDOWN_TEXT: {
                        if (mCheckTV != null) {
                            mCheckTV.setEnabled(false);
                            mCheckTV.setText(msg.obj.toString());
                        }
                        break;
                    }
                    case MSG_CHECK_RESET: {
                        if (mCheckTV != null) {
                            mCheckTV.setEnabled(true);
                            mCheckTV.setText("获取验证码");
                        }
                        break;
                    }
                }

            }
        };

        // Builds the header from the floor number or, when sfLou is set, from sfLou instead. For
        // example, lou "12" with no sfLou gives "回复12#：", and sfLou "abc" gives "回复abc：".
        if (Integer.valueOf(mLou) != 0 || !TextUtils.isEmpty(mSfLou)) {
            String text = "回复" + mLou + "#：";
            if (!TextUtils.isEmpty(mSfLou))
                text = "回复" + mSfLou + "：";
            et_postComment_content.setText(text);
            et_postComment_content.setSelection(et_postComment_content.length());
        }
    }

    @OnClick(R.id.tv_postComment_rule)
    public void rule() {
        WebBrowserActivity.open(this, new WebBrowserActivity.Msg().setOpenLink("http://forum.community.example/0/003/116.htm").setFromRegister(true), 0);
    }

    @OnClick(R.id.btn_postComment_send)
    public void send() {

        // Logged-out users go through the login flow first, and the callback retries send() only
        // if login succeeded.
        if (!UserManager.getInstance().isLogin()) {
            doSomethingInLoginState(mActivity, new ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (UserManager.getInstance().isLogin()) {
                        send();
                    }
                }
            });
            return;
        }

        String commentContent = et_postComment_content.getText().toString();
        CommentAndQuanDataController.SendCommentEvent event;
        switch (mOpenType) {
            case TYPE_COMMENT_ARTICLE:
            case TYPE_COMMENT_FLOOR:
            case TYPE_COMMENT_CHILD_FLOOR:
                event = new CommentAndQuanDataController.SendCommentEvent(getApplicationContext(), mNewsId, mParentId, mPParentId, mLou, mSfLou, commentContent, mTargetUserId);
                // Cancelling the progress dialog posts an InterruptEvent keyed by this event's
                // hash code, so the pending request can be matched and stopped.
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        EventBus.getDefault().post(new InterruptEvent(event.hashCode()));
                    }
                });
                mDialog.show();
                EventBus.getDefault().post(event);
                break;
            case TYPE_POST:
                break;
        }
        // Recorded for every open type, including TYPE_POST, which posts nothing.
        ClickAgent.customEvent(this, "detailBtnClick", new String[][]{{"btnName", "发表评论"}});
    }

    @OnClick({R.id.tv_postComment_title, R.id.v_postComment_space})
    public void cancel() {
        backPressedSupport();
    }

    public void backPressedSupport() {
        onBackPressSupport();
    }

    @Override
    public boolean onBackPressSupport() {
        // The comment types write to sSavedComment and TYPE_POST writes to sSavedPost, but both
        // share sSavedId.
        if (mNeedSave) {
            String commentString = et_postComment_content.getText().toString();
            switch (mOpenType) {
                case TYPE_COMMENT_ARTICLE:
                case TYPE_COMMENT_FLOOR:
                case TYPE_COMMENT_CHILD_FLOOR:
                    sSavedComment = commentString;
                    sSavedId = mNewsId;
                    break;
                case TYPE_POST:
                    sSavedPost = commentString;
                    sSavedId = mPostId;
                    break;
            }
        } else {
            switch (mOpenType) {
                case TYPE_COMMENT_ARTICLE:
                case TYPE_COMMENT_FLOOR:
                case TYPE_COMMENT_CHILD_FLOOR:
                    sSavedComment = "";
                    sSavedId = 0;
                    break;
                case TYPE_POST:
                    sSavedPost = "";
                    sSavedId = 0;
                    break;
            }
        }

        finish();
        overridePendingTransition(R.anim.null_all, R.anim.alpha_out);
        return true;
    }

    /**
     * A failed event shows only the default "发表失败！" text, and its message is ignored. On success
     * the message is parsed as JSON. A parse failure is swallowed and leaves an empty
     * LapinCommentResult, so the toast falls back to the default text unless a branch below sets a
     * message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendCommentFinished(SendCommentFinishedEvent event) {
        if (mDialog != null)
            mDialog.dismiss();
        String resultStr = "发表失败！";
        if (event.success) {
            String res = event.message;
            LapinCommentResult commentResult = new LapinCommentResult();

            try {
                commentResult = new Gson().fromJson(res, new TypeToken<LapinCommentResult>() {
                }.getType());
            } catch (Exception e) {
            }

            // Responses of 1000 characters or more skip all keyword checks and only produce a
            // toast.
            if (res.length() < 1000) {
                if (res.contains("成功") || res.contains("\u7487\u52ee\ue191\u93b4\u612c\u59db")) {
                    if (mOpenType != TYPE_POST)
                        SoundPlayUtils.play(this, SoundPlayUtils.SEND);

                    if (!mIsReplyHot)
                        setResult(RESULT_OK, getIntent()
                                .putExtra("success", true)
                                .putExtra("type", mOpenType)
                                .putExtra("floorPosition", mMainFloorPosition));
                    commentResult.setMessage("评论成功");
                    // Clearing mNeedSave before closing makes onBackPressSupport wipe the draft
                    // instead of saving it.
                    mNeedSave = false;
                    backPressedSupport();
                } else if (res.startsWith("您被禁言到")) {
                    View dialog_view = View.inflate(this, R.layout.dialog_slience, null);
                    final AlertDialog dialog = CommonTools.getCommonAlertDialogBuilder(this)
                            .setView(dialog_view)
                            .create();
                    dialog.setCanceledOnTouchOutside(false);
                    // Splits the ban notice at the first "日". The date keeps everything up to and
                    // including it, and the reason starts two characters later with the
                    // "违规内容：\r\n" label removed. For example, "您被禁言到N日，违规内容：\r\nabc" gives date
                    // "您被禁言到N日" and reason "abc".
                    int dayIndex = res.indexOf("日");
                    String date = res.substring(0, dayIndex + 1);
                    String reason = res.substring(dayIndex + 2, res.length()).replace("违规内容：\r\n", "");
                    ((TextView) dialog_view.findViewById(R.id.tv_dialog_slience_date)).setText(date);
                    ((TextView) dialog_view.findViewById(R.id.tv_dialog_slience_reason)).setText(reason);
                    dialog_view.findViewById(R.id.tv_dialog_slience_rule).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebBrowserActivity.open(CommentActivity.this, new WebBrowserActivity.Msg().setOpenLink("http://forum.community.example/0/003/116.htm").setFromRegister(true), 0);
                        }
                    });
                    dialog_view.findViewById(R.id.btn_dialog_slience_complain).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebBrowserActivity.open(CommentActivity.this, new WebBrowserActivity.Msg().setOpenLink("http://forum.community.example/helpcenter/").setFromRegister(true), 0);
                        }
                    });
                    dialog_view.findViewById(R.id.btn_dialog_slience_confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (res.contains("验证手机")&&res.contains("发言")) {
                    CommonTools.closeKeyboard(et_postComment_content, CommentActivity.this);
                    View dialog_view = View.inflate(this, R.layout.dialog_sms, null);
                    final AlertDialog dialog = CommonTools.getCommonAlertDialogBuilder(this)
                            .setView(dialog_view)
                            .create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    final EditText phoneEdit = (EditText) dialog_view.findViewById(R.id.et_phone);
                    final EditText checkEdit = (EditText) dialog_view.findViewById(R.id.et_check);
                    TextView registerBtn = (TextView) dialog_view.findViewById(R.id.btnRegister);
                    mCheckTV = (TextView) dialog_view.findViewById(R.id.tv_check);
                    mVerifyBTN = (Button) dialog_view.findViewById(R.id.b_verify);

                    checkEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // The verify button is enabled only at exactly six characters, and its
                            // click handler also rejects shorter input.
                            if (s.length() == 6) {
                                mVerifyBTN.setEnabled(true);
                            } else {
                                mVerifyBTN.setEnabled(false);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    mCheckTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String phone = phoneEdit.getText().toString();
                            // Accepts any input of at least 11 characters as a phone number.
                            if (phone.length() < 11) {
                                Toast.makeText(CommentActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                            } else {
                                EventBus.getDefault().post(new CommentAndQuanDataController.GetSmsCodeEvent(getApplicationContext(), phone));
                                // Counts down 60 seconds before the code can be requested again
                                mTimer = new Timer();
                                // Runs on a timer thread, so every label change goes through
                                // mHandler. Ticks start at once and come every second: labels
                                // count from "重新发送(60)" to "重新发送(1)", and the 61st tick resets the
                                // label and cancels the timer.
                                mTimer.schedule(new TimerTask() {

                                    int i = 60;

                                    @Override
                                    public void run() {
                                        String restText;
                                        if (i <= 0) {
                                            mHandler.sendEmptyMessage(MSG_CHECK_RESET);
                                            mTimer.cancel();
                                        } else {
                                            restText = "重新发送(" + (i--) + ")";
                                            Message msg = mHandler.obtainMessage();
                                            msg.what = MSG_COUNTDOWN_TEXT;
                                            msg.obj = restText;
                                            mHandler.sendMessage(msg);
                                        }
                                    }
                                }, 0, 1000);
                            }
                        }
                    });

                    mVerifyBTN.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String checkCode = checkEdit.getText().toString();
                            if (checkCode.length() < 6) {
                                Toast.makeText(CommentActivity.this, "请输入正确的验证码！", Toast.LENGTH_SHORT).show();
                            } else {
                                // Replaces mDialog, so the bind-mobile result handler dismisses
                                // this "验证中..." dialog, not the original sending one.
                                mDialog = CommonTools.getCommonProgressDialog(CommentActivity.this);
                                mDialog.setMessage("验证中...");
                                mDialog.setCanceledOnTouchOutside(false);
                                final CommentAndQuanDataController.BindMobileEvent event = new CommentAndQuanDataController.BindMobileEvent(getApplicationContext(), checkCode);
                                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        EventBus.getDefault().post(new InterruptEvent(event.hashCode()));
                                    }
                                });
                                EventBus.getDefault().post(event);
                                mDialog.show();
                            }
                        }
                    });

                    // The foreign-verification link appears only when the "foreignVerify"
                    // preference is true. Otherwise it is hidden with INVISIBLE, which keeps its
                    // layout space.
                    boolean foreignFlag = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("foreignVerify", false);
                    if (foreignFlag) {
                        registerBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                verifyForeign(dialog);
                            }
                        });
                    } else {
                        registerBtn.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // For the success branch this is "评论成功". For the others it is any message from the
            // parsed JSON.
            if (!TextUtils.isEmpty(commentResult.getMessage())) {
                resultStr = commentResult.getMessage();
            }
        }
        Toast.makeText(this, resultStr, Toast.LENGTH_SHORT).show();
    }

    private void verifyForeign(final AlertDialog parentDialog) {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Without GPS the user is sent to the location settings screen, and nothing else starts
        // until they tap again.
        if (!gpsEnabled) {
            Toast.makeText(this, "需要打开GPS才能继续！", Toast.LENGTH_SHORT).show();

            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
        } else {
            if (parentDialog != null)
                parentDialog.dismiss();
            mDialog = CommonTools.getCommonProgressDialog(CommentActivity.this);
            mDialog.setMessage("海外用户身份验证进行中，请不要进行其他操作…");
            mDialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be cancelled, so it stays up until a result handler here dismisses
            // mDialog.
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSmsCodeFinished(GetSmsCodeFinishedEvent event) {
        // Any response containing "ok" counts as sent. Otherwise the countdown is stopped and the
        // code link re-enabled, so the user can request again right away.
        if (event.res != null && event.res.contains("ok")) {
            Toast.makeText(this, "短信已发送，请查收…", Toast.LENGTH_SHORT).show();
        } else {
            mHandler.sendEmptyMessage(MSG_CHECK_RESET);
            mTimer.cancel();
            Toast.makeText(this, TextUtils.isEmpty(event.res) ? "发送失败，请稍后重试！" : event.res, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindMobileFinished(BindMobileFinishedEvent event) {
        if (mDialog != null)
            mDialog.dismiss();
        // A successful bind calls send() again with the current input text, so the comment is
        // retried without another tap.
        if (event.res != null && event.res.contains("成功")) {
            send();
            Toast.makeText(this, event.res, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, event.res == null ? "验证失败，请稍后重试！" : event.res, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyForeignFinished(VerifyForeignFinishedEvent event) {
        if (mDialog != null)
            mDialog.dismiss();
        // Works like onBindMobileFinished: a success resends the comment, and a null response gets
        // a fallback message.
        if (event.res != null && event.res.contains("成功")) {
            send();
            Toast.makeText(this, event.res, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, event.res == null ? "请求失败，请稍后重试！" : event.res, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles clicks on the root view with no action, so taps not taken by a child view do
     * nothing. Only the title and space views close the screen.
     */
    @OnClick(R.id.root)
    public void doNothing() {
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_comment;
    }
}
