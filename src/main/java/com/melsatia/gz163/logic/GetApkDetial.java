/*
 * Fetches detail entries for an app id from a SoapHelper call named GetApkDetial and maps each
 * child of the reply onto an AppApkInfosEntity. The callback is told success whenever the reply is
 * non-null.
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import com.melsatia.gz163.domain.AppApkInfosEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class GetApkDetial {
	private static final String TAG = "GetApkDetial";
	private static final String METHOD = "GetApkDetial";

	/**
	 * IMSI is accepted but never put into the request; only AppID is sent.
	 */
	public List<AppApkInfosEntity> init(int AppID, String IMSI,
			ICallBack callBack) {
		SoapObject result = null;
		List<AppApkInfosEntity> info = null;
		SoapHelper soap = new SoapHelper(METHOD);

		Map<String, Object> properties = new HashMap<String, Object>();

		properties.put("AppID", AppID);
		result = soap.init(callBack, properties);

		if (null != result) {
			info = parse(result);
			// parse gives a list for any non-null reply, so size() here cannot hit a null list.
			Log.d(TAG, info.size() + "----" + result.toString());
		} else {
			Log.d(TAG, "getResponse is null");
		}

		// An empty list still reports success; failure means the reply itself was null.
		if (null != callBack) {
			if (null != info) {
				callBack.netSuccess();
			} else {
				callBack.netFailed();
			}
		}
		return info;
	}

	/**
	 * Content, image paths and Size are copied as text, while AppID is parsed to int. A child that
	 * is not a SoapObject, or AppID text that is not numeric, throws out of init.
	 */
	private List<AppApkInfosEntity> parse(SoapObject result) {
		if (null != result) {
			List<AppApkInfosEntity> info = new ArrayList<AppApkInfosEntity>();
			for (int i = 0; i < result.getPropertyCount(); ++i) {
				SoapObject itemObject = (SoapObject) result.getProperty(i);
				AppApkInfosEntity itemInfo = new AppApkInfosEntity();
				itemInfo.setContent(itemObject.getProperty("Content").toString());
				itemInfo.setImagePathBig(itemObject.getProperty("ImagePathBig").toString());
				itemInfo.setImagePath(itemObject.getProperty("ImagePath").toString());
				itemInfo.setAppId(Integer.parseInt(itemObject.getProperty("AppID").toString()));
				itemInfo.setSize(itemObject.getProperty("Size").toString());

				info.add(itemInfo);
			}
			return info;
		}
		return null;
	}
}
