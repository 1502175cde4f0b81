/*
 * Compares the installed app's version code with a VersionInfo and, on request, downloads the
 * package from its versionLink and opens the system installer on the saved file. Callers run init
 * or getCurrentVersion before checkIfUpdate. They call showWaitDialog before downloadTheFile,
 * because the download updates and dismisses that dialog's views, and they may call delFile
 * afterward. The download runs on its own thread and posts progress and the install step back to
 * the UI thread through runOnUiThread.
 */
package com.android.shop.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.shop.R;
import com.melsatia.gz163.domain.VersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ManagerUpdate {

	private static final String TAG = "ManagerUpdate";
	/**
	 * Static, and reset by checkExternalStorage on every download, so it stays empty until a
	 * download begins.
	 */
	private static String DOWN_DIR = "";
	private Activity activity = null;
	private VersionInfo versionInfo;
	/**
	 * Stays 0 until getCurrentVersion succeeds, which makes any positive remote version count as
	 * newer.
	 */
	private int currentVersionCode;
	private File myTempFile;
	private String currentTempFilePath = "";
	private ProgressBar mProgress;
	private AlertDialog alert;
	private TextView myProNum;
	private TextView myProNum2;
	/**
	 * Written on the download thread and read by the posted UI runnables, each of which shows the
	 * value current when it runs.
	 */
	private int progress;

	public ManagerUpdate(Activity act, VersionInfo vInfo) {
		activity = act;
		versionInfo = vInfo;
	}

	/**
	 * Refreshes currentVersionCode first, since checkIfUpdate compares against it.
	 */
	public void init() {
		getCurrentVersion();
		checkIfUpdate();
	}

	public boolean checkIfUpdate() {
		int remoteVersion = versionInfo.getVersionCode();
		// For example, remote 12 against installed 11 gives true; an equal or lower remote version
		// gives false.
		if (remoteVersion > currentVersionCode) {
			Log.d("dkupdate", "true");
			return true;
		} else {
			return false;
		}
	}

	public void showWaitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		alert = builder.create();
		alert.show();
		alert.setCanceledOnTouchOutside(false);
		alert.getWindow().setContentView(R.layout.my_progress);
		// These views exist only in the my_progress layout set on the window just above, so the
		// lookups must follow that call.
		mProgress = (ProgressBar) alert.getWindow().findViewById(
				R.id.progressBar1);
		myProNum = (TextView) alert.getWindow().findViewById(R.id.proNum);
		myProNum2 = (TextView) alert.getWindow().findViewById(R.id.proNum2);

	}

	/*
	 * 获得当前的versionCode
	 */
	public void getCurrentVersion() {
		try {
			PackageInfo pi = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			currentVersionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/*
	 * 下载文件
	 */
	public void downloadTheFile() {
		try {
			Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							downloadApk(versionInfo.versionLink);
								
						} catch (Exception e) {
							e.printStackTrace();
							// the download failed: the wait ends
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									alert.dismiss();
								}
							});
						}
					}

				});
			thread.start();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void downloadApk(String strPath) throws Exception {
		URL myURL = new URL(strPath);
		HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
		conn.connect();
		int length = conn.getContentLength();
		InputStream is = conn.getInputStream();
		if (is == null) {
			throw new RuntimeException("stream is null");
		}
		// Download remote file to tempFile
		boolean hasExternalStorage = checkExternalStorage();
		Log.e("eteng", "boolean flag : " + hasExternalStorage);
		myTempFile = new File(DOWN_DIR + "/shop.apk");
		currentTempFilePath = myTempFile.getAbsolutePath();
		Log.e("eteng", "path : " + myTempFile.getAbsolutePath());
		FileOutputStream fos = null; 
		
		try {
		try {
			/* 判断SDCard上有没有下载目录 */
	          File file = new File(DOWN_DIR);
	          if (!file.exists()) {
	                file.mkdir();
	          }
	            // Without external storage, openFileOutput writes a file of the same name in the
	            // app's files directory, which is what DOWN_DIR was set to in that case.
	            if (hasExternalStorage) {
			fos = new FileOutputStream(myTempFile);
	            }else {
	                  fos = activity.openFileOutput(myTempFile.getName(),
	                              Context.MODE_WORLD_READABLE);
	            }
		} catch (Exception e) {
			Log.e("eteng",e.toString());
			Log.e("eteng", "33333333333333333333333333333333");
			throw e;
		}
		int count = 0;
		byte buf[] = new byte[1024];

		do {
			int numread = is.read(buf);
			count += numread;
			// Percent of bytes read so far over the Content-Length: 51200 of 204800 bytes gives
			// 25.
			progress = (int) (((float) count / length) * 100);
			Log.d("dkpro", "progress = " + progress);
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					myProNum.setText(progress + "%");
					myProNum2.setText(progress + "/100");
					mProgress.setProgress(progress);

				}
			});

			// 下载完成
			if (numread <= 0) {

				// 安装文件
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						alert.dismiss();
						openFile(myTempFile);
					}
				});
				break;
			}

			// Reached only when numread is positive, so the end-of-stream value is never written.
			fos.write(buf, 0, numread);
		} while (true);
		} finally {

		// Runs whether the loop ends or throws. Close errors are only printed, so an earlier
		// exception still reaches downloadTheFile's catch.
		try {
			is.close();
			if (fos != null) {
				fos.close();
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		}

	}
	
	
	
	
	/*
	 * 是否存在外部存储设备，并判断下载目录
	 */
	public boolean checkExternalStorage(){
		boolean flag = false;
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)){
			// Mounted external storage gets a hidden ".shop" directory under its root; otherwise
			// the app's files directory is used.
			DOWN_DIR = Environment.getExternalStorageDirectory()+"/.shop";
			flag  = true;
		}else{
			DOWN_DIR = activity.getFilesDir().getAbsolutePath();
		}
		return flag;
	}
		

	/*
	 * 打开APK程序代码
	 */
	private void openFile(File f) {
		Log.d(TAG, " Begin install...");

		Log.d("Eteng", "文件路径为:" + f.getAbsolutePath());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(f),
				"application/vnd.android.package-archive");
		try {
			// 杀掉当前程序，然后跳转到系统对APK的提示界面；
			activity.finish();
			activity.startActivity(intent);
		} catch (Exception e) {
			Log.d("Eteng", "异常:" + e.toString());
		}

	}

	public void delFile() {
		// Targets the file saved by the most recent download in this instance, and deletes it only
		// if it still exists.
		File myFile = new File(currentTempFilePath);
		if (myFile.exists()) {
			myFile.delete();
			Log.d(TAG, "The TempFile(" + currentTempFilePath
					+ ") was deleted.");
		}
	}
}
