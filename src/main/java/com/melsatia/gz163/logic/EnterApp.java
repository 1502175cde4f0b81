/*
 * Sends Imsi, AppID and Type through a SoapHelper call named EnterApp and turns the reply text
 * into a boolean.
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class EnterApp {
	private static final String TAG = "EnterApp";
	private static final String METHOD = "EnterApp";
	
	/**
	 * True only for a reply of exactly "true"; a null or empty Imsi makes no call and returns
	 * false.
	 */
	public boolean init(String Imsi, int AppID, int Type, ICallBack callBack) {
		boolean status = false;
		
		// Runs before the Imsi check, so the id is logged even when no call follows.
		Log.d("1111", "AppID = "+AppID);
		if (null != Imsi && !"".equals(Imsi)) {

			SoapHelper soap = new SoapHelper(METHOD);

			Map<String,Object> properties = new HashMap<String,Object>();

			properties.put("Imsi", Imsi);
			properties.put("AppID", AppID);
			properties.put("Type", Type);
			
			String result = soap.initReturnString(callBack, properties);
			
			if (null != result && !result.equals("")) {
				
				Log.d(TAG, result);
				if (result.equals("true"))
					status = true;
				else
					status = false;
			}
		}

		return status;
	}
}
