/*
 * Fetches the idea records for one phone number in the background and turns each one into a
 * string-keyed map for list display. When records come back, their ids are joined and sent in one
 * UpdateIdeaInfosReplyStateByID call. The task returns the map list, which is empty when nothing
 * is found and null when the fetch itself throws.
 */
package com.android.shop.util;

import android.os.AsyncTask;
import android.util.Log;

import com.melsatia.gz163.domain.IdeaInfo;
import com.melsatia.gz163.logic.GetIdeaInfosByPhone;
import com.melsatia.gz163.logic.UpdateIdeaInfosReplyStateByID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsyncFeedBack extends AsyncTask<Integer,Integer, List<Map<String,Object>>>{
	
	private List<Map<String,Object>> mapListIdeaInfo;
	private List<IdeaInfo> listIdeaInfo;
	private String phone;
	
	public AsyncFeedBack(String phone) {
		super();
		this.phone =  phone;
	}

	@Override
	protected List<Map<String, Object>> doInBackground(Integer... params) {
		List<Map<String,Object>> list = null;
		try {
			GetIdeaInfosByPhone getIdea = new GetIdeaInfosByPhone();
			Log.d("dk111111","getCachePhone() = "+phone);
			mapListIdeaInfo= new ArrayList<Map<String,Object>>();
			listIdeaInfo = getIdea.init(phone,null);
			
			String s = "";
			if(listIdeaInfo!=null && listIdeaInfo.size()>0){
				StringBuilder sb = new StringBuilder();
				for (IdeaInfo ideaInfo : listIdeaInfo) {
					Log.d("dkcon","ideaInfo.getTiWenContext() = "+ideaInfo.getTiWenContext());
					sb.append(ideaInfo.getId() + ",");
					Map<String,Object> mapIdeaInfo = new HashMap<String, Object>();
					mapIdeaInfo.put("TiWenContext", ideaInfo.getTiWenContext());
					mapIdeaInfo.put("TiWenTime", ideaInfo.getTiWenTime());
					mapIdeaInfo.put("ReplyContent", ideaInfo.getReplyContent());
					// The key is spelled "ReplylDate", and FeedBackShowAdapter reads the same
					// spelling, so both must change together.
					mapIdeaInfo.put("ReplylDate", ideaInfo.getReplyTime());
					mapListIdeaInfo.add(mapIdeaInfo);		
				}
				s = sb.toString();
				// Drops the trailing comma: ids 3 and 7 build "3,7," and this trims it to "3,7".
				// The size check above ensures at least one id, so the string is never empty here.
				s = s.substring(0, s.length()-1); // 去除末尾的逗号
				Log.d("dk111111","s = "+s);
				// the list stands even when marking the replies as read fails
				try {
					new UpdateIdeaInfosReplyStateByID().init(s, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Log.d("dk1111111111111",""+mapListIdeaInfo.toString());
			list = mapListIdeaInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
}
