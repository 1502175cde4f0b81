/*
 * Sends a Phone and Imsi pair through a SoapHelper call named BindPhone and turns the reply text
 * into a boolean.
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class BindPhone {
	private static final String TAG = "BindPhone";
	private static final String METHOD = "BindPhone";
	
	/**
	 * Returns true only when the reply is exactly "true". A null or empty Imsi skips the call, and
	 * a null, empty or any other reply gives false.
	 */
	public boolean init(String Phone, String Imsi, ICallBack callBack) {
		boolean status = false;
		if (null != Imsi && !"".equals(Imsi)) {

			SoapHelper soap = new SoapHelper(METHOD);

			Map<String,Object> properties = new HashMap<String,Object>();

			properties.put("Phone", Phone);
			properties.put("Imsi", Imsi);
			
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
