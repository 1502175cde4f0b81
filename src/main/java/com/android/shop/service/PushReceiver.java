/*
 * Fetches push messages from a server on a background thread, sorts them into the shared
 * ReceivedPushInfos maps by type, and shows a status-bar notification for each entry of a map that
 * grew. onReceive starts the fetch; the result comes back through the handler, which calls push,
 * and push posts pushApk, pushMessage or pushAnnouncement back onto that same handler. The three
 * display methods share one pattern: report each entry with SetPushLook, build a custom-layout
 * notification, attach a click intent, notify, and record the latest notification, manager and id
 * in static fields of ShopApplication.
 */
package com.android.shop.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.shop.AdActivity;
import com.android.shop.MainActivity;
import com.android.shop.R;
import com.android.shop.ShopApplication;
import com.android.shop.util.ReceivedPushInfos;
import com.melsatia.gz163.domain.PushInfo;
import com.melsatia.gz163.logic.Push;
import com.melsatia.gz163.logic.SetPushLook;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PushReceiver extends BroadcastReceiver{
    
    private static final String TAG = "PushReceiver";
    /**
     * Set on every onReceive and read later by getImsi and the display methods, so those only work
     * after onReceive has run on this instance.
     */
    private Context context;
    
    /**
     * A Handler created with no Looper argument is bound to the thread that builds the receiver.
     * That lets a list fetched on the worker thread be handed back to that thread before push
     * touches the maps and builds notifications.
     */
    private Handler handler = new Handler(){
    	public void handleMessage(Message msg){
    		List<PushInfo> pushInfos = (List<PushInfo>) msg.obj;
    		push(pushInfos);
    	}
    };
    
    
    
	public void onReceive(final Context context, Intent intent) {
		this.context = context;
		Log.d(TAG, "PushReceiver......");
		
		Calendar c=Calendar.getInstance();
		// Fetches only when the hour is greater than 8. At 8:59 getHours() is 8 and nothing
		// happens; from 9:00 it is 9 and the fetch starts.
		if(c.getTime().getHours()>8){
			new Thread(new Runnable() {
				public void run() {
					// Push.init runs on this worker thread. Its list, which may be null, becomes
					// msg.obj, and handleMessage passes it to push.
					handler.obtainMessage(0, new Push().init(getImsi(), null)).sendToTarget();
				}
			}).start();
		}
	}
	
	
	/**
	 * A null list does nothing. Types 0, 2 and 4 are stored; any other type is ignored. A display
	 * method is posted only when its map ended up larger than before the merge. Example: the
	 * notification map holds 3 entries and the batch brings one id already present plus one new
	 * id. The size becomes 4, which is more than 3, so pushMessage is posted and shows all 4
	 * entries, not just the new one. A batch that only repeats known ids replaces them without
	 * growth and shows nothing.
	 */
	public void push(List<PushInfo> pushInfos) {
		if(pushInfos != null){
			// These sizes are taken before the merge, so the checks below can tell whether this
			// batch added any new keys.
			int sizeOfTypeApk = ReceivedPushInfos.apkAndXmlPushInfos.size();
			Log.d(TAG, "sizeOfTypeApk = "+ sizeOfTypeApk);
			int sizeOfTypeNotification = ReceivedPushInfos.notificationPushInfos.size();
			Log.d(TAG, "sizeOfTypeNotification = "+ sizeOfTypeNotification);
			int sizeOfTypeAnnouncement = ReceivedPushInfos.announcementPushInfos.size();
			Log.d(TAG, "sizeOfTypeAnnouncement = "+ sizeOfTypeAnnouncement);
			
			
			for (int i = 0 ; i < pushInfos.size(); i ++) {
				PushInfo pushInfo = pushInfos.get(i);
				
				Log.d("dkpush111", "pushInfo.getType() = "+ pushInfo.getType());
				if (pushInfo.getType() == 0) {
					Log.d("dkpush000", "pushInfo.getId() = "+ pushInfo.getId());
					// Type 0 is keyed by app ID, unlike the other two types, which are keyed by
					// push id. Two pushes for the same app therefore collapse into one entry.
					ReceivedPushInfos.apkAndXmlPushInfos.put(pushInfo.getAppID(), pushInfo);
				}else if (pushInfo.getType() == 2) {
					ReceivedPushInfos.notificationPushInfos.put(pushInfo.getId(), pushInfo);
					// Reads back the entry just stored, so myPushInfo ends up holding the last
					// type-2 info in the batch.
					ShopApplication.myPushInfo = ReceivedPushInfos.notificationPushInfos.get(pushInfo.getId());
				}else if (pushInfo.getType() == 4) {
					Log.d("dkpush444", "pushInfo.getId() = "+ pushInfo.getId());
					ReceivedPushInfos.announcementPushInfos.put(pushInfo.getId(), pushInfo);
				}
			}
			
			if(ReceivedPushInfos.apkAndXmlPushInfos.size() >0 && ReceivedPushInfos.apkAndXmlPushInfos.size()>sizeOfTypeApk ) {
				// Posting rather than calling directly runs the display after push returns, on the
				// handler's thread.
				handler.post(new Runnable() {
					public void run() {
						pushApk();
					} 
				});
			}
			
			if (ReceivedPushInfos.notificationPushInfos.size() > 0 && ReceivedPushInfos.notificationPushInfos.size()>sizeOfTypeNotification) {
				handler.post(new Runnable() {
					public void run() {
						pushMessage();
					} 
				});
			}
			
			if (ReceivedPushInfos.announcementPushInfos.size() > 0 && ReceivedPushInfos.announcementPushInfos.size()>sizeOfTypeAnnouncement) {
				handler.post(new Runnable() {
					public void run() {
						pushAnnouncement();
					} 
				});
			}
		}
	}




	/**
	 * Walks every stored announcement, not only new ones, and posts one notification per entry.
	 * Because the notification id is the push id, an announcement shown again replaces its earlier
	 * notification instead of stacking a new one.
	 */
	public void pushAnnouncement(){
		Log.d("dkpush", "pushAnnouncement");
		Iterator<Map.Entry<Integer, PushInfo>> iter = ReceivedPushInfos.announcementPushInfos.entrySet().iterator();  
		while(iter.hasNext()) {  
			Map.Entry<Integer, PushInfo> entry = iter.next();
			PushInfo pushInfo = entry.getValue();
        	
        	new SetPushLook().init(getImsi(), pushInfo.getAppID(),pushInfo.getType(),pushInfo.getVersion(),null);
        	
        	// 实例化Notification
    		int icon = R.drawable.notification_icon;
    		CharSequence tickerText = "乐享其城";
    		long when = System.currentTimeMillis();
    		Notification notification = new Notification(icon, tickerText, when);
    		notification.flags = Notification.FLAG_AUTO_CANCEL;
    		// Overwritten on each pass, so after the loop ShopApplication.notification holds the
    		// last one built.
    		ShopApplication.notification = notification;
    		
    		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
    		contentView.setImageViewResource(R.id.image, R.drawable.notification_icon);
    		contentView.setTextViewText(R.id.title, pushInfo.getFlag());
    		Log.d(TAG,"pushInfo.getFlag = "+pushInfo.getFlag());
    		Log.d(TAG,"pushInfo.getContext = "+pushInfo.getContext());
    		contentView.setTextViewText(R.id.text, pushInfo.getContext());
    		notification.contentView = contentView;
    		
    		 // 定义Notification的点击Intent
            Intent notificationIntent = new Intent(context, AdActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("adID", pushInfo.getAdID());
            bundle.putInt("pushInfoId", pushInfo.getId());
            notificationIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The data URI includes the current time and the id. Intents with different data are
            // not equal, so each entry gets its own PendingIntent and its own extras. Without
            // this, entries sharing request code 1 would resolve to one PendingIntent, and
            // FLAG_UPDATE_CURRENT would overwrite the extras of earlier notifications.
            notificationIntent.setData(Uri.parse("custom://" + System.currentTimeMillis() + "/" + pushInfo.getId()));
            Log.d(TAG,"Uri.parse = "+System.currentTimeMillis());
            notificationIntent.putExtras(bundle);
      	    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 设置该标志位,先判断栈里有没有Activity,如果有的话，之上的所有Activity是都移除
            PendingIntent contentIntent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = contentIntent;
    		
            NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notification.defaults = Notification.DEFAULT_ALL;
            mNotificationManager.notify(pushInfo.getId(), notification);
            // pushAnnouncementId keeps only the latest id, while pushListAnnouncementId gathers
            // every id shown, duplicates included if the same announcement is shown again.
            ShopApplication.pushAnnouncementId = pushInfo.getId();
            Log.d("dkpushinfoid", "pushInfo.getId() ="+pushInfo.getId());
            ShopApplication.pushListAnnouncementId.add(pushInfo.getId());
            ShopApplication.notiManager = mNotificationManager;
         }   
	}
	
	/**
	 * Same pattern as pushAnnouncement, with a fixed title and a click that opens MainActivity
	 * carrying the app ID as pushApkId. The notification is posted under the app ID, so it
	 * replaces any earlier notification for the same app.
	 */
	public void pushApk(){
		Iterator<Map.Entry<Integer, PushInfo>> iter = ReceivedPushInfos.apkAndXmlPushInfos.entrySet().iterator();  
		while(iter.hasNext()) {  
			Map.Entry<Integer, PushInfo> entry = iter.next();
			PushInfo pushInfo = entry.getValue();
        	
        	new SetPushLook().init(getImsi(), pushInfo.getAppID(),pushInfo.getType(),pushInfo.getVersion(),null);
        	
        	// 实例化Notification
    		int icon = R.drawable.notification_icon;
    		CharSequence tickerText = "乐享其城";
    		long when = System.currentTimeMillis();
    		Notification notification = new Notification(icon, tickerText, when);
    		notification.flags = Notification.FLAG_AUTO_CANCEL;
    		ShopApplication.notification = notification;
    		
    		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
    		contentView.setImageViewResource(R.id.image, R.drawable.notification_icon);
    		contentView.setTextViewText(R.id.title, "最新应用");
    		contentView.setTextViewText(R.id.text, pushInfo.getContext());
    		notification.contentView = contentView;
    		
    		 // 定义Notification的点击Intent
            Intent notificationIntent = new Intent(context, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("pushApkId", pushInfo.getAppID());
            notificationIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Still keyed by push id, not app ID, and time-stamped, so each PendingIntent stays
            // distinct even with request code 0 and no flags.
            notificationIntent.setData(Uri.parse("custom://" + System.currentTimeMillis() + "/" + pushInfo.getId()));
            notificationIntent.putExtras(bundle);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            notification.contentIntent = contentIntent;
    		
            NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notification.defaults = Notification.DEFAULT_ALL;
            mNotificationManager.notify(pushInfo.getAppID(), notification);
            ShopApplication.notiManager = mNotificationManager;
            ShopApplication.pushAPKId = pushInfo.getAppID();
         }               
	
	}
	
	/**
	 * Shows every stored type-2 entry with a fixed title and the entry's flag as text. Clicking
	 * opens MainActivity with notificationId. The result of SetPushLook.init is only logged and
	 * never changes what is shown.
	 */
	public void pushMessage(){
		Log.d("dkpush", "pushMessage");
		Iterator<Map.Entry<Integer, PushInfo>> iter = ReceivedPushInfos.notificationPushInfos.entrySet().iterator();  
		while(iter.hasNext()) {  
			Map.Entry<Integer, PushInfo> entry = iter.next();
			PushInfo pushInfo = entry.getValue();
			Log.d("dkpush", "pushInfo.getContext = "+pushInfo.getContext());
        	boolean ifSetPushLook = new SetPushLook().init(getImsi(), pushInfo.getAppID(),pushInfo.getType(),pushInfo.getVersion(),null);
        	Log.d("dk", "ifSetPushLook = "+ifSetPushLook);
        	// 实例化Notification
    		int icon = R.drawable.notification_icon;
    		CharSequence tickerText = "乐享其城";
    		long when = System.currentTimeMillis();
    		// Set for each entry, so after the loop myPushInfo points at the last entry iterated.
    		// This replaces the value push assigned.
    		ShopApplication.myPushInfo = pushInfo;
    		
    		Notification notification = new Notification(icon, tickerText, when);
    		notification.flags = Notification.FLAG_AUTO_CANCEL;
    		ShopApplication.notification = notification;
    		
    		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
    		contentView.setImageViewResource(R.id.image, R.drawable.notification_icon);
    		contentView.setTextViewText(R.id.title, "乐享其城提示");
    		contentView.setTextViewText(R.id.text, pushInfo.getFlag());
    		notification.contentView = contentView;
    		
    		 // 定义Notification的点击Intent
            Intent notificationIntent = new Intent(context, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("notificationId", pushInfo.getId());
            notificationIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            notificationIntent.setData(Uri.parse("custom://" + System.currentTimeMillis() + "/" + pushInfo.getId()));
            notificationIntent.putExtras(bundle);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            notification.contentIntent = contentIntent;
    		
            NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notification.defaults = Notification.DEFAULT_ALL;
            mNotificationManager.notify(pushInfo.getId(), notification);
            ShopApplication.notiManager = mNotificationManager;
            ShopApplication.pushMessageId = pushInfo.getId();
         }          
	}

    /**
     * Uses the field context, so it needs onReceive to have run first. getSubscriberId can return
     * null when no subscriber ID is available, and that null is passed on to Push and SetPushLook.
     */
    private String getImsi(){
        TelephonyManager tm = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
        String imsi = tm.getSubscriberId();
        return imsi;
    }
    
}
