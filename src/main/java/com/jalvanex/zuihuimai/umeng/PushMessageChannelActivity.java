/*
 * Receives notification clicks through Umeng's click activity, parses the message body as JSON and
 * passes its "extra" object to PushMessageActivity.processPushMessage for navigation.
 */
package com.jalvanex.zuihuimai.umeng;

import android.content.Intent;
import android.os.Bundle;

import com.jalvanex.zuihuimai.utils.LogUtil;
import com.umeng.message.UmengNotifyClickActivity;

import org.json.JSONObject;

public class PushMessageChannelActivity extends UmengNotifyClickActivity {
	public static String TAG = PushMessageChannelActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onMessage(Intent intent) {
		super.onMessage(intent);
		String body = intent.getStringExtra("body");
		try {
			JSONObject object = new JSONObject(body);
			// A missing "extra" object gives null, for which every lookup returns null and the
			// user lands on MainActivity; a body that fails to parse is only logged.
			JSONObject push = object.optJSONObject("extra");
			PushMessageActivity.processPushMessage(this, push);
		} catch (Exception e){
			e.printStackTrace();
			LogUtil.e(TAG, "error");
		}
		LogUtil.e(TAG, body);

	}
}
