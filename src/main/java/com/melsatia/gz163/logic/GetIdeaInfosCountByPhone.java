/*
 * Asks the "GetIdeaInfosCountByPhone" SOAP method for a value tied to a phone number and returns
 * the reply as a string. Before the call it relaxes StrictMode on newer platforms so the blocking
 * request can run on the calling thread.
 */
package com.melsatia.gz163.logic;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class GetIdeaInfosCountByPhone {
	private final static String METHOD = "GetIdeaInfosCountByPhone";
	private final static String TAG = METHOD;
	/**
	 * Returns null for a null or empty Phone, an empty string when the reply is null or empty, and
	 * the reply text otherwise.
	 */
	public String init(String Phone,final ICallBack callBack) {
		int sysVersion = Integer.parseInt(Build.VERSION.SDK); 
		
		 Log.d("dkversion", "sysVersion = "+sysVersion);
		// allow the network call on the calling thread
		if(sysVersion>Build.VERSION_CODES.FROYO){
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
					permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		Log.d("dk11111", "Phone = "+Phone);
		
		String results =null;
		if(Phone!=null&&!"".equals(Phone)){
			results="";
			SoapHelper soap = new SoapHelper(METHOD);
			Map<String, Object> content = new HashMap<String, Object>();
			content.put("Phone", Phone);
			String response = soap.initReturnString(callBack, content);
			if(response!=null&&!response.equals("")){
				Log.d(TAG, response);
				results = response;
			}
		}
		return results;
	}
	

}
