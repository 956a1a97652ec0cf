/*
 * Bridges calls from H5 pages in the JSSDK web view to native features: permissions, location,
 * login and user data, sharing, QR scanning, page and toolbar settings, navigation, push tags,
 * analytics and a loading overlay. onReady must run first, because it stores the BaseWebView and
 * its context, which most instance methods read. Asynchronous answers go through a ReturnCallback
 * carrying a success flag, a message and a payload. Several methods hand work to callbacks held by
 * the web view and do nothing when those are unset. Location lookup is static and uses the
 * application context, so it works without a bridge instance.
 */
package com.jalvanex.zuihuimai.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.Gson;
import com.jalvanex.zuihuimai.DataProvider;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.PictureActivity;
import com.jalvanex.zuihuimai.activity.QrCameraActivity;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.entity.UserInfoBean;
import com.jalvanex.zuihuimai.fragment.MeFragment;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.PermissionHelper;
import com.jalvanex.zuihuimai.manager.TaobaoLoginManager;
import com.jalvanex.zuihuimai.manager.UmengShareHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.umeng.NotificationHelper;
import com.jalvanex.zuihuimai.umeng.PushHelper;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.CoordinateTransform;
import com.jalvanex.zuihuimai.utils.DeviceID;
import com.jalvanex.zuihuimai.utils.IthomeUpgrade;
import com.jalvanex.zuihuimai.utils.LocationUtil;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.utils.UrlTools;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ut.device.UTDevice;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jalvanex.jssdk.JSSDKAPI;
import jalvanex.jssdk.RMWebView;

/**
 * 所有H5内部调用原生调用的API（JSBridge方法）、原生能力的合集
 */
public class BaseJsApi extends JSSDKAPI {
    /**
     * Both fields are set only in onReady and are read by most other instance methods, so they
     * stay null until that call.
     */
    private BaseWebView webView;
    private Context context;

    @Override
    public void onReady(RMWebView view) {
        // The cast means the bridge expects a BaseWebView; any other RMWebView subclass would
        // throw ClassCastException here.
        webView = (BaseWebView) view;
        context = view.getContext();
    }

    @Override
    public boolean isLegalUrl(String url) {
        // Checks run in order. Debug builds allow every URL, and so does a web view with URL
        // checking turned off. An empty current page URL is refused. Otherwise
        // UrlTools.isJalvanexUri decides on the web view's current URL; the url argument itself is
        // not read.
        if (LogUtil.isDebug()) {
            return true;
        }
        if (!webView.ismCheckUrl()) {
            return true;
        }
        if (TextUtils.isEmpty(webView.getUrl())) {
            return false;
        }
        return UrlTools.isJalvanexUri(Uri.parse(webView.getUrl()));
    }

