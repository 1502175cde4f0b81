/*
 * Fetches one package record for an app id from a SoapHelper call named GetApk and maps the
 * reply's own properties, not a list of children, onto an AppApkInfo. The callback hears success
 * whenever the reply is non-null, since parse then always builds an object.
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import com.melsatia.gz163.domain.AppApkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class GetApk {
	private static final String TAG = "GetApk";
	private static final String METHOD = "GetApk";
	
	/**
	 * Returns null and reports failure only when the reply is null.
	 */
	public AppApkInfo init(int appID, ICallBack callBack){
		SoapObject result = null;
		AppApkInfo version = null;
		SoapHelper soap = new SoapHelper(METHOD);
		
		Log.d(TAG, "appID = "+appID);
		Map<String,Object> properties = new HashMap<String,Object>();
		
		properties.put("AppID", appID);
		
		result = soap.init(callBack, properties);
		
		if(null != result){
			version = parse(result);
			Log.d(TAG, result.toString());
		}else{
			Log.e(TAG, "getResponse is null");
		}
		
		if (null != callBack) {
			if (null != version) {
				callBack.netSuccess();
			} else {
				callBack.netFailed();
			}
		}
		return version;
	}
	
	/**
	 * The Version property becomes versionCode, and the numeric fields go through
	 * Integer.parseInt, so non-numeric text throws NumberFormatException.
	 */
	private AppApkInfo parse(SoapObject result){
		AppApkInfo info = null;
		
		if(null != result){
			info = new AppApkInfo();
			
			Date d = null;
			// The pattern expects year-month-day, a literal T, then 24-hour time with no zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			try {
				d = sdf.parse(result.getProperty("CreateTime").toString());
			} catch (ParseException e) {
				// An unparseable CreateTime is replaced with the current time instead of failing
				// the whole record.
				d = new Date();
				Log.e(TAG, "日期格式错误");
			}
			
			info.crateTime = d;
			info.iD = Integer.parseInt(result.getProperty("ID").toString());
			info.versionCode =  Integer.parseInt(result.getProperty("Version").toString());
			info.appID =  Integer.parseInt(result.getProperty("AppID").toString());
			info.type =  Integer.parseInt(result.getProperty("Type").toString());
			info.url =  result.getProperty("Url").toString();
			info.intent =  result.getProperty("Intent").toString();
		}
		
		return info;
	}
}
