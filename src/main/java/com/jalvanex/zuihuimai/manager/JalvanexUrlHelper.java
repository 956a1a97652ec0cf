package com.jalvanex.zuihuimai.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.jalvanex.zuihuimai.DataProvider;
import com.jalvanex.zuihuimai.Events.NavigateToTabEvent;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.activity.DetailFanliActivity;
import com.jalvanex.zuihuimai.activity.DetailLapinActivity;
import com.jalvanex.zuihuimai.activity.DetailMallActivity;
import com.jalvanex.zuihuimai.activity.EditProfileActivity;
import com.jalvanex.zuihuimai.activity.FanliShareActivity;
import com.jalvanex.zuihuimai.activity.LapinItemListActivity;
import com.jalvanex.zuihuimai.activity.MainActivity;
import com.jalvanex.zuihuimai.activity.MaterialSearchActivity;
import com.jalvanex.zuihuimai.activity.PushListActivity;
import com.jalvanex.zuihuimai.activity.RecommendActivity;
import com.jalvanex.zuihuimai.activity.JalvanexMallActivity;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.activity.SearchActivity;
import com.jalvanex.zuihuimai.activity.ShareAppActivity;
import com.jalvanex.zuihuimai.activity.ShareHelperActivity;
import com.jalvanex.zuihuimai.activity.TopicNewActivity;
import com.jalvanex.zuihuimai.activity.WebBrowserActivity;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.controls.HandlerUtils;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.LapinApiItemMsg;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.LinkFromApiItem;
import com.jalvanex.zuihuimai.entity.ShareEntity;
import com.jalvanex.zuihuimai.entity.UserInfoBean;
import com.jalvanex.zuihuimai.helper.BuyHelper;
import com.jalvanex.zuihuimai.utils.CommonKt;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.ThreadPoolHelper;
import com.jalvanex.zuihuimai.utils.UrlTools;
import com.jalvanex.zuihuimai.views.SharePopup;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;

/**
 * Stateless holder of static routing helpers; it is never instantiated in the code shown here.
 */
public class JalvanexUrlHelper {
    private static final String TAG = "JalvanexUrlHelper";


    /**
     * @param url 待检查的软媒Uri
     */
    public static boolean handleJumpJalvanex(final Activity activity, String url) {
        // Only URIs accepted by UrlTools.isJalvanexUri are examined; every other URI, and a
        // recognized URI carrying neither a product id nor a news id, yields false.
        if (UrlTools.isJalvanexUri(Uri.parse(url))) {
            // A positive product id means the URL names a product page. The id is parsed a second
            // time on the next line rather than cached.
            if (UrlTools.getLapinProIdFromUrl(url) > 0) {//最会买商品页链接
                DetailLapinActivity.show(activity, UrlTools.getLapinProIdFromUrl(url));
                return true;
            }
            if (UrlTools.getIthomeNewsIdFromUrl(url) > 0) {
                // The "ithomenews" parameter holds the plain web address, kept as the fallback in
                // case the news app cannot be opened.
                final String ithomeUrl = UrlTools.getParamStr(Uri.parse(url), "ithomenews");
                // openSchemeUrl tries the com.jalvanex.ithome package with a news scheme URL and
                // reports back through the callback. callStatus false sends the user to the in-app
                // browser with the web address instead.
                CommonTools.openSchemeUrl(activity, "com.jalvanex.ithome", "ithome://news.example/?newsid=" + UrlTools.getIthomeNewsIdFromUrl(url), new CommonTools.SchemeOpenResult() {
                    @Override
                    public void onResult(boolean callStatus, boolean existApp) {
                        if (!callStatus) {
                            WebBrowserActivity.open(activity, ithomeUrl);
                        }
                    }
                });
                // True is returned at once, before the scheme callback runs, so the caller never
                // learns whether the app or the browser was used.
                return true;
            }
        }
        return false;
    }


