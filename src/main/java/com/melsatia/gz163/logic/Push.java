/*
 * Fetches the pending push messages for an Imsi from the Push web method and turns each child of
 * the response into a PushInfo. A null or empty Imsi returns null with no request. For a non-null
 * response init reports netSuccess, since parse then always builds a list, possibly empty. ID,
 * AppID, Version, Type and Flag must be present, while a missing Context falls back to "" and a
 * non-numeric AdID to 0.
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import com.melsatia.gz163.domain.PushInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 查询app推送的信息（数据库的状态值要设置成推送）
 * 
 *
 */
public class Push {
	private static final String TAG = "Push";
	private static final String METHOD = "Push";

	public List<PushInfo> init(String IMSI, ICallBack callBack) {
		List<PushInfo> list = null;
		if (IMSI != null && !"".equals(IMSI)) {
			Map<String, Object> parameters = new HashMap<String, Object>();
			SoapHelper helper = new SoapHelper(METHOD);
			parameters.put("Imsi", IMSI);
			SoapObject result = helper.init(callBack, parameters);
			if (result != null) {
				list = parse(result);
				Log.d(TAG, result.toString());
			}

			// a failed request has told the callback already
			if (callBack != null && result != null) {
				// Because result is non-null at this point, parse has returned a list, so this
				// branch reports netSuccess.
				if (list != null) {
					callBack.netSuccess();
				} else {
					callBack.netFailed();
				}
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
	private List<PushInfo> parse(SoapObject result) {
		if (result != null) {
			List<PushInfo> list = new ArrayList<PushInfo>();
			PushInfo info = null;
			SoapObject item;

			for (int i = 0; i < result.getPropertyCount(); i++) {
				// Children are cast to SoapObject, so a primitive child throws out of init.
				item = (SoapObject) result.getProperty(i);
				info = new PushInfo();
				info.setId(Integer.parseInt(item.getProperty("ID").toString()));
				info.setAppID(Integer.parseInt(item.getProperty("AppID")
						.toString()));
				info.setVersion(Integer.parseInt(item.getProperty("Version")
						.toString()));
				info.setType(Integer.parseInt(item.getProperty("Type").toString()));
				try {
					// Context is read inside the try so that any error, including a missing
					// property, yields an empty context instead of aborting the list.
					Log.d("yly",item.getProperty("Context").toString());
					info.setContext(item.getProperty("Context").toString());
				}catch (Exception e){
					e.printStackTrace();
					info.setContext("");
				}
				try {
					// Only NumberFormatException is caught, so a non-numeric AdID becomes 0 while
					// a missing one still propagates.
					info.setAdID(Integer.parseInt(item.getProperty("AdID").toString()));
				}catch (NumberFormatException e){
					e.printStackTrace();
					info.setAdID(0);
				}
				Log.d("yly",item.getProperty("Flag").toString());
				// Flag is kept as text, unlike the numeric fields above.
				info.setFlag(item.getProperty("Flag").toString());
				list.add(info);
			}
			return list;
		} else {
			return null;
		}
	}

}
