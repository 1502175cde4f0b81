/*
 * Sends the Phone and Key values to the RegisterIMSI web method and returns the service's answer
 * as text. Unlike most callers here, it sends even when either value is null. A failed or empty
 * answer is mapped to "".
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 返回上传客户端Phone和Key的状态值
 * 
 *
 */
public class RegisterIMSI {
	private static final String TAG = "RegisterIMSI";
	private static final String METHOD = "RegisterIMSI";

	public String init(String Phone, String Key, ICallBack callBack) {
		String result = "";
		Map<String, Object> parameters = new HashMap<String, Object>();
		SoapHelper helper = new SoapHelper(METHOD);
		parameters.put("Phone", Phone);
		parameters.put("Key", Key);
		result = helper.initReturnString(callBack, parameters);
		if (result != null && !result.equals("")) {
			Log.d(TAG, result);
		} else {
			result = "";
		}
		return result;
	}

}
