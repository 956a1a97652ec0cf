/*
 * Starts a WeChat Pay request through the WeChat Open SDK and hands the result back to a listener
 * the caller supplies. Both pay methods follow the same order: check that WeChat is installed and
 * new enough, reporting a null result to the listener if not; show a modal progress dialog styled
 * by the night-mode preference; then build a PayReq and send it. The singleton keeps the context,
 * listener, API handle and dialog between the send and the later call to analysePayResult, which
 * closes the dialog and forwards the response, so only one payment is tracked at a time.
 */
package com.jalvanex.zuihuimai.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.util.Xml;
import android.widget.Toast;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.entity.mall.PayResEntity;
import com.jalvanex.zuihuimai.utils.CommonKt;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WxpayHelper {

	private final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
	 * fully built object to other threads.
	 */
	private static volatile WxpayHelper INSTANCE;
	private Context mContext;

	private IWXAPI api;

	private ProgressDialog mDialog;

	private WxpayProcessListener wxpayProcessListener;

	private WxpayHelper() {}
	public static WxpayHelper getInstance() {
		if (INSTANCE == null) {
			synchronized (WxpayHelper.class) {
				if (INSTANCE == null)
					INSTANCE = new WxpayHelper();
			}
		}
		return INSTANCE;
	}

	/**
	 * Takes the payment parameters as an XML string whose appid, partnerid, prepayid, package,
	 * noncestr, timestamp and sign elements fill the matching PayReq fields; other elements are
	 * ignored.
	 */
	public void goldMallPay(Context context, String xml, WxpayProcessListener listener) {
		INSTANCE.mContext = context;
		INSTANCE.wxpayProcessListener = listener;
		api = WXAPIFactory.createWXAPI(mContext, null);
		try {
			// Any exception from registration or the version checks is handled like a missing
			// WeChat app: a toast, a null result to the listener, and no request.
			api.registerApp(APP_ID);
			if (!api.isWXAppInstalled()) {
				Toast.makeText(context, "请先安装微信应用", Toast.LENGTH_SHORT).show();
				if (wxpayProcessListener!=null){
					wxpayProcessListener.onresult(null);
				}
				return;
			}
			// The installed WeChat must report a support level of at least this value; below it
			// the payment is refused before any dialog is shown.
			if (api.getWXAppSupportAPI() < 570425345) {
				CommonKt.INSTANCE.showToast("您未安装最新版本微信，不支持微信支付，请安装或升级微信版本");
				if (wxpayProcessListener!=null){
					wxpayProcessListener.onresult(null);
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "请先安装微信应用", Toast.LENGTH_SHORT).show();
			if (wxpayProcessListener!=null){
				wxpayProcessListener.onresult(null);
			}
			return;
		}



		// The dialog is created only after the checks pass, so the early returns above leave no
		// dialog open.
		boolean nightMode = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext()).getBoolean("nightMode", false);
		if (!nightMode) {
			mDialog = new ProgressDialog(mContext, R.style.progressDialog);
		} else {
			mDialog = new ProgressDialog(mContext, R.style.progressDialog_night);
		}
		mDialog.setMessage("请稍等...");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		mDialog.show();


		PayReq request = new PayReq();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			// Walks every event until the end of the document; nextText reads a matched element's
			// text and leaves the parser on its end tag, so the following next() moves past that
			// element.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String nodeName = parser.getName();
						if ("appid".equals(nodeName)) {
							request.appId = parser.nextText();
						} else if ("partnerid".equals(nodeName)) {
							request.partnerId = parser.nextText();
						} else if ("prepayid".equals(nodeName)) {
							request.prepayId = parser.nextText();
						} else if ("package".equals(nodeName)) {
							request.packageValue = parser.nextText();
						} else if ("noncestr".equals(nodeName)) {
							request.nonceStr = parser.nextText();
						} else if ("timestamp".equals(nodeName)) {
							request.timeStamp = parser.nextText();
						} else if ("sign".equals(nodeName)) {
							request.sign = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		api.sendReq(request);
	}

	/**
	 * Same flow as goldMallPay, but the PayReq fields are copied from an already parsed entity
	 * instead of XML.
	 */
	public void mallPay(Context context, PayResEntity entity, WxpayProcessListener listener) {
		INSTANCE.mContext = context;
		INSTANCE.wxpayProcessListener = listener;
		api = WXAPIFactory.createWXAPI(mContext, null);
		try {
			api.registerApp(APP_ID);
			if (!api.isWXAppInstalled()) {
				Toast.makeText(context, "请先安装微信应用", Toast.LENGTH_SHORT).show();
				if (wxpayProcessListener!=null){
					wxpayProcessListener.onresult(null);
				}
				return;
			}
			if (api.getWXAppSupportAPI() < 570425345) {
				CommonKt.INSTANCE.showToast("您未安装最新版本微信，不支持微信支付，请安装或升级微信版本");
				if (wxpayProcessListener!=null){
					wxpayProcessListener.onresult(null);
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "请先安装微信应用", Toast.LENGTH_SHORT).show();
			if (wxpayProcessListener!=null){
				wxpayProcessListener.onresult(null);
			}
			return;
		}




		boolean nightMode = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext()).getBoolean("nightMode", false);
		if (!nightMode) {
			mDialog = new ProgressDialog(mContext, R.style.progressDialog);
		} else {
			mDialog = new ProgressDialog(mContext, R.style.progressDialog_night);
		}
		mDialog.setMessage("请稍等...");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		mDialog.show();


		PayReq req = new PayReq();
		req.appId           = entity.getAppid();
		req.partnerId       = entity.getPartnerid();
		req.prepayId        = entity.getPrepayid();
		req.packageValue       = entity.getPackageX();
		req.nonceStr          = entity.getNoncestr();
		req.timeStamp         = entity.getTimestamp();
		req.sign              = entity.getSign();
		api.sendReq(req);
	}

	/**
	 * Dismisses the dialog left by either pay method if it is still showing, then passes the
	 * response to the listener stored by the most recent pay call.
	 */
	public void analysePayResult(BaseResp resp) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (wxpayProcessListener!=null){
			wxpayProcessListener.onresult(resp);
		}
	}

	/**
	 * Receives the SDK response, or null when payment could not start because WeChat is missing,
	 * too old or the checks threw.
	 */
	public interface WxpayProcessListener {
		public void onresult(BaseResp resp);
	}
}
