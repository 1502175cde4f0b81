/*
 * Asks the IsAppUpdate web method whether a newer app version exists for an Imsi. It returns true
 * only when the service answers exactly "true". A null or empty Imsi returns true without any
 * request, while a failed or empty answer returns false.
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 向服务器查询有没有新的版本App
 * 
 * 
 */
public class IsAppUpdate {
	private static final String TAG = "IsAppUpdate";
	private static final String METHOD = "IsAppUpdate";

	/**
	 * 传入客户端的IMsi,判断是否有新的APP
	 * 
	 * @return Imsi为空时返回true
	 */
	public boolean init(String Imsi, ICallBack callBack) {
		boolean result = false;
		String temp = null;
		if (Imsi != null && !"".equals(Imsi)) {
			Map<String, Object> parameters = new HashMap<String, Object>();
			SoapHelper helper = new SoapHelper(METHOD);
			// An Imsi equal to the literal "anyType{}" is sent as a null property value.
			parameters.put("Imsi", "anyType{}".equals(Imsi) ? null : Imsi);
			temp = helper.initReturnString(callBack, parameters);
			if (temp != null && !temp.equals("")) {
				Log.d(TAG, "result is:" + temp);
				if (temp.equals("true")) {
					result = true;
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		} else {
			result = true;
		}

		return result;
	}

}
