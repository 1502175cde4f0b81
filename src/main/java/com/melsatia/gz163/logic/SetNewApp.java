/*
 * Sends an Imsi, AppID, Type and Version to the SetNewApp web method to update the record for that
 * Imsi. Returns true only when the answer is exactly "true". A null or empty Imsi skips the
 * request and returns false, as does a failed call or any other answer.
 */
package com.melsatia.gz163.logic;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 更新Imsi的一条数据
 * 
 * 
 */
public class SetNewApp {
	private static final String METHOD = "SetNewApp";
	
	/**
	 * @param Imsi 客户端的Imsi
	 * @param AppID APP的ID
	 * @param Type  标记删除类型
	 * @param Version APPID对应的版本
	 * @return
	 */
	public boolean init(String Imsi, int AppID, int Type,int Version, ICallBack callBack) {
		boolean result = false;
		String temp = null;
		if(Imsi != null && !"".equals(Imsi)){
			Map<String, Object> parameters = new HashMap<String, Object>();
			SoapHelper helper = new SoapHelper(METHOD);
			parameters.put("Imsi", Imsi);
			parameters.put("AppID", AppID);
			parameters.put("Type", Type);
			parameters.put("Version", Version);
			temp = helper.initReturnString(callBack, parameters);
			if(temp != null && !temp.equals("")){
				 if(temp.equals("true")){
					 result = true;
				 } else{
					 result = false;
				 }
			}
		}
		
		return result;
	}

}
