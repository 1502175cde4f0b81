/*
 * Bill-lookup home screen. Each category tile opens ListActivity with its bill type, and the
 * system tile opens SystemActivity. On creation it starts ServicePU unless the Advert preference
 * turned it off, then asks Version for an update and offers it in a dialog.
 */
package com.android.shop.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cynelor.yicha.R;

import activities.ListActivity;
import activities.SystemActivity;
import filesystem.ServicePU;
import model.UpdateInfo;
import model.Version;
import utility.BillType;

/**
 * 翼查首页：各类账单的入口和系统设置；启动账单通知服务，检查新版本。
 */
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Each row pairs a tile's view id with its bill type; a new category needs one row here, and
	 * onCreate and onClick pick it up.
	 */
	private static final int[][] CATEGORIES = { { R.id.cat_dianfei, BillType.Typedf },
			{ R.id.cat_ranqi, BillType.Typerq }, { R.id.cat_shuifei, BillType.Typesf },
			{ R.id.cat_dianxin, BillType.Typedx }, { R.id.cat_liuliang, BillType.Typell },
			{ R.id.cat_gongjijin, BillType.Typegjj }, { R.id.cat_shebao, BillType.Typesb },
			{ R.id.cat_shishebao, BillType.Typessb } };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yicha_activity_main);
		for (int[] category : CATEGORIES) {
			findViewById(category[0]).setOnClickListener(this);
		}
		findViewById(R.id.cat_xitong).setOnClickListener(this);

		// The notification service runs unless the system page stopped it (flag 0).
		if (getSharedPreferences("Advert", MODE_PRIVATE).getInt("AdvertId", 1) != 0) {
			// The default of 1 means a preference never written still starts the service.
			startService(new Intent(this, ServicePU.class));
		}

		// Version gets this activity's context before checkUpdate is called.
		Version.setContext(this);
		Version.checkUpdate(new Version.Listener() {
			@Override
			public void onResult(final UpdateInfo info) {
				// Nothing is shown for a null result or a version not above the installed code.
				// Example: server 12 against installed 12 shows nothing, 13 offers the update.
				if (info == null || info.version <= Version.getVersionCode()) {
					return;
				}
				// onResult may not be on the UI thread, so building the dialog is sent there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						offerUpdate(info);
					}
				});
			}
		});
	}

	private void offerUpdate(final UpdateInfo info) {
		new AlertDialog.Builder(this).setTitle("发现新版本").setMessage(info.updateDetail)
				.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Version.downloadAndInstall(info.file, false);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	@Override
	public void onClick(View v) {
		// The system tile is handled first; other ids are matched against every row, and an id in
		// no row does nothing.
		if (v.getId() == R.id.cat_xitong) {
			SystemActivity.start(this);
			return;
		}
		for (int[] category : CATEGORIES) {
			if (category[0] == v.getId()) {
				ListActivity.start(this, category[1]);
			}
		}
	}
}
