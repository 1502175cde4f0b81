package com.android.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.android.shop.service.FetchApplistReceiver;
import com.android.shop.util.ThreadPool;
import com.android.shop.view.DesktopIndicator;
import com.android.shop.view.ScrollLayout;
import com.android.shop.view.ScrollLayout.OverScrollListener;
import com.android.shop.view.ScrollLayout.PageListener;
import com.melsatia.gz163.domain.VersionInfo;
import com.melsatia.gz163.logic.GetAd;
import com.melsatia.gz163.logic.GetApkVersion;
import com.umeng.analytics.MobclickAgent;

/**
 * 引导页面。
 */
public class SetupWizardActivity extends Activity implements PageListener,
		OverScrollListener {
	/**
	 * Order here is page order. Its length sets the indicator's page count.
	 */
	private static final int[] SETUP_WIZARD_IMG = { R.drawable.setuowizard_1_1,
			R.drawable.setuowizard_1_2, R.drawable.setuowizard_1_3,
			R.drawable.setuowizard_1_4 };

	private ScrollLayout mScroll;
	private DesktopIndicator mDesktopIndicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setup_wizard);

		// The return value is unused. The call only logs the subscriber ID.
		getImsi();

		sendBroadcast(new Intent(this, FetchApplistReceiver.class));
		
		// Refreshes version and ad data in the background. adInfos must be non-null here because
		// it is cleared before GetAd's result replaces it.
		ThreadPool.getInstance().executeTask(new Runnable() {

			@Override
			public void run() {
				ShopApplication.versionInfo = new VersionInfo();
				GetApkVersion getApkVersion = new GetApkVersion();
				ShopApplication.versionInfo = getApkVersion.init(-1, null);
				GetAd getAd = new GetAd();
				ShopApplication.adInfos.clear();
				ShopApplication.adInfos = getAd.init(0, null);
			}

		});

		// "first_boot" defaults to true, so a fresh install shows the wizard. Both version
		// branches go to StartupActivity. finish() does not return, so the wizard views are still
		// built below.
		if (!checkFirstBoot()) {
			int pkgVersion = getApkVersionByPackageName("com.android.shop");
			SharedPreferences sp = getSharedPreferences(Constants.PREFERENCE_NAME, MODE_PRIVATE);
			// Both this default and a missing package give 0, so an unset value matches a failed
			// lookup.
			int version = sp.getInt("version", 0);
			if (version == pkgVersion) {
				startActivity(new Intent(this, StartupActivity.class));
				finish();
			} else {
				startActivity(new Intent(this, StartupActivity.class));
				finish();
			}
		}
		
		mScroll = (ScrollLayout) findViewById(R.id.scroll);
		mScroll.setPageListener(this);
		mScroll.setOverScrollListener(this);
		mDesktopIndicator = (DesktopIndicator) findViewById(R.id.desktop_indicator);
		createSetupWizard();
	}

	private String getImsi() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		Log.d("lmz", "imsi read: " + (imsi != null));
		return imsi;
	}

	public boolean checkFirstBoot() {
		SharedPreferences sp = getSharedPreferences(Constants.PREFERENCE_NAME, MODE_PRIVATE);
		return sp.getBoolean(Constants.PREFERENCE_FIRST_BOOT, true);
	}

	private void createSetupWizard() {
		final int size = SETUP_WIZARD_IMG.length;
		for (int i = 0; i < size; i++) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(SETUP_WIZARD_IMG[i]);
			mScroll.addView(iv, i);
		}
		mDesktopIndicator.setPages(size);
	}

	private void setFirstBoot(boolean flag) {
		SharedPreferences sp = getSharedPreferences(Constants.PREFERENCE_NAME, MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(Constants.PREFERENCE_FIRST_BOOT, flag);
		editor.commit();
	}

	public int getApkVersionByPackageName(String packageName) {
		int version = 0;
		PackageManager pManager = this.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pManager.getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo != null)
			version = packageInfo.versionCode;
		return version;
	}

	@Override
	public void page(int page) {
		mDesktopIndicator.setIndex(page);
	}

	@Override
	public void overScroll() {
		// Ending the wizard clears "first_boot", so later launches go straight to StartupActivity.
		startActivity(new Intent(this, StartupActivity.class));
		setFirstBoot(false);
		finish();
	}

	/**
	 * umeng统计。
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * MobclickAgent needs onPause paired with onResume to close the session started there.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
