/*
 * Keeps three static maps of PushInfo keyed by integer and shared across the process. getInstance
 * lazily creates one instance, but the maps are reachable without it.
 */
package com.android.shop.util;

import com.melsatia.gz163.domain.PushInfo;

import java.util.HashMap;

public class ReceivedPushInfos {
	
	public static HashMap<Integer,PushInfo> apkAndXmlPushInfos=new HashMap<Integer,PushInfo>();
	public static HashMap<Integer,PushInfo> notificationPushInfos=new HashMap<Integer,PushInfo>();
	public static HashMap<Integer,PushInfo> announcementPushInfos=new HashMap<Integer,PushInfo>();
	
	
	private static ReceivedPushInfos instance=null;
	private ReceivedPushInfos(){};
	
	public static ReceivedPushInfos getInstance(){
		if(instance==null){
			instance=new ReceivedPushInfos();
		}
		return instance;
	}
	
}
