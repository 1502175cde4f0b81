/*
 * Fetches all articles for a client's Imsi from the GetUserArticle web method and returns the raw
 * response string. A null or empty Imsi returns null without any network call. A failed call or an
 * empty answer returns "", so callers can tell a missing Imsi from a failed request.
 */
package com.melsatia.gz163.logic;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取用户所有文章
 * 
 * @param Imsi
 *            客户端的Imsi
 */
public class GetUserArticle {
	private static final String TAG = "GetUserArticle";
	private static final String METHOD = "GetUserArticle";

	public String init(String Imsi, ICallBack callBack) {
		String result = "";

		int sysVersion = Integer.parseInt(Build.VERSION.SDK);
		Log.d("dkversion", "sysVersion = " + sysVersion);
		// Relaxing StrictMode on newer SDK levels lets the blocking SOAP call run on whatever
		// thread calls init.
		if (sysVersion > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();        //允许所有
			StrictMode.setThreadPolicy(policy);
		}

		Log.d("dk11111","imsi read: "+(Imsi != null));
		if (Imsi != null && !"".equals(Imsi)) {
			Map<String, Object> parameters = new HashMap<String, Object>();
			SoapHelper helper = new SoapHelper(METHOD);
			parameters.put("Imsi", Imsi);
			result = helper.initReturnString(callBack, parameters);
			if (result != null && !result.equals("")) {
				Log.d(TAG, result);
			} else {
				result = "";
			}
		} else {
			result = null;
		}

		return result;
	}





}
