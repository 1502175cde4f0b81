/*
 * Calls the SetPush web method with Imsi, AppID, Type and Version and returns true only for an
 * answer of exactly "true". A null or empty Imsi returns false without a request. A failed call
 * also returns false, after SoapHelper has reported netFailed.
 */
package com.melsatia.gz163.logic;

import java.util.HashMap;
import java.util.Map;

/**
 * 调用服务器的SetPush接口
 * 
 * 
 */
public class SetPush {
	private static final String METHOD = "SetPush";

	/**
	 * 
	 * @param Imsi
	 * @param AppID
	 * @param Type 标记删除类型
	 * @param Version APPID对应的版本
	 * @param callBack
	 * @return
	 */
	public boolean init(String Imsi, int AppID, int Type, int Version, ICallBack callBack) {
		boolean result = false;
		String temp = null;
		if (Imsi != null && !"".equals(Imsi)) {
			Map<String, Object> parameters = new HashMap<String, Object>();
			SoapHelper helper = new SoapHelper(METHOD);
			parameters.put("Imsi", Imsi);
			parameters.put("AppID", AppID);
			parameters.put("Type", Type);
			parameters.put("Version", Version);
			temp = helper.initReturnString(callBack, parameters);
			if (temp != null && !temp.equals("")) {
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
