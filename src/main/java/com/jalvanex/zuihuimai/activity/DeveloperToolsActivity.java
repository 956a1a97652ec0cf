/*
 * Builds a developer screen that shows and toggles debug settings, copies device identifiers to
 * the clipboard and fires test actions. The "homeWebViewDebug", "SP_HUAWEI_MODE" and "forceNight"
 * values are kept in SPUtils storage, while the detail2 flag lives only in a static field and the
 * debug flag lives in LogUtil. The unbind actions send a GET request with a user id to a test
 * endpoint and report the result in a toast. The cart and live-list actions first pass through the
 * login check in BaseActivity and then through Taobao authorization before opening the target
 * page.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.controls.SwitchPlus;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.manager.JumpLinkHelper;
import com.jalvanex.zuihuimai.manager.TaobaoLoginManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.ApiRequest;
import com.jalvanex.zuihuimai.utils.CommonKt;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DeviceID;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.ut.device.UTDevice;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeveloperToolsActivity extends BaseActivity {
    @BindView(R.id.cb_home_webview)
    SwitchPlus cb_home_webview;
    @BindView(R.id.et_userId)
    EditText et_userId;
    @BindView(R.id.et_userId_pdd)
    EditText et_userId_pdd;
    @BindView(R.id.cb_huawei)
    SwitchPlus cb_huawei;
    @BindView(R.id.tv_debug_mode)
    TextView tv_debug_mode;
    @BindView(R.id.tv_detail2_mode)
    TextView tv_detail2_mode;
    @BindView(R.id.tv_night_mode)
    TextView tv_night_mode;
    @BindView(R.id.tv_deviceId)
    TextView tv_deviceId;
    @BindView(R.id.tv_utdid)
    TextView tv_utdid;
    @BindView(R.id.tv_oaid)
    TextView tv_oaid;
    @BindView(R.id.appbar)
    AppBarLayout appBar;
    /**
     * This toolbar id comes from the com.jph.takephoto R class, unlike the other ids, which come
     * from the app's own R class.
     */
    @BindView(com.jph.takephoto.R.id.toolbar)
    Toolbar toolbar;
/**
 * Static, so the value lasts for the life of the process and is not stored; it is false again
 * after each cold start, and the shown code only toggles and displays it.
 */
