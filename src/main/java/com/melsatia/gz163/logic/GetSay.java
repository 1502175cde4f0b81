/*
 * Fetches one page of app entries for an app and phone through the "GetSay" SOAP method and maps
 * each item into an AppInfo. init sends AppID, Phone, CurrentPage and RecordCount, parses a
 * non-null response and reports the outcome on the callback. parse reads the same fields as
 * GetAppRecommend, plus PID, IsRegistration and ExAddress.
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

public class GetSay {
	

	private final static String METHOD = "GetSay";
	private final static String TAG = METHOD;
	/**
	 * Returns null when no response arrives, and otherwise one AppInfo per response property.
	 * netSuccess fires only when a list is returned.
	 */
	public List<AppInfo> init(int AppID,String Phone,int CurrentPage,int RecordCount,final ICallBack callBack) {
		SoapHelper soapHelper = new SoapHelper(METHOD);
		Map<String, Object> content = new HashMap<String, Object>();
		List<AppInfo> result = null;
		content.put("AppID", AppID);
		content.put("Phone", Phone);
		content.put("CurrentPage", CurrentPage);
		content.put("RecordCount", RecordCount);
		SoapObject response =  soapHelper.init(callBack, content);
		if (response != null) {
			result = parse(response);
			Log.d(TAG,  response.toString());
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
	private List<AppInfo> parse(SoapObject response) {
		if(response!=null){
			List<AppInfo> result = new ArrayList<AppInfo>();
			// Each call gets its own local formatter, so no SimpleDateFormat instance is shared,
			// since that class is not thread-safe.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			for(int i = 0;i<response.getPropertyCount();i++){
				SoapObject item = (SoapObject) response.getProperty(i);
				AppInfo info = new AppInfo();
				info.setID(Integer.parseInt(item.getProperty("ID").toString()));
				info.setFlag(Integer.parseInt(item.getProperty("Flag").toString()));
				info.setPid(Integer.parseInt(item.getProperty("PID").toString()));
				info.setVersion(Integer.parseInt(item.getProperty("Version").toString()));
				// Only the exact text "true" sets the default flag.
				if ("true".equals(item.getProperty("IsDefalut").toString())) {
					info.setDefalut(true);
				} else {
					info.setDefalut(false);
				}
				// IsRegistration is stored as an int: 1 for exactly "true" and 0 for any other
				// text.
				if ("true".equals(item.getProperty("IsRegistration").toString())) {
					info.setIsRegistration(1);
				} else {
					info.setIsRegistration(0);
				}
				info.setExAddress(item.getProperty("ExAddress").toString());
				info.setAppName(item.getProperty("AppName").toString());
				info.setState(Integer.parseInt(item.getProperty("State").toString()));
				info.setIcon(item.getProperty("Icon").toString());
				Date crateTime;
				try {
					// Only ParseException is caught, so an unparseable time becomes the current
					// time. A non-numeric Type or Standard further down still throws out of parse.
					crateTime = format.parse(item.getProperty("CrateTime").toString());					
				} catch (ParseException e) {
					crateTime = new Date();
					Log.e(TAG, "日期格式错误");
				}
				info.setCrateTime(crateTime);
				info.setType(Integer.parseInt(item.getProperty("Type").toString()));
				info.setStandard(Integer.parseInt(item.getProperty("Standard").toString()));
				result.add(info);
			}
			return result;
		}
		
		return null;
	}
}
