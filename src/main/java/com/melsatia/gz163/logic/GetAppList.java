/*
 * Fetches the app list for a device from a SoapHelper call named GetAppList, sending Phone and
 * Imsi, and builds one AppInfo per child of the reply. Text flags in the reply become booleans or
 * 0 or 1 ints, and dates are parsed with a fallback to now. The callback hears success only when a
 * list was built.
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import com.melsatia.gz163.domain.AppInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class GetAppList {
	private static final String TAG = "GetAppList";
	private static final String METHOD = "GetAppList";
	/**
	 * A null or empty IMSI returns null right away, before any call, so the callback is never
	 * invoked in that case.
	 */
	public List<AppInfo> init(String phone, String IMSI, ICallBack callBack){
		SoapObject result = null;
		List<AppInfo> info = null;
		if(null == IMSI || "".equals(IMSI))
			return info;
		Log.d("1111", "GetAppList");
		Log.d("debug", "调用应用列表接口开始");
		SoapHelper soap = new SoapHelper(METHOD);

		Map<String,Object> properties = new HashMap<String,Object>();
		// A phone that is null or equal to "anyType{}" is sent as null.
		if(null == phone || "anyType{}".equals(phone))
			phone = null;
		properties.put("Phone", phone);
		properties.put("Imsi", IMSI);
		
		result = soap.init(callBack, properties);
		
		// The reply's text is logged only when the call returned something.
		if(null != result){
			info = parse(result);
			Log.d(TAG, result.toString());
		}
		
		// An empty list still counts as success; failure means the reply was null.
		if (null != callBack) {
			if (null != info) {
				callBack.netSuccess();
			} else {
				callBack.netFailed();
			}
		}
		Log.d("debug", "调用应用列表接口结束");
		return info;
	}

	/**
	 * ID, Flag, PID, Version, State, Type and Standard are parsed with Integer.parseInt, so any
	 * non-numeric value throws out of init. Only the Intent read is guarded.
	 */
	private List<AppInfo> parse(SoapObject result){
		if(null != result){
			List<AppInfo> info = new ArrayList<AppInfo>();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Log.d("dkGetAppList", "result.getPropertyCount() = " + result.getPropertyCount());
			for(int i=0; i<result.getPropertyCount(); ++i){
				SoapObject itemObject = (SoapObject)result.getProperty(i);
				AppInfo appInfo = new AppInfo();
				
				appInfo.iD = Integer.parseInt(itemObject.getProperty("ID").toString());
				appInfo.flag = Integer.parseInt(itemObject.getProperty("Flag").toString());
				appInfo.pid = Integer.parseInt(itemObject.getProperty("PID").toString());
				appInfo.version = Integer.parseInt(itemObject.getProperty("Version").toString());
				// Any exception while reading Intent, such as an absent property, leaves intent as
				// the empty string instead of failing the item.
				String intent = "";
				try {
					intent = itemObject.getProperty("Intent").toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				appInfo.intent = intent;
				// Only the exact text "true" sets a flag. isDefalut becomes a boolean, while
				// isRegistration and isRecommend become 1 or 0, so any other text, including
				// "True", yields false or 0.
				if("true".equals(itemObject.getProperty("IsDefalut").toString()))
					appInfo.isDefalut = true;
				else
					appInfo.isDefalut = false;
				
				if("true".equals(itemObject.getProperty("IsRegistration").toString()))
					appInfo.isRegistration = 1;
				else
					appInfo.isRegistration = 0;
				if("true".equals(itemObject.getProperty("IsRecommend").toString()))
					appInfo.isRecommend = 1;
				else
					appInfo.isRecommend = 0;
				appInfo.exAddress = itemObject.getProperty("ExAddress").toString();
				appInfo.appName = itemObject.getProperty("AppName").toString();
				Log.d("dkpaixu", "appInfo.appName = " + appInfo.appName);
				
				appInfo.state = Integer.parseInt(itemObject.getProperty("State").toString());
				appInfo.icon = itemObject.getProperty("Icon").toString();
				
				Date crateTime = null;
				try {
					// A CrateTime that does not match the pattern is replaced with the current
					// time, so one bad date does not drop the item.
					crateTime = sdf.parse(itemObject.getProperty("CrateTime").toString());
				} catch (ParseException e) {
					crateTime = new Date();
					Log.e(TAG, "日期格式错误");
				}
				
				appInfo.crateTime = crateTime;
				
				appInfo.type = Integer.parseInt(itemObject.getProperty("Type").toString());
				appInfo.standard = Integer.parseInt(itemObject.getProperty("Standard").toString());
				
				// Items keep the reply's child order; no sorting happens here.
				info.add(appInfo);
			}
			
			return info;
		}else
			return null;
	}
}
