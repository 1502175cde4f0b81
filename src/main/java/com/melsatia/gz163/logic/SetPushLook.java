/*
 * Marks pushed data as seen through the SetPushLook web method, sending Imsi, AppID, Type and
 * Version. Returns true only when the answer is exactly "true". A null or empty Imsi, a failed
 * call or any other answer gives false, and the raw answer is logged even when null.
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新推送数据的看的标记
 * 
 *
 */
public class SetPushLook {
	private static final String TAG = "SetPushLook";
	private static final String METHOD = "SetPushLook";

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
			Log.d(TAG, "result = " + temp);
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
