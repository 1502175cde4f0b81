/*
 * Requests the advertising Wap URL record for an app and Imsi from the GetWap web method and maps
 * the returned SoapObject into an AppWapInfo. When Imsi is null or empty, nothing is sent, null is
 * returned and the callback is not notified.
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import com.melsatia.gz163.domain.AppWapInfo;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 取得应用App首页的广告Wap的URL的地址
 * 
 *
 */
public class GetWap {
	private static final String TAG = "GetWap";
	private static final String METHOD = "GetWap";

	public AppWapInfo init(int appID, String Imsi, ICallBack callBack) {
		AppWapInfo info = null;
		if (Imsi != null && !"".equals(Imsi)) {
			Map<String, Object> parameters = new HashMap<String, Object>();
			SoapHelper helper = new SoapHelper(METHOD);
			parameters.put("AppID", appID);
			parameters.put("Imsi", Imsi);
			SoapObject result = helper.init(callBack, parameters);
			if (result != null) {
				info = parse(result);
				Log.d(TAG, result.toString());
			} else {
				Log.e(TAG, "getResponse is null");
			}

			// On a failed request SoapHelper has already called netFailed, and info stays null, so
			// netFailed fires a second time here.
			if (callBack != null) {
				if (info != null) {
					callBack.netSuccess();
				} else {
					callBack.netFailed();
				}
			}

		}
		return info;
	}

	/**
	 * 组装
	 * 
	 * @param result
	 * @return
	 */
	private AppWapInfo parse(SoapObject result) {
		AppWapInfo info = null;
		if (result != null) {
			info = new AppWapInfo();
			// Every field must be present, and ID, AppID, UserID and Type must parse as integers;
			// a missing property or non-numeric text throws out of init rather than yielding null.
			info.setID(Integer.parseInt(result.getProperty("ID").toString()));
			info.setAppID(Integer.parseInt(result.getProperty("AppID").toString()));
			info.setUserID(Integer.parseInt(result.getProperty("UserID").toString()));
			info.setUrl(result.getProperty("WapUrl").toString());
			info.setType(Integer.parseInt(result.getProperty("Type").toString()));
		}

		return info;
	}

}
