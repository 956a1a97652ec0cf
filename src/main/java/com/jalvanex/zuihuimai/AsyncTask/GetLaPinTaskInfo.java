/*
 * Fetches the logged-in user's gold task records from a SOAP service off the main thread and
 * reports them through a listener. doInBackground builds a userHash from the account and password
 * saved through SPUtils, calls the service, turns each result child into a GoldTaskInfo, and
 * stores the list on UserManager's user info before returning it. onPostExecute maps a non-null
 * list to onSuccess and null to onFailure.
 */
package com.jalvanex.zuihuimai.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvanex.zuihuimai.entity.GoldTaskInfo;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.DESTools;
import com.jalvanex.zuihuimai.utils.SPUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取任务信息
 */
public class GetLaPinTaskInfo extends
		AsyncTask<Void, Void, List<GoldTaskInfo>> {

	private Context context;

	private GetTaskInfoListener getTaskInfoListener;

	public GetLaPinTaskInfo(Context context,
			GetTaskInfoListener getTaskInfoListener) {
		this.getTaskInfoListener = getTaskInfoListener;
		this.context = context;
	}

	@Override
	protected List<GoldTaskInfo> doInBackground(Void... params) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "GetLaPinTaskInfo";
		String URL = "https://my.account.example/api/task.asmx?wsdl";
		// With no logged-in user no request is made and null is returned, which reaches the
		// listener as onFailure.
		if (UserManager.getInstance().isLogin()) {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			String account = (String) SPUtils.get(this.context, "account", "");
			String password = (String) SPUtils.get(this.context, "password", "");

			// Account and password are joined by a form-feed and DES-encrypted with a fixed key;
			// if encryption throws, the request goes out without a userHash property.
			String userHash = account + "\f" + password;
			try {
				userHash = DESTools.encryptDES2(userHash,
						"<user-hash-key>");
				request.addProperty("userHash", userHash);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = request;
			// 兼容 .Net 服务
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE ht = new HttpTransportSE(URL, 60000);
			ht.debug = false;
			// Transport and parse errors are only printed, so the bodyIn check below decides the
			// outcome.
			try {
				ht.call(NAMESPACE + METHOD_NAME, envelope);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

			if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
				SoapObject result_sobj = ((SoapObject) envelope.bodyIn);
				SoapObject info = (SoapObject) result_sobj
						.getProperty("GetLaPinTaskInfoResult");

				List<GoldTaskInfo> list = new ArrayList<>();
				int count = info.getPropertyCount();
				// Each child is one task record whose Coins, Count and Total strings are parsed as
				// integers.
				for (int i = 0; i < count; i++) {
					SoapObject child = (SoapObject) info.getProperty(i);
					GoldTaskInfo gold = new GoldTaskInfo();
					gold.setCoins(Integer.valueOf(child
							.getPropertyAsString("Coins")));
					gold.setCount(Integer.valueOf(child
							.getPropertyAsString("Count")));
					gold.setTotal(Integer.valueOf(child
							.getPropertyAsString("Total")));
					list.add(gold);
				}
				// An empty list counts as failure: nothing is stored and null is returned.
				if (!list.isEmpty()) {
					UserManager.getInstance().getUserInfo().setGoldInfo(list);
					return list;
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(List<GoldTaskInfo> result) {
		if (result != null) {
			if (getTaskInfoListener != null)
				getTaskInfoListener.onSuccess(result);
		} else {
			if (getTaskInfoListener != null)
				getTaskInfoListener.onFailure();
		}
	}

	public interface GetTaskInfoListener {
		void onSuccess(List<GoldTaskInfo> list);

		void onFailure();
	}
}
