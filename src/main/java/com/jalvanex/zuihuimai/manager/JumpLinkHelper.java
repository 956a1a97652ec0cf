/*
 * Sends a shopping link or a LapinItem to the right place: an external app through a URL scheme, a
 * Baichuan trade SDK page, JdToAppHelper, or the in-app WebBrowserActivity. Most entry points
 * first run BaseActivity.doSomethingInLoginState and then read UserManager's login flag again
 * before acting. Ali-side links also need TaobaoLoginManager domain auth and are then routed by
 * CloudConfigManager lists and switches, while PDD links need a bound account first. Every
 * Baichuan call builds the same native show parameters, back URL and download degrade type, and
 * most add a "rebate" pageType and an isvUserId. openAliByUrl can also poll the server for account
 * binding and report the result once the user comes back to the activity.
 */
package com.jalvanex.zuihuimai.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.alibcprotocol.param.AlibcBizParams;
import com.alibaba.alibcprotocol.param.AlibcDegradeType;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.alibaba.alibcprotocol.param.OpenType;
import com.alibaba.alibcwebview.container.AlibcWebViewActivity;
import com.alibaba.alibcwebview.container.ThirdWebViewActivity;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.TriverActivity;
import com.alibaba.triver.container.TriverMainActivity;
import com.baichuan.nb_trade.AlibcExtendTrade;
import com.baichuan.nb_trade.AlibcTrade;
import com.baichuan.nb_trade.callback.AlibcRequestCallback;
import com.baichuan.nb_trade.callback.AlibcTradeCallback;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.jalvanex.zuihuimai.DataProvider;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.Interface.BaseTCallback;
import com.jalvanex.zuihuimai.activity.DetailLapinActivity;
import com.jalvanex.zuihuimai.activity.WebBrowserActivity;
import com.jalvanex.zuihuimai.baichuan.AliTradeCallback;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.entity.LapinCloudSwitch;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.LinkJumpType;
import com.jalvanex.zuihuimai.entity.UserInfoBean;
import com.jalvanex.zuihuimai.helper.PddBindHelper;
import com.jalvanex.zuihuimai.utils.CommonKt;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.TimerUtil;
import com.jalvanex.zuihuimai.utils.UrlTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Every member is static and the class keeps no fields of its own, so callers use it without an
 * instance; shared state is read from the UserManager and CloudConfigManager singletons at call
 * time.
 */
public class JumpLinkHelper {

    /**
     * The literal "JumpLinkHelper" used by the other log calls has the same value as this tag.
     */
    public static final String TAG = "JumpLinkHelper";
    /**
     * Only openAliByUrl sets this client type on its show parameters.
     */
    public static final String CLIENT_TYPE_TAOBAO = "taobao";
    /**
     * Every Baichuan open in this class passes this value as the back URL.
     */
    public static final String ALI_BACK_URL = "alisdk://";

    /**
     * The skipGetCoupon argument only picks the branch here and is not passed on; the item's
     * buttonType decides whether handleFanli skips the coupon link.
     */
    @Deprecated
    public static void clickLapinItem(final Activity activity, @NonNull LapinItem item, boolean skipGetCoupon) {
        // A showDetails value of 2 behaves like an explicit skip, so only items with another value
        // and no skip flag open DetailLapinActivity.
        if (skipGetCoupon || item.getShowDetails() == 2) {
            //不需要查看明细或者跳转太过复杂
            if (item.getButtonType() == 1) {
                //可以直接淘系跳转
                handleFanli(activity, item, true);
            } else {
                //跳转太过复杂，直接走领券逻辑
                handleFanli(activity, item, false);
            }
        } else {
            //跳去明细
            DetailLapinActivity.show(activity, item);
        }
    }

