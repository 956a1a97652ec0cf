/*
 * Shows which external accounts are linked to the signed-in user and lets the user link or unlink
 * each one with a switch. On every resume, initState disables the four switches, asks the server
 * for the current bindings, then sets and re-enables them and raises the inited flag. Flipping a
 * switch, directly or by tapping its row, reaches one shared listener. Turning a switch on starts
 * platform authorization and then a bind check. Turning it off removes authorization and calls the
 * server's UnBind endpoint. The inited flag keeps the listener idle while initState writes server
 * values into the switches.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.jalvanex.zuihuimai.AsyncTask.AccountBindCheck;
import com.jalvanex.zuihuimai.Interface.OnVibrateSwitchCheckListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.controls.SwitchPlus;
import com.jalvanex.zuihuimai.entity.CloudConfigData;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.TaobaoLoginManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.ApiRequest;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthSettingsActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ctl)
    AppBarLayout appBar;
    @BindView(R.id.ll_container)
    LinearLayout ll_container;
    @BindView(R.id.rl_settings_taobao)
    RelativeLayout rl_settings_taobao;

    @BindView(R.id.sv_list)
    NestedScrollView sv_list;

    @BindView(R.id.tv_qq)
    TextView tv_qq;
    @BindView(R.id.switch_qq)
    SwitchPlus switch_qq;
    @BindView(R.id.switch_wechat)
    SwitchPlus switch_wechat;
    @BindView(R.id.switch_weibo)
    SwitchPlus switch_weibo;
    @BindView(R.id.switch_taobao)
    SwitchPlus switch_taobao;

    private Activity mActivity;
    private UMShareAPI shareAPI;
    private UMAuthListener umAuthListener;
    private OnVibrateSwitchCheckListener onCheckedChangeListener;

    /**
     * Starts this screen with its custom enter animation; overridePendingTransition has to come
     * right after startActivity to apply to that transition.
     */
    public static void open(Activity mActivity) {
        mActivity.startActivity(new Intent(mActivity, AuthSettingsActivity.class));
        mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_settings_auth;
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        mActivity = this;
        initAppbar(toolbar);
        // onPreCreate makes the system bar translucent, so from KITKAT on the app bar is padded
        // down by the status bar height to keep the toolbar from sitting under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            appBar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);
        setActivityTitle(getString(R.string.toolbar_title_auth_settings));
        initAPI();
        //显示淘宝授权设置
        CloudConfigData cfgData = CloudConfigManager.getCloudDataFromLocal(true);
        // The Taobao row is made visible only when a locally cached cloud config exists and
        // enables it; otherwise its visibility is left as the layout sets it.
        if (cfgData != null && cfgData.isShowTaoBao())
            rl_settings_taobao.setVisibility(View.VISIBLE);
    }

    /**
     * Null checks create the share API and both listeners only once, but the last four lines
     * re-attach the shared checked-change listener to every switch on each call.
     */
    private void initAPI() {
        if (null == shareAPI) {
            shareAPI = UMShareAPI.get(mActivity);
            umAuthListener = new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(final SHARE_MEDIA platform, int i, final Map<String, String> map) {
                    // Results with action code 1 are ignored. Any other code turns the returned
                    // map into request parameters and starts the bind check with them.
                    if (i != 1) {
                        String[] params = UserInfoActivityNew.getPlatformParams(map, platform);

                        // noBind opens the account-binding flow with the parameters the check
                        // returns. hasBind reports the linked account and calls initState, which
                        // reloads all four switches from the server.
                        AccountBindCheck checkBind = new AccountBindCheck(new AccountBindCheck.BindCheckListener() {

                            @Override
                            public void noBind(String... params) {
                                UserInfoActivityNew.goToBindAccount(mActivity, params);
                            }

                            @Override
                            public void hasBind(String softmediaAccount, String platformID) {
                                Toast.makeText(AuthSettingsActivity.this, "您的" + convertPlatformName(platform) + "已绑定示例账户：" + softmediaAccount, Toast.LENGTH_LONG).show();

                                initState();
                            }
                        });
                        // Running on THREAD_POOL_EXECUTOR lets this check run alongside other
                        // AsyncTasks instead of queuing behind them on the default serial
                        // executor.
                        checkBind.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {

                }
            };
        }
        if (null == onCheckedChangeListener) {
            onCheckedChangeListener = new OnVibrateSwitchCheckListener() {
                @Override
                protected void checkedChanged(SwitchPlus switchPlus, boolean isChecked) {

                    // initState calls setChecked while inited is false, so server-driven changes
                    // return here without starting authorization or an unbind request.
                    if (!inited)
                        return;

                    if (isChecked) {//授权

                        // Taobao is tested first because it signs in through TaobaoLoginManager,
                        // while the other three platforms go through the share API.
                        if (R.id.switch_taobao == switchPlus.getId()) {
                            TaobaoLoginManager.getINSTANCE().login(false, mActivity, new TaobaoLoginManager.LoginListener() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onBindCheckResult(boolean successful, String[] loginParams) {
                                    if (!successful) {//未绑定
                                        UserInfoActivityNew.goToBindAccount(mActivity, loginParams);
                                    } else {
                                        // On a successful bind check, loginParams[0] is shown as
                                        // the linked account name before the switches are
                                        // reloaded.
                                        Toast.makeText(AuthSettingsActivity.this, "您的淘宝账户已绑定示例账户：" + loginParams[0], Toast.LENGTH_LONG).show();
                                        initState();
                                    }

                                }

                                @Override
                                public void onFailed(int errorCode) {
                                    Toast.makeText(mActivity, "淘宝授权失败，请稍后再试~", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {//微博、微信、QQ授权
                            // Only the three listed ids start authorization; the switch has no
                            // default case, so any other id does nothing.
                            switch (switchPlus.getId()) {
                                case R.id.switch_qq:
                                    shareAPI.getPlatformInfo(AuthSettingsActivity.this, SHARE_MEDIA.QQ, umAuthListener);
                                    break;
                                case R.id.switch_wechat:
                                    shareAPI.getPlatformInfo(AuthSettingsActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                                    break;
                                case R.id.switch_weibo:
                                    shareAPI.getPlatformInfo(AuthSettingsActivity.this, SHARE_MEDIA.SINA, umAuthListener);
                                    break;
                            }
                        }
                    } else {//取消授权（解绑）
                        // The endpoint is formed by stripping "?wsdl" from the service address and
                        // adding UnBind with the user hash. Turning off WeChat, for example, ends
                        // with UnBind?userHash=<hash>&type=weixin&from=zhm_android.
                        String url = "https://my.account.example/api/User.asmx?wsdl".replace("?wsdl", "") + "/UnBind?userHash=" + UserManager.getInstance().getUserHash(mActivity);
                        switch (switchPlus.getId()) {
                            case R.id.switch_qq:
                                // For QQ, WeChat and Weibo the local share-API authorization is
                                // deleted as well as the server binding. The Taobao case only
                                // sends the server request.
                                shareAPI.deleteOauth(AuthSettingsActivity.this, SHARE_MEDIA.QQ, umAuthListener);
                                url += "&type=qq";
                                break;
                            case R.id.switch_wechat:
                                shareAPI.deleteOauth(AuthSettingsActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                                url += "&type=weixin";
                                break;
                            case R.id.switch_weibo:
                                shareAPI.deleteOauth(AuthSettingsActivity.this, SHARE_MEDIA.SINA, umAuthListener);
                                url += "&type=weibo";
                                break;
                            case R.id.switch_taobao:
                                url += "&type=taobao";
                                break;
                        }
                        url = url + "&from=zhm_android";//添加来源标记
                        // The regex replaces everything after "userHash=" up to the next "&" with
                        // asterisks, so the logged URL hides the user's hash.
                        LogUtil.e("TAG", "Url: " + url.replaceAll("userHash=[^&]*", "userHash=***"));
                        ApiRequest.getService().getJsonFromServer(url)
                                .enqueue(new Callback<JsonObject>() {
                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        // A successful reply is expected to contain an "ok"
                                        // boolean and a "msg" string.
                                        if (response.isSuccessful() && response.body() != null) {
                                            JsonObject jsonObject = response.body();
                                            boolean ok = jsonObject.get("ok").getAsBoolean();
                                            String msg = jsonObject.get("msg").getAsString();
                                            if (!ok && !TextUtils.isEmpty(msg)) {
                                                msg.contains("成功");
                                            }
                                            // The server message is shown whether ok is true or
                                            // false, and the switch keeps its new unchecked
                                            // position either way.
                                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(mActivity, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        LogUtil.e("TAG", "exception: " + t.toString());
                                        Toast.makeText(mActivity, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }


            };
        }
        switch_qq.setOnCheckedChangeListener(onCheckedChangeListener);
        switch_wechat.setOnCheckedChangeListener(onCheckedChangeListener);
        switch_weibo.setOnCheckedChangeListener(onCheckedChangeListener);
        switch_taobao.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * The QQ label depends on CommonTools.useTIMOnly. Platforms not listed map to an empty string,
     * which leaves a blank name in the hasBind toast.
     */
    private String convertPlatformName(SHARE_MEDIA platform) {
        switch (platform) {
            case SINA:
                return "新浪微博";
            case QQ:
                return CommonTools.useTIMOnly(this) ? "腾讯TIM" : "腾讯QQ";
            case WEIXIN:
                return "微信";
            default:
                return "";
        }
    }

    /**
     * Stays false from the start of initState until the server state has been applied. It gates
     * both the switch listener and row taps.
     */
    boolean inited;

    private void initState() {

        // The flag is cleared and the switches are disabled before the request, so the user cannot
        // act on stale state while the reload is in flight.
        inited = false;

        tv_qq.setText(convertPlatformName(SHARE_MEDIA.QQ));

        switch_qq.setEnabled(false);
        switch_wechat.setEnabled(false);
        switch_weibo.setEnabled(false);
        switch_taobao.setEnabled(false);


        String url = "https://my.account.example/api/User.asmx?wsdl".replace("?wsdl", "") + "/OpenplatInfo?userHash=" + UserManager.getInstance().getUserHash(mActivity);
        LogUtil.e("TAG", "Url: " + url.replaceAll("userHash=[^&]*", "userHash=***"));
        ApiRequest.getService().getJsonFromServer(url)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            JsonObject jsonObject = response.body();
                            // The response must hold boolean fields "qq", "weixin", "weibo" and
                            // "taobao", one for each switch.
                            switch_qq.setChecked(jsonObject.get("qq").getAsBoolean());
                            switch_wechat.setChecked(jsonObject.get("weixin").getAsBoolean());
                            switch_weibo.setChecked(jsonObject.get("weibo").getAsBoolean());
                            switch_taobao.setChecked(jsonObject.get("taobao").getAsBoolean());

                            switch_qq.setEnabled(true);
                            switch_wechat.setEnabled(true);
                            switch_weibo.setEnabled(true);
                            switch_taobao.setEnabled(true);

                            // Set only after every setChecked call, so those programmatic changes
                            // reach the listener while it still ignores them. If the request
                            // fails, the flag stays false and the switches stay disabled until the
                            // next resume.
                            inited = true;
                        } else {
                            Toast.makeText(mActivity, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        LogUtil.e("TAG", "exception: " + t.toString());
                        Toast.makeText(mActivity, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Tapping a row toggles each SwitchPlus child of that row. This fires the shared listener
     * exactly as flipping the switch itself would, so the same inited rules apply.
     */
    @OnClick({R.id.rl_settings_qq, R.id.rl_settings_wechat, R.id.rl_settings_weibo, R.id.rl_settings_taobao})
    public void itemContainerClick(ViewGroup containerView) {

        // Before the state has loaded, a tap only shows a loading message and no switch changes.
        if (!inited) {
            Toast.makeText(AuthSettingsActivity.this, "正在获取绑定状态...", Toast.LENGTH_SHORT).show();
            return;
        }

        for (int i = 0; i < containerView.getChildCount(); i++) {
            View child = containerView.getChildAt(i);
            if (child instanceof SwitchPlus) {
                SwitchPlus switchPlus = (SwitchPlus) child;
                switchPlus.toggle();
            }
        }
    }

    /**
     * The result is passed to super first. A TDLOGIN result with RESULT_OK and data only shows a
     * success message; the switches themselves are refreshed by the initState call in onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UserInfoActivityNew.TDLOGIN) {
            if (Activity.RESULT_OK == resultCode && data != null) {
                Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up bindings made on the binding screen opened from this
        // one.
        initState();
    }
}
