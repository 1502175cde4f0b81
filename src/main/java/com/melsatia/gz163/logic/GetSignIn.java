/*
 * Sends a sign-in request for an IMSI through the "SignIn" SOAP method and returns the reply
 * string. It first relaxes StrictMode on API 9 and later so the blocking call can run on the
 * calling thread.
 */
package com.melsatia.gz163.logic;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GetSignIn {
	
	private final static String METHOD = "SignIn";
	private final static String TAG = "GetSignIn";
	/**
	 * Returns null for a null or empty imsi, an empty string for a null or empty reply, and the
	 * reply otherwise.
	 */
	public String init(String imsi,final ICallBack callBack) {
		int sysVersion = Integer.parseInt(Build.VERSION.SDK); 
		 Log.d("dkversion", "sysVersion = "+sysVersion);
		// allow the network call on the calling thread
		if (sysVersion > Build.VERSION_CODES.FROYO){
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
					permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		String results= null;
		// Logs only whether imsi is present, not its value.
		Log.d(TAG, "imsi read: "+(imsi != null));
		if(imsi!=null&&!"".equals(imsi)){
			results="";
			SoapHelper soap = new SoapHelper(METHOD);
			Map<String, Object> content = new HashMap<String, Object>();
			content.put("Imsi", imsi);
			String response = soap.initReturnString(callBack, content);
			if(response!=null&&!response.equals("")){
				Log.d(TAG, response);
				results = response;
			}
		}
		return results;
	}
}
