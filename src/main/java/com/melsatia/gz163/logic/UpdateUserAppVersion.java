/*
 * Reports the app version a client is using to the UpdateUserAppVersion web method and returns the
 * service's answer as text. A null or empty imsi returns null with no request. A failed call or an
 * empty answer returns "", so the two cases stay distinct.
 */
package com.melsatia.gz163.logic;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新用户使用客户端的版本号
 * 
 
 */
public class UpdateUserAppVersion {
    private final String TAG = "UpdateUserAppVersion";
	private final String METHOD = "UpdateUserAppVersion";

	public String init(String imsi,String version, ICallBack callBack) {
		String result = "";

		int sysVersion = Integer.parseInt(Build.VERSION.SDK); // 系统的版本
		Log.d("dkversion", "sysVersion = " + sysVersion);
		// Relaxing StrictMode on newer SDK levels lets the blocking network call run on whatever
		// thread calls init.
		if (sysVersion > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();        //允许所有
			StrictMode.setThreadPolicy(policy);
		}

		Log.d(TAG, "imsi read: " + (imsi != null));
		if (imsi != null && !"".equals(imsi)) {
			Map<String, Object> parameters = new HashMap<String, Object>();
			SoapHelper helper = new SoapHelper(METHOD);
			// The Imsi is sent under the key "IMS", not "Imsi" as in the other calls.
			parameters.put("IMS", imsi);
			parameters.put("AppVersion", version);
			result = helper.initReturnString(callBack, parameters);
			Log.d(TAG, String.valueOf(result));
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