    @Override
    public void onRequestPermissions(ReturnCallback<String> returnCallback, String permission, String... permissions) {
        // The result is reduced to a boolean for the page: onSucceed replies true and onFailed
        // replies false, both with an empty message and no data.
        PermissionListener listener = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                returnCallback.onReturn(true, "", null);
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                returnCallback.onReturn(false, "", null);
            }
        };
        // Request code 104 is passed to PermissionHelper together with the first permission and
        // any extra ones.
        PermissionHelper.request(context, 104, listener, permission, permissions);
    }

    @Override
    public void onGetLocation(JSONObject parameters, ReturnCallback<LinkedHashMap<String, Object>> returnCallback) {
        // optBoolean gives false when the key is missing or not a boolean. By default, if location
        // is not yet granted, the page gets status 2 instead of a prompt. The empty coordType
        // passed here means the reply is converted to WGS84.
        boolean requestPermission = parameters.optBoolean("requestPermission");//可选，默认为false
        onGetLocation(returnCallback, "", requestPermission, true);
    }

    /**
     * Builds the reply map in insertion order: status, message, data. Status 1 gets the success
     * text and a data object with latitude, longitude, altitude and code. Statuses 2 and 3 get
     * their own texts and null data. For example, createResult(2, 0, 0, 0d, 0L) yields {status: 2,
     * message: the permission-denied text, data: null}.
     */
    private static LinkedHashMap<String, Object> createResult(int status, double latitude, double longitude, Double altitude, Long code) {
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        result.put("status", status);
        String msg = "成功";
        if (status == 2) {
            msg = "请求权限被拒绝";
        } else if (status == 3) {
            msg = "定位失败";
        }
        result.put("message", msg);
        if (status == 1) {
            JSONObject data = new JSONObject();
            try {
                data.putOpt("latitude", latitude);
                data.putOpt("longitude", longitude);
                data.put("altitude", altitude);
                data.put("code", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result.put("data", data);
        } else {
            result.put("data", null);
        }
        return result;
    }

    /**
     * requestLocation and requestRefuse are built first so the granted, prompted and refused paths
     * can share them. If fine location is already granted, locating starts at once. Otherwise a
     * prompt appears only when requestPermission is true; if it is false, the reply is status 2
     * straight away.
     */
    public static void onGetLocation(ReturnCallback<LinkedHashMap<String, Object>> returnCallback, String coordType, boolean requestPermission, boolean useIs) {
        Context context = BaseApplication.CONTEXT;
        Function0 requestLocation = () -> {
            new LocationUtil().setLocationCallBack((code, curLatitude, curLongitude, location) -> {
                try {
                    // A null location is reported as status 3 with false before any coordinate is
                    // read.
                    if (location == null) {
                        returnCallback.onReturn(false, "",
                                createResult(3, 0, 0, 0d, 0l));
                        return;
                    }
                    // A code that is not numeric text leaves c at 0 instead of failing the reply;
                    // for example, "12" gives 12.
                    long c = 0;
                    try {
                        c = Long.parseLong(code);
                    } catch (Exception ignored) {

                    }
                    // Only the exact string gcj02 returns the coordinates as delivered. Any other
                    // coordType, including what the instance overload passes, goes through the
                    // WGS84 conversion.
                    if ("gcj02".equals(coordType)) {
                        returnCallback.onReturn(true, "",
                                createResult(1, curLatitude, curLongitude, location.getAltitude(), c));
                    } else {//默认wgs84
                        //获取原生返回的是GCJ02坐标系，可使用CoordinateTransform.transformGCJ02ToWGS84(double gcjLng, double gcjLat) 转回WGS84坐标系
                        double[] gps84 = CoordinateTransform.transformGCJ02ToWGS84(curLongitude, curLatitude);
                        // The transform takes longitude first and its array is read as [longitude,
                        // latitude]. So index 1 becomes the latitude argument and index 0 the
                        // longitude argument of createResult.
                        returnCallback.onReturn(true, "",
                                createResult(1, gps84[1], gps84[0], location.getAltitude(), c));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).startLocate(BaseApplication.CONTEXT);
            return Unit.INSTANCE;
        };
        // Replies false with a status 2 map; any exception thrown while replying is printed and
        // swallowed.
        Function0 requestRefuse = () -> {
            try {
                JSONObject result = new JSONObject();
                try {
                    result.putOpt("status", 2);
                    result.putOpt(("message"), "请求权限被拒");//权限被拒绝
                    result.put("data", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                returnCallback.onReturn(false, "",
                        createResult(2, 0, 0, 0d, 0l));//权限被拒绝
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Unit.INSTANCE;
        };
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestLocation.invoke();
        } else {
            if (requestPermission) {
                PermissionListener permissionListener = new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        requestLocation.invoke();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // After a permanent denial, a non-cancelable dialog explains the location
                        // permission. In both branches the page still gets status 2 at once,
                        // without waiting for the dialog to be closed.
                        if (PermissionHelper.hasAlwaysDeniedPermission(context, deniedPermissions)) {
                            AlertDialog dialog = CommonTools.getCommonAlertDialogBuilder(context)
                                    .setTitle(R.string.tip)
                                    .setMessage(R.string.permission_location2_no_tip)
                                    .setPositiveButton(R.string.dialog_btn_confirm, null)
                                    .create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                            requestRefuse.invoke();
                        } else {
                            requestRefuse.invoke();
                        }
                    }
                };
                String permissionNotice = context.getString(R.string.permission_location_tip);
                // The listener above decides between locating and refusing once PermissionHelper
                // reports back with the PERMISSION_LOCATION request code.
                PermissionHelper.request(context, PermissionHelper.PERMISSION_LOCATION, permissionListener, permissionNotice, Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                requestRefuse.invoke();
            }
        }
    }

    @Override
    public void onLogin(ReturnCallback returnCallback) {
        BaseActivity.ResultCallback resultCallback = new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // resultCode and data are ignored; the login state is read again. The reply is
                // true with the Gson-serialized UserInfoBean as a JSONObject only when the user
                // ends up logged in.
                if (UserManager.getInstance().isLogin()) {
                    UserInfoBean userInfo = UserManager.getInstance().getUserInfo();
                    try {
                        returnCallback.onReturn(true, "",
                                new JSONObject(new Gson().toJson(userInfo)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        returnCallback.onReturn(false, "", null);
                    }
                } else {
                    returnCallback.onReturn(false, "", null);
                }
            }
        };
        // Request code 30 and the callback go to doSomethingInLoginState; the cast requires the
        // stored context to be a BaseActivity.
        BaseActivity.doSomethingInLoginState((BaseActivity) context, 30, resultCallback);
    }

    @Override
    public void onGetUserInfo(JSONObject parameters, ReturnCallback<JSONObject> returnCallback) {
        // Logged-out users get false with null at once. With refresh true, the reply waits for
        // UserManager.refreshUserInfo, which first posts a sticky coin-amount event and a check-in
        // task event. Without it, the cached user info is returned immediately.
        if (!UserManager.getInstance().isLogin()) {
            returnCallback.onReturn(false, "", null);
            return;
        }
        try {
            if (parameters != null && parameters.optBoolean("refresh")) {
                UserManager.refreshUserInfo(bean -> {
                    EventBus.getDefault().postSticky(new MeFragment.ShowCoinAmountEvent(String.valueOf(bean.getCoin())));
                    EventBus.getDefault().post(new DataProvider.GetCheckInTaskInfo(context));
                    try {
                        boolean isLogin = UserManager.getInstance().isLogin();
                        UserInfoBean userInfo = UserManager.getInstance().getUserInfo();
                        // isLogin sets the flag on its own; a null user info is sent as null data.
                        returnCallback.onReturn(isLogin, "",
                                userInfo == null ? null : new JSONObject(new Gson().toJson(userInfo)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                boolean isLogin = UserManager.getInstance().isLogin();
                UserInfoBean userInfo = UserManager.getInstance().getUserInfo();
                returnCallback.onReturn(isLogin, "",
                        userInfo == null ? null : new JSONObject(new Gson().toJson(userInfo)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            returnCallback.onReturn(false, "", null);
        }
    }

    @Override
    public JSONObject onGetUserHash() {
        // Returns null when logged out. Otherwise it returns an object whose only key is userHash,
        // filled from getUserHash(true).
        JSONObject result = null;
        if (UserManager.getInstance().isLogin()) {
            result = new JSONObject();
            try {
                result.putOpt("userHash", UserManager.getInstance().getUserHash(true));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public String onGetDeviceMarketName() {
        // Read from the SharedPreferences key userCenterDevice; an unset key yields the empty
        // default.
        return (String) SPUtils.get(context, "userCenterDevice", "");
    }

    @Override
    public void onShare(Context context, String title, String desc, String url, String icon, ArrayList<String> desPlatforms, ReturnCallback<String> returnCallback) {
        UmengShareHelper.OnShareResultCallback callback = new UmengShareHelper.OnShareResultCallback() {
            @Override
            public void onResult(boolean successful, String msg, SHARE_MEDIA platform) {
                LinkedHashMap<String, Object> result = new LinkedHashMap<>();
                String platRes = "";
                // Maps the platform enum to the names the page expects; for example, WEIXIN_CIRCLE
                // gives wxcircle and SMS gives message. A null platform or any value not listed
                // becomes others.
                if (platform != null) {
                    switch (platform) {
                        case WEIXIN:
                            platRes = "weixin";
                            break;
                        case QQ:
                            platRes = "qq";
                            break;
                        case WEIXIN_CIRCLE:
                            platRes = "wxcircle";
                            break;
                        case QZONE:
                            platRes = "qqzone";
                            break;
                        case SINA:
                            platRes = "weibo";
                            break;
                        case DINGTALK:
                            platRes = "dingding";
                            break;
                        case EMAIL:
                            platRes = "email";
                            break;
                        case SMS:
                            platRes = "message";
                            break;
                        default:
                            platRes = "others";
                            break;
                    }
                } else {
                    platRes = "others";
                }
                // successful picks the share-success or share-failure text, and the platform name
                // is the payload.
                returnCallback.onReturn(successful, successful ? "分享成功" : "分享失败", platRes);
            }
        };
        // The context parameter, not the stored field, is handed to the share helper.
        UmengShareHelper.getInstance().handleSchemeShare(context, title, desc, url, icon, desPlatforms, callback);
    }

    @Override
    public boolean onShareConfig(String title, String desc, String url, String icon) {
        // Without a share-config callback on the web view this returns false; otherwise it returns
        // whatever the callback answers.
        if (webView.getmOnSetShareConfigCallback() != null) {
            return webView.getmOnSetShareConfigCallback().shareConfig(title, desc, url, icon);
        }
        return false;
    }

    @Override
    public void onScanCode(boolean recognizeAlbum, ReturnCallback<String> returnCallback) {
        // Runs only when the context is a BaseActivity; otherwise no activity starts and
        // returnCallback is not called. The scanned text comes back in the searchKeyWord extra. A
        // non-OK result or missing data replies false with null.
        if (context instanceof BaseActivity) {
            Intent intent = QrCameraActivity.makeIntent((Activity) context, recognizeAlbum);
            ((BaseActivity) context).startActivityForResult(intent, 30, new BaseActivity.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        String url = data.getStringExtra("searchKeyWord");
                        returnCallback.onReturn(true, "", url);
                    } else {
                        returnCallback.onReturn(false, "", null);
                    }
                }
            });
        }
    }

    @Override
    public void onShowUpgradeTip() {
        new IthomeUpgrade((Activity) context).checkUpgrade();
    }

    @Override
    public void onConfig(JSONObject parameters) {
        // Each pageAttr key is applied only when present. bouncesEnable true maps to
        // OVER_SCROLL_ALWAYS and false to OVER_SCROLL_NEVER. swipeBackEnable and navBarColor also
        // need a BaseActivity context.
        JSONObject pageAttr = parameters.optJSONObject("pageAttr");
        if (pageAttr != null) {
            try {
                if (pageAttr.has("bouncesEnable")) {//是否支持Android回弹效果
                    boolean bouncesEnable = pageAttr.optBoolean("bouncesEnable");
                    webView.setOverScrollMode(bouncesEnable ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
                }
                if (pageAttr.has("swipeBackEnable") && (context instanceof BaseActivity)) {//是否支持右滑返回手势
                    // getBoolean throws JSONException for a value it cannot read as a boolean.
                    // That jumps to the catch, so the navBarColor step below is skipped as well.
                    boolean swipeBackEnable = pageAttr.getBoolean("swipeBackEnable");
                    ((BaseActivity) context).setEnableFlitingBack(swipeBackEnable);
                }
                if (pageAttr.has("navBarColor") && (context instanceof BaseActivity)) {//设置底部导航栏颜色
                    // The color string goes through Color.parseColor, for example #FFFFFF.
                    // useBlackNavBtn defaults to false when absent and is passed to ScreenTools as
                    // the dark-button flag.
                    BarUtils.setNavBarColor((Activity) context, Color.parseColor(pageAttr.optString("navBarColor")));
                    boolean navBarNeedDarkIcon = pageAttr.optBoolean("useBlackNavBtn");//是否需要深色的系统导航按钮
                    ScreenTools.setNavigationBarBtnColor(((BaseActivity) context).getWindow().getDecorView(), navBarNeedDarkIcon);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hiding and showing both go through onSetToolbarMenus and differ only in the visibility flag
     * applied to every listed name.
     */
    @Override
    public void onHideMenus(JSONArray menuNames) {
        onSetToolbarMenus(menuNames, false);
    }

    @Override
    public void onShowMenus(JSONArray menuNames) {
        onSetToolbarMenus(menuNames, true);
    }

    @Override
    public void onCreateOptionMenus(JSONArray menuNames) {
        // The names go to the web view's create-menus callback unchanged; nothing happens when it
        // is unset.
        if (webView.getmOnCreateOptionMenusCallback() != null) {
            webView.getmOnCreateOptionMenusCallback().create(menuNames);
        }
    }

    /**
     * Builds a name-to-visibility map for the web view's UI callback. Entries that are not strings
     * fail the cast and are skipped, as are empty names, and a name listed twice keeps one entry.
     * For example, [share, "", 5] with visible false yields {share=false}.
     */
    public void onSetToolbarMenus(JSONArray menuNames, boolean visible) {
        HashMap<String, Boolean> menuVisibilityMap = new HashMap<>();
        for (int i = 0; i < menuNames.length(); i++) {
            Object menuNameValue = menuNames.opt(i);
            try {
                String menuName = (String) menuNameValue;
                if (!TextUtils.isEmpty(menuName)) {
                    menuVisibilityMap.put(menuName, visible);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (webView.getmOnChangeUICallback() != null) {
            webView.getmOnChangeUICallback().onSetMenu(menuVisibilityMap);
        }
    }

    @Override
    public JSONObject onGetIntent() {
        // Returns the JSON in the launching intent's intentString extra. It returns null when the
        // context is not an Activity, when the extra is missing or empty, or when the text is not
        // valid JSON.
        if (context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            String data;
            if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("intentString"))) {
                data = intent.getStringExtra("intentString");
                try {
                    return new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public void onRedirectTo(String url, JSONObject extraData) {
        // The URL is dispatched through SchemeActivity.analyze first, then the current activity is
        // finished, so this page closes after handing off.
        SchemeActivity.analyze((Activity) context, url);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void onNavigateTo(String url, boolean webSupport, JSONObject extraData) {
        // With webSupport, the URL is offered to other apps through ACTION_VIEW. If startActivity
        // throws, for example when nothing handles the URL, it falls back to
        // SchemeActivity.analyze, which is also the direct route when webSupport is false.
        if (webSupport) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri contentUrl = Uri.parse(url);
                intent.setData(contentUrl);
                context.startActivity(intent);
            } catch (Exception e) {
                SchemeActivity.analyze((Activity) context, url);
            }
        } else {
            SchemeActivity.analyze((Activity) context, url);
        }
    }

    @Override
    public JSONObject onGetSettings(JSONObject parameters) {
        boolean pushEnabled = NotificationHelper.isPushEnabled(context);
        JSONObject res = new JSONObject();
        try {
            res.putOpt("pushEnable", pushEnabled);
            // pushEnable is read fresh on each call. cloudConfig comes from the cached string,
            // which is filled from the local cloud config through GsonUtils on first use.
            if (TextUtils.isEmpty(cloudConfigJson)) {
                cloudConfigJson = GsonUtils.toJson(CloudConfigManager.getCloudDataFromLocal(true));
            }
            res.putOpt("cloudConfig", cloudConfigJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Keeps the cloud config JSON across onGetSettings calls on this instance. Empty means not
     * loaded yet, so a load that serializes to an empty string is tried again next time.
     */
    private String cloudConfigJson = "";

    @Override
    public void onGetPushTags(ReturnCallback<JSONArray> returnCallback) {
        // PushHelper's tag list is copied in order into a JSONArray and sent with PushHelper's
        // success flag.
        PushHelper.getCurrentPushTags(context, new PushHelper.OnResult() {
            @Override
            public void onResult(boolean successful, List<String> tagList) {
                JSONArray jsonArray = new JSONArray();
                for (String tag : tagList) {
                    jsonArray.put(tag);
                }
                returnCallback.onReturn(successful, "", jsonArray);
            }
        });
    }

    @Override
    public void onAddMoreSystemInfo(JSONObject info, boolean shortInfo) {
        try {
            // The caller's info object is changed in place; a JSONException from one put skips the
            // keys after it.
            info.put("utdid", UTDevice.getUtdid(context));
            info.put("imei", DeviceID.getIMEI(context));
            info.put("oaid", BaseApplication.mOAID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddOrRemovePushTags(List<String> tags, boolean add, ReturnCallback<JSONArray> returnCallback) {
        // Tags are added when add is true and removed otherwise. The reply carries the tag list
        // PushHelper reports, converted to a JSONArray.
        PushHelper.addOrRemovePushTags(context, tags, add, new PushHelper.OnResult() {
            @Override
            public void onResult(boolean successful, List<String> tagList) {
                JSONArray jsonArray = new JSONArray();
                for (String tag : tagList) {
                    jsonArray.put(tag);
                }
                returnCallback.onReturn(successful, "", jsonArray);
            }
        });
    }

    @Override
    public void onPreviewImage(String url, ArrayList<String> urls) {
        PictureActivity.open((Activity) context, url, urls, "", "");
    }

    @Override
    public void onSendMessage(String action, JSONObject data, ReturnCallback<LinkedHashMap<String, Object>> returnCallback) {
        //处理H5发来的消息，并转发给页面的消息回调
        if (!TextUtils.isEmpty(action)) {
            // requestAliAuth answers through returnCallback. coinChanged and balanceChanged only
            // refresh native data and do not call returnCallback, and other actions match no case.
            // In every case, even with a null or empty action, data is then forwarded to the web
            // view's receive-message callback if one is set.
            switch (action) {
                case "requestAliAuth"://请求阿里授权
                    requestAliAuth(returnCallback);
                    break;
                case "coinChanged"://积分变化
                    List<String> reason = new ArrayList<>();
                    // Reason entries that are not strings, or are empty, are skipped by the cast
                    // and the empty check.
                    JSONArray reasonArray = data.optJSONArray("reason");
                    if (reasonArray != null) {
                        for (int i = 0; i < reasonArray.length(); i++) {
                            try {
                                String reasonText = (String) reasonArray.opt(i);
                                if (!TextUtils.isEmpty(reasonText)) {
                                    reason.add(reasonText);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // After the refresh, the new coin amount is posted as a sticky event and a
                    // check-in task event is posted with this context.
                    UserManager.refreshUserInfo(new UserManager.OnRefreshUserInfoListener() {
                        @Override
                        public void onFinished(UserInfoBean userInfo) {
                            EventBus.getDefault().postSticky(new MeFragment.ShowCoinAmountEvent(String.valueOf(userInfo.getCoin())));
                            EventBus.getDefault().post(new DataProvider.GetCheckInTaskInfo(context));
                        }
                    });
                    break;
                case "balanceChanged"://收益变化
                    // Only asks DataProvider to reload income info; the page gets no reply for
                    // this action.
                    DataProvider.getInstance().getIncomeInfo();
                    break;
            }
        }
        if (webView.getmOnReceiveMessageCallback() != null) {
            webView.getmOnReceiveMessageCallback().onReceiveMessage(data);
        }
    }

    /**
     * Login comes first, through doSomethingInLoginState with request code 30, and a logged-out
     * result replies false. A user whose local info already shows the bind flag gets success with
     * the stored relationId. Otherwise getUserFanliData asks the server, and only if the account
     * is still unbound does getLoginAndDomainAuth run. Every failure replies false with a message.
     */
    private void requestAliAuth(ReturnCallback<LinkedHashMap<String, Object>> returnCallback) {
        BaseActivity.ResultCallback resultCallback = new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (UserManager.getInstance().isLogin()) {
                    UserInfoBean user = UserManager.getInstance().getUserInfo();
                    if (user.hasBindTaobao()) {//判断是否确认过授权
                        LinkedHashMap<String, Object> res = new LinkedHashMap<>();
                        res.put("message", "授权成功");
                        res.put("relationId", UserManager.getInstance().getUserRelationId());
                        returnCallback.onReturn(true, "", res);
                    } else {//未授权
                        // The server answer is checked before the authorization flow. A bind not
                        // yet reflected in the local user info still counts as success without any
                        // prompt.
                        DataProvider.getInstance().getUserFanliData(new BaseNetLoadCallback<UserInfoBean.ZhmUserInfoBean, String>() {
                            @Override
                            public void onSuccess(UserInfoBean.ZhmUserInfoBean data) {
                                if (data.isHasBindTaobao()) {
                                    LinkedHashMap<String, Object> res = new LinkedHashMap<>();
                                    res.put("message", "授权成功");
                                    res.put("relationId", UserManager.getInstance().getUserRelationId());
                                    returnCallback.onReturn(true, "", res);
                                } else {
                                    //展示阿里授权
                                    TaobaoLoginManager.getINSTANCE().getLoginAndDomainAuth((Activity) context, new BaseNetLoadCallback<String, String>() {
                                        @Override
                                        public void onSuccess(String data) {
                                            LinkedHashMap<String, Object> res = new LinkedHashMap<>();
                                            res.put("message", "授权成功");
                                            // Here relationId comes from the authorization result
                                            // rather than from UserManager.
                                            res.put("relationId", data);
                                            returnCallback.onReturn(true, "", res);
                                        }

                                        @Override
                                        public void onError(String msg) {
                                            LinkedHashMap<String, Object> res = new LinkedHashMap<>();
                                            res.put("message", "授权失败");
                                            returnCallback.onReturn(false, "", res);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(String data) {
                                LinkedHashMap<String, Object> res = new LinkedHashMap<>();
                                // The server error text becomes the reply message.
                                res.put("message", data);
                                returnCallback.onReturn(false, "", res);
                            }
                        });
                    }
                } else {
                    LinkedHashMap<String, Object> res = new LinkedHashMap<>();
                    res.put("message", "授权失败（未登录）");
                    returnCallback.onReturn(false, "", res);
                }
            }
        };
        BaseActivity.doSomethingInLoginState((BaseActivity) context, 30, resultCallback);
    }

    @Override
    public void onEvent(String id, HashMap<String, String> attrs) {
        ClickAgent.customEvent(context, id, attrs);
    }

    @Override
    public void onShowLoading(String title) {
        // An existing loading view on the web view is reused. Otherwise js_sdk_loading_dialog is
        // inflated into the web view's parent and stored on the web view for later calls, but only
        // when that parent is a RelativeLayout or FrameLayout. With any other parent no view is
        // shown and the title is not set.
        if (webView.getmLoadingDialogView() != null) {
            webView.getmLoadingDialogView().setVisibility(View.VISIBLE);
        } else {
            ViewParent vp = webView.getParent();
            ViewGroup viewGroup = null;
            if (vp instanceof RelativeLayout) {
                viewGroup = (ViewGroup) vp;
            } else if (vp instanceof FrameLayout) {
                viewGroup = (ViewGroup) vp;
            }
            if (viewGroup != null) {
                // Inflating against the parent with attachToRoot false gives the view that
                // parent's layout params before addView attaches it.
                View loadingView = LayoutInflater.from(context).inflate(R.layout.js_sdk_loading_dialog, viewGroup, false);
                viewGroup.addView(loadingView);
                webView.setLoadingDialogView(loadingView);
            }
        }
        // The title is set on every call, including when an existing view is reused; a layout
        // without tv_title leaves the text unchanged.
        if (webView.getmLoadingDialogView() != null) {
            TextView titleText = webView.getmLoadingDialogView().findViewById(R.id.tv_title);
            if (titleText != null) {
                titleText.setText(title);
            }
        }
    }

    @Override
    public void onHideLoading() {
        // The view is only hidden; it stays attached, and the next onShowLoading shows it again.
        if (webView.getmLoadingDialogView() != null) {
            webView.getmLoadingDialogView().setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isDarkMode() {
        // Always reports dark mode as on, whatever the device setting.
        return true;
    }
}
