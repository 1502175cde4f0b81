/*
 * Loads the configuration entries with GetConfig.init(0, null) in the background. Each entry
 * becomes a map holding its explanation as "Title" and its description as "Context". The task
 * returns an empty list when the call yields null, and null if anything throws.
 */
package com.android.shop.util;

import android.os.AsyncTask;
import android.util.Log;

import com.melsatia.gz163.domain.ConfigInfo;
import com.melsatia.gz163.logic.GetConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsyncHelp extends AsyncTask<Integer,Integer, List<Map<String,Object>>>{

	private List<Map<String,Object>> mapListHelpInfo;
	private List<ConfigInfo> listHelpInfo;
	
	@Override
	protected List<Map<String, Object>> doInBackground(Integer... params) {
		List<Map<String,Object>> list = null;
		try {	                             
			GetConfig getConfig = new GetConfig();
			// Calls init once just for logging. A null return here already throws and makes the
			// task return null, before the next line calls init again for the list.
			Log.d("dk1111111111111",""+getConfig.init(0,null).toString());
			listHelpInfo = getConfig.init(0,null);
			mapListHelpInfo = new ArrayList<Map<String,Object>>();
			if(listHelpInfo!=null){
				Log.d("dk1111111111111",""+".....................");
				for (ConfigInfo configInfo : listHelpInfo) {
					Map<String,Object>  mapHelpInfo= new HashMap<String, Object>();
					mapHelpInfo.put("Title", configInfo.getExplanation().toString());
					mapHelpInfo.put("Context", configInfo.getDescription().toString());
					Log.d("dk1111111111111",""+mapHelpInfo.toString());
					mapListHelpInfo.add(mapHelpInfo);
				}
			}
			Log.d("dk1111111111111",""+mapListHelpInfo.toString());
			list = mapListHelpInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
}
