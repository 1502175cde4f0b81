/*
 * Decides at launch whether the shop starts online or offline. Without a network it shows an
 * offline dialog. Otherwise it may offer an update first, then fetches the app list on the thread
 * pool, fills the shared lists in ShopApplication and opens MainActivity back on the UI thread.
 */
package com.android.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.shop.util.ManagerUpdate;
import com.android.shop.util.ThreadPool;
import com.android.shop.util.Utils;
import com.melsatia.gz163.domain.AppInfo;
import com.melsatia.gz163.logic.GetAppList;

import java.util.Date;
import java.util.List;

/**
 * 启动页面：显示启动图，检查网络和新版本，取得应用列表后进入桌面。
 */
public class StartupActivity extends Activity {
	/** The integrated bill-lookup app, shown on the desktop beside the listed apps. */
	public static final int INTEGRATED_APP_ID = 10001;

	/**
	 * Created with the activity on the main thread, so runnables posted from pool threads run on
	 * the UI thread.
	 */
	private final Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.startup);

		// When the cached picture is missing, the layout's own background stays.
		Drawable startPic = BitmapHelper.getInstances().getBitmapDrawable(
				Constants.Start_PIC + "start_bg" + Constants.IMG_SUFFIX);
		if (startPic != null) {
			((ImageView) findViewById(R.id.startup_bg)).setImageDrawable(startPic);
		}

		// Returning here skips both the update check and the list load; only the offline dialog's
		// buttons move on.
		if (!Utils.isNetworkConnected(this)) {
			showOfflineDialog();
			return;
		}
		final ManagerUpdate managerUpdate = new ManagerUpdate(this, ShopApplication.versionInfo);
		managerUpdate.getCurrentVersion();
		if (managerUpdate.checkIfUpdate()) {
			// The dialog cannot be cancelled, so one of its buttons must be chosen. OK starts the
			// download and never loads the list here; cancel continues to the list.
			new AlertDialog.Builder(this).setMessage(ShopApplication.versionInfo.message)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							managerUpdate.showWaitDialog();
							managerUpdate.downloadTheFile();
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadAppList();
						}
					}).show();
		} else {
			loadAppList();
		}
	}

	/**
	 * Settings opens the wireless settings and finishes this activity. The other button enters
	 * MainActivity in offline mode with whatever app list was already held.
	 */
	private void showOfflineDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.offline_dialog);
		dialog.setCancelable(false);
		dialog.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				finish();
			}
		});
		dialog.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startMain(true);
			}
		});
		dialog.show();
	}

	/**
	 * The phone, read from the same preference key that SubscribeActivity writes after binding
	 * (empty when unbound), and the IMSI are read on the UI thread before the pool task starts.
	 */
	private void loadAppList() {
		final String phone = getSharedPreferences(Constants.PREFERENCE_NAME, MODE_PRIVATE)
				.getString("phone", "");
		final String imsi = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
				.getSubscriberId();
		ThreadPool.getInstance().executeTask(new Runnable() {
			@Override
			public void run() {
				List<AppInfo> apps = new GetAppList().init(phone, imsi, null);
				// A null list leaves the shared lists as they were, but MainActivity is still
				// opened below.
				if (apps != null) {
					// The integrated app is appended to every fetched list, so it goes through the
					// recommend and update checks like any other.
					apps.add(integratedApp());
					ShopApplication.appInfos = apps;
					// Both lists are cleared before refilling, so a second load does not leave
					// duplicate ids.
					ShopApplication.recommendList.clear();
					ShopApplication.updateList.clear();
					for (AppInfo app : apps) {
						if (app.isRecommend == 1) {
							ShopApplication.recommendList.add(app.iD);
						}
						// A result of 0 means not installed or not looked up. Example: installed
						// version 3 with app.version 5 puts the id in updateList; installed 0
						// never does.
						int installed = installedVersion(app.intent);
						if (installed != 0 && installed < app.version) {
							ShopApplication.updateList.add(app.iD);
						}
					}
				}
				// MainActivity is started on the UI thread whether or not the fetch gave a list.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						startMain(false);
					}
				});
			}
		});
	}

	/**
	 * Builds the desktop entry for INTEGRATED_APP_ID: free, state 1, marked with isIntegratedApp
	 * 1, with an empty intent and address.
	 */
	private static AppInfo integratedApp() {
		AppInfo app = new AppInfo();
		app.iD = INTEGRATED_APP_ID;
		app.appName = "翼查";
		app.type = Constants.TYPE_APK;
		app.flag = Constants.APP_FREE;
		app.state = 1;
		app.isIntegratedApp = 1;
		app.icon = "yicha.png";
		app.intent = "";
		app.exAddress = "";
		app.crateTime = new Date();
		return app;
	}

	private int installedVersion(String packageName) {
		try {
			// Any failure, not only an unknown package, gives 0.
			return getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Records this activity in ShopApplication.whichToMainActivity and does not finish it; the
	 * offline flag travels as an intent extra.
	 */
	private void startMain(boolean offline) {
		ShopApplication.whichToMainActivity = this;
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra(Constants.INTENT_KEY_OFFLINE_MODE, offline);
		startActivity(intent);
	}
}
