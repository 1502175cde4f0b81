/*
 * Fetches the recommended-app list for one app ID through the "GetAppRecommend" SOAP method and
 * turns each returned item into an AppInfo. init builds the request map, hands it to SoapHelper,
 * parses a non-null response and then reports the outcome on the callback. parse does the
 * field-by-field conversion. Both run in sequence on the caller's thread, and nothing is kept
 * between calls.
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

public class GetAppRecommend {

	private final static String METHOD = "GetAppRecommend";
	private final static String TAG = METHOD;
	/**
	 * Returns null when the helper yields no response, and otherwise a list with one entry per
	 * response property, possibly empty. The callback, if given, gets netSuccess exactly when a
	 * list is returned and netFailed otherwise.
	 */
	public List<AppInfo> init(int appID, final ICallBack callBack) {
		SoapHelper soapHelper = new SoapHelper(METHOD);
		Map<String, Object> content = new HashMap<String, Object>();
		List<AppInfo> result = null;
		content.put("AppID", appID);
		SoapObject response = soapHelper.init(callBack, content);
		Log.d(TAG, "result: " + response);
		if (response != null) {

			result = parse(response);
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
			// Parsing needs only a matching prefix, so trailing text such as fractional seconds
			// after the seconds field is ignored.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			for(int i = 0;i<response.getPropertyCount();i++){
				// Each child must be a SoapObject. A non-numeric numeric field makes
				// Integer.parseInt throw, which ends the whole parse and propagates out of init.
				SoapObject item = (SoapObject) response.getProperty(i);
				AppInfo info = new AppInfo();
				info.setID(Integer.parseInt(item.getProperty("ID").toString()));
				info.setFlag(Integer.parseInt(item.getProperty("Flag").toString()));
				info.setVersion(Integer.parseInt(item.getProperty("Version").toString()));
				// Only the exact lowercase text "true" sets the flag; anything else, such as
				// "True", counts as false.
				if ("true".equals(item.getProperty("IsDefalut").toString())) {
					info.setDefalut(true);
				} else {
					info.setDefalut(false);
				}
				info.setAppName(item.getProperty("AppName").toString());
				info.setState(Integer.parseInt(item.getProperty("State").toString()));
				info.setIcon(item.getProperty("Icon").toString());
				Date crateTime;
				try {
					crateTime = format.parse(item.getProperty("CrateTime").toString());					
				} catch (ParseException e) {
					// An unparseable CrateTime falls back to the current time rather than dropping
					// the item.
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
