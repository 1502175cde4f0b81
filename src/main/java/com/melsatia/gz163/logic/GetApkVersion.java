/*
 * Asks a SoapHelper call named GetApkVersion for the latest version record of an app and maps it
 * onto a VersionInfo. parse always returns an object, so null comes back only when the reply
 * itself is null.
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import com.melsatia.gz163.domain.VersionInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class GetApkVersion {
	private static final String TAG = "GetApkVersion";
	private static final String METHOD = "GetApkVersion";
	public VersionInfo init(int appID, ICallBack callBack){
		Log.d("debug", "调用升级接口开始");
		SoapObject result = null;
		VersionInfo version = null;
		SoapHelper soap = new SoapHelper(METHOD);
		
		Map<String,Object> properties = new HashMap<String,Object>();
		
		properties.put("AppID", appID);
		
		result = soap.init(callBack, properties);
		
		// A null reply skips parsing and leaves version null, which is what makes the callback
		// report failure below.
		if(null != result){
			version = parse(result);
		}
		
		// Success is reported for any non-null reply, even one whose fields parse oddly.
		if (null != callBack) {
			if (null != version) {
				callBack.netSuccess();
			} else {
				callBack.netFailed();
			}
		}
		Log.d("debug", "调用升级接口结束");
		return version;
	}
	
	/**
	 * The ID property becomes versionCode and the VersionCode text becomes versionName. AppID and
	 * forceUpdate are parsed to int, so non-numeric text throws out of init.
	 */
	private VersionInfo parse(SoapObject result){
		VersionInfo version = new VersionInfo();
		
		if(null != result){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			version.setAppId(Integer.parseInt(result.getProperty("AppID").toString()));
			version.setVersionCode(Integer.parseInt(result.getProperty("ID").toString()));
			version.setVersionName(result.getProperty("VersionCode").toString());
			version.setVersionLink(result.getProperty("VersionLink").toString());
			version.setFileSize(result.getProperty("fileSize").toString());
			version.setMessage(result.getProperty("message").toString());
			version.setForceUpdate(Integer.parseInt(result.getProperty("forceUpdate").toString()));
			
			Date d = null;
			try {
				// A bad UpdateTime falls back to the current time, so a malformed date never
				// blocks the update check.
				d = sdf.parse(result.getProperty("UpdateTime").toString());
			} catch (ParseException e) {
				d = new Date();
				Log.e(TAG, "日期格式错误");
			}
			version.setUpdateTime(d);
		
		}
		
		return version;
	}
}