    /**
     * Returns true when the item was handled or a login-gated jump was scheduled. Returns false
     * only when autoJump recognises no platform for a non-fanli item.
     */
    public static boolean handleFanli(Activity activity, LapinItem item, boolean skipGetCoupon) {
        if (item.isFanliProduct()) {
            // For fanli products the jump waits for login, so true is returned at once, before the
            // user has logged in and before any page opens.
            BaseActivity.doSomethingInLoginState(activity, 1, new BaseActivity.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    // The login flag is read again here instead of using resultCode, so nothing
                    // opens if the user leaves the login flow still logged out.
                    if (UserManager.getInstance().isLogin()) {
                        autoJump(activity, item, skipGetCoupon);
                    }
                }
            });
            return true;
        }
        return autoJump(activity, item, skipGetCoupon);
    }

    /**
     * Checks the URL against each platform in a fixed order and takes the first match, so a URL
     * accepted by two predicates goes to the earlier branch.
     */
    public static void autoJump(Activity activity, @NonNull String url, boolean skipGetCoupon) {
        if (UrlTools.isTaobaoLink(url)) {
            // The Taobao and PDD branches do not wrap the call in a login check here, because
            // handleAliVerifyAuth and handlePddVerifyAuth run their own.
            handleAliVerifyAuth(activity, url);
        } else if (UrlTools.isJdLink(url)) {
            BaseActivity.doSomethingInLoginState(activity, 1, new BaseActivity.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (UserManager.getInstance().isLogin()) {
                        JdToAppHelper.buyByUrl(activity, url, "");
                    }
                }
            });
        } else if (UrlTools.isPddLink(url)) {
            handlePddVerifyAuth(activity, url);
        } else if (UrlTools.isVipTopLink(url)) {
            BaseActivity.doSomethingInLoginState(activity, 1, new BaseActivity.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (UserManager.getInstance().isLogin()) {
                        handleVipTopUrl(activity, url);
                    }
                }
            });
        } else if (UrlTools.isSuningLink(url)) {
            BaseActivity.doSomethingInLoginState(activity, 1, new BaseActivity.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (UserManager.getInstance().isLogin()) {
                        handleSuningUrl(activity, url);
                    }
                }
            });
        } else {
            // Any URL no predicate recognises opens in the in-app browser without a login check.
            WebBrowserActivity.open(activity, url);
        }
    }

    /**
     * Shorthand that always passes true as the skip flag.
     */
    public static void autoJump(Activity activity, @NonNull String url) {
        autoJump(activity, url, true);
    }

    /**
     * A null or empty URL returns without any feedback.
     */
    public static void handlePddUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only a pinduoduo scheme URL goes to the external app. An http link opens in the in-app
        // browser. The toasts separate "not installed" from an installed app that did not open.
        if (url.startsWith("pinduoduo")) {
            //调用拼多多
            CommonTools.openSchemeUrl(activity, "com.xunmeng.pinduoduo", url, new CommonTools.SchemeOpenResult() {
                @Override
                public void onResult(boolean openSuccess, boolean existApp) {
                    if (!openSuccess) {
                        if (existApp) {
                            ToastUtils.showShort("发生未知错误");
                        } else {
                            ToastUtils.showShort("没有安装拼多多应用");
                        }
                    }
                }
            });
        } else {
            //用app打开
            WebBrowserActivity.open(activity, url);
        }
    }

    /**
     * Uses the same pattern as handlePddUrl: only a URL starting with "suning" goes to the
     * external package through openSchemeUrl, and the two toasts separate a missing app from an
     * installed app that failed to open.
     */
    public static void handleSuningUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("suning")) {
            //调用苏宁
            CommonTools.openSchemeUrl(activity, "com.suning.mobile.ebuy", url, new CommonTools.SchemeOpenResult() {
                @Override
                public void onResult(boolean openSuccess, boolean existApp) {
                    if (!openSuccess) {
                        if (existApp) {
                            ToastUtils.showShort("发生未知错误");
                        } else {
                            ToastUtils.showShort("没有安装苏宁应用");
                        }
                    }
                }
            });
        } else {
            //用app打开
            WebBrowserActivity.open(activity, url);
        }
    }

    /**
     * Uses the same pattern for URLs with the "vipshop" prefix, which go to the package named
     * below. Any other non-empty URL opens in WebBrowserActivity.
     */
    public static void handleVipTopUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("vipshop")) {
            //调用唯品会
            CommonTools.openSchemeUrl(activity, "com.achievo.vipshop", url, new CommonTools.SchemeOpenResult() {
                @Override
                public void onResult(boolean openSuccess, boolean existApp) {
                    if (!openSuccess) {
                        if (existApp) {
                            ToastUtils.showShort("发生未知错误");
                        } else {
                            ToastUtils.showShort("没有安装唯品会应用");
                        }
                    }
                }
            });
        } else {
            //用app打开
            WebBrowserActivity.open(activity, url);
        }
    }


    /**
     * The steps run in order: login, then domain auth through TaobaoLoginManager, then routing in
     * handleAliUrl. A failed auth only shows its error text, and the URL is not opened.
     */
    public static void handleAliVerifyAuth(final Activity activity, final String url) {
        BaseActivity.doSomethingInLoginState(activity, 1, new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (UserManager.getInstance().isLogin()) {
                    TaobaoLoginManager
                            .getINSTANCE()
                            .getLoginAndDomainAuth(
                                    activity,
                                    new BaseNetLoadCallback<String, String>() {
                                        @Override
                                        public void onSuccess(String s) {
                                            handleAliUrl(activity, url);
                                        }

                                        @Override
                                        public void onError(String errorInfo) {
                                            ToastUtils.showShort(errorInfo);
                                        }
                                    });
                }
            }
        });
    }

    /**
     * After login, a user who already has a bound PDD account goes straight to handlePddUrl.
     * Otherwise the user is taken through PddBindHelper first, and the URL opens only if binding
     * succeeds.
     */
    public static void handlePddVerifyAuth(final Activity activity, final String url) {
        BaseActivity.doSomethingInLoginState(activity, 1, new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (UserManager.getInstance().isLogin()) {
                    if (UserManager.getInstance().getUserInfo().hasBindPdd()) {
                        handlePddUrl(activity, url);
                    } else {
                        // The trailing empty string is passed through to bindPddAndGo as given. An
                        // error shows a toast and the URL is dropped.
                        PddBindHelper.INSTANCE.bindPddAndGo(activity, new BaseTCallback<String, String>() {
                            @Override
                            public void onSuccess(String s) {
                                handlePddUrl(activity, url);
                            }

                            @Override
                            public void onError(String errorInfo) {
                                ToastUtils.showShort(errorInfo);
                            }
                        }, "");
                    }
                }
            }
        });
    }

    /**
     * Routing is decided by CloudConfigManager. The app list is checked first, then the h5 list,
     * then the web list, and after that the isBuyinTaobao switch is the fallback.
     */
    public static void handleAliUrl(Activity activity, String url) {
        LinkJumpType jumpType = CloudConfigManager.getInstance().getJumpTypeItems();
        if (jumpType != null) {
            List<String> appItems = jumpType.getJumpAppItems();
            List<String> h5Items = jumpType.getJumpH5Items();
            List<String> webItems = jumpType.getJumpWebItems();

            // contains compares whole strings, so only an exact URL entry matches; a URL that
            // differs only by a query parameter falls through. The isEmpty check does not change
            // the result, because contains on an empty list is false.
            if (appItems != null && !appItems.isEmpty() && appItems.contains(url)) {
                //在app内打开

                openAliByUrl(activity, url);
                return;
            }
            // A URL found in both the app list and the h5 list opens natively, because the app
            // check returns first.
            if (h5Items != null && !h5Items.isEmpty() && h5Items.contains(url)) {
                //h5格式，在内置浏览器上
                WebBrowserActivity.open(activity, new WebBrowserActivity.Msg()
                        .setOpenLink(url)
                        .setNoJumpTaobao(true));
                return;
            }
            // The h5 and web lists lead to the same browser call, also with setNoJumpTaobao(true).
            if (webItems != null && !webItems.isEmpty() && webItems.contains(url)) {
                //web网页，在内置浏览器上
                WebBrowserActivity.open(activity, new WebBrowserActivity.Msg()
                        .setOpenLink(url)
                        .setNoJumpTaobao(true));
                return;
            }
        }
        // A missing switch object counts as false, so when no config has loaded the URL opens in
        // the in-app browser rather than through the SDK.
        LapinCloudSwitch cloudSwitch = CloudConfigManager.getInstance().getCallBack();
        boolean isBuyinTaobao = cloudSwitch != null && cloudSwitch.isBuyinTaobao();
        if (isBuyinTaobao) {
            openAliByUrl(activity, url);
        } else {
            WebBrowserActivity.open(activity, new WebBrowserActivity.Msg()
                    .setOpenLink(url)
                    .setNoJumpTaobao(true));
        }

    }

    /**
     * Returns true whenever a platform is recognised, even if nothing opens. Returns false only
     * when none of the five checks matches.
     */
    public static boolean autoJump(Activity activity, LapinItem item, boolean skipGetCoupon) {
        // The coupon link is used only when skipping is off and quanUrl is non-empty. For example,
        // with skip=false, quan="q" and buy="b" the result is "q"; with skip=true it is "b"; with
        // skip=false and quan="" it is "b".
        String jumpLink = !skipGetCoupon && !TextUtils.isEmpty(item.getQuanUrl()) ? item.getQuanUrl() : item.getBuyUrl();
        // The platform is found from the item flag or from buyUrl, never from jumpLink. A coupon
        // URL on another domain is therefore still routed by the buy URL.
        if (item.isAli() || UrlTools.isTaobaoLink(item.getBuyUrl())) {
            handleAliVerifyAuth(activity, jumpLink);
            return true;
        } else if (item.isJd() || UrlTools.isJdLink(item.getBuyUrl())) {
            // An empty link skips the JD call but still returns true. Unlike the String overload,
            // this JD branch and the Suning and VipTop branches below run without a login check.
            if (!TextUtils.isEmpty(jumpLink)) {
                JdToAppHelper.buyByUrl(activity, jumpLink, item.getAdzoneId());
            }
            return true;
        } else if (item.isPdd() || UrlTools.isPddLink(item.getBuyUrl())) {
            handlePddVerifyAuth(activity, jumpLink);
            return true;
        } else if (item.isSuning() || UrlTools.isSuningLink(item.getBuyUrl())) {
            handleSuningUrl(activity, jumpLink);
            return true;
        } else if (item.isVipTop() || UrlTools.isVipTopLink(item.getBuyUrl())) {
            handleVipTopUrl(activity, jumpLink);
            return true;
        }
        return false;
    }

    /**
     * Opens with no binding callback, so no polling or lifecycle listener is set up.
     */
    public static void openAliByUrl(Activity activity, @NonNull String url) {
        openAliByUrl(activity, url, null);
    }

    /**
     * When a callback is given, it learns whether the user's account binding succeeded once
     * control comes back to an activity. Without a callback, this method only opens the URL
     * through the trade SDK.
     */
    public static void openAliByUrl(final Activity activity, @NonNull String url, BaseNetLoadCallback<String, String> callback) {
        // Closes any open Triver or third-party web containers first, so the new trade page does
        // not stack on top of them.
        finishThirdActivity(activity);
        //new一个AlibcShowParams对象用于设置打开新页面方式
        AlibcShowParams showParams = new AlibcShowParams();
        //设置一个打开模式
        showParams.setOpenType(OpenType.Native);
        showParams.setClientType(CLIENT_TYPE_TAOBAO);
        showParams.setBackUrl(ALI_BACK_URL);
        showParams.setDegradeType(AlibcDegradeType.Download);
        //淘客推广位pid
        AlibcTaokeParams taokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID");
        // No entries are ever put in this map; it is passed to openByUrl empty.
        final HashMap<String, String> exParames = new HashMap<>();
        if (callback != null) {
            TimerUtil mTimerUtil = new TimerUtil();
            // One-element arrays are used because the anonymous classes and lambdas below can only
            // capture effectively final locals. The arrays let the polling code share a flag and
            // an id with the lifecycle listener.
            boolean[] isSuccess = {false};
            final Long[] relationId = {0L};
            // The listener's activity parameter hides the outer one. It fires when a tracked
            // activity starts again, which is the point where the result is delivered.
            ActivityUtils.addActivityLifecycleCallbacks(activity, new Utils.ActivityLifecycleCallbacks() {
                                @Override
                                public void onActivityStarted(@NonNull Activity activity) {
                                    // The timer is stopped before any result is reported, so the
                                    // poll below cannot change isSuccess while this runs.
                                    mTimerUtil.stop();
                                    //轮询已确认绑定成功，直接回调
                                    if (isSuccess[0]) {
                                        callback.onSuccess(relationId[0].toString());
                                        ActivityUtils.removeActivityLifecycleCallbacks(activity);
                                        return;
                                    }
                                    //否则再请求一次服务器确认
                                    DataProvider.getInstance().getUserFanliData(new BaseNetLoadCallback<UserInfoBean.ZhmUserInfoBean, String>() {
                                        @Override
                                        public void onSuccess(UserInfoBean.ZhmUserInfoBean zhmUserInfoBean) {
                                            if (zhmUserInfoBean.isHasBindTaobao()) {
                                                callback.onSuccess("" + zhmUserInfoBean.getRelationId());
                                            } else {
                                                callback.onError("绑定失败");
                                                ToastUtils.showShort("绑定失败");
                                            }
                                            // The listener is removed on every outcome, including
                                            // errors, so a later start of the activity does not
                                            // report a second time.
                                            ActivityUtils.removeActivityLifecycleCallbacks(activity);
                                        }

                                        @Override
                                        public void onError(String errorInfo) {
                                            callback.onError(errorInfo);
                                            ActivityUtils.removeActivityLifecycleCallbacks(activity);
                                        }
                                    });
                                }
                            }
            );

            // The polling code only records what it finds in isSuccess and relationId and never
            // calls the callback. The callback is always delivered from onActivityStarted. The
            // numbers 3500, 1500 and 20 are passed to TimerUtil as they are.
            mTimerUtil.startTask(
                    new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            ActivityUtils.finishActivity(AlibcWebViewActivity.class);
                            //监听启动任务，3.5秒还没有准备启动就关闭正在打开的界面
                            return Unit.INSTANCE;
                        }
                    },
                    () -> {
                        // Once binding is confirmed, any open AlibcWebViewActivity is closed, and
                        // the true result is returned to TimerUtil.
                        if (isSuccess[0]) {
                            ActivityUtils.finishActivity(AlibcWebViewActivity.class);
                        }
                        return isSuccess[0];
                    },
                    3500L, 1500L, 20,
                    () -> Unit.INSTANCE,
                    () -> {
                        // A failed poll is ignored and leaves isSuccess false, so only a response
                        // that reports a bound account changes the shared state.
                        DataProvider.getInstance().getUserFanliData(new BaseNetLoadCallback<UserInfoBean.ZhmUserInfoBean, String>() {
                            @Override
                            public void onSuccess(UserInfoBean.ZhmUserInfoBean zhmUserInfoBean) {
                                if (zhmUserInfoBean.isHasBindTaobao()) {
                                    relationId[0] = zhmUserInfoBean.getRelationId();
                                    isSuccess[0] = true;
                                }
                            }

                            @Override
                            public void onError(String s) {
                            }
                        });
                        return Unit.INSTANCE;
                    }
            );

        }
        // The SDK open runs whether or not a callback was given, and it starts right after the
        // timer and listener are set up. Success and failure are only logged here.
        AlibcTrade.openByUrl(activity, url, showParams, taokeParams, exParames, new AliTradeCallback() {
            @Override
            public void onSuccess(int code) {
                super.onSuccess(code);
                LogUtil.d("openAliByUrlOnFailure", code + "----");
            }

            @Override
            public void onFailure(int code, String msg) {
                AlibcLogger.e("JumpLinkHelper", "code=" + code + ", msg=" + msg);
                if (code == -1) {
                    //失败模式为None,就不会有兜底机制，需要自己去处理失败结果，或者失败降级的方式
                    LogUtil.e("JumpLinkHelper", msg);
                }
                LogUtil.d("openAliByUrlOnFailure", code + "----" + msg);
            }
        });
    }

    /**
     * Joins the user id and the numeric app version with "_a_". For example, user id 42 and
     * version 310 give "42_a_310".
     */
    private static String getIsvUserId() {
        return UserManager.getInstance().getUserId() + "_a_" + CommonTools.getVersionNameInt(BaseApplication.CONTEXT);
    }

    /**
     * Opens the Baichuan live-list template by code instead of by URL, with the same show
     * parameters, taoke parameters and rebate extras as the other openByCode calls.
     */
    public static void openAliLiveList(Activity activity) {
        //new一个AlibcShowParams对象用于设置打开新页面方式
        AlibcShowParams showParams = new AlibcShowParams();
        //设置一个打开模式
        showParams.setOpenType(OpenType.Native);
        showParams.setBackUrl(ALI_BACK_URL);
        showParams.setDegradeType(AlibcDegradeType.Download);
        //淘客推广位pid
        AlibcTaokeParams taokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID");
        //额外参数
        HashMap<String, String> exParams = new HashMap<>(16);
        //百川业务参数
        AlibcBizParams alibcBizParams = new AlibcBizParams();
        // Besides pageType and isvUserId, this call is the only one that also sends a fixed
        // userRate value.
        Map<String, String> extParams = new HashMap<>();
        extParams.put("pageType", "rebate");
        extParams.put("isvUserId", getIsvUserId());
        extParams.put("userRate", "6000");
        alibcBizParams.setExtParams(extParams);
        //直播列表
        String url = "suite://bc.suite.live/bc.template.live.list";
        AlibcTrade.openByCode(activity, url, alibcBizParams, showParams, taokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onSuccess(int code) {
                AlibcLogger.i("JumpLinkHelper", "open success: code = " + code);
            }

            @Override
            public void onFailure(int code, String msg) {
                AlibcLogger.e("JumpLinkHelper", "open fail: code = " + code + ", msg = " + msg);
            }
        });
    }

    /**
     * Asks the SDK for interactive tasks under the configured pid. Results are only shown as a
     * toast and logged; no page is opened.
     */
    public static void openInteractiveTask() {
        Map<String, Object> map = new HashMap<>();
        map.put("pid", "YOUR_TAOKE_PID");
        AlibcExtendTrade.getInteractiveTask(map, new AlibcRequestCallback() {
            @Override
            public void onSuccess(List list) {
                CommonKt.INSTANCE.showToast("success");
                if (list != null) {
                    // The unchecked cast assumes each element is a fastjson JSONObject. Any other
                    // element type throws ClassCastException inside this loop.
                    for (JSONObject json : (List<JSONObject>) list) {
                        AlibcLogger.i(TAG, "task: " + json.toString());
                        String status = json.getString("status");
                        String action = json.getString("action");
                        String taskId = json.getString("taskId");
                    }
                }
            }

            @Override
            public void onFail(String code, String msg) {
                AlibcLogger.e(TAG, "code=" + code + ", msg=" + msg);
                CommonKt.INSTANCE.showToast("code=" + code + ", msg=" + msg);
            }
        });
    }

    /**
     * Opens the live-room template for one live id. It clears third-party containers first, as
     * openAliByUrl does.
     */
    public static void openAliLiveById(Activity activity, String id) {
        finishThirdActivity(activity);
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Native);
        showParams.setBackUrl(ALI_BACK_URL);
        showParams.setDegradeType(AlibcDegradeType.Download);
        AlibcTaokeParams taokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID");
        HashMap<String, String> exParams = new HashMap<>(16);
        AlibcBizParams alibcBizParams = new AlibcBizParams();
        Map<String, String> extParams = new HashMap<>();
        extParams.put("pageType", "rebate");
        // The id goes into the extra parameters as given; a null id is put into the map unchanged.
        extParams.put("id", id); //直播id
        extParams.put("isvUserId", getIsvUserId());
        alibcBizParams.setExtParams(extParams);
        //直播间
        String url = "suite://bc.suite.live/baichuan.liveroom.template";
        AlibcTrade.openByCode(activity, url, alibcBizParams, showParams, taokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onSuccess(int code) {
                AlibcLogger.i("JumpLinkHelper", "open success: code = " + code);
            }

            @Override
            public void onFailure(int code, String msg) {
                AlibcLogger.e("JumpLinkHelper", "open fail: code = " + code + ", msg = " + msg);
            }
        });
    }

    /**
     * Opens the cart template with the shared rebate extras, after closing any third-party
     * containers.
     */
    public static void openAliCart(Activity activity) {
        finishThirdActivity(activity);
        //new一个AlibcShowParams对象用于设置打开新页面方式
        AlibcShowParams showParams = new AlibcShowParams();
        //设置一个打开模式
        showParams.setOpenType(OpenType.Native);
        showParams.setBackUrl(ALI_BACK_URL);
        showParams.setDegradeType(AlibcDegradeType.Download);
        //淘客推广位pid
        AlibcTaokeParams taokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID");
        //额外参数
        HashMap<String, String> exParams = new HashMap<>(16);
        //百川业务参数
        AlibcBizParams alibcBizParams = new AlibcBizParams();
        Map<String, String> extParams = new HashMap<>();
        extParams.put("pageType", "rebate");
        extParams.put("isvUserId", getIsvUserId());
        alibcBizParams.setExtParams(extParams);
        //购物车
        String url = "suite://bc.suite.basic/bc.template.cart";
        AlibcTrade.openByCode(activity, url, alibcBizParams, showParams, taokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onSuccess(int code) {
                AlibcLogger.i("JumpLinkHelper", "open success: code = " + code);
            }

            @Override
            public void onFailure(int code, String msg) {
                AlibcLogger.e("JumpLinkHelper", "open fail: code = " + code + ", msg = " + msg);
            }
        });
    }

    /**
     * The caller's code string is passed straight to openByCode as the target. Inside the
     * callbacks the name code refers to the int result, not this parameter.
     */
    public static void openAliCode(Activity activity, String code) {
        finishThirdActivity(activity);
        //new一个AlibcShowParams对象用于设置打开新页面方式
        AlibcShowParams showParams = new AlibcShowParams();
        //设置一个打开模式
        showParams.setOpenType(OpenType.Native);
        showParams.setBackUrl(ALI_BACK_URL);
        showParams.setDegradeType(AlibcDegradeType.Download);
        //淘客推广位pid
        AlibcTaokeParams taokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID");
        //额外参数
        HashMap<String, String> exParams = new HashMap<>(16);
        //百川业务参数
        AlibcBizParams alibcBizParams = new AlibcBizParams();
        Map<String, String> extParams = new HashMap<>();
        extParams.put("pageType", "rebate");
        extParams.put("isvUserId", getIsvUserId());
        alibcBizParams.setExtParams(extParams);
        AlibcTrade.openByCode(activity, code, alibcBizParams, showParams, taokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onSuccess(int code) {
                AlibcLogger.i("JumpLinkHelper", "open success: code = " + code);
            }

            @Override
            public void onFailure(int code, String msg) {
                AlibcLogger.e("JumpLinkHelper", "open fail: code = " + code + ", msg = " + msg);
            }
        });
    }

    /**
     * Opens item detail with rate 0.0, so no rate keys are sent, and with the relation id left as
     * the default.
     */
    public static void openAliById(Activity activity, @NonNull String itemId) {
        openAliById(activity, itemId, 0.0);
    }

    /**
     * Keeps the default taoke relation id by passing false for isNeedChangeRateK.
     */
    public static void openAliById(Activity activity, @NonNull String itemId, double rate) {
        openAliById(activity, itemId, rate, false);
    }

    /**
     * Closes every open instance of the three SDK container activities by class; the activity
     * parameter is not used in the body.
     */
    private static void finishThirdActivity(Activity activity) {
        ActivityUtils.finishActivity(TriverMainActivity.class);
        ActivityUtils.finishActivity(ThirdWebViewActivity.class);
        ActivityUtils.finishActivity(TriverActivity.class);
    }

    /**
     * Opens the detail template for itemId. It can override the taoke relationId and add the same
     * rate under three keys.
     */
    public static void openAliById(Activity activity, @NonNull String itemId, double rate, boolean isNeedChangeRateK) {
        finishThirdActivity(activity);
        AlibcTaokeParams taokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID");
        // The user's relation id replaces the default only when the flag is set and the id is
        // non-empty. Otherwise the pid-only taoke parameters are used.
        if (isNeedChangeRateK) {
            String kId = UserManager.getInstance().getUserRelationId();
            if (!TextUtils.isEmpty(kId)) {
                taokeParams.relationId = kId;
            }
        }

        //new一个AlibcShowParams对象用于设置打开新页面方式
        AlibcShowParams showParams = new AlibcShowParams();
        //设置一个打开模式
        showParams.setOpenType(OpenType.Native);
        showParams.setBackUrl(ALI_BACK_URL);
        showParams.setDegradeType(AlibcDegradeType.Download);
        HashMap<String, String> exParams = new HashMap<>();

        AlibcBizParams alibcBizParams = new AlibcBizParams();
        alibcBizParams.setId(itemId);

        Map<String, String> extParams = new HashMap<>();
        extParams.put("pageType", "rebate");

        // An exact 0.0 leaves out all three rate keys. Any other value is sent as its decimal
        // string, so 0.5 becomes "0.5" for flRate, dlRate and maxDlRate.
        if (rate != 0.0) {
            extParams.put("flRate", "" + rate);
            extParams.put("dlRate", "" + rate);
            extParams.put("maxDlRate", "" + rate);
        }
        extParams.put("isvUserId", getIsvUserId());
        alibcBizParams.setExtParams(extParams);
        String url = "suite://bc.suite.basic/bc.template.detail";
        AlibcTrade.openByCode(activity, url, alibcBizParams, showParams, taokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onSuccess(int code) {
            }

            @Override
            public void onFailure(int code, String msg) {
                AlibcLogger.e("JumpLinkHelper", "code=" + code + ", msg=" + msg);
                if (code == -1) {
                    //失败模式为None,就不会有兜底机制，需要自己去处理失败结果，或者失败降级的方式
                    LogUtil.e("JumpLinkHelper", msg + "(唤端失败，失败模式为none)");
                }
            }
        });
    }
}
