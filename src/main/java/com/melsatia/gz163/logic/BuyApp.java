/*
 * Sends an Imsi and an app id through a SoapHelper call named BuyApp and turns the reply text into
 * a boolean.
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class BuyApp {
	private static final String TAG = "BuyApp";
	private static final String METHOD = "BuyApp";
	
	/**
	 * True only for a reply of exactly "true". A null or empty Imsi skips the call entirely, and
	 * any other reply gives false.
	 */
	public boolean init(int appID, String Imsi, ICallBack callBack) {
		boolean status = false;
		if (null != Imsi && !"".equals(Imsi)) {

			SoapHelper soap = new SoapHelper(METHOD);

			Map<String,Object> properties = new HashMap<String,Object>();

			properties.put("Imsi", Imsi);
			properties.put("AppID", appID);
			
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
