/*
 * Holds process-wide static state that the app's screens read and write directly: download views
 * and pause flags keyed by integer ids, id lists, app, version and advert data, notification
 * handles and push bookkeeping. When the process starts, onCreate schedules a repeating wake-up
 * alarm that broadcasts to PushReceiver, so polling for pushes starts before any activity opens.
 * getVersion separately reads the installed package's version name.
 */
package com.android.shop;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.shop.service.PushReceiver;
import com.android.shop.view.GridItemView;
import com.melsatia.gz163.domain.AdvertInfo;
import com.melsatia.gz163.domain.AppInfo;
import com.melsatia.gz163.domain.GetPush;
import com.melsatia.gz163.domain.PushInfo;
import com.melsatia.gz163.domain.VersionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopApplication extends Application {

    /**
     * 下载的gridItemView
     */
    public static HashMap<Integer, GridItemView> downloadGridItemView = new HashMap<Integer, GridItemView>();

    /**
     * 下载暂停的状态
     */
    public static HashMap<Integer, Boolean> downloadPauseStatuses = new HashMap<Integer, Boolean>();

    public static List<Integer> recommendList = new ArrayList<Integer>();

    public static List<Integer> updateList = new ArrayList<Integer>();

    public static Activity whichToMainActivity = null;
    
    public static HashMap<Integer, String> iconDownMap = new HashMap<Integer, String>();
    
    public static List<AppInfo> appInfos = new ArrayList<AppInfo>();
    
    public static VersionInfo versionInfo = new VersionInfo();
    
    public static List<AdvertInfo> adInfos = new ArrayList<AdvertInfo>();
    
    /**
     * Starts at 1; being public and static, any class can switch it at run time.
     */
    public static int OFF_AD = 1;// 广告开关
    public static NotificationManager notiManager;
    public static Notification notification;

    public static int pushMessageId;
    public static int pushAPKId;
    public static int pushAnnouncementId;
    
    public static List<Integer> pushListAnnouncementId = new ArrayList<Integer>();
    
    public static GetPush myGetPushInfo = new GetPush();// 推送管理
    public static Map<Integer, GetPush> myPushInfos = new HashMap<Integer, GetPush>();// 推送管理
    public static PushInfo myPushInfo = new PushInfo();// 推送管理
    
    public static String myPhone;
    
    /**
     * 10*60*1000 = 600,000 ms, so the alarm repeats every ten minutes.
     */
    private long pushCycleTime = 10*60*1000;//多长时间轮询一次
    /**
     * Added to the current time for the first trigger; at 0 the first broadcast is due at once.
     */
    private long pushTimeDelay = 0;
    
    @Override
    public void onCreate() {
    	super.onCreate();
		
		//添加 定时请求 检查服务器推送
		Intent intent = new Intent(this, PushReceiver.class);

		// Request code 0 and flags 0 rebuild a matching PendingIntent on every process start, so
		// setRepeating replaces the earlier alarm instead of adding another.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		
		// RTC_WAKEUP uses wall-clock time and wakes the device, so polls also run while the screen
		// is off.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + pushTimeDelay, pushCycleTime, sender);	
	}
    public String getVersion(){
        // Returned unchanged if the package lookup throws.
        String version="0.0.0";
        PackageManager pm=getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(getPackageName(),0);
            version=pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
