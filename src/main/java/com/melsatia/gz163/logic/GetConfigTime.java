/*
 * Calls the "GetConfigTime" SOAP method with a type ID and returns its string reply.
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GetConfigTime {
	
	private final static String METHOD = "GetConfigTime";
	private final static String TAG = METHOD;
	/**
	 * Returns an empty string when the helper gives null or empty. This method never signals the
	 * callback itself; it only passes it on to the helper.
	 */
	public String init(int TypeID,final ICallBack callBack) {
		SoapHelper soapHelper = new SoapHelper(METHOD);
		Map<String, Object> content = new HashMap<String, Object>();
		content.put("TypeID", TypeID);
		String getResponse =  soapHelper.initReturnString(callBack, content);
		String result = "";
		if(getResponse!=null && !getResponse.equals("")){
			Log.d(TAG, getResponse);
			result = getResponse ;
		}
		
		return result;
	}
}
