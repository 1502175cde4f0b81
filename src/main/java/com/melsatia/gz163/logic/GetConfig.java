/*
 * Fetches configuration entries of one type through the "GetConfig" SOAP method and maps each item
 * into a ConfigInfo. init sends TypeID, parses a non-null response and reports the result on the
 * callback. parse converts Id and Type to integers and keeps Explanation, Description and
 * CreateDate as raw strings.
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import com.melsatia.gz163.domain.ConfigInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class GetConfig {

	private final static String METHOD = "GetConfig";
	private final static String TAG = METHOD;
	/**
	 * Returns null when there is no response, and otherwise one ConfigInfo per response property.
	 * netSuccess fires only when a list is returned.
	 */
	public List<ConfigInfo> init(int TypeID,final ICallBack callBack) {
		SoapHelper soapHelper = new SoapHelper(METHOD);
		Map<String, Object> content = new HashMap<String, Object>();
		content.put("TypeID", TypeID);
		SoapObject response =  soapHelper.init(callBack, content);
		Log.d("dk1111111", "result = "+response);
		List<ConfigInfo> result = null;
		if(response!=null){
			
			result = parse(response);
			Log.d(TAG, response.toString());
		}
		if (callBack != null) {
			if (result != null) {
				callBack.netSuccess();
			} else {
				callBack.netFailed();
			}
		}
		
		return result ;
	}
	private List<ConfigInfo> parse(SoapObject response) {
		if(response!=null){
			List<ConfigInfo> result = new ArrayList<ConfigInfo>();
			for(int i = 0 ;i<response.getPropertyCount();i++){
				SoapObject item = (SoapObject) response.getProperty(i);
				ConfigInfo info = new ConfigInfo();
				info.setId(Integer.parseInt(item.getProperty("Id").toString()));
				info.setType(Integer.parseInt(item.getProperty("Type").toString()));
				info.setExplanation(item.getProperty("Explanation").toString());
				info.setDescription(item.getProperty("Description").toString());
				// CreateDate stays a string here, whereas the other parsers convert their
				// timestamps to Date.
				info.setCreateDate(item.getProperty("CreateDate").toString());
				result.add(info);
			}
			return result;
		}
		
		return null;
	}
}
