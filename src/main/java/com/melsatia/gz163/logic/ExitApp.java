/*
 * Sends the Imsi through a SoapHelper call named ExitApp and passes the raw reply text back to the
 * caller.
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ExitApp {
	private static final String TAG = "ExitApp";
	private static final String METHOD = "ExitApp";
	
	public String init(String Imsi, ICallBack callBack) {
		String result = null;
		// Result has three cases: null when Imsi is null or empty and no call is made, "" when the
		// call gives a null or empty reply, otherwise the reply text itself.
		String status = null;
		if (null != Imsi && !"".equals(Imsi)) {
			status = "";

			SoapHelper soap = new SoapHelper(METHOD);

			Map<String,Object> properties = new HashMap<String,Object>();

			properties.put("Imsi", Imsi);
			
			result = soap.initReturnString(callBack, properties);
			
			if (null != result && !result.equals("")) {
				
				Log.d(TAG, result);
				status = result;
			}
		}

		return status;
	}
}
