/*
 * Calls the "GetRegistSms" SOAP method with an empty parameter map and returns its string reply.
 * It first relaxes StrictMode on API 9 and later so the request can run on the calling thread.
 */
package com.melsatia.gz163.logic;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GetRegistSms {
	private final static String METHOD = "GetRegistSms";
	private final static String TAG = METHOD;
	/**
	 * Never returns null: a missing or empty reply yields an empty string.
	 */
	public String init(final ICallBack callBack) {
		int sysVersion = Integer.parseInt(Build.VERSION.SDK); 
		
		 Log.d("dkversion", "sysVersion = "+sysVersion);
		// allow the network call on the calling thread
		if (sysVersion > Build.VERSION_CODES.FROYO){
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
					permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		String result = "";
		SoapHelper soapHelper = new SoapHelper(METHOD);
		Map<String, Object> content = new HashMap<String, Object>();
		String getResponse =  soapHelper.initReturnString(callBack, content);
		// String.valueOf turns a null reply into the text "null", so the log call still gets a
		// non-null message.
		Log.d(TAG, String.valueOf(getResponse));
		if(getResponse!=null&&!getResponse.equals("")){
			Log.d(TAG, getResponse);
			result = getResponse;
		}
		return result;
	}
}
