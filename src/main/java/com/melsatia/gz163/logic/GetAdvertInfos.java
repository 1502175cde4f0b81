/*
 * Fetches adverts by a string app id from a SoapHelper call named GetAdvertInfos and turns each
 * child of the reply into an AdvertInfo. When the reply is null, init retries once with a null id
 * for the default adverts. The caller's callback fires exactly once, after any retry.
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import com.melsatia.gz163.domain.AdvertInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class GetAdvertInfos {
	private final String TAG = "GetAdvertInfos";
	private final String METHOD = "GetAdvertInfos";
	/**
	 * Returns null only when both the first call and any retry give nothing; an empty list still
	 * counts as success.
	 */
	public List<AdvertInfo> init(String appID, ICallBack callBack){
		Log.d("debug", "远程调用广告图片开始");
		SoapObject result = null;
		List<AdvertInfo> adInfoArray = null;
		SoapHelper soap = new SoapHelper(METHOD);
		Log.d("AppID", "appID = "+appID);
		Map<String,Object> properties = new HashMap<String,Object>();
		
		// On the retry, this puts a null value under AppID.
		properties.put("AppID", appID);
		
		result = soap.init(callBack, properties);
		Log.d("debug", "result = " + result);
		if(null != result){
			// parse returns a list for any non-null reply, so size() is safe here.
			adInfoArray = parse(result);
			Log.d(TAG, adInfoArray.size()+"---"+result.toString());
		}else{
			// The retry passes a null id and a null callback, so recursion ends after one level
			// and only the outer call reports. A first call made with a null id gets no retry.
			Log.e(TAG, "getResponse is null");
			Log.d("dktag", "getResponse is null");
			// one more try, for the default adverts
			if (appID != null) adInfoArray = init(null, null);
		}
		
		if (null != callBack) {
			if (null != adInfoArray) {
				callBack.netSuccess();
			} else {
				callBack.netFailed();
			}
		}
		if (null != result) {
			Log.d("dkad", "result.getPropertyCount() = " + result.getPropertyCount());
		}
		Log.d("debug", "远程调用广告图片getad结束");
		return adInfoArray;
	}
	/**
	 * Each child must be a SoapObject, and ID and Type must be numeric text, or the cast or
	 * Integer.parseInt throws out of init. The remark and version fields stay null.
	 */
	private List<AdvertInfo> parse(SoapObject result){
		if(null != result){
			List<AdvertInfo> adInfoArray = new ArrayList<AdvertInfo>();
			for(int i=0; i<result.getPropertyCount(); ++i){
				SoapObject itemObject = (SoapObject)result.getProperty(i);
				AdvertInfo adInfo = new AdvertInfo();
				
				adInfo.iD = Integer.parseInt(itemObject.getProperty("ID").toString());
				adInfo.url = itemObject.getProperty("LinkUrl").toString();
				adInfo.advertName =itemObject.getProperty("AdvertName").toString();
				adInfo.imgUrl = itemObject.getProperty("ImgUrl").toString();
				adInfo.type = Integer.parseInt(itemObject.getProperty("Type").toString());
				Log.d("AppID", "adInfo.iD = "+adInfo.iD);
				Log.d("AppID", "adInfo.url = "+adInfo.url);
				Log.d("AppID", "adInfo.advertName = "+adInfo.advertName);
				
				adInfoArray.add(adInfo);
			}
			return adInfoArray;
		}
		return null;
	}
}
