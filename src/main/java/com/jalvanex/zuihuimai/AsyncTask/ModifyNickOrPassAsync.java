/*
 * Sends a prepared user hash and data hash to a SOAP method for a logged-in user, off the main
 * thread, and hands the parsed outcome to a listener. doInBackground returns an AsyncTaskResult
 * built from the service's result code and info text, or null when the user is not logged in or no
 * SOAP object came back. onPostExecute forwards that value to onResult unchanged, so listeners
 * must handle null.
 */
package com.jalvanex.zuihuimai.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvanex.zuihuimai.manager.UserManager;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * 修改昵称或者密码
 */
public class ModifyNickOrPassAsync extends
		AsyncTask<String, Void, ModifyNickOrPassAsync.AsyncTaskResult> {

	private Context context;

	private ModifyNickOrPassListener modifyNickOrPassListener;

	public ModifyNickOrPassAsync(Context context,
			ModifyNickOrPassListener modifyNickOrPassListener) {
		this.modifyNickOrPassListener = modifyNickOrPassListener;
		this.context = context;
	}

	@Override
	protected AsyncTaskResult doInBackground(String... params) {
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "MP";
		String URL = "https://my.account.example/api/user.asmx?wsdl";
		if (UserManager.getInstance().isLogin()) {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			// Callers must pass at least two strings: params[0] is sent as userHash and params[1]
			// as dataHash, exactly as given.
			request.addProperty("userHash", params[0]);
			request.addProperty("dataHash", params[1]);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = request;
			// 兼容 .Net 服务
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE ht = new HttpTransportSE(URL, 60000);
			ht.debug = false;
			try {
				ht.call(NAMESPACE + METHOD_NAME, envelope);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
				SoapObject result_sobj = ((SoapObject) envelope.bodyIn);
				SoapObject info = (SoapObject) result_sobj.getProperty("MPResult");
				AsyncTaskResult result = new AsyncTaskResult();
				// The result field is parsed as an integer and only 1 counts as success; for
				// example 0 or 2 gives isSuccess false, while the info text becomes the tips
				// either way.
				int flag = Integer.valueOf(info.getPropertyAsString("result"));
				String tips = info.getPropertyAsString("info");
				result.setSuccess(flag == 1);
				result.setTips(tips);
				return result;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(AsyncTaskResult result) {
		if (modifyNickOrPassListener != null)
			modifyNickOrPassListener.onResult(result);
	}

	public class AsyncTaskResult {
		boolean isSuccess;
		String tips;

		public boolean isSuccess() {
			return isSuccess;
		}

		public void setSuccess(boolean success) {
			isSuccess = success;
		}

		public String getTips() {
			return tips;
		}

		public void setTips(String tips) {
			this.tips = tips;
		}
	}

	public interface ModifyNickOrPassListener {
		void onResult(AsyncTaskResult result);
	}
}
