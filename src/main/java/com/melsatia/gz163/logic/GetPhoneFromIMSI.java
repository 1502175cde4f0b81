/*
 * Looks up a phone number for an Ism value through the "MapPhone" SOAP method, sending along
 * whether this is the first login. It relaxes StrictMode on API 9 and later so the blocking
 * request can run on the calling thread, then returns the reply string.
 */
package com.melsatia.gz163.logic;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class GetPhoneFromIMSI {
	private final static String METHOD="MapPhone";
	private final static String TAG="GetPhoneFromIMSI";
	/**
	 * Returns null for a null or empty Ism, an empty string when the reply is null or empty, and
	 * the reply otherwise. The callback is only handed to the helper.
	 */
	public String init(String Ism,boolean FirstLogin,final ICallBack callBack) {
		int sysVersion = Integer.parseInt(Build.VERSION.SDK); 
		
		 Log.d("dkversion", "sysVersion11111 = "+sysVersion);
		// allow the network call on the calling thread
		if(sysVersion>Build.VERSION_CODES.FROYO){
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
					permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		String results ;
		if(Ism!=null&&!"".equals(Ism)){
			Log.d("debug", "调用获取电话号码接口开始");
			results="";
			SoapHelper soap = new SoapHelper(METHOD);
			Map<String, Object> content = new HashMap<String, Object>();
			content.put("Ism", Ism);
			content.put("FirstLogin", FirstLogin);
			String response = soap.initReturnString(callBack, content);
			if(response!=null&&!response.equals("")){
				Log.d(TAG, response);
				results = response;
			}
			Log.d("debug", "调用获取电话号码接口结束");
		}else{
			results = null;
		}
		return results;
		
	}
}
