/*
 * Fetches new-app push records for an IMSI through the "GetNewApp" SOAP method and maps each item
 * into a PushInfo. init sends nothing and returns null for a null or empty IMSI; otherwise it
 * parses any response and reports success or failure on the callback. parse tolerates a bad
 * Context or AdID in an item, but not a bad ID, AppID, Version or Type.
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import com.melsatia.gz163.domain.PushInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class GetNewApp {
	

	private final static String METHOD = "GetNewApp";
	private final static String TAG = METHOD;
	
	/**
	 * When IMSI is empty, the callback is never invoked.
	 */
	public List<PushInfo> init(String IMSI,final ICallBack callBack){
		List<PushInfo> result = null;
		if(IMSI!=null&&!"".equals(IMSI)){
			SoapHelper soapHelper = new SoapHelper(METHOD);
			Map<String, Object> content = new HashMap<String, Object>();
			content.put("Imsi", IMSI);
			SoapObject response = soapHelper.init(callBack, content);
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
		}
		
		return result;
	}
	
	private List<PushInfo> parse(SoapObject response) {
		if(response!=null){
			List<PushInfo> result = new ArrayList<PushInfo>();
			for(int i = 0;i<response.getPropertyCount();i++){
				SoapObject item = (SoapObject) response.getProperty(i);
				PushInfo info = new PushInfo();
				info.setId(Integer.parseInt(item.getProperty("ID").toString()));
				info.setAppID(Integer.parseInt(item.getProperty("AppID").toString()));
				info.setVersion(Integer.parseInt(item.getProperty("Version").toString()));
				info.setType(Integer.parseInt(item.getProperty("Type").toString()));
				// Any exception while reading Context leaves the item with a null context rather
				// than dropping it.
				try{
					info.setContext(item.getProperty("Context").toString());
				}catch(Exception e){
					e.printStackTrace();
					info.setContext(null);
				}
				try{
					// Only NumberFormatException is caught here; for example, an empty AdID string
					// becomes 0.
					info.setAdID(Integer.parseInt(item.getProperty("AdID").toString()));
				}catch(NumberFormatException e){
					e.printStackTrace();
					info.setAdID(0);
				}
				// Flag is kept as a string, unlike the integer flag that the AppInfo parsers set.
				info.setFlag(item.getProperty("Flag").toString());
				result.add(info);
			}
			return result;
		}
		
		return null;
	}

}
