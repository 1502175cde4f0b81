/*
 * Tells the LeaveApp web method that the client with this Imsi has left the given app. Returns
 * true only when the service answers exactly "true". A null or empty Imsi, a failed call or any
 * other answer returns false, and only the failed call reaches netFailed.
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置为离开这个应用
 *
 *
 */
public class LeaveApp {
	private static final String TAG = "LeaveApp";
	private static final String METHOD = "LeaveApp";

	public boolean init(String Imsi, int AppID, ICallBack callBack) {
		boolean result = false;
		String temp = null;
		if (Imsi != null && !"".equals(Imsi)) {
			Map<String, Object> parameters = new HashMap<String, Object>();
			SoapHelper helper = new SoapHelper(METHOD);
			parameters.put("Imsi", Imsi);
			parameters.put("AppID", AppID);
			temp = helper.initReturnString(callBack, parameters);
			if (temp != null && !temp.equals("")) {
				Log.d(TAG, temp);
				if (temp.equals("true")) {
					result = true;
				} else {
					result = false;
				}
			}
		}

		return result;
	}
}
