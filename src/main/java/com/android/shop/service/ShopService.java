/*
 * Runs APK downloads in the background for rows of the download table and reports their progress
 * to grid views on the main thread. onCreate registers an observer on that table and scans it.
 * Each scan starts one thread per row that is neither finished nor already running, and
 * mDownloadList records the running threads by apk id. Each thread marks its row as downloading,
 * downloads through Utils with mHandler, marks the row finished on success, and posts a success or
 * failure message. The handler then updates or clears the matching entries in
 * ShopApplication.downloadGridItemView and downloadPauseStatuses. The service also connects a
 * LoginAction with the IMSI, both on creation and on some start commands.
 */
package com.android.shop.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.android.shop.Constants;
import com.android.shop.R;
import com.android.shop.ShopApplication;
import com.android.shop.db.Provider;
import com.android.shop.util.Utils;
import com.android.shop.view.GridItemView;
import com.myandroid.shop.client.LoginAction;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShopService extends Service {
    private static final String TAG = "ShopService";
    public static final String ACTION = "android.intent.action.shop";

    public static final int DOWNLOAD_UPDATE_PROGRESS = 2;
    private static final int MSG_DOWNLOAD_SUCCESS = 1;
    private static final int MSG_DOWNLOAD_FAILED = 0;

    /**
     * Counts onCreate plus each onStartCommand, and decides which start commands reconnect the
     * LoginAction.
     */
    private int startCount = 0;

    /**
     * Static and shared across the app. When it is 1 at the time a download succeeds, the handler
     * launches the installer and then resets it to 0.
     */
    public static int ifUpdate = 0;
    
    private ContentResolver mResolver;
    /**
     * A concurrent map because the observer callback reads it while download threads remove their
     * own entries at the end of run.
     */
    private Map<Integer /* apkId */, Thread> mDownloadList = new ConcurrentHashMap<Integer, Thread>();

    /**
     * Created with no Handler, so onChange runs on whatever thread delivers the change, not
     * necessarily the main thread. Each change rescans the whole table.
     */
    private ContentObserver mDownloadObserver = new ContentObserver(null) {
        public void onChange(boolean selfChange) {
            updateDownloadList();
        }
    };

    /**
     * Built when the service is constructed, so messages from download threads are handled on the
     * main thread, where Toasts and view updates are allowed. arg1 always carries the apk id used
     * as the key into the ShopApplication maps.
     */
    Handler mHandler = new Handler() {

        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_SUCCESS:
                    // ifUpdate=1 means the finished download is an update, open the apk to install it
                    if (ShopService.ifUpdate == 1) {
                        Toast.makeText(ShopService.this, R.string.update_finish_msg,
                                Toast.LENGTH_SHORT)
                                .show();
                        // The local path sent by the download thread is the APK file handed to the
                        // package installer. FLAG_ACTIVITY_NEW_TASK is needed because a Service
                        // has no task of its own to start an activity in.
                        String path = (String) msg.obj;
                        File f = new File(path);
                        Intent installIntent = new Intent();
                        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installIntent.setAction(Intent.ACTION_VIEW);
                        installIntent.setDataAndType(Uri.fromFile(f),
                                "application/vnd.android.package-archive");
                        startActivity(installIntent);
                        ShopService.ifUpdate = 0;
                    } else {
                        Toast.makeText(ShopService.this, R.string.download_finish_msg,
                                Toast.LENGTH_SHORT).show();
                    }

                    // The view may already be gone, for example when its screen was closed, hence
                    // the null check. The map entries are removed either way so nothing stale
                    // stays behind.
                    GridItemView successView = ShopApplication.downloadGridItemView
                            .get(msg.arg1);
                    if (successView != null) {
                        successView.disableProgress();
                        successView.setText(successView.getAppName());
                    }
                    ShopApplication.downloadGridItemView.remove(msg.arg1);
                    ShopApplication.downloadPauseStatuses.remove(msg.arg1);
                    break;

                case MSG_DOWNLOAD_FAILED:
                    Toast.makeText(ShopService.this, R.string.download_failed_msg,
                            Toast.LENGTH_SHORT).show();

                    GridItemView failedView = ShopApplication.downloadGridItemView
                            .get(msg.arg1);
                    if (failedView != null) {
                        failedView.disableProgress();
                        failedView.setText(failedView.getAppName());
                    }
                    ShopApplication.downloadGridItemView.remove(msg.arg1);
                    ShopApplication.downloadPauseStatuses.remove(msg.arg1);
                    break;

                case DOWNLOAD_UPDATE_PROGRESS:
                    GridItemView progressView = ShopApplication.downloadGridItemView
                            .get(msg.arg1);
                    if (progressView != null) {
                        // arg2 holds the progress value. Messages for an apk id with no registered
                        // view are dropped.
                        progressView.updateProgress(msg.arg2);
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Returns null, so the service can only be started, not bound.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "service start");

        mResolver = getContentResolver();
        mResolver.registerContentObserver(Provider.CONTENT_URI_DOWNLOAD, false, mDownloadObserver);
        LoginAction loginAction = new LoginAction(this);
        loginAction.connect(getImsi());
        // After onCreate the count is 1. The first onStartCommand sees 1, which is odd, and skips
        // its connect, because onCreate has just connected. The second sees 2 and connects using
        // the intent's imsi extra. The pattern then alternates.
        startCount++;
        updateDownloadList();
    }

    public void onStart(Intent intent, int startId) {
        Log.d(TAG, "onStart");
        super.onStart(intent, startId);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        if (startCount % 2 == 0) {
            // Reads the IMSI from the start intent rather than from TelephonyManager, unlike
            // onCreate.
            String imsi = intent.getStringExtra("imsi");
            Log.d(TAG, "imsi read: " + (imsi != null));
            LoginAction loginAction = new LoginAction(this);
            loginAction.connect(imsi);
        }
        startCount++;
        
        return super.onStartCommand(intent, flags, startId);
    }

    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "service stop");
        // Unregistering stops the rescans, but download threads already started keep running.
        mResolver.unregisterContentObserver(mDownloadObserver);
    }

    /**
     * A null or empty cursor starts nothing. For each row, anything other than the finished state
     * is treated as needing a download unless a thread for that id is running, so a row left in
     * the downloading state by an earlier run is started again.
     */
    private void updateDownloadList() {
        Cursor cursor = mResolver.query(Provider.CONTENT_URI_DOWNLOAD, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            int size = cursor.getCount();

            for (int i = 0; i < size; i++) {
                cursor.moveToPosition(i);
                int apkId = cursor.getInt(cursor.getColumnIndex("apk_id"));

                if (cursor.getInt(cursor
                        .getColumnIndex("apk_download_state")) == Constants.DOWNLOAD_STATE_FINISH
                        || isDownloading(apkId)) {
                    // already downloaded or downloading
                    continue;
                }

                String url = cursor.getString(cursor.getColumnIndex("apk_url"));
                String local = cursor.getString(cursor.getColumnIndex("apk_local_path"));

                createDownloadTask(apkId, url, local);
            }
        }
        if (cursor != null)
            cursor.close();
    }

    /**
     * Matches on thread name rather than map key. The two agree because downloadFile names each
     * thread with its id: id 42 gives the name "42".
     */
    private boolean isDownloading(int id) {
        boolean downloading = false;
        Iterator<Map.Entry<Integer, Thread>> iter = mDownloadList.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Thread> entry = iter.next();
            Thread thread = entry.getValue();
            if (thread.getName().equals("" + id)) {
                Log.d(TAG, "id " + id + " is already downloading");
                downloading = true;
                break;
            }
        }
        return downloading;
    }

    private void createDownloadTask(int id, String url, String local) {
        Log.d(TAG, "craete new download task id: " + id);

        downloadFile(id, local, url);
    }

    /**
     * The thread is put into mDownloadList before it starts, so a rescan that comes in at once
     * already sees it as running. It removes itself at the end of run whether the download
     * succeeded or failed.
     */
    private void downloadFile(final int id, final String local, final String url) {
        Thread t = new Thread() {

            public void run() {

                ContentValues values = new ContentValues();
                values.put("apk_download_state", Constants.DOWNLOAD_STATE_DOWNLOADING);
                // The where clause is built from the int id, for example "apk_id =42", and limits
                // the update to that row.
                mResolver.update(Provider.CONTENT_URI_DOWNLOAD, values, "apk_id =" + id, null);

                // mHandler is passed in so the download can post progress messages to the grid
                // views. The row is marked finished only when this returns true.
                if (Utils.downloadPictureIfNotExist(local, url, true, id, mHandler)) {

                    ContentValues finishedValues = new ContentValues();
                    finishedValues.put("apk_download_state", Constants.DOWNLOAD_STATE_FINISH);
                    mResolver.update(Provider.CONTENT_URI_DOWNLOAD, finishedValues, "apk_id =" + id, null);

                    Message successMessage = mHandler.obtainMessage(MSG_DOWNLOAD_SUCCESS);
                    successMessage.obj = local;
                    successMessage.arg1 = id;
                    successMessage.sendToTarget();
                } else {
                    Message failedMessage = mHandler.obtainMessage(MSG_DOWNLOAD_FAILED);
                    failedMessage.arg1 = id;
                    failedMessage.sendToTarget();
                }

                mDownloadList.remove(id);
            }
        };

        t.setName("" + id);
        mDownloadList.put(id, t);
        t.start();
    }
    
    /**
     * Logs only whether an IMSI was found, never its value. A null result is passed on to
     * LoginAction.connect as is.
     */
    private String getImsi() {
        TelephonyManager tm = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        String imsi = tm.getSubscriberId();
        Log.d("lmz", "imsi read: " + (imsi != null));
        return imsi;
    }

}
