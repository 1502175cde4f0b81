/*
 * Fetches the configuration nodes of an app's XML for a given Imsi and AppID through the GetXml
 * web method, turning each child of the response into an AppContextInfo. When Imsi is null or
 * empty, init skips both the request and the callback and returns null. Otherwise it reports
 * netSuccess for any parsed list, including an empty one, and netFailed when no list was built.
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

/**
 * 取得APP的相关的参数信息 需求描述： 根据客户端手机Imsi和应用ID取得该AppXml文件包含的节点
 * 
 * @param Imsi
 *            客户端的Imsi
 * @param AppID APP的ID
 */
public class GetXml {
	private static final String TAG = "GetXml";
	private static final String METHOD = "GetXml";

	public List<AppContextInfo> init(int appID, String Imsi, ICallBack callBack) {
		List<AppContextInfo> list = null;
		if (Imsi != null && !"".equals(Imsi)) {
			Map<String, Object> parameters = new HashMap<String, Object>();
			SoapHelper helper = new SoapHelper(METHOD);
			parameters.put("Imsi", Imsi);
			parameters.put("AppID", appID);
			SoapObject result = helper.init(callBack, parameters);
			if (result != null) {
				// parse always returns a list for a non-null response, so list.size() in the log
				// line always has a list to measure.
				list = parse(result);
                Log.d(TAG,list.size()+"----"+result.toString());
			} else {
				Log.d(TAG, "getResponse is null");
			}

			// A failed request reaches netFailed twice: once inside SoapHelper and once here.
			if (callBack != null)
				if (list != null) {
					callBack.netSuccess();
				} else {
					callBack.netFailed();
				}
		}
		return list;
	}

	/**
	 * 组装
	 * 
	 * @param result
	 * @return
	 */
	private List<AppContextInfo> parse(SoapObject result) {
		if (result != null) {
			List<AppContextInfo> list = new ArrayList<AppContextInfo>();
			AppContextInfo info = null;
			SoapObject temp;
			// Parses timestamps of the form year-month-day, a literal T, then
			// hours:minutes:seconds; any suffix after the seconds is ignored because parse stops
			// once the pattern is matched.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Date date;

			for (int i = 0; i < result.getPropertyCount(); i++) {
				// Every child of the response is cast to SoapObject, so a primitive child throws
				// ClassCastException out of init.
				temp = (SoapObject) result.getProperty(i);
				info = new AppContextInfo();
				info.name = temp.getProperty("Name").toString();
				info.value = temp.getProperty("Value").toString();
				info.type = Integer.parseInt(temp.getProperty("Type").toString());
				info.orderByID = Integer.parseInt(temp.getProperty("OrderByID")
						.toString());
				info.kId = Integer.parseInt(temp.getProperty("KeyID").toString());
				try {
					// An unparsable or missing CreateTime falls back to the current time instead
					// of failing the whole list.
					date = sdf.parse(temp.getProperty("CreateTime").toString());
				} catch (Exception e) {
					date = new Date();
					Log.e(TAG, "日期格式错误");
				}
				info.crateTime = date;
				// IsApp is true only for the exact text "true"; any other value, including "True",
				// gives false.
				if ("true".equals(temp.getProperty("IsApp").toString())) {
					info.isApp = true;
				} else {
					info.isApp = false;
				}
				list.add(info);
			}
			return list;
		} else {
			return null;
		}
	}
}
