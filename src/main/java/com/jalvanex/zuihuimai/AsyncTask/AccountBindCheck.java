package com.jalvanex.zuihuimai.AsyncTask;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.jalvanex.zuihuimai.utils.DESTools;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 帐号绑定检查
 */
public class AccountBindCheck extends AsyncTask<String, Integer, String> {

	// 静态密钥
	public static final String DES_KEY = "<des-key>";

	private BindCheckListener listener;
	private String[] params;

	public AccountBindCheck(BindCheckListener listener) {
		this.listener = listener;
	}

	/**
	 * 解密用户名和密码
	 * 
	 * @param res
	 *            加密后的字符串
	 * @param username
	 *            解密后的用户名
	 * @param password
	 *            解密后的密码
	 */
	public static void decrypt(String res, StringBuilder username,
			StringBuilder password) {
		String strA, strB;
		// 位数
		int count;
		try {
			byte[] rdata1 = com.jalvanex.zuihuimai.utils.DESTools.decrypt2(DESTools.String2Byte(res),
					DES_KEY);
			strA = new String(rdata1, "utf-8");
			for (count = 0; strA.lastIndexOf("\u0000", strA.length()) != -1; count++) {
				if (count < 80) {
					strA = strA.substring(0, strA.length() - 1);
				} else {
					break;
				}
			}

			String[] acc = strA.split("\f");
			byte[] rdata2 = com.jalvanex.zuihuimai.utils.DESTools.decrypt2(DESTools.String2Byte(acc[0]),
					DES_KEY);

			strA = new String(rdata2, "utf-8");

			for (count = 0; strA.lastIndexOf("\u0000", strA.length()) != -1; count++) {
				if (count < 80) {
					strA = strA.substring(0, strA.length() - 1);
				} else {
					break;
				}
			}

			byte[] rdata3 = com.jalvanex.zuihuimai.utils.DESTools.decrypt2(DESTools.String2Byte(acc[1]),
					DES_KEY);
			strB = new String(rdata3, "utf-8");
			for (count = 0; strB.lastIndexOf("\u0000", strB.length()) != -1; count++) {
				if (count < 80) {
					strB = strB.substring(0, strB.length() - 1);
				} else {
					break;
				}
			}

			username.append(strA);
			password.append(strB);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected String doInBackground(String... params) {

		this.params = params;
		String res = null;
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "IsBind";
		String URL = "https://my.account.example/api/applogin.asmx?wsdl";

		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("bindType", params[0]);

			// QQ 登录且 params[3] 不为空时用它作为 code
			if ("qq".equals(params[0]) && !TextUtils.isEmpty(params[3])) {
				request.addProperty("code", params[3]);
			} else {
				request.addProperty("code", params[1]);
			}

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			HttpTransportSE ht = new HttpTransportSE(URL, 20000);
			ht.debug = false;

			ht.call(NAMESPACE + METHOD_NAME, envelope);

			if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
				SoapObject result_sobj = ((SoapObject) envelope.bodyIn);
				res = result_sobj.getPropertySafelyAsString("IsBindResult", "");

				if (!TextUtils.isEmpty(res) && !res.contains("未绑定")) {
					decrypt(res, username, password);
					if (username.length() > 0) {
						return "ok";
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if ("ok".equals(result)) {
			//直接返回账号密码
			if (listener != null) {
				listener.hasBind(username.toString(), password.toString());
			}
		} else {
			if (listener != null) {
				listener.noBind(params);
			}
		}
	}
	
	private StringBuilder username = new StringBuilder();
	private StringBuilder password = new StringBuilder();

	public interface BindCheckListener {
		/** 有绑定*/
		void hasBind(String username, String password);

		/** 未绑定*/
		void noBind(String[] params);
	}
}
