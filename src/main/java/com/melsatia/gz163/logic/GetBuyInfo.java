/*
 * Requests key/value records for an app through the SOAP method "GetXml", sending the app ID
 * together with a Phone value of 0, and maps each returned item into an AppContextInfo. init
 * performs the call and reports the outcome on the callback, and parse converts the fields. The
 * mapping is the same as in GetDetial.
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import com.melsatia.gz163.domain.AppContextInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class GetBuyInfo {

	private final static String METHOD = "GetXml";
	private final static String TAG = "GetBuyInfo";

	/**
	 * Returns null when no response arrives. The callback sees netSuccess whenever a list is
	 * produced, even an empty one.
	 */
	public List<AppContextInfo> init(int appID, final ICallBack callBack) {
		SoapHelper soapHelper = new SoapHelper(METHOD);
		Map<String, Object> content = new HashMap<String, Object>();
		List<AppContextInfo> result = null;
		content.put("AppID", appID);
		content.put("Phone", 0);
		SoapObject response =  soapHelper.init(callBack, content);
		if(response!=null){
			result = parse(response);
			// result is non-null here because parse returns null only for a null response.
			Log.d(TAG, result.size()+"----"+response.toString());
		}else{
			Log.d(TAG, "getResponse is null");
		}
		if (callBack != null) {
			if (result != null) {
				callBack.netSuccess();
			} else {
				callBack.netFailed();
			}
		}
		return result;
	}
	private List<AppContextInfo> parse(SoapObject response) {
		if(response!=null){
			List<AppContextInfo> result = new ArrayList<AppContextInfo>();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			// A non-numeric Type, OrderByID or KeyID throws out of both parse and init.
			for(int i = 0;i<response.getPropertyCount();i++){
				SoapObject item = (SoapObject) response.getProperty(i);
				AppContextInfo info = new AppContextInfo();
				info.name = item.getProperty("Name").toString();
				info.value = item.getProperty("Value").toString();
				info.type = Integer.parseInt(item.getProperty("Type").toString());
				info.orderByID = Integer.parseInt(item.getProperty("OrderByID").toString());
				info.kId = Integer.parseInt(item.getProperty("KeyID").toString());
				Date crateTime;
				try {
					crateTime = format.parse(item.getProperty("CreateTime").toString());					
				} catch (Exception e) {
					crateTime = new Date();
					Log.e(TAG, "日期格式错误");
				}
				info.crateTime = crateTime;
				// Only the exact text "true" marks the item as an app.
				if ("true".equals(item.getProperty("IsApp").toString())) {
					info.isApp = true;
				} else {
					info.isApp = false;
				}
				result.add(info);
			}
			return result;
		}
		return null;
	}
}
