/*
 * Loads the entries tied to a phone number through the "GetIdeaInfosByPhone" SOAP method and maps
 * each one into an IdeaInfo. init skips the request entirely for a null or empty phone. parse
 * converts ID to an integer and keeps Context, CreateDate, ReplyContent and ReplylDate as strings.
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import com.melsatia.gz163.domain.IdeaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class GetIdeaInfosByPhone {
	private final static String METHOD = "GetIdeaInfosByPhone";
	private final static String TAG = METHOD;
	/**
	 * For a null or empty Phone, returns null without calling the callback. Otherwise it returns
	 * null when there is no response and a list when there is one, calling netSuccess or netFailed
	 * to match.
	 */
	public List<IdeaInfo> init(String Phone,final ICallBack callBack) {
		
		List<IdeaInfo> results = null;
		if(Phone!=null&&!Phone.equals("")){
			SoapHelper soap = new SoapHelper(METHOD);
			Map<String, Object> content = new HashMap<String, Object>();
			content.put("Phone", Phone);
			SoapObject response = soap.init(callBack, content);
			if(response!=null){
				results = parse(response);
				Log.d(TAG, response.toString());
			}
			if (callBack != null) {
				if (results != null) {
					callBack.netSuccess();
				} else {
					callBack.netFailed();
				}
			}
		}else{
			Log.d("dk11111", "...........");
		}
		return results;
	}
	
	private List<IdeaInfo>  parse(SoapObject response){
		if(response!=null){
			List<IdeaInfo> result= new ArrayList<IdeaInfo>();
			for(int i =0;i<response.getPropertyCount();i++){
				SoapObject item =(SoapObject) response.getProperty(i);
				IdeaInfo idea= new IdeaInfo();
				idea.setId(Integer.parseInt(item.getProperty("ID").toString()));
				idea.setTiWenContext(new String (item.getProperty("Context").toString()));
				idea.setTiWenTime(new String (item.getProperty("CreateDate").toString()));
				idea.setReplyContent(item.getProperty("ReplyContent").toString());
				// Properties are looked up by exact name, so ReplylDate is read as spelled.
				idea.setReplyTime(item.getProperty("ReplylDate").toString());
				result.add(idea);
			}
			return result;
		}
		return null;
	}
	

}
