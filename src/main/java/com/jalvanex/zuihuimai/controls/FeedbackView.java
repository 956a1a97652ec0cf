/*
 * Drives a feedback panel that is already inflated inside a given container. It binds the panel's
 * views, tracks which of four problem types the user picked, and posts that choice as JSON to a
 * configured endpoint. The constructor binds every view and click handler, so the container must
 * already hold the panel layout; applyTheme and setPadding only restyle those bound views. Opening
 * and closing toggle the outer layout and the scroll content, with a circular reveal on API 21+
 * when animation is on. submitFeedback checks the shared state, then runs the static sendFeedback
 * on a background thread and resets the form on success.
 */
package com.jalvanex.zuihuimai.controls;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.Feedback;
import com.jalvanex.zuihuimai.entity.LapinApiItemMsg;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.ScreenTools;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FeedbackView {

    LinearLayout ll_feedback;
    LinearLayout feedback_bar_container;
    NestedScrollView sv_feedback_content;
    AppCompatRadioButton rb_01;
    AppCompatRadioButton rb_02;
    AppCompatRadioButton rb_03;
    AppCompatRadioButton rb_04;
    LinearLayout ll_no_use;
    LinearLayout ll_end;
    LinearLayout ll_off;
    LinearLayout ll_others;
    EditText et_feedback_text;
    ImageButton ib_close;
    Button btn_feedback_submit;
    View.OnClickListener onCickListener;
    int currentCheck = -1;  // -1: nothing selected, 1-4: selected problem type
    /**
     * Read on every open and close, so changing it takes effect on the next call; below API 21
     * both paths ignore it and switch visibility directly.
     */
    boolean useAnimation = true;
    private Activity activity;
    private ViewGroup container;
    private String productId;
    /**
     * Guards against double submission: set to true just before the background task starts, and
     * cleared in onPostExecute whether the request succeeded or failed.
     */
    private boolean isSubmitting;

    /**
     * The cast throws ClassCastException if the container's context is not an Activity; the
     * activity is needed for toasts, screen size and closing the keyboard.
     */
    public FeedbackView(ViewGroup container, String productId) {
        activity = (Activity) container.getContext();
        this.container = container;
        this.productId = productId;
        initViewsAndEvents();
    }

    /**
     * Stored as a decimal string, so the empty check and the payload in submitFeedback treat it
     * like the String overload; for example 1024 becomes "1024".
     */
    public void setItem(int productId) {
        this.productId = String.valueOf(productId);
    }

    public void setItem(String productId) {
        this.productId = productId;
    }

    private void initViewsAndEvents() {
        // Each lookup assumes the id exists in the container; a missing id leaves the field null,
        // and the setOnClickListener calls below then throw.
        ll_feedback = container.findViewById(R.id.ll_feedback);
        feedback_bar_container = container.findViewById(R.id.feedback_bar_container);
        sv_feedback_content = container.findViewById(R.id.sv_feedback_content);
        rb_01 = container.findViewById(R.id.rb_01);
        rb_02 = container.findViewById(R.id.rb_02);
        rb_03 = container.findViewById(R.id.rb_03);
        rb_04 = container.findViewById(R.id.rb_04);
        et_feedback_text = container.findViewById(R.id.et_feedback_text);
        ib_close = container.findViewById(R.id.ib_close);
        ll_no_use = container.findViewById(R.id.ll_no_use);
        ll_end = container.findViewById(R.id.ll_end);
        ll_off = container.findViewById(R.id.ll_off);
        ll_others = container.findViewById(R.id.ll_others);
        btn_feedback_submit = container.findViewById(R.id.btn_feedback_submit);
        btn_feedback_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });

        // One shared listener dispatches on the view id. Options 1 to 3 hide the text box, and
        // option 4 shows it because submitFeedback requires text only for type 4. Clicking the row
        // that is already chosen skips the visibility change but still resyncs the radio buttons.
        onCickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Tapping either the outer layout or the close button closes the panel.
                    case R.id.ll_feedback:
                    case R.id.ib_close:
                        closeFeedbackPannel();
                        break;
                    case R.id.ll_no_use:
                        if (currentCheck != 1) {
                            currentCheck = 1;
                            et_feedback_text.setVisibility(View.GONE);
                        }
                        // Needed because the clicks arrive on the row layouts, not on the radio
                        // buttons, so the buttons must be set to match currentCheck.
                        setRbCheckState();
                        break;
                    case R.id.ll_end:
                        if (currentCheck != 2) {
                            currentCheck = 2;
                            et_feedback_text.setVisibility(View.GONE);
                        }
                        setRbCheckState();
                        break;
                    case R.id.ll_off:
                        if (currentCheck != 3) {
                            currentCheck = 3;
                            et_feedback_text.setVisibility(View.GONE);
                        }
                        setRbCheckState();
                        break;
                    case R.id.ll_others:
                        if (currentCheck != 4) {
                            currentCheck = 4;
                            et_feedback_text.setVisibility(View.VISIBLE);
                        }
                        setRbCheckState();
                        break;
                }
            }
        };

        ll_feedback.setOnClickListener(onCickListener);
        ib_close.setOnClickListener(onCickListener);
        ll_end.setOnClickListener(onCickListener);
        ll_off.setOnClickListener(onCickListener);
        ll_others.setOnClickListener(onCickListener);
        ll_no_use.setOnClickListener(onCickListener);

    }

    @SuppressLint("RestrictedApi")
    public void applyTheme() {
        // Tints the submit button's current background drawable with the primary color at the time
        // of the call; calling again after a theme change reapplies it.
        btn_feedback_submit.getBackground().setColorFilter(ThemeHelper.getInstance().getColorPrimary(), PorterDuff.Mode.SRC_OVER);
        // In a state list the first matching entry wins: checked radios get the primary color and
        // unchecked ones get gray.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_checked}
                },
                new int[]{
                        ThemeHelper.getInstance().getColorPrimary(),
                        Color.parseColor("#aaaaaa")
                }
        );
        rb_01.setSupportButtonTintList(colorStateList);
        rb_02.setSupportButtonTintList(colorStateList);
        rb_03.setSupportButtonTintList(colorStateList);
        rb_04.setSupportButtonTintList(colorStateList);
        EdgeChanger.setEdgeGlowColor(sv_feedback_content, ThemeHelper.getInstance().getColorPrimary());
        ThemeHelper.setCursorColor(et_feedback_text, ThemeHelper.getInstance().getColorPrimary());
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // Pads only the bar container, not the outer layout or the scroll content.
        feedback_bar_container.setPadding(left, top, right, bottom);
    }


    private void setRbCheckState() {
        // Exactly one button ends up checked for values 1 to 4, and none for -1.
        rb_01.setChecked(currentCheck == 1);
        rb_02.setChecked(currentCheck == 2);
        rb_03.setChecked(currentCheck == 3);
        rb_04.setChecked(currentCheck == 4);
    }

    /**
     * 是否使用动画来打开和关闭反馈界面（仅在5.0以上版本有效）
     *
     * @param useAnimation
     */
    public void setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
    }

    public void closeFeedbackPannel() {
        // The reveal is centered at the top edge, 75dp in from the right, and shrinks from the
        // screen diagonal to zero so it starts fully covering the view. For example, a 1080x1920
        // screen gives a starting radius of about 2203.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && useAnimation) {
            int screenWidth = ScreenTools.getScreenWidth(activity.getWindowManager().getDefaultDisplay());
            int screenheight = ScreenTools.getScreenheight(activity.getWindowManager().getDefaultDisplay());

            int cx = screenWidth - ScreenTools.dip2px(activity, 75); //opening point
            int cy = 0;
            float radiusFrom = (float) Math.hypot(screenWidth, screenheight);
            float radiusTo = 0;
            // create the animator for this view (the end radius is zero)
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(sv_feedback_content, cx, cy, radiusFrom, radiusTo);
            anim.setDuration(350);
            // make the view invisible when the animation is done
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Both views are hidden only when the animation ends; hiding them earlier
                    // would cut off the shrinking circle.
                    sv_feedback_content.setVisibility(View.GONE);
                    ll_feedback.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            anim.start();
        } else {
            sv_feedback_content.setVisibility(View.GONE);
            ll_feedback.setVisibility(View.GONE);
        }
        // Runs at once on both branches, without waiting for the animation to finish.
        CommonTools.closeKeyboard(et_feedback_text, activity);
    }

    public void openFeedbackPannel() {
        // The outer layout is shown first on both branches, and the content is made visible before
        // the reveal starts so the growing circle has something to show.
        ll_feedback.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && useAnimation) {
            sv_feedback_content.setVisibility(View.VISIBLE);

            int screenWidth = ScreenTools.getScreenWidth(activity.getWindowManager().getDefaultDisplay());
            int screenheight = ScreenTools.getScreenheight(activity.getWindowManager().getDefaultDisplay());

            int cx = screenWidth - ScreenTools.dip2px(activity, 75); //opening point
            int cy = 0;
            float radiusFrom = 0;
            // The mirror of closing: same center and duration, but growing from zero to the screen
            // diagonal.
            float radiusTo = (float) Math.hypot(screenWidth, screenheight);
            // create the animator for this view (the start radius is zero)
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(sv_feedback_content, cx, cy, radiusFrom, radiusTo);
            anim.setDuration(350);
            anim.start();
        } else {
            sv_feedback_content.setVisibility(View.VISIBLE);
        }
    }

    public boolean isOpen() {
        // Reflects only the outer layout, so during an animated close this still returns true
        // until onAnimationEnd hides it.
        return ll_feedback.getVisibility() == View.VISIBLE;
    }

    @SuppressLint("StaticFieldLeak")
    public void submitFeedback() {
        // The checks run in this order: missing product id, submission in flight, no type chosen,
        // type 4 with empty text, missing endpoint. Each shows a toast and returns before
        // isSubmitting is set.
        if (TextUtils.isEmpty(productId)) {
            Toast.makeText(activity, "页面加载错误，请刷新重试~", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isSubmitting) {
            Toast.makeText(activity, "正在提交，请稍等~", Toast.LENGTH_SHORT).show();
            return;
        }

        if (currentCheck == -1) {
            Toast.makeText(activity, "请选择您遇到的问题类型~", Toast.LENGTH_SHORT).show();
            return;
        }

        // For types 1 to 3 the box is hidden but not cleared, so any text typed there earlier is
        // still sent as msg.
        String msg = "";
        if (et_feedback_text.getText() != null) {
            msg = et_feedback_text.getText().toString();
        }
        if (currentCheck == 4) {
            if (TextUtils.isEmpty(msg)) {
                Toast.makeText(activity, "请在文本框中描述你遇到的问题~", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        String apiSubmitFeedback = CloudConfigManager.getInstance().getApi().getFeedbackSubmit();
        // An empty endpoint from the cloud config stops the submission with a toast telling the
        // user to upgrade.
        if (TextUtils.isEmpty(apiSubmitFeedback)) {
            Toast.makeText(activity, "您需要升级您的客户端~", Toast.LENGTH_SHORT).show();
            return;
        }
        // The URL and payload are captured as final locals, so the background task uses this
        // snapshot; later changes to productId or currentCheck do not affect the request already
        // in flight.
        final String api = new Api(apiSubmitFeedback, true).toString();
        final Feedback feedback = new Feedback();
        feedback.setProductId(productId);
        feedback.setType(currentCheck);
        feedback.setMsg(msg);
        // Set on the UI thread before execute, so a second tap before the task finishes hits the
        // isSubmitting check.
        isSubmitting = true;
        new AsyncTask<Void, Void, LapinApiItemMsg<String>>() {
            @Override
            protected LapinApiItemMsg<String> doInBackground(Void... params) {
                return sendFeedback(api, feedback);
            }

            @Override
            protected void onPostExecute(LapinApiItemMsg<String> lapinApiItemMsg) {
                super.onPostExecute(lapinApiItemMsg);
                isSubmitting = false;
                if (lapinApiItemMsg != null && lapinApiItemMsg.isSuccess()) {
                    // On success the toast shows the server's content string, then the form is
                    // fully reset: no type, no checked radio, empty text, and the panel closed.
                    Toast.makeText(activity, lapinApiItemMsg.getContent(), Toast.LENGTH_LONG).show();
                    currentCheck = -1;
                    rb_01.setChecked(false);
                    rb_02.setChecked(false);
                    rb_03.setChecked(false);
                    rb_04.setChecked(false);
                    et_feedback_text.setText("");
                    closeFeedbackPannel();
                } else {
                    Toast.makeText(activity, "提交失败，请稍后再试~", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Blocks on the network, so it must not run on the main thread. It returns null for an empty
     * api, a non-200 status or any exception, and otherwise returns the parsed response envelope.
     * The connect and read timeouts are five seconds each.
     */
    public static LapinApiItemMsg<String> sendFeedback(String api, Feedback feedback) {
        if (TextUtils.isEmpty(api))
            return null;
        Gson gson = new Gson();
        String json = gson.toJson(feedback);
        HttpURLConnection mHttpURLConnection = null;
        try {
            mHttpURLConnection = (HttpURLConnection) new URL(api).openConnection();
            mHttpURLConnection.setRequestMethod("POST");
            mHttpURLConnection.setReadTimeout(5000);
            mHttpURLConnection.setConnectTimeout(5000);
            mHttpURLConnection.setDoOutput(true);
            mHttpURLConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream outputStream = mHttpURLConnection.getOutputStream();
            // The body is written and the stream closed before getResponseCode, which sends the
            // request and reads the status line.
            outputStream.write(json.getBytes());
            outputStream.flush();
            outputStream.close();
            if (mHttpURLConnection.getResponseCode() == 200) {
                String result = CommonTools.getStringFromInputStream(mHttpURLConnection.getInputStream());
                // The TypeToken keeps the generic String argument, so Gson fills content as a
                // String.
                LapinApiItemMsg<String> msg = new Gson().fromJson(result, new TypeToken<LapinApiItemMsg<String>>() {
                }.getType());
                LogUtil.e("TAG", "  ————submit result：" + result);
                return msg;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early returns and the exception path, so the
            // connection is always disconnected.
            if (mHttpURLConnection != null)
                mHttpURLConnection.disconnect();
        }
    }

}
