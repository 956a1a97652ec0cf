/*
 * Routes an incoming deep-link URI and then finishes itself. onResume reads the intent data and
 * either handles the link directly, hands it to a live MainActivity, or launches MainActivity with
 * it. The static analyze methods sort a link string into http(s), in-app scheme or third-party
 * scheme and pass it to JumpLinkHelper, JalvanexUrlHelper, WebBrowserActivity or
 * handleThirdPartyScheme; the boolean result tells callers whether the link was taken.
 * handleThirdPartyScheme starts an external app when one resolves the URI, and otherwise sends a
 * few known schemes to web fallbacks. getLapinListMsg and getEventName turn a link's host and
 * query parameters into list settings or an event name.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.controls.HandlerUtils;
import com.jalvanex.zuihuimai.manager.JumpLinkHelper;
import com.jalvanex.zuihuimai.manager.JalvanexUrlHelper;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.UrlTools;

import java.util.List;
import java.util.Set;

public class SchemeActivity extends AppCompatActivity {


	public static boolean noVerification = false;



	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every path through this method ends in finish(), so the activity is never left on
		// screen.
		Uri uri = getIntent().getData();
		// analyze is tried only when another activity sits below this one in the task; if it
		// returns false, the MainActivity search below still runs.
		if(!isTaskRoot() && uri!=null && analyze(this, uri.toString())){//不是任务根且链接已处理时直接结束

			finish();
			return;
		}
		// Looks for a live MainActivity. If one exists and there is a URI, the link is posted to
		// that activity after 100 ms, so it runs on MainActivity and not on this finishing
		// activity, and the launch below is skipped.
		List<Activity> activityList = ActivityUtils.getActivityList();

		for (int i = 0; i < activityList.size(); i++) {
			Activity activity = activityList.get(i);
			if(activity!=null && activity.getClass().getName().equals(MainActivity.class.getName())){
				if(uri!=null){
					HandlerUtils.postDelayed(()->{
						analyze(activity, uri.toString());

					},100);
					finish();
					return;
				}
				// A live MainActivity with no URI only ends the search; control falls through to
				// MainActivity.open.
				break;
			}
		}

		// Reached when no MainActivity is alive, or when one is alive but the intent had no data.
		if(uri==null){
			MainActivity.open(this);
		}else {
			MainActivity.openWithNavigateUrl(this, uri.toString());
		}


		finish();
	}


	/**
	 * Shortcut that always logs the link and uses forcing mode.
	 */
	public static boolean analyze(Activity activity, String strUri) {
		return analyze(activity, strUri, true);
	}

	/**
	 * With isForceToMall false the method mostly classifies: an http(s) link returns true without
	 * opening anything, and an in-app link is passed to handleJumpZhm with the flag. Any other
	 * scheme still goes to handleThirdPartyScheme, which may start an external app.
	 */
	public static boolean analyze(Activity activity, String strUri, boolean isForceToMall) {
		if(TextUtils.isEmpty(strUri)) return false;
		if(isForceToMall)
			LogUtil.e("Scheme", "Scheme URL: " + strUri);
		Uri uri = Uri.parse(strUri);
		if(UrlTools.isHttpOrHttpsUri(uri)) {
			// Links that UrlTools matches as shop links go to JumpLinkHelper and skip the in-app
			// router and the browser.
			if(isForceToMall && UrlTools.isTaobaoOrJdOrPddOrVipTopLink(strUri)){
				JumpLinkHelper.autoJump(activity, strUri);

				return true;
			}

			if(isForceToMall){

					// Other web links are offered to the in-app router first; they open in the
					// in-app browser only if it declines.
					boolean handled = JalvanexUrlHelper.handleJumpJalvanex(activity, strUri);

					if (!handled) {
						WebBrowserActivity.open(activity, strUri);
					}
			}
			// Any http(s) link counts as handled, even in non-forcing mode where nothing was
			// opened.
			return true;
		} else if(UrlTools.isZhmUri(uri)) {

				return JalvanexUrlHelper.handleJumpZhm(activity, strUri, isForceToMall);
		}

         // Neither web nor in-app scheme, so the link is treated as an external app link.
         return handleThirdPartyScheme(activity, uri);

	}
	/**
	 * 处理只跳过白名单的url
	 */
	public static void handleJumpIgnoreSchemeWhitelist(Activity activity, String strUri){
		if(TextUtils.isEmpty(strUri)) return;
		Uri uri = Uri.parse(strUri);
		// Links accepted by isJalvanexUri or by the http(s) check go through analyze in forcing
		// mode. Everything else skips analyze's in-app check and goes straight to the third-party
		// path.
		if(UrlTools.isJalvanexUri(uri) || UrlTools.isHttpOrHttpsUri(uri)){
			analyze(activity, strUri);
		}else {
			handleThirdPartyScheme(activity, uri);//处理三方应用的协议
		}
	}