static boolean openDetail2;
    /**
     * Opens this screen with a slide-in animation; finish plays the reverse animations.
     */
    public static void open(Activity activity){
        activity.startActivity(new Intent(activity, DeveloperToolsActivity.class));
        activity.overridePendingTransition(R.anim.push_right_in,R.anim.zoom_in);
    }
    @Override
    public int getContentViewId() {
        return R.layout.activity_develop_tools;
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        // onPreCreate makes the system bar translucent, so on API 19 and above the app bar is
        // padded by the status bar height to keep its content out from under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){ //SDK版本19及以上
            appBar.setPadding(0,ScreenTools.getStatusBarHeight(this),0,0);
        }
        initAppbar(toolbar);
        getSupportActionBar().setTitle("开发人员工具");
        tv_debug_mode.setText(String.format("Debug模式：%s",LogUtil.isDebug()));
        tv_detail2_mode.setText(String.format("详情页使用detail2：%s",openDetail2));
        // The cast assumes SPUtils returns a Boolean when the default passed is a Boolean; the
        // label shows the stored value as "true" or "false".
        boolean forceNight = (boolean) SPUtils.get("forceNight", false);
        tv_night_mode.setText(String.format("强制夜间模式：%s",forceNight));
        String oneDeviceId = DeviceID.getOneDeviceId(Utils.getApp());
        tv_deviceId.setText("复制设备id："+oneDeviceId);
        String deviceId = UTDevice.getUtdid(Utils.getApp());
        tv_utdid.setText("复制设备utdid："+deviceId);
        String oaid =  BaseApplication.mOAID;
        // A null or empty OAID is shown as "无"; deviceId2 applies the same rule when copying.
        if (TextUtils.isEmpty(oaid)) {
            oaid = "无";
        }
        tv_oaid.setText("复制设备oaid："+oaid);

        // Both user id fields are filled with the logged-in user's ID, which the two unbind
        // actions send unless the field is edited.
        if(UserManager.getInstance().isLogin()){
            et_userId.setText(UserManager.getInstance().getUserInfo().getUserID());
            et_userId_pdd.setText(UserManager.getInstance().getUserInfo().getUserID());
        }
        boolean cbWv = (boolean) SPUtils.get("homeWebViewDebug", false);
        // The stored value is applied before the listener is attached, so this initial setChecked
        // does not write the value back; after that, each toggle is saved at once.
        cb_home_webview.setChecked(cbWv);
        cb_home_webview.setOnCheckedChangeListener(new SwitchPlus.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchPlus switchPlus, boolean isSwitchOn) {
                SPUtils.put("homeWebViewDebug",isSwitchOn);
            }
        });

        // Works like the web view switch above, but with the "SP_HUAWEI_MODE" key.
        boolean ishuawei = (boolean) SPUtils.get("SP_HUAWEI_MODE", false);
        cb_huawei.setChecked(ishuawei);
        cb_huawei.setOnCheckedChangeListener(new SwitchPlus.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchPlus switchPlus, boolean isSwitchOn) {
                SPUtils.put("SP_HUAWEI_MODE",isSwitchOn);
            }
        });
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        // Reapplies the app bar color each time the theme is applied, since the bar uses its own
        // background color.
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Runs before the content view exists; the translucent system bar it sets up is the reason
        // for the padding in onCreateView.
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @OnClick(R.id.tv_debug_mode)
    public void debug(){
        // Flips the LogUtil flag and reads it back for the label, so the text always matches the
        // flag's current state.
        LogUtil.setDebug(!LogUtil.isDebug());
        tv_debug_mode.setText(String.format("Debug模式：%s",LogUtil.isDebug()));
    }
    @OnClick(R.id.tv_detail2_mode)
    public void detail2(){
        openDetail2=!openDetail2;
        tv_detail2_mode.setText(String.format("详情页使用detail2：%s",openDetail2));
    }

    @OnClick(R.id.tv_night_mode)
    public void night(){
        // Writes the inverse of the stored value and shows that inverse; the toast says the change
        // takes effect only after a restart, because nothing here reapplies the theme.
        boolean forceNight = (boolean) SPUtils.get("forceNight", false);
        SPUtils.put("forceNight",!forceNight);
        tv_night_mode.setText(String.format("强制夜间模式：%s",!forceNight));
        CommonKt.INSTANCE.showToast("重启后生效");
    }

    @OnClick(R.id.tv_scheme)
    public void scheme(){
        SchemeActivity.analyze(this,"https://doc.softvendor.example/886");
    }

    @OnClick(R.id.tv_jssdk)
    public void jssdk(){
        SchemeActivity.analyze(this,"https://doc.softvendor.example/188");
    }
    @OnClick(R.id.tv_deviceId)
    public void deviceId(){
        String oneDeviceId = DeviceID.getOneDeviceId(Utils.getApp());
        CommonTools.clipText(Utils.getApp(),oneDeviceId);
        ToastUtils.showShort("复制成功："+oneDeviceId);
    }
    @OnClick(R.id.tv_deviceId2)
    public void deviceId2(){
        String oaid =  BaseApplication.mOAID;
        if (TextUtils.isEmpty(oaid)) {
            oaid = "无";
        }
        CommonTools.clipText(Utils.getApp(),oaid);
        ToastUtils.showShort("复制成功："+oaid);
    }
    @OnClick(R.id.tv_deviceId3)
    public void deviceId3(){
        String utdid = UTDevice.getUtdid(Utils.getApp());
        CommonTools.clipText(Utils.getApp(),utdid);
        ToastUtils.showShort("复制成功："+utdid);
    }

    @OnClick(R.id.tv_clear_taobao_siyu)
    public void clearTaobaoSiyu(){
        // The user id defaults to empty, is replaced by the logged-in user's ID, and is then
        // replaced by any non-empty input; for example, logged in as "123" with "456" typed sends
        // "456", and logged out with an empty field sends "".
        String userId="";
        if(UserManager.getInstance().isLogin()){
            userId=UserManager.getInstance().getUserInfo().getUserID();
        }
        if(!TextUtils.isEmpty(et_userId.getText().toString())){
            userId=et_userId.getText().toString();
        }
        String url = new Api("https://api.dealapp.example/api/test/cleartaobaosiyu", true).addParam("userId", userId).toString();
        ApiRequest.getService().getRequest(url).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Any HTTP status outside the success range shows the error toast; the body is not
                // read, so any successful status counts as an unbind.
                if (!response.isSuccessful()) {
                    ToastUtils.showShort("请求错误");
                    return;
                }
                ToastUtils.showShort("解绑成功，请重启App");
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ToastUtils.showShort("请求错误");
            }
        });
    }
    @OnClick(R.id.tv_clear_pdd_siyu)
    public void clearPdd(){
        // Same id rule as clearTaobaoSiyu, but the override comes from the second input field.
        String userId="";
        if(UserManager.getInstance().isLogin()){
            userId=UserManager.getInstance().getUserInfo().getUserID();
        }
        if(!TextUtils.isEmpty(et_userId_pdd.getText().toString())){
            userId=et_userId_pdd.getText().toString();
        }
        String url = new Api("https://api.dealapp.example/api/test/clearpddbind", true).addParam("userId", userId).toString();
        ApiRequest.getService().getRequest(url).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    ToastUtils.showShort("请求错误");
                    return;
                }
                ToastUtils.showShort("解绑成功，请重启App");
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ToastUtils.showShort("请求错误");
            }
        });
    }

    @OnClick(R.id.tv_taobao_false)
    public void taobaoFalse(){
        // Opens the detail page with a fixed item id and the ALI mall value; jdFalse below does
        // the same with the JD mall value.
        DetailFanliActivity.open(mContext,"605506247844", LapinItem.MALL.ALI.value);
    }
    @OnClick(R.id.tv_jd_false)
    public void jdFalse(){
        DetailFanliActivity.open(mContext,"30315596166", LapinItem.MALL.JD.value);
    }

    @OnClick(R.id.tv_taobao_cart)
    public void taobaoCart(){
        // Runs the login flow from BaseActivity first; onResult checks isLogin again, so nothing
        // happens if the user is still logged out when the callback runs.
        doSomethingInLoginState( mActivity, new ResultCallback() {
            @Override
            public void onPreRequest() {
                super.onPreRequest();
            }

            @Override
            public void onResult(int resultCode, Intent data) {
                if(UserManager.getInstance().isLogin()){
                // Taobao login and domain authorization must succeed before the cart opens; on
                // failure, its error message is shown as a toast.
                TaobaoLoginManager.getINSTANCE().getLoginAndDomainAuth(mActivity, new BaseNetLoadCallback<String, String>() {
                    @Override
                    public void onError(String errorMsg) {
                        ToastUtils.showShort(errorMsg);
                    }
                    @Override
                    public void onSuccess(String s) {
                        JumpLinkHelper.openAliCart(DeveloperToolsActivity.this);
                    }

                });
                }
            }
        });
    }

    @OnClick(R.id.tv_taobao_live_list)
    public void taobaoLiveList(){
        doSomethingInLoginState( mActivity, new ResultCallback() {
            @Override
            public void onPreRequest() {
                super.onPreRequest();
            }

            @Override
            public void onResult(int resultCode, Intent data) {
                if(UserManager.getInstance().isLogin()){
                    // Same login-then-authorize sequence as taobaoCart, but it opens the live list
                    // instead of the cart.
                    TaobaoLoginManager.getINSTANCE().getLoginAndDomainAuth(mActivity, new BaseNetLoadCallback<String, String>() {
                        @Override
                        public void onError(String errorMsg) {
                            ToastUtils.showShort(errorMsg);
                        }
                        @Override
                        public void onSuccess(String s) {
                            JumpLinkHelper.openAliLiveList(DeveloperToolsActivity.this);
                        }

                    });
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the exit animations that mirror the ones set in open.
        overridePendingTransition(R.anim.zoom_out,R.anim.push_right_out);
    }
}
