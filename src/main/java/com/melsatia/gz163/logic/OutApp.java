/*
 * Calls the OutApp web method with an Imsi and AppID and reports whether the answer was exactly
 * "true". No request is sent for a null or empty Imsi. On success the callback is never told
 * anything; only a failed request reaches netFailed, through SoapHelper.
 */
package com.melsatia.gz163.logic;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 调用服务器的OutApp接口
 * 
 * 
 */
public class OutApp {
	private static final String METHOD = "OutApp";

	/**
	 * 传入客户端的Imsi和AppID,返回服务器是否返回"true"
	 * 
	 * @return
	 */
	public boolean init(int appID, String Imsi, ICallBack callBack) {
		boolean result = false;
		String temp = null;
		if (Imsi != null && !"".equals(Imsi)) {
			Map<String, Object> parameters = new HashMap<String, Object>();
			SoapHelper helper = new SoapHelper(METHOD);
			parameters.put("Imsi", Imsi);
			parameters.put("AppID", appID);
			temp = helper.initReturnString(callBack, parameters);
			if (temp != null && !temp.equals("")) {
				if (temp.equals("true")) {
					result = true;
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}

}