//处理操作三方应用的协议
public static boolean handleThirdPartyScheme(Activity activity,Uri uri){

	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	// MATCH_DEFAULT_ONLY limits the query to activities that declare the default category, which
	// is what startActivity needs to resolve this implicit intent.
	if(!activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()){
		if (uri == null || !uri.toString().startsWith("tbopen")) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			// URIs starting with tbopen also get SINGLE_TOP and CLEAR_TASK; combined with
			// NEW_TASK, the target's existing task is cleared before the activity starts.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		activity.startActivity(intent);
		return true;
	}

	else {
		String errorMsg = "";

		// Scheme and host are lowercased, and null becomes an empty string, so the scheme
		// comparisons below ignore case and never throw on a missing part.
		String scheme = uri.getScheme() != null ? uri.getScheme().toLowerCase() : "";
		String host = uri.getHost() != null ? uri.getHost().toLowerCase() : "";
		// allowproxy is false when absent or when its value is "false" or "0"; any other value
		// reads as true.
		boolean isAllowProxy = uri.getBooleanQueryParameter("allowproxy", false);
		// Schemes with a web fallback reopen a fixed page through handleJumpIgnoreSchemeWhitelist
		// and return true. The not-installed scheme and unknown schemes only set a toast message
		// and fall through to return false.
		if ("pinduoduo".equals(scheme)) {
			errorMsg = "没有安装拼多多应用";
		} else if ("ithome".equals(scheme)) {
			handleJumpIgnoreSchemeWhitelist(activity, "https://m.shop-portal.example/");
			return true;
		}
		else if("lapin".equals(scheme)){
            handleJumpIgnoreSchemeWhitelist(activity, "http://m.deals-app.example/apps.htm");
			return true;
        }
				else if ("lapinm".equals(scheme)) {
			// The mini-program link is built only when allowproxy is true, the host is product and
			// package com.tencent.mm is installed; otherwise the fixed web page opens.
			if (isAllowProxy && "product".equalsIgnoreCase(host) && AppUtils.isAppInstalled("com.tencent.mm")) {
				String appUrl = "zuihuimai://openmp?appid=lapin";//原生拉平微信链接规则
				try {
					// The original URI is encoded into the page path, and the whole path is then
					// encoded again as one parameter, so its own ? and & stay inside appUrl's path
					// value.
					String pageUrl = "pages/index/index?url=" + Uri.encode(uri.toString(), "utf-8"); //小程序规则
					appUrl += "&path=" + Uri.encode(pageUrl, "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				handleJumpIgnoreSchemeWhitelist(activity, appUrl);
			} else {
				handleJumpIgnoreSchemeWhitelist(activity, "http://m.deals-app.example/apps.htm");//拉平官方域名
			}
			return true;
		}else if ("yunrili".equals(scheme)) {
			handleJumpIgnoreSchemeWhitelist(activity, "https://calendar.app-portal.example/");
			return true;
		}
		 else {
			errorMsg = "没有App可以打开此链接";
		}
		if (!TextUtils.isEmpty(errorMsg)) {
			Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
		}
	}
	// Reached only when no activity resolved the URI and the scheme had no web fallback.
	return false;
}


	/**
	 * Builds list settings from a link. pagetype maps lastid (also the default when missing) to 0,
	 * fixnum to 1, mixed to 2 and anything else to -1. liststyle defaults to the user's saved list
	 * type, and only "0" gives style 0. appinsidepage=lapinlist sets filter type 0, but host
	 * fanliproductlist sets 1 even then. Example: host fanliproductlist with
	 * ?pagetype=mixed&liststyle=2 gives paged type 2, filter type 1 and list style 1.
	 */
	@NonNull
	public static LapinItemListActivity.LapinListMsg getLapinListMsg(String strUri) {
		Uri uri = Uri.parse(strUri);
		String actionUrl = uri.getHost();
		Set<String> names = uri.getQueryParameterNames();
		String pagedType;
		// A pagetype that is present but empty is kept as the empty string, not lastid, and so
		// maps to -1.
		if(names.contains("pagetype")) {
			pagedType = uri.getQueryParameter("pagetype");
		}else {
			pagedType = "lastid";
		}
		int pagedInt = -1;
		boolean isLastId = "lastid".equals(pagedType);
		if (isLastId) {
			pagedInt = 0;
		} else if ("fixnum".equals(pagedType)) {
			pagedInt = 1;
		} else if ("mixed".equals(pagedType)) {
			pagedInt = 2;
		}

		String listStyle;
		if(names.contains("liststyle")) {
			listStyle = uri.getQueryParameter("liststyle");
		}else {
			listStyle = SuperAdapter.getUserListType(BaseApplication.CONTEXT) +"";
		}

		String appInsidePageType;
		if(names.contains("appinsidepage")) {
			appInsidePageType = uri.getQueryParameter("appinsidepage");
		}else {
			appInsidePageType = "";
		}
		int filterType = -1;
		if(!TextUtils.isEmpty(appInsidePageType) && "lapinlist".equals(appInsidePageType)) {
            filterType = 0;
        }
		if(!TextUtils.isEmpty(actionUrl) && "fanliproductlist".equals(actionUrl)){
			filterType = 1;//返利商品列表
		}

		boolean isJsFilter = uri.getBooleanQueryParameter("filter", false);
		boolean showTitlePos = uri.getBooleanQueryParameter("showsort", false);
		String api;
		if(names.contains("api")) {
			api = uri.getQueryParameter("api");
		}else {
			api = "";
		}
		// token stays null when absent, unlike name and api, which default to empty strings.
		String token = null;
		if(names.contains("token")) {
			token = uri.getQueryParameter("token");
		}
		String operateName;
		if(names.contains("name")) {
			operateName = uri.getQueryParameter("name");
		}else {
			operateName = "";
		}
		LapinItemListActivity.LapinListMsg lapinListMsg = new LapinItemListActivity.LapinListMsg();
		lapinListMsg.setName(operateName);
		lapinListMsg.setApi(api);
		lapinListMsg.setPagedType(pagedInt);
		lapinListMsg.setFilterType(filterType);
		lapinListMsg.setFilter(isJsFilter);
		lapinListMsg.setShowSortNumber(showTitlePos);
		lapinListMsg.setToken(token);
		lapinListMsg.setListStyle("0".equals(listStyle) ? 0 : 1);
		return lapinListMsg;
	}

	/**
	 * Returns the first present parameter of token, appaction and appinsidepage, in that order, or
	 * null when the link has none of them. Example: ?appaction=share&token=abc gives abc.
	 */
	public static String getEventName(String strUri) {
		Uri uri = Uri.parse(strUri);
		Set<String> names = uri.getQueryParameterNames();

		if(names==null || names.isEmpty()) return null;
		String eventName = null;
		if (names.contains("token")) {
				eventName = uri.getQueryParameter("token");
		} else if (names.contains("appaction")) {
				eventName = uri.getQueryParameter("appaction");
		} else if (names.contains("appinsidepage")) {
				eventName = uri.getQueryParameter("appinsidepage");
		}

		return eventName;
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

}
