/*
 * Turns push payload fields into navigation: a link handed to SchemeActivity, a product ID that
 * opens the detail screen, or a URL that opens the in-app browser, with MainActivity as the
 * fallback. The payload can be an Intent's string extras or a JSONObject, both read through
 * getArgument. The activity itself re-reads its current intent on every resume.
 */
package com.jalvanex.zuihuimai.umeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.jalvanex.zuihuimai.activity.DetailLapinActivity;
import com.jalvanex.zuihuimai.activity.MainActivity;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.activity.WebBrowserActivity;
import com.jalvanex.zuihuimai.utils.LogUtil;

import org.json.JSONObject;

public class PushMessageActivity extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		processPushMessage(this, intent);
	}

	public static void processPushMessage(Activity activity, Object obj) {
		String link;
		String productId;
		String url;
		String message;
		// Only the first key present is used, checked in the order productid, url, link, so
		// afterwards at most one of link, product ID or URL is non-empty.
		if (getArgument(obj,"productid") != null) {
			link = "";
			productId = getArgument(obj,"productid");
			url = "";
			message = "";
		} else if (getArgument(obj,"url") != null){
			link = "";
			productId = "0";
			url = getArgument(obj,"url");
			message = "";

		} else if (getArgument(obj,"link") != null){
			link = getArgument(obj,"link");
			productId = "0";
			url = "";
			message = "";
		} else {
			link = "";
			productId = "0";
			url = "";
			if (getArgument(obj,"pushtime") != null)
				message = getArgument(obj,"pushtime");
			else
				message = "";
		}
		boolean goToMain = false;
		int proId = 0;
		try {
			// A non-numeric ID such as "abc" leaves proId at 0, which with an empty link and URL
			// sends the user to MainActivity.
			proId = Integer.valueOf(productId);
		} catch (NumberFormatException ignore) {}
		if (LogUtil.isDebug()) {
			LogUtil.e("PUSH", "Umeng push link: " + link);
		}

		if (!TextUtils.isEmpty(link)) {
			// Only a link that SchemeActivity reports as handled finishes here; otherwise the
			// later branches and the fallback still run.
			if (SchemeActivity.analyze(activity, link, true)) {
				goToMain = true;
				activity.finish();
			}
		}

		if (!goToMain && proId != 0) {
			try {
				DetailLapinActivity.showFromOut(activity, proId);
				goToMain = true;
				activity.finish();
			}catch (Exception e) {
				goto_mainActivity(activity);
			}

		}
		if (!goToMain && !TextUtils.isEmpty(url)) {
			try {
				WebBrowserActivity.open(activity, url);
				goToMain = true;
				activity.finish();
			}catch (Exception e) {
				goto_mainActivity(activity);
			}
		}

		if (!goToMain) {
			goto_mainActivity(activity);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes the next onResume act on the new push instead of the
		// first one.
		setIntent(intent);
	}

	private static void goto_mainActivity(Activity activity){
		activity.startActivity(new Intent(activity,MainActivity.class));
		activity.finish();
	}

	private static String getArgument(Object obj,String key){
		String result = null;
		if(obj instanceof Intent){
			result = ((Intent)obj).getStringExtra(key);

		}else if(obj instanceof JSONObject){
			// optString yields an empty string for a missing key, so empty is turned into null to
			// match the Intent branch; any other object type gives null for every key.
			result = ((JSONObject)obj).optString(key);
			if(TextUtils.isEmpty(result))
				result = null;
			LogUtil.e("TAG",key+": "+result);
		}
		return result;
	}



}
