/*
 * On each broadcast, reads the SIM subscriber identity and a cached phone number, hands both to
 * RequestHelper, and later syncs the local app table with ShopApplication.appInfos.
 * FetchAppListTask runs fetchAppList off the calling thread. fetchAppList compares the current
 * IMSI with the saved one, refreshes the cached phone number when needed, then posts a check that
 * runs 15 seconds later. If appInfos holds entries by then, updateAppsCopy inserts, updates and
 * removes rows through the content provider on a new thread. After fetchAppList returns, the shop
 * service is started if a network is connected. onReceive must set context and mResolver before
 * any other method runs.
 */
package com.android.shop.service;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.shop.Constants;
import com.android.shop.ShopApplication;
import com.android.shop.db.Provider;
import com.android.shop.util.RequestHelper;
import com.melsatia.gz163.domain.AppInfo;
import com.melsatia.gz163.logic.GetPhoneFromIMSI;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 下载广播接受者，开启服务，下载数据
 */
public class FetchApplistReceiver extends BroadcastReceiver {
    private static final String TAG = "FetchApplistReceiver";
    /**
     * Set in each onReceive and read by the preference helpers, the system-service lookups and
     * startShopServiceAndfetchData; all of them throw NullPointerException if it is still null.
     */
    private Context context;
    private ContentResolver mResolver;
    private boolean mHasUpdate;
    private boolean mIsFinish;
    /**
     * True when the app table had no rows at the start of fetchAppList; the sync then skips the
     * pass that rewrites every row in sorted order.
     */
    private boolean mFirstBoot;
    /**
     * Starts at 0 and keeps its value between syncs on the same instance; insertNewApp lowers it
     * by one before each use, so new rows get app_index -1, -2 and so on.
     */
    private int mInsertIndex;
    private String imsi;
    /**
     * Set when the current IMSI differs from the saved non-empty one.
     */
    private boolean imsiChanged;
    /**
     * Sent when no app list is ready after the delay; mHandler accepts it and does nothing else.
     */
    private static final int MSG_EXIT_ERROR = 0;
    @SuppressWarnings("unused")
    private static final int MSG_OK = 1;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds the
     * receiver. The delayed check in fetchAppList runs on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            case MSG_EXIT_ERROR:
                break;
            }
        }
    };

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is kept because fetchAppList and the preference helpers read it later,
        // outside onReceive.
        this.context = context;
        // Provider calls in the task and in the delayed sync go through this resolver.
        mResolver = context.getContentResolver();
        // fetchAppList and the network check run in doInBackground, so the telephony, preference
        // and provider calls stay off the thread that delivered the broadcast.
        new FetchAppListTask().execute();

    }

    /**
     * 查询app列表并插入数据库
     */
    private void fetchAppList() {
        // 本地存储的手机号
        String localPhoneNumber = "";
        // All rows are queried only to count them; a count of 0 marks a first boot for this sync.
        Cursor cursor = mResolver.query(Provider.CONTENT_URI_APP, null, null,
                null, null);
        mFirstBoot = cursor.getCount() == 0;
        cursor.close();
        // 取得手机的imsi信息
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager returns null here when no subscriber ID is available, and that null
        // flows into the cache and RequestHelper below.
        imsi = tm.getSubscriberId();
        imsiChanged = false;

        // getCacheImsi falls back to "", so an empty value means no IMSI was saved yet; the
        // current one is stored without comparison.
        if (getCacheImsi()==null||"".equals(getCacheImsi())){
        	// 第一次插入,直接保存
        	cacheImsi(imsi);
        }else{
        Log.d("dkp", "getCacheImsi read: "+(getCacheImsi() != null));
        Log.d("dkp", "imsi read: "+(imsi != null));
        	// A different IMSI clears the cached phone number so the lookup below runs again, and
        	// it writes false to the first-boot preference.
        	if (!getCacheImsi().equals(imsi)){
            	cacheImsi(imsi);
            	// imsi改变 需要重新获取phone 将原有的phone数据清空
        		cachePhone("");
            	setFirstBoot();
        		imsiChanged = true;
        	}
        }

		// 将imsi设置到RequestHelper
        RequestHelper.getInstances().setImsi(imsi);

		// An empty cached number triggers a fresh lookup from the IMSI; a non-empty one is reused.
		localPhoneNumber = getCachePhone();
		// 获取phone
		if ("".equals(localPhoneNumber)){
			// The lookup takes the IMSI and the first-login flag. Any literal "anyType{}" in the
			// result is removed before caching, so a result of "anyType{}" is cached as "". A null
			// result also caches "".
			localPhoneNumber = new GetPhoneFromIMSI().init(imsi, checkFirstLogin(), null);
			Log.d("dkphone", "imsi read: "+(imsi != null));
			Log.d("dkp", "phoneNumber = "+localPhoneNumber);
	        Log.d("dkp", "checkFirstLogin = "+checkFirstLogin());
			if (localPhoneNumber != null) {
				localPhoneNumber = localPhoneNumber.replace("anyType{}", "");
				cachePhone(localPhoneNumber);
			}else{
				cachePhone("");
			}
		}else{
			if (imsiChanged){
				// 初始化telPhone
				localPhoneNumber = new GetPhoneFromIMSI().init(imsi, checkFirstLogin(), null);
				if (localPhoneNumber != null) {
					localPhoneNumber = localPhoneNumber.replace("anyType{}", "");
					cachePhone(localPhoneNumber);
				}else{
					cachePhone("");
				}
			}
		}
		// 设置第一次登陆接口
        setFirstLogin();
        // The first-login flag has just been set to false, so lookups in later runs pass false.
        String phoneNumber = localPhoneNumber;
        Log.d(TAG, "get phone number : "+phoneNumber);
        try {
            // Double.valueOf serves only as a numeric check. "12345" passes and is set on
            // RequestHelper. Text such as "" or "abc" throws NumberFormatException, which is
            // swallowed, so RequestHelper keeps whatever number it held before. A null number sets
            // "".
            if (phoneNumber!=null) {
                // 校验手机号是否为数字
                @SuppressWarnings("unused")
                Double ac = Double.valueOf(phoneNumber);
                RequestHelper.getInstances().setPhoneNumber(phoneNumber);
            } else {
                RequestHelper.getInstances().setPhoneNumber("");
            }
        } catch (NumberFormatException e) {

        }
        // 15秒后，未能得到shop数据，退出
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the shared list after the 15000 ms delay. A null or empty list ends with
                // MSG_EXIT_ERROR and no database change.
                final List<AppInfo> appInfos = ShopApplication.appInfos;
                if (null == appInfos||appInfos.size()<=0) {
                    mHandler.sendEmptyMessageDelayed(MSG_EXIT_ERROR, 0);
                } else {
                    Thread th = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The sync runs on its own thread because it makes one provider query
                            // per app and may rewrite the whole table.
                            updateAppsCopy(appInfos);
                        }
                    });
                    th.start();
                }
            }
        }, 15000);
    }

    /**
     * 首次添加时，批量添加app列表
     *
     * @param apps
     */
    @SuppressWarnings("unused")
    private void bulkInsertAppList(List<AppInfo> apps) {
        Iterator<AppInfo> iter = apps.iterator();
        while (iter.hasNext()) {
            AppInfo app = iter.next();
            insertToDb(app);
            // 图片下载
            downloadIcon(Constants.SDCARD_DIR + app.iD + Constants.IMG_SUFFIX, app.icon);
        }
        Cursor c = mResolver.query(Provider.CONTENT_URI_APP, null, null, null,
                "app_is_paid DESC, " + "app_timstamp DESC");
        // getCount reads the rows in before the table is cleared
        int count = c.getCount();

        mResolver.delete(Provider.CONTENT_URI_APP, null, null);

        int idIndex = c.getColumnIndex("app_id");
        int iconUrlIndex = c.getColumnIndex("app_icon_url");
        int nameIndex = c.getColumnIndex("app_name");
        int appIsPaidIndex = c.getColumnIndex("app_is_paid");
        int appTimeStampIndex = c.getColumnIndex("app_timstamp");
        int appTypeIndex = c.getColumnIndex("app_type");
        int appFlagIndex = c.getColumnIndex("app_available");
        int appIsRegistrationIndex = c.getColumnIndex("app_is_registration");
        int appExaddressIndex = c.getColumnIndex("app_ex_address");
        int appPidIndex = c.getColumnIndex("app_pid");

        for (int i = 0; i < count; i++) {
            c.moveToPosition(i);
            AppInfo origin = new AppInfo();
            origin.iD = c.getInt(idIndex);
            origin.icon = c.getString(iconUrlIndex);
            origin.appName = c.getString(nameIndex);
            origin.state = c.getInt(appIsPaidIndex);
            origin.crateTime = new Date(c.getLong(appTimeStampIndex));
            origin.type = c.getInt(appTypeIndex);
            origin.flag = c.getInt(appFlagIndex);
            origin.isRegistration = c.getInt(appIsRegistrationIndex);
            origin.exAddress = c.getString(appExaddressIndex);
            origin.pid = c.getInt(appPidIndex);
            origin.index = i;
            insertToDb(origin);
        }
        c.close();
        mResolver.notifyChange(Provider.CONTENT_URI_APP, null);
    }

    private void downloadIcon(final String local, final String url) {
    }

    /**
     * 插入新数据, 保持原有排序
     */
    private void insertToDb(AppInfo app) {
        ContentValues values = new ContentValues();
        values.put("app_id", app.iD);
        values.put("app_name", app.appName);
        values.put("app_icon_url", app.icon);
        String fileName=app.icon.substring(app.icon.lastIndexOf("/")+1,app.icon.lastIndexOf("."));
        values.put("app_icon_local", Constants.SDCARD_DIR + fileName + Constants.IMG_SUFFIX);
        values.put("app_timstamp", app.crateTime.getTime());
        values.put("app_is_paid", app.state);
        values.put("app_is_registration", app.isRegistration);
        values.put("app_ex_address", app.exAddress);
        values.put("app_pid", app.pid);
        values.put("app_type", app.type);
        values.put("app_available", app.flag);
        // The caller's index goes in as it is: negative for newly added apps, 0..n-1 after a
        // reorder pass.
        values.put("app_index", app.index); // 主要用来排序
        // Each row written here, including rows rewritten by a reorder pass, gets app_local 0.
        values.put("app_local", 0);
        mResolver.insert(Provider.CONTENT_URI_APP, values);
    }

    /**
     * 删除数据
     */
    private void removeFromDb(int id) {
        // The numeric id is concatenated into the selection, so every row with that app_id is
        // deleted.
        mResolver.delete(Provider.CONTENT_URI_APP, "app_id" + "=" + id,
                null);
    }

    /**
     * 修改数据
     * @param app
     */
    private void updateDb(AppInfo app) {
        // Writes the same columns as insertToDb except app_id, which selects the row, and
        // app_index and app_local, which keep their stored values. The same icon precondition
        // applies to the local file name.
        ContentValues values = new ContentValues();
        values.put("app_name", app.appName);
        values.put("app_icon_url", app.icon);
        String fileName=app.icon.substring(app.icon.lastIndexOf("/")+1,app.icon.lastIndexOf("."));
        values.put("app_icon_local", Constants.SDCARD_DIR + fileName + Constants.IMG_SUFFIX);
        values.put("app_timstamp", app.crateTime.getTime());
        values.put("app_is_paid", app.state);
        values.put("app_is_registration", app.isRegistration);
        values.put("app_ex_address", app.exAddress);
        values.put("app_pid", app.pid);
        values.put("app_type", app.type);
        values.put("app_available", app.flag);
        mResolver.update(Provider.CONTENT_URI_APP, values,
                "app_id" +"=" + app.iD, null);
    }

    /**
     * 更新数据, 删除不在列表中的app
     *
     * @param apps
     */

    private void updateAppsCopy(List<AppInfo> apps) {
        // First pass: each incoming app is looked up by id. A missing one is inserted with a
        // negative index, and an existing one is updated in place. If the query returns a null
        // cursor, that app is skipped.
        Iterator<AppInfo> iter = apps.iterator();
        Cursor cursor;
        while (iter.hasNext()) {
            AppInfo app = iter.next();
            cursor = mResolver.query(Provider.CONTENT_URI_APP, null,
                    "app_id" +"=" + app.iD, null,
                    null);
            if (null != cursor && cursor.getCount() == 0) {
                insertNewApp(app);
                cursor.close();
            } else if (null != cursor && cursor.getCount() > 0) {
                updateDb(app);
                cursor.close();
            }
        }

        // Second pass: each stored row whose app_id matches no incoming app is deleted. For each
        // row the incoming list is scanned in full, so the cost is rows times apps.
        cursor = mResolver.query(Provider.CONTENT_URI_APP, null, null, null,
                null);

        if (null != cursor && cursor.getCount() > 0) {
            int count = cursor.getCount();
            int idIndex = cursor.getColumnIndex("app_id");
            int indexIndex = cursor.getColumnIndex("app_index");
            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                int id = cursor.getInt(idIndex);
                cursor.getInt(indexIndex);
                boolean needRemove = true;
                Iterator<AppInfo> iter1 = apps.iterator();
                while (iter1.hasNext()) {
                    AppInfo app = iter1.next();
                    if (id == app.iD) {
                        needRemove = false;
                        break;
                    }
                }
                if (needRemove) {
                    removeFromDb(id);
                }
            }
            cursor.close();
        }

        // Runs only when the table had rows before this sync. Example: stored rows A (paid 1, time
        // 5), B (paid 0, time 9) and C (paid 1, time 7) come back as C index 0, A index 1, B index
        // 2. Paid rows come first and newer rows lead within each group.
        if (!mFirstBoot) {
            Cursor c = mResolver.query(Provider.CONTENT_URI_APP, null, null, null,
                    "app_is_paid DESC, " + "app_timstamp DESC");

            // The order is taken from the query made just above: getCount reads its rows in
            // before the table is cleared and the rows are inserted again from it.
            int count = c.getCount();
            mResolver.delete(Provider.CONTENT_URI_APP, null, null);

            int idIndex = c.getColumnIndex("app_id");
            int iconUrlIndex = c.getColumnIndex("app_icon_url");
            int nameIndex = c.getColumnIndex("app_name");
            int appIsPaidIndex = c.getColumnIndex("app_is_paid");
            int appTimeStampIndex = c.getColumnIndex("app_timstamp");
            int appTypeIndex = c.getColumnIndex("app_type");
            int appFlagIndex = c.getColumnIndex("app_available");
            int appIsRegistrationIndex = c.getColumnIndex("app_is_registration");
            int appExaddressIndex = c.getColumnIndex("app_ex_address");
            int appPidIndex = c.getColumnIndex("app_pid");

            for (int i = 0; i < count; i++) {
                c.moveToPosition(i);
                AppInfo origin = new AppInfo();
                origin.iD = c.getInt(idIndex);
                origin.icon = c.getString(iconUrlIndex);
                origin.appName = c.getString(nameIndex);
                origin.state = c.getInt(appIsPaidIndex);
                origin.crateTime = new Date(c.getLong(appTimeStampIndex));
                origin.type = c.getInt(appTypeIndex);
                origin.flag = c.getInt(appFlagIndex);
                origin.isRegistration = c.getInt(appIsRegistrationIndex);
                origin.exAddress = c.getString(appExaddressIndex);
                origin.pid = c.getInt(appPidIndex);
                origin.index = i;
                insertToDb(origin);
            }
            c.close();
        }
    }


    /**
     * 更新数据
     *
     * @param apps
     */
    private void updateApps(List<AppInfo> apps) {
        // With mHasUpdate set, each app is inserted or updated as in updateAppsCopy. Otherwise, on
        // a first boot, it is inserted with its own index field. In any other case it is left
        // unchanged. downloadIcon is called for every app either way.
        Iterator<AppInfo> iter = apps.iterator();
        while (iter.hasNext()) {
            AppInfo app = iter.next();
            if (mHasUpdate) {
                Cursor cursor = mResolver.query(Provider.CONTENT_URI_APP, null,
                        "app_id" + "=" + app.iD, null,
                        null);
                if (null != cursor && cursor.getCount() == 0) {
                    insertNewApp(app);
                    cursor.close();
                } else if (null != cursor && cursor.getCount() > 0) {
                    updateDb(app);
                    cursor.close();
                }
            } else if (mFirstBoot) {
                insertToDb(app);
            }
            downloadIcon(Constants.SDCARD_DIR + app.iD + Constants.IMG_SUFFIX, app.icon);
        }

        // Deletes stored rows that are absent from the incoming list, by the same id scan as
        // updateAppsCopy.
        Cursor cursor = mResolver.query(Provider.CONTENT_URI_APP, null, null, null,
                null);

        if (null != cursor && cursor.getCount() > 0) {
            int count = cursor.getCount();
            int idIndex = cursor.getColumnIndex("app_id");
            int indexIndex = cursor.getColumnIndex("app_index");
            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                int id = cursor.getInt(idIndex);
                cursor.getInt(indexIndex);
                boolean needRemove = true;
                Iterator<AppInfo> iter1 = apps.iterator();
                while (iter1.hasNext()) {
                    AppInfo app = iter1.next();
                    if (id == app.iD) {
                        needRemove = false;
                        break;
                    }
                }
                if (needRemove) {
                    removeFromDb(id);
                }
            }
            cursor.close();
        }

        // Rewrites the table in paid-then-newest order with app_index 0..n-1, except on a first
        // boot.
        if (!mFirstBoot) {
            Cursor c = mResolver.query(Provider.CONTENT_URI_APP, null, null, null,
                    "app_is_paid DESC, " + "app_timstamp DESC");
            int count = c.getCount();

            mResolver.delete(Provider.CONTENT_URI_APP, null, null);

            int idIndex = c.getColumnIndex("app_id");
            int iconUrlIndex = c.getColumnIndex("app_icon_url");
            int nameIndex = c.getColumnIndex("app_name");
            int appIsPaidIndex = c.getColumnIndex("app_is_paid");
            int appTimeStampIndex = c.getColumnIndex("app_timstamp");
            int appTypeIndex = c.getColumnIndex("app_type");
            int appFlagIndex = c.getColumnIndex("app_available");
            int appIsRegistrationIndex = c.getColumnIndex("app_is_registration");
            int appExaddressIndex = c.getColumnIndex("app_ex_address");
            int appPidIndex = c.getColumnIndex("app_pid");

            for (int i = 0; i < count; i++) {
                c.moveToPosition(i);
                AppInfo origin = new AppInfo();
                origin.iD = c.getInt(idIndex);
                origin.icon = c.getString(iconUrlIndex);
                origin.appName = c.getString(nameIndex);
                origin.state = c.getInt(appIsPaidIndex);
                origin.crateTime = new Date(c.getLong(appTimeStampIndex));
                origin.type = c.getInt(appTypeIndex);
                origin.flag = c.getInt(appFlagIndex);
                origin.isRegistration = c.getInt(appIsRegistrationIndex);
                origin.exAddress = c.getString(appExaddressIndex);
                origin.pid = c.getInt(appPidIndex);
                origin.index = i;
                insertToDb(origin);
            }
            c.close();
        }
        // Observers of the app URI are notified once, after all inserts, deletes and the reorder
        // pass.
        mResolver.notifyChange(Provider.CONTENT_URI_APP, null);
    }

    private void insertNewApp(AppInfo app) {
        // Pre-decrement: the first new app gets -1 and the second gets -2. These values sort ahead
        // of indexes 0..n-1 when ordered ascending.
        --mInsertIndex;
        app.index = mInsertIndex;
        insertToDb(app);
    }

    /**
     * Returns true until setFirstBoot has stored false under Constants.PREFERENCE_FIRST_BOOT.
     */
    public boolean checkFirstBoot() {
        SharedPreferences preference = context.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preference.getBoolean(Constants.PREFERENCE_FIRST_BOOT, true);
    }

    /**
     * commit writes the flag before returning. fetchAppList calls this when the IMSI changes.
     */
    public void setFirstBoot() {
        SharedPreferences preference = context.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE );
        Editor editor = preference.edit();
        editor.putBoolean(Constants.PREFERENCE_FIRST_BOOT, false);
        editor.commit();
    }

    /**
     * Returns true until setFirstLogin runs at the end of the phone step in fetchAppList.
     */
    public boolean checkFirstLogin() {
        SharedPreferences preference = context.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preference.getBoolean("firstLogin", true);
    }

    private void setFirstLogin() {
        SharedPreferences preference = context.getSharedPreferences(Constants.PREFERENCE_NAME,
                Context.MODE_PRIVATE );
        Editor editor = preference.edit();
        editor.putBoolean("firstLogin", false);
        editor.commit();
    }

    /**
     * commit saves the value before returning, so the next getCacheImsi call sees it. Its boolean
     * result is not checked.
     */
    private void cacheImsi(String imsi) {
        SharedPreferences preference = context.getSharedPreferences(Constants.PREFERENCE_NAME,
                Context.MODE_PRIVATE );
        Editor editor = preference.edit();
        editor.putString("imsi", imsi);
        editor.commit();
    }

    /**
     * Returns "" when nothing is stored, which fetchAppList treats as no saved IMSI.
     */
    private String getCacheImsi() {
        SharedPreferences preference = context.getSharedPreferences(Constants.PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return preference.getString("imsi", "");
    }

    /**
     * A value of "" marks the number as unknown and forces a new lookup on the next run.
     */
    private void cachePhone(String phone) {
        SharedPreferences preference = context.getSharedPreferences(Constants.PREFERENCE_NAME,
                Context.MODE_PRIVATE );
        Editor editor = preference.edit();
        editor.putString("phone", phone);
        editor.commit();
    }

    private String getCachePhone() {
        SharedPreferences preference = context.getSharedPreferences(Constants.PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        Log.d("dkphone", "phone = "+preference.getString("phone", ""));
        // "" means no phone number is cached, and it triggers a new lookup in fetchAppList.
        return preference.getString("phone", "");
    }

    private void startShopServiceAndfetchData(){
        // Called only from FetchAppListTask, after fetchAppList returns and only when a network
        // reports CONNECTED.
        Log.d("push", "startShopServiceAndfetchData");
        Intent service = new Intent();
        // The service is found by its action within this package.
        service.setAction(Constants.SERVICE_ACTION).setPackage(context.getPackageName());
        context.startService(service);
    }

    class FetchAppListTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {
            // fetchAppList runs first, so RequestHelper already holds the IMSI and phone number
            // when the service is started. The app-table sync comes later, from the delayed
            // runnable.
            fetchAppList();
            if (isNetworkConnected()){
                startShopServiceAndfetchData();
            }
            return null;
        }
    }

    private boolean isNetworkConnected(){
        // Returns true as soon as any network reports CONNECTED, and false when none does or the
        // array is empty.
        boolean isConnected = false;
        ConnectivityManager conn = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] infos = conn.getAllNetworkInfo();
        for (int i = 0; i < infos.length; i++){
            if (infos[i].getState() == NetworkInfo.State.CONNECTED){
                isConnected = true;
                break;
            }
        }
        return isConnected;
    }
}