    /**
     * @param activity activity
     * @param url  url
     * @param doAction  是否跳转
     * @return boolean
     */
    public static boolean handleJumpZhm(Activity activity, String url, boolean doAction) {
        // getQueryParameterNames and the log line run before any try block, so an exception from
        // them reaches the caller instead of producing false.
        Uri uri = Uri.parse(url);
        Set<String> set = uri.getQueryParameterNames();
        String host = uri.getHost();
        LogUtil.d("TAG", "host: " + host + ", path: " + uri.getPath() + ", set: " + set.toString());

        String scheme = uri.getScheme();
        if (!"zuihuimai".equals(scheme)) {
            return false;
        }
        try {
            String activityName = activity.getClass().getName();
            // When the caller is SchemeActivity itself, the link is refused and false is returned.
            // The check compares exact class names, so a subclass of SchemeActivity does not
            // match.
            if (SchemeActivity.class.getName().equals(activityName)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every branch below runs inside this try. Any exception thrown while dispatching is
        // printed and the method ends with the final false.
        try {
            // Product detail link. mall selects the shop, needapi=1 asks for a freshly fetched
            // link, and type=0 chooses the old detail page.
            if (!TextUtils.isEmpty(host) && host.equals("fanliproductdetail")) {
                final String itemId = UrlTools.getParamStr(uri, "itemid");
                final int iMall = UrlTools.getParamInt(uri, "mall");
                final String rates = UrlTools.getParamStr(uri, "rates");
                final String sMain = UrlTools.getParamStr(uri, "ismain");
                final int iNeedapi = UrlTools.getParamInt(uri, "needapi");
                final int iType = UrlTools.getParamInt(uri, "type");
                final boolean needapi = iNeedapi == 1;

                final boolean isOldDetail = iType == 0;

                // A missing or empty "ismain" defaults to "1". Only an explicit ismain=0 makes the
                // detail page receive true for its last argument.
                String tmpSMain = "1";
                if (!TextUtils.isEmpty(sMain)) {//空值处理
                    tmpSMain = sMain;
                }

                // In debug builds a toast reports either the old-detail choice or the full URL. It
                // appears before any navigation happens.
                if (LogUtil.isDebug() && isOldDetail) { //debug 提示
                    CommonKt.INSTANCE.showToast("debugMode提示：使用旧详情");
                } else if (LogUtil.isDebug()) {
                    CommonKt.INSTANCE.showToast("debugMode：" + url);
                }

                final String finalTmpSMain = tmpSMain;
                // Opening is wrapped in a Function0 so it can run immediately or later, after an
                // asynchronous link lookup fails to produce a link.
                Function0 open = () -> {
                    double rate = 0.0;
                    try {
                        // rates has the form "level_x_rate,level_x_rate". For example,
                        // "1_0.5_0.3,2_0.6_0.4" with user level 2 yields rate 0.4. The middle
                        // field is never read.
                        if (CommonKt.INSTANCE.isNotEmpty(rates)) { //"r1,r2".split(",")
                            String[] ratesStrs = rates.split(",");
                            List<Triple<String, String, String>> ratesList = new ArrayList<>();

                            for (String rateStr : ratesStrs) {
                                //"1_0.5_x".split("_")
                                String[] arr = rateStr.split("_");
                                // Entries with fewer than three underscore-separated parts are
                                // skipped silently.
                                if (arr.length >= 3) {
                                    Triple<String, String, String> triple = new Triple<>(arr[0], arr[1], arr[2]);
                                    ratesList.add(triple);
                                }
                            }
                            // 匹配
                            int level = UserManager.getInstance().getUserLevel();

                            if (!ratesList.isEmpty()) {
                                // Every triple is checked, so if several entries share the user's
                                // level, the last one wins.
                                for (Triple<String, String, String> triple : ratesList) {
                                    if (("" + level).equals(triple.getFirst())) { //匹配当前用户等级
                                        // A non-numeric third field throws NumberFormatException.
                                        // The surrounding catch swallows it, leaving rate at 0.0
                                        // or at whatever an earlier match set.
                                        rate = Double.parseDouble(triple.getThird());
                                    }
                                }
                            }


                        }

                    } catch (Exception ignore) {

                    }

                    // Without an item id nothing opens, yet the branch still returns true.
                    if (!TextUtils.isEmpty(itemId)) {
                        DetailFanliActivity.open(activity, itemId, iMall, rate, isOldDetail, ("0".equals(finalTmpSMain)));
                    }
                    return Unit.INSTANCE;
                };


                // For the ALI mall with needapi=1, FanliHelper fetches a fresh link. A non-empty
                // link is dispatched again through handleJumpZhm with the same doAction, and that
                // call's result is ignored. An empty link falls back to opening the detail page
                // directly.
                if (iMall == LapinItem.MALL.ALI.value && needapi) {
                    FanliHelper.INSTANCE.getFanliLink(itemId, iMall, link -> {
                        if (LogUtil.isDebug()) {
                            CommonKt.INSTANCE.showToast("debugMode提示：强制获取新link:" + link);
                        }
                        if (!TextUtils.isEmpty(link)) {
                            handleJumpZhm(activity, link, doAction);
                        } else {
                            open.invoke();
                        }
                        return Unit.INSTANCE;
                    });
                } else {
                    open.invoke();
                }


                // True is returned before any asynchronous link lookup completes.
                return true;
            }

            if (!TextUtils.isEmpty(host) && host.equals("fanliproductlist")) {
                // The list name and API are parsed by SchemeActivity from the full URL. Both must
                // be non-empty for the list to open, but true is returned either way.
                LapinItemListActivity.LapinListMsg info = SchemeActivity.getLapinListMsg(url);
                if (!TextUtils.isEmpty(info.getName()) && !TextUtils.isEmpty(info.getApi())) {
                    LapinItemListActivity.showLapinList(activity, info);
                }
                return true;
            }

            if (!TextUtils.isEmpty(host) && host.equals("article")) {//打开文章
                String id = UrlTools.getParamStr(uri, "id");
                if (!TextUtils.isEmpty(id)) {
                    // The id is appended to the article path as given, without encoding.
                    WebBrowserActivity.open(activity, "https://api.deals.example/m/article/detail/" + id);
                }
                return true;
            }

            if (!TextUtils.isEmpty(host) && host.equals("openbclivelist")) {//打开阿里直播列表
                JumpLinkHelper.openAliLiveList(activity);
                return true;
            }
            if (!TextUtils.isEmpty(host) && host.equals("requestreview")) {//打开市场评价页
                String priomkt = UrlTools.getParamStr(uri, "priomkt");
                // The store package is read from "priomkt" and, if that is empty, from "prioMkt".
                // An empty result is then turned into null.
                if (CommonKt.INSTANCE.isEmpty(priomkt)) {
                    priomkt = UrlTools.getParamStr(uri, "prioMkt");
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (!CommonKt.INSTANCE.isNotEmpty(priomkt)) {
                    priomkt = null;
                }
                PackageManager pm = activity.getPackageManager();
                try {
                    PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
                    Uri uri1 = Uri.parse("market://details?id=" + pi.packageName);
                    //判断是否指定应用商店
                    if (!TextUtils.isEmpty(priomkt) && jalvanex.jssdk.CommonTools.isAvailable(activity, priomkt)) {//指定应用商店
                        intent.setPackage(priomkt);
                    }
                    intent.setData(uri1);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            if (!TextUtils.isEmpty(host) && host.equals("userinvite")) {
                // doSomethingInLoginState runs the callback after the login step. The callback
                // checks isLogin again, so the invite page opens only for a logged-in user.
                BaseActivity.doSomethingInLoginState(activity, new BaseActivity.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (UserManager.getInstance().isLogin()) {
                            ShareAppActivity.open(activity);
                        }
                    }
                });
                return true;
            }

            if (!TextUtils.isEmpty(host) && host.equals("bindphone")) {
                // Same login gate as "userinvite", leading to the mobile-number profile page.
                BaseActivity.doSomethingInLoginState(activity, new BaseActivity.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (UserManager.getInstance().isLogin()) {
                            EditProfileActivity.open(activity, EditProfileActivity.PROFILE_MOBILE);
                        }
                    }
                });
                return true;
            }

            if (!TextUtils.isEmpty(host) && host.equals("resetpasswd")) {
                // Same login gate, leading to the change-password profile page.
                BaseActivity.doSomethingInLoginState(activity, new BaseActivity.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (UserManager.getInstance().isLogin()) {
                            EditProfileActivity.open(activity, EditProfileActivity.PROFILE_MODIFYPASS);
                        }
                    }
                });
                return true;
            }
            if (!TextUtils.isEmpty(host) && host.equals("openbcliveroom")) {//打开阿里直播
                String id = UrlTools.getParamStr(uri, "id");
                // An empty id opens nothing but still returns true.
                if (!TextUtils.isEmpty(id)) {
                    JumpLinkHelper.openAliLiveById(activity, id);
                }
                return true;
            }

            if (!TextUtils.isEmpty(host) && host.equals("fanliproductsearch")) {
                final String keyword = UrlTools.getParamStr(uri, "key");
                final int imall = UrlTools.getParamInt(uri, "mall");
                // The shop id is mapped to a search tab. A missing or unrecognized mall keeps the
                // ALI tab; for example, mall=PDD's value selects TabType.PDD.
                int searchType = AppTabHelper.TabType.ALI.value;

                if (LapinItem.MALL.ALI.value == imall) {
                    searchType = AppTabHelper.TabType.ALI.value;
                } else if (LapinItem.MALL.JD.value == imall) {
                    searchType = AppTabHelper.TabType.JD.value;
                } else if (LapinItem.MALL.PDD.value == imall) {
                    searchType = AppTabHelper.TabType.PDD.value;
                } else if (LapinItem.MALL.SUNING.value == imall) {
                    searchType = AppTabHelper.TabType.SUNING.value;
                } else if (LapinItem.MALL.VIPSHOP.value == imall) {
                    searchType = AppTabHelper.TabType.VIPSHOP.value;
                }
                // An empty keyword opens the search input screen on the chosen tab. A keyword runs
                // the search directly.
                if (TextUtils.isEmpty(keyword)) {
                    MaterialSearchActivity.openSearchView(activity, new MaterialSearchActivity.Msger4SearchView("协议").setSearchType(searchType));
                } else {
                    SearchActivity.doSearch(activity, "", keyword, searchType, "搜索协议");
                }

                return true;
            }
            if (!TextUtils.isEmpty(host) && host.equals("fanlispecialtopic")) {//专题
                int id = UrlTools.getParamInt(uri, "id");
                // Only a positive topic id opens the page. A missing or non-numeric id still
                // returns true.
                if (id > 0) {
                    TopicNewActivity.open(activity, id);
                }
                return true;
            }

            if (!TextUtils.isEmpty(host) && host.equals("browser")) {//浏览器打开链接
                String url1 = UrlTools.getParamStr(uri, "url");
                if (!TextUtils.isEmpty(url1)) {

                    // The inner URL goes to whichever external app handles ACTION_VIEW. If
                    // startActivity throws, the whole original zuihuimai URL, not the inner one,
                    // is handed to SchemeActivity.analyze.
                    try {
                        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url1));
                        activity.startActivity(viewIntent);
                    } catch (Exception e) {
                        SchemeActivity.analyze(activity, url);
                    }
                }
                return true;
            }
            if (!TextUtils.isEmpty(host) && host.equals("rebatebuy")) {//点击购买
                String itemId = UrlTools.getParamStr(uri, "itemid");
                String mall = UrlTools.getParamStr(uri, "mall");
                if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(mall)) {
                    // Buying is started on ActivityUtils' current top activity rather than the
                    // passed activity. Here mall is passed as a string.
                    BuyHelper.goBuy(ActivityUtils.getTopActivity(), itemId, mall);
                }
                return true;
            }
            if (!TextUtils.isEmpty(host) && host.equals("openurl")) {//webview打开网页
                String url1 = UrlTools.getParamStr(uri, "url");
                if (!TextUtils.isEmpty(url1)) {
                    WebBrowserActivity.open(activity, url1);
                }
                return true;
            }

            // From here on, hosts and query parameters form one else-if chain, so only the first
            // matching test runs. A branch whose required parameter is empty does not try later
            // branches and ends at the final false. This index branch navigates but has no return
            // of its own, so it too ends at the final false.
            if (!TextUtils.isEmpty(host) && host.equals("index")) {//首页
                finishAllActivityToMain(activity);
                EventBus.getDefault().post(new NavigateToTabEvent(0));
            } else if (!TextUtils.isEmpty(host) && host.equals("bcdetailshare")) { //分享
                String id = UrlTools.getParamStr(uri, "id");
                if (!TextUtils.isEmpty(id)) {
                    if (doAction) {
                        // Opens the share screen on the top activity with the mall fixed to 1.
                        FanliShareActivity.open(ActivityUtils.getTopActivity(), id, 1);
                    }
                    return true;
                }
            } else if (!TextUtils.isEmpty(host) && host.equals("bcdetailprice")) {
                String id = UrlTools.getParamStr(uri, "id");
                if (!TextUtils.isEmpty(id)) {
                    if (doAction) {
                        // The price page URL comes from the cloud config, or from the built-in
                        // default when empty. "{itemid}" is replaced with the id; for example, id
                        // 123 gives "...&itemid=123".
                        String url1 = CloudConfigManager.getInstance().getApi().getPriceDiscount();
                        if (CommonKt.INSTANCE.isEmpty(url1)) {
                            url1 = "https://api.deals.example/m/fanliproduct/pricediscount?mallplatform=1&itemid={itemid}";
                        }
                        url1 = url1.replace("{itemid}", id);
                        SchemeActivity.analyze(activity, url1);
                    }
                    return true;
                }
            } else if (!TextUtils.isEmpty(host) && host.equals("tbcart")) {
                if (doAction) {
                    BaseActivity.doSomethingInLoginState(activity, new BaseActivity.ResultCallback() {
                        @Override
                        public void onPreRequest() {
                            super.onPreRequest();
                        }

                        @Override
                        public void onResult(int resultCode, Intent data) {
                            if (UserManager.getInstance().isLogin()) {
                                // After the login gate, TaobaoLoginManager performs login and
                                // domain authorization. Success opens the cart; failure shows the
                                // returned message.
                                TaobaoLoginManager.getINSTANCE().getLoginAndDomainAuth(activity, new BaseNetLoadCallback<String, String>() {
                                    @Override
                                    public void onSuccess(String s) {
                                        JumpLinkHelper.openAliCart(activity);//打开阿里购物车
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        ToastUtils.showShort(msg);
                                    }
                                });
                            }
                        }
                    });
                }
                return true;
            } else if (!TextUtils.isEmpty(host) && host.equals("openmp")) {//小程序
                // The "type" parameter is passed as the mini program version: dev, beta, or
                // anything else for release.
                jumpToXcx(activity, UrlTools.getParamStr(uri, "appid"), UrlTools.getParamStr(uri, "path"),
                        UrlTools.getParamStr(uri, "type"));
                return true;
            } else if (!TextUtils.isEmpty(host) && host.equals("cerfinished")) {//认证完成
                //刷新用户数据
                DataProvider.getInstance().getUserFanliData(new BaseNetLoadCallback<UserInfoBean.ZhmUserInfoBean, String>() {
                    @Override
                    public void onSuccess(UserInfoBean.ZhmUserInfoBean zhmUserInfoBean) {
                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
                activity.finish();
                return true;
            } else if (!TextUtils.isEmpty(host) && host.equals("share")) {//分享
                String schemePage = UrlTools.getParamStr(uri, "url");
                String title = UrlTools.getParamStr(uri, "title");
                String image = UrlTools.getParamStr(uri, "image");
                String detail = UrlTools.getParamStr(uri, "detail");
                // Title, description, page URL and image go to UmengShareHelper as they are.
                // Missing parameters are passed on as returned by getParamStr.
                UmengShareHelper.getInstance().handleSchemeShare(activity, title, detail, schemePage, image, null);
                return true;
            } else if (!TextUtils.isEmpty(host) && host.equals("shareimage")) {//分享图片
                String image = UrlTools.getParamStr(uri, "url");
                if (!TextUtils.isEmpty(image)) {
                    Activity topActivity = ActivityUtils.getTopActivity();
                    // The share popup is built and shown on the top activity, not on the passed
                    // one.
                    new XPopup.Builder(topActivity).asCustom(new SharePopup(topActivity, image, null)).show();
                    return true;
                }
            } else if (!TextUtils.isEmpty(host) && host.equals("bindtaobao")) {
                final String returnUrl = UrlTools.getParamStr(uri, "returnurl");
                if (!TextUtils.isEmpty(returnUrl)) {
                    // Login is requested with code 30, then Taobao authorization runs. On success
                    // the return URL is dispatched through SchemeActivity.analyze.
                    BaseActivity.doSomethingInLoginState(activity, 30, new BaseActivity.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            if (UserManager.getInstance().isLogin()) {
                                TaobaoLoginManager.getINSTANCE().getLoginAndDomainAuth(activity, new BaseNetLoadCallback<String, String>() {
                                    @Override
                                    public void onSuccess(String s) {
                                        SchemeActivity.analyze(activity, returnUrl, true);
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        ToastUtils.showShort(msg);
                                    }
                                });
                            }
                        }
                    });
                    return true;
                }
            } else if (!TextUtils.isEmpty(host) && host.equals("floatwindow")) {//计时器
                // The picker dialog is opened after a 100 ms delay on whatever activity is on top
                // at that moment. This branch returns true immediately.
                HandlerUtils.postDelayed(() -> {
                    TimerPickerDialogHelper.INSTANCE.show(ActivityUtils.getTopActivity(), new TimerPickerCallBack() {
                        @Override
                        public void onSuccess(int radioId) {
                            // A new TimerFloatWindowHelper is created for each pick. It is shown
                            // and then given the chosen radio id as its timer action.
                            TimerFloatWindowHelper timerFloatWindowHelper = new TimerFloatWindowHelper();
                            timerFloatWindowHelper.get().show();
                            timerFloatWindowHelper.setTimerAction(radioId);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }, 100);
                return true;
            } else if (!TextUtils.isEmpty(host) && host.equals("rebateshare")) {//返利详情分享
                String itemid = UrlTools.getParamStr(uri, "itemid");
                int mall = UrlTools.getParamInt(uri, "mall");
                if (!TextUtils.isEmpty(itemid)) {
                    if (doAction) {
                        // Unlike "bcdetailshare", the mall comes from the URL rather than being
                        // fixed.
                        FanliShareActivity.open(ActivityUtils.getTopActivity(), itemid, mall);
                    }
                    return true;
                }
            } else if (!TextUtils.isEmpty(host) && host.equals("linkfromapi")) { //通过接口获取完整链接并继续跳转
                final String api = UrlTools.getParamStr(uri, "api");
                if (!TextUtils.isEmpty(api)) {
                    BaseActivity.doSomethingInLoginState(activity, 30, new BaseActivity.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            if (UserManager.getInstance().isLogin()) {
                                // After login with code 30, the network request and JSON parsing
                                // run on ThreadPoolHelper, off the calling thread.
                                ThreadPoolHelper.execute(() -> {
                                    try {
                                        // Api(api, true) turns the given API address into the
                                        // request URL. getJsonFromCloud then fetches the response
                                        // body.
                                        String s = new Api(api, true).toString();
                                        String json = DataTools.getJsonFromCloud(s);
                                        // An anonymous TypeToken subclass preserves the generic
                                        // type LapinApiItemMsg<LinkFromApiItem> so Gson can fill
                                        // in the nested content.
                                        LapinApiItemMsg<LinkFromApiItem> apiItemMsg = new Gson().fromJson(json, new TypeToken<LapinApiItemMsg<LinkFromApiItem>>() {
                                        }.getType());

                                        // The link is followed only when the response exists,
                                        // reports success and carries a non-empty link. A failed
                                        // response shows its message, and a null parse shows a
                                        // server-error toast.
                                        if (apiItemMsg != null && apiItemMsg.isSuccess() && apiItemMsg.getContent() != null && CommonKt.INSTANCE.isNotEmpty(apiItemMsg.getContent().getLink())) { //获取成功
                                            SchemeActivity.analyze(activity, apiItemMsg.getContent().getLink(), true);
                                        } else if (apiItemMsg != null) {
                                            CommonKt.INSTANCE.showToast(apiItemMsg.getMessage());
                                        } else {
                                            CommonKt.INSTANCE.showToast("服务器异常");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                });
                            }
                        }

                    });
                    return true;
                }
            } else if (set.contains("productid")) {
                //最会买商品页链接
                int id = UrlTools.getParamInt(uri, "productid");
                if (id > 0) {
                    if (doAction) {
                        DetailLapinActivity.showFromOut(activity, id);
                    }
                    return true;
                }
            } else if (set.contains("category")) {//打开分类
                int id = UrlTools.getParamInt(uri, "category");
                // Only a positive category id is claimed; otherwise the method ends at false.
                if (id > 0) {
                    if (doAction) {
                        LapinItemListActivity.openCategory(activity, id);
                    }
                    return true;
                }
            } else if (set.contains("tbbuyurl")) {//阿里购买链接, noauth: 1直接打开 0先授权
                //购买链接
                String tbBuyUrl = UrlTools.getParamStr(uri, "tbbuyurl");
                int noAuth = UrlTools.getParamInt(uri, "noauth");
                if (!TextUtils.isEmpty(tbBuyUrl)) {
                    if (doAction) {
                        // noauth=1 opens the buy URL directly. Any other value, including a
                        // missing parameter, goes through the authorization check first.
                        if (1 != noAuth) {//需要验证授权, 比如登录, 授权
                            JumpLinkHelper.handleAliVerifyAuth(activity, tbBuyUrl);
                        } else {
                            JumpLinkHelper.openAliByUrl(activity, tbBuyUrl);
                        }
                    }
                    return true;
                }
            } else if (set.contains("pddbuyurl")) {//拼多多购买链接
                String buyUrl = UrlTools.getParamStr(uri, "pddbuyurl");
                int noAuth = UrlTools.getParamInt(uri, "noauth");
                if (!TextUtils.isEmpty(buyUrl)) {
                    if (doAction) {
                        // Same rule as tbbuyurl: only noauth=1 skips the authorization step.
                        if (1 != noAuth) {//要先验证授权
                            JumpLinkHelper.handlePddVerifyAuth(activity, buyUrl);
                        } else {
                            JumpLinkHelper.handlePddUrl(activity, buyUrl);
                        }
                    }
                    return true;
                }
            } else if (set.contains("jdbuyurl")) {//京东购买链接
                String buyUrl = UrlTools.getParamStr(uri, "jdbuyurl");
                int noAuth = UrlTools.getParamInt(uri, "noauth");
                if (!TextUtils.isEmpty(buyUrl)) {
                    if (doAction) {
                        if (1 != noAuth) {//需要登录验证
                            // Login is requested with code 1 before the buy URL is opened. With
                            // noauth=1 the URL opens without login.
                            BaseActivity.doSomethingInLoginState(activity, 1, new BaseActivity.ResultCallback() {
                                @Override
                                public void onResult(int resultCode, Intent data) {
                                    if (UserManager.getInstance().isLogin()) {
                                        JdToAppHelper.buyByUrl(activity, buyUrl, "");
                                    }
                                }
                            });
                        } else {
                            JdToAppHelper.buyByUrl(activity, buyUrl, "");
                        }
                    }
                    return true;
                }
            } else if (set.contains("ithomenews")) {//IT之家新闻链接
                final String ithomeUrl = UrlTools.getParamStr(uri, "ithomenews");
                if (!TextUtils.isEmpty(ithomeUrl)) {
                    if (doAction) {
                        // Here the news id is read from the inner "ithomenews" URL, whereas
                        // handleJumpJalvanex reads it from the outer URL. Failure to open the app
                        // falls back to the in-app browser.
                        CommonTools.openSchemeUrl(activity, "com.jalvanex.ithome", "ithome://news.example/?newsid=" + UrlTools.getIthomeNewsIdFromUrl(ithomeUrl), new CommonTools.SchemeOpenResult() {
                            @Override
                            public void onResult(boolean callStatus, boolean existApp) {
                                if (!callStatus) {
                                    WebBrowserActivity.open(activity, ithomeUrl);
                                }
                            }
                        });
                    }
                    return true;
                }
            } else if (set.contains("coinshop")) {
                String url1 = UrlTools.getParamStr(uri, "coinshop");
                if (!TextUtils.isEmpty(url1)) {
                    if (doAction) {
                        // This overload receives the given page URL; the "coinshop" page value
                        // further down calls the overload without one.
                        JalvanexMallActivity.open(activity, url1);
                    }
                    return true;
                }
            } else if (set.contains("inviteurl")) {//分享二维码
                String inviteUrl = UrlTools.getParamStr(uri, "inviteurl");
                if (!TextUtils.isEmpty(inviteUrl)) {
                    if (doAction) {
                        String shareTitle;
                        String shareDesc;

                        String shareThumb = UrlTools.getParamStr(uri, "inviteicon");
                        String qrTitle = UrlTools.getParamStr(uri, "invitetitle");
                        String qrDesc = UrlTools.getParamStr(uri, "invitedesc");

                        String sJump = CloudConfigManager.getInstance().getApi().getInviteSharePic();
                        // The QR image URL is built from the cloud-configured template. It carries
                        // the encoded invite URL plus platform and app-version parameters added by
                        // Api.
                        String qrPath = new Api(sJump).addParam("url", Uri.encode(inviteUrl)).addPlatformLapin().addAppVerLapin().toString();

                        // A missing title or description is replaced with built-in defaults. A
                        // missing icon is passed on as returned by getParamStr.
                        shareTitle = TextUtils.isEmpty(qrTitle) ? "最会买" : qrTitle;
                        shareDesc = TextUtils.isEmpty(qrDesc) ? "最会买致力于商品导购服务，精选数万知名品牌的优惠商品，红包福利发不停，帮助用户以低价格购买到自己心仪的商品。" : qrDesc;

                        ShareEntity entity = new ShareEntity(shareTitle, shareDesc, inviteUrl, shareThumb, qrPath, true, true);
                        ShareHelperActivity.open(activity, entity);
                    }
                    return true;
                }
            } else if (set.contains("appinsidepage")) {//app内部页面跳转
                String page = UrlTools.getParamStr(uri, "appinsidepage");
                if (!TextUtils.isEmpty(page)) {
                    // Each recognized page value returns true, whether or not doAction is set. An
                    // unrecognized value drops out of this block and ends at the final false.
                    if ("index".equals(page)) {//首页
                        if (doAction) {
                            finishAllActivityToMain(activity);
                            EventBus.getDefault().post(new NavigateToTabEvent(0));
                        }
                        return true;
                    } else if ("push".equals(page) || "dailychosen".equals(page)) {//精选推送
                        if (doAction) {
                            PushListActivity.openPushList(activity, UrlTools.getParamStr(uri, "date"), UrlTools.getParamStr(uri, "name"));
                        }
                        return true;
                    } else if ("devicelist".equals(page) || "devicerelated".equals(page)) {//推荐列表
                        if (doAction) {
                            // The name is passed only when the parameter is present; otherwise
                            // null is passed.
                            RecommendActivity.openRecommendList(activity, set.contains("name") ? UrlTools.getParamStr(uri, "name") : null);
                        }
                        return true;
                    } else if ("qiandao".equals(page) || "cointask".equals(page)) {//签到
                        if (doAction) {
                            String signInUrl = CloudConfigManager.getInstance().getApi().getSignIn();
                            // An empty sign-in address from the cloud config opens nothing, but
                            // true is still returned.
                            if (!TextUtils.isEmpty(signInUrl)) {
                                SchemeActivity.analyze(activity, new Api(signInUrl).toString(), true);
                            }
                        }
                        return true;
                    } else if ("alipayaccount".equals(page)) {//绑定支付宝
                        if (doAction) {
                            BaseActivity.doSomethingInLoginState(activity, new BaseActivity.ResultCallback() {
                                @Override
                                public void onResult(int resultCode, Intent data) {
                                    if (UserManager.getInstance().isLogin()) {
                                        EditProfileActivity.open(activity, EditProfileActivity.PROFILE_ALIPAY);
                                    }
                                }
                            });
                        }
                        return true;
                    } else if ("coinshop".equals(page)) {
                        if (doAction) {
                            JalvanexMallActivity.open(activity);
                        }
                        return true;
                    } else if ("lapinmallindex".equals(page)) {
                        if (doAction) {
                            DetailMallActivity.open(activity);
                        }
                        return true;
                    } else if ("lapinlist".equals(page)) {
                        // The list is opened only when both name and API parse from the URL.
                        // Otherwise the mall page opens instead, and true is returned on both
                        // paths.
                        LapinItemListActivity.LapinListMsg info = SchemeActivity.getLapinListMsg(url);
                        if (!TextUtils.isEmpty(info.getName()) && !TextUtils.isEmpty(info.getApi())) {
                            if (doAction) {
                                LapinItemListActivity.showLapinList(activity, info);
                            }
                            return true;
                        }
                        //列表信息不全时按coinshop处理
                        if (doAction) {
                            JalvanexMallActivity.open(activity);
                        }
                        return true;
                    } else if ("timecoupon".equals(page)) {//限时优惠券
                        if (doAction) {
                            LapinItemListActivity.openTimeLimitCoupon(activity);
                        }
                        return true;
                    }

                }

            } else if (set.contains("appaction")) {

                String action = UrlTools.getParamStr(uri, "appaction");
                if (!TextUtils.isEmpty(action)) {
                    switch (action) {
                        case "scrolltojingxuan":
                            if (doAction) {
                                // Tab events are posted only when the current activity is
                                // MainActivity. From any other activity nothing happens, yet true
                                // is returned. Unknown actions leave the switch and end at false.
                                if (activity instanceof MainActivity) {
                                    EventBus.getDefault().post(new NavigateToTabEvent(0));
                                }
                            }
                            return true;
                        case "selectfulitab":
                            if (doAction) {
                                if (activity instanceof MainActivity) {
                                    EventBus.getDefault().post(new NavigateToTabEvent(1));
                                }
                            }
                            return true;
                        case "selectmytab":
                            if (doAction) {
                                if (activity instanceof MainActivity) {
                                    EventBus.getDefault().post(new NavigateToTabEvent(2));
                                }

                            }
                            return true;
                    }
                }

            } else if (set.contains("action")) {

                String action = UrlTools.getParamStr(uri, "action");
                if (!TextUtils.isEmpty(action)) {
                    if ("qiandao".equals(action)) {
                        if (doAction) {
                            // Unlike the appinsidepage sign-in case, this path opens
                            // WebBrowserActivity directly and does not check the configured
                            // address for emptiness.
                            String signInUrl = CloudConfigManager.getInstance().getApi().getSignIn();
                            WebBrowserActivity.open(activity, new Api(signInUrl).toString());
                        }
                        return true;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return false;
    }

    /**
     * 只要还没打开首页，就保证首页的启动及其他Activity销毁
     */
    public static void finishAllActivityToMain(Activity activity) {
        // The activity list is captured before MainActivity may be started.
        // ActivityUtils.startActivity launches MainActivity only when none is in the stack.
        List<Activity> activityList = ActivityUtils.getActivityList();
        if (!ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
            ActivityUtils.startActivity(new Intent(activity, MainActivity.class));
        }
        // Every captured activity other than a MainActivity is finished, including the activity
        // passed in. Any MainActivity instances are kept.
        for (Activity activity1 : activityList) {
            if (!(activity1 instanceof MainActivity)) {
                ActivityUtils.finishActivity(activity1);
            }
        }
    }

    /**
     * @param activity activity
     * @param url Url
     * @return 是否成功拦截
     */
    public static boolean handleLapinUri(Activity activity, String url) {
        // Hands the URL to the com.jalvanex.lapin package along with a fixed web address. It
        // returns true regardless of the outcome.
        CommonTools.openSchemeUrl(activity, "com.jalvanex.lapin", url, "http://m.vendor.example/");
        return true;
    }

    /**
     * @param activity activity
     * @param url Url
     * @return 是否成功拦截
     */
    public static boolean handleIthomeUri(Activity activity, String url) {
        // Same as handleLapinUri, but targets the com.jalvanex.ithome package.
        CommonTools.openSchemeUrl(activity, "com.jalvanex.ithome", url, "http://m.vendor.example/");
        return true;
    }

    /**
     * 通过软媒评论流URL 获取用新的WebView打开的Intent
     *
     * @param activity activity
     * @param url      待打开的链接
     * @return Intent
     */
    public static Intent getCommentListUrlJumpIntent(BaseActivity activity, String url) {
        // Null is returned unless the URL starts with one of the listed prefixes, so callers must
        // check for null. The prefix match is exact and case-sensitive, and the http and https
        // forms are listed separately.
        Intent intent = null;
        if (url.startsWith("http://www.news.example/html/") || url.startsWith("http://wap.news.example/html/") || url.startsWith("https://www.news.example/html/") || url.startsWith("https://quan.news.example/") || url.startsWith("https://wap.news.example/html/") || url.startsWith("http://www.bargains.example/")) {
            intent = new Intent(activity, WebBrowserActivity.class);
            Bundle bundle = new Bundle();
            // The browser message is stored under the "msg" key as a Serializable, with the open
            // link set and the register flag enabled.
            bundle.putSerializable("msg", new WebBrowserActivity.Msg().setOpenLink(url).setFromRegister(true));
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * 返回一个分享链接
     *
     * @param context context
     * @param uri     ithome://或者最会买的Uri
     * @return 返回分享使用的URL
     */
    public static String getShareUrl(Context context, Uri uri) {
        String string = uri.toString();
        if (UrlTools.isIthomeUri(uri)) {
            string = string.replace("ithome://", "https://www.news.example/share/");
        }
        return string;
    }

    private static void jumpToXcx(Context context, String appId, @Nullable String path, String version) {
        // When the com.tencent.mm package is not installed, a toast is shown and no request is
        // made.
        if (!CommonTools.checkIfInstalled(context, "com.tencent.mm")) {
            Toast.makeText(context, "没有安装微信应用~", Toast.LENGTH_SHORT).show();
        } else {
            // A missing appId defaults to "lapin" and a missing version to "release".
            if (TextUtils.isEmpty(appId)) {
                appId = "lapin";
            }
            if (TextUtils.isEmpty(version)) {
                version = "release";
            }
            // The aliases "ithome" and "lapin" map to configured mini program ids. Any other appId
            // is used as it is.
            switch (appId) {
                case "ithome":
                    appId = "YOUR_ITHOME_MINI_PROGRAM_ID";
                    break;
                case "lapin":
                    appId = "YOUR_LAPIN_MINI_PROGRAM_ID";
                    break;
            }
            int miniProgramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            // "dev" selects the test build and "beta" the preview build. Every other string, such
            // as "prod", selects release.
            switch (version) {
                case "dev":
                    miniProgramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
                    break;
                case "beta":
                    miniProgramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
                    break;
                case "release":
                default:
                    miniProgramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                    break;
            }
            // The API object is created for each launch with a fixed app id. sendReq's boolean
            // result is not checked.
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
            req.userName = appId;
            // Without a path, the path field is left unset, so the mini program opens on its
            // default page.
            if (!TextUtils.isEmpty(path)) {
                req.path = path;
            }
            //可选打开 开发版，体验版和正式版
            req.miniprogramType = miniProgramType;
            api.sendReq(req);
        }
    }

}
