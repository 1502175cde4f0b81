/*
 * Shows one app's name, its detail rows and screenshot thumbnails, and handles ordering it. For
 * apps that need registration, an unbound user first binds an 11-character phone number, and a
 * successful bind continues straight into the purchase. A successful purchase marks the app paid
 * both in the content provider and in ShopApplication.appInfos.
 */
package com.android.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.shop.db.Provider;
import com.android.shop.util.RequestHelper;
import com.android.shop.util.ThreadPool;
import com.android.shop.util.Utils;
import com.melsatia.gz163.domain.AppApkInfosEntity;
import com.melsatia.gz163.domain.AppContextInfo;
import com.melsatia.gz163.domain.AppInfo;
import com.melsatia.gz163.logic.GetApkDetial;

import java.util.ArrayList;
import java.util.List;

/**
 * 订购页面：应用的介绍和截图，订购（需要注册的应用先绑定手机号）。
 */
public class SubscribeActivity extends Activity implements View.OnClickListener {
	/**
	 * Runs on the UI thread; used to add thumbnails fetched by the pool task.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * 0 when the intent carries no id.
	 */
	private int mAppId;
	private boolean mIsRegistration;
	/**
	 * Receives one ImageView per screenshot, in server order.
	 */
	private LinearLayout mShots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.subscribe);
		Intent intent = getIntent();
		mAppId = intent.getIntExtra(Constants.INTENT_KEY_APP_ID, 0);
		mIsRegistration = intent.getBooleanExtra(Constants.APP_IS_REGISTRATION, false);
		// Every entry with a matching id sets the name; with no match the layout's text stays.
		for (AppInfo app : ShopApplication.appInfos) {
			if (app.iD == mAppId) {
				((TextView) findViewById(R.id.app_name)).setText(app.appName);
			}
		}
		mShots = (LinearLayout) findViewById(R.id.myImageScrollView);
		findViewById(R.id.subscribe).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);

		RequestHelper.getInstances().postRequest(mAppId, Constants.TYPE_DETAIL, "",
				new RequestHelper.OnCompleteListener() {
					@Override
					@SuppressWarnings("unchecked")
					public void onComplete(Object result) {
						// A null result leaves the detail text untouched.
						if (result == null) {
							return;
						}
						// Each row becomes a name：value line. Example: two rows give
						// "大小：2M\n版本：1.0"; trim drops the last newline.
						StringBuilder sb = new StringBuilder();
						for (AppContextInfo info : (List<AppContextInfo>) result) {
							sb.append(info.name).append("：").append(info.value).append('\n');
						}
						((TextView) findViewById(R.id.app_msg)).setText(sb.toString().trim());
					}
				});
		loadScreenshots();
	}

	/**
	 * Fetches the screenshot list off the UI thread and downloads the thumbnails one at a time on
	 * that same thread, posting each to the UI as it arrives.
	 */
	private void loadScreenshots() {
		ThreadPool.getInstance().executeTask(new Runnable() {
			@Override
			public void run() {
				List<AppApkInfosEntity> shots = new GetApkDetial().init(mAppId,
						RequestHelper.getInstances().getImsi(), null);
				if (shots == null) {
					return;
				}
				// All big-picture paths are collected before any thumbnail is posted, so every
				// click handler sees the full list.
				final ArrayList<String> paths = new ArrayList<String>();
				for (int i = 0; i < shots.size(); i++) {
					paths.add(shots.get(i).getImagePathBig());
				}
				for (int i = 0; i < shots.size(); i++) {
					final int tag = i;
					// A failed download gives null, and an empty ImageView is still added so view
					// order and tag stay in step with paths.
					final Bitmap thumb = Utils.downLoadBitmapForAndroid4(shots.get(i).getImagePath());
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ImageView iv = new ImageView(SubscribeActivity.this);
							if (thumb != null) {
								iv.setImageBitmap(thumb);
							}
							iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent big = new Intent(SubscribeActivity.this, BigPicActivity.class);
									// BigPicActivity gets the tapped path, all paths and the
									// index, so it can page from the tapped picture.
									big.putExtra("path", paths.get(tag));
									big.putStringArrayListExtra("paths", paths);
									big.putExtra("tag", tag);
									startActivity(big);
								}
							});
							mShots.addView(iv);
						}
					});
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only back and subscribe are registered, so every other click here comes from the
		// subscribe button.
		if (v.getId() == R.id.back) {
			finish();
		} else if (mIsRegistration && !RequestHelper.getInstances().isValidUser()) {
			showRegisterDialog();
		} else {
			buy();
		}
	}

	private void showRegisterDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.register_dialog);
		final EditText phoneEdit = (EditText) dialog.findViewById(R.id.registerPhone);
		dialog.findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phone = phoneEdit.getText().toString().trim();
				// The trimmed text must be exactly 11 characters; otherwise a toast appears and
				// the dialog stays open for another try.
				if (phone.length() != 11) {
					Toast.makeText(SubscribeActivity.this, R.string.phoneError, Toast.LENGTH_SHORT).show();
					return;
				}
				// The dialog closes before the bind request is answered, so a failure shows only
				// as a toast.
				dialog.dismiss();
				RequestHelper.getInstances().postRequest(phone, Constants.TYPE_BINDPHONE,
						RequestHelper.getInstances().getImsi(), new RequestHelper.OnCompleteListener() {
							@Override
							public void onComplete(Object result) {
								// Only Boolean.TRUE counts; null or any other object means the
								// bind failed.
								if (!Boolean.TRUE.equals(result)) {
									Toast.makeText(SubscribeActivity.this, R.string.hasBindPhoneFailed,
											Toast.LENGTH_SHORT).show();
									return;
								}
								// Saved under the key StartupActivity reads, and handed to
								// RequestHelper, before buying, so the purchase follows a
								// completed bind.
								getSharedPreferences(Constants.PREFERENCE_NAME, MODE_PRIVATE).edit()
										.putString("phone", phone).commit();
								RequestHelper.getInstances().setPhoneNumber(phone);
								Toast.makeText(SubscribeActivity.this, R.string.hasBindPhoneSuccess,
										Toast.LENGTH_SHORT).show();
								buy();
							}
						});
			}
		});
		dialog.show();
	}

	private void buy() {
		RequestHelper.getInstances().postRequest(mAppId, Constants.TYPE_BUY_APP, "",
				new RequestHelper.OnCompleteListener() {
					@Override
					public void onComplete(Object result) {
						// Only Boolean.TRUE counts as a purchase; anything else shows a toast and
						// keeps the screen open.
						if (!Boolean.TRUE.equals(result)) {
							Toast.makeText(SubscribeActivity.this, R.string.subscribe_failed,
									Toast.LENGTH_SHORT).show();
							return;
						}
						ContentValues values = new ContentValues();
						values.put("app_is_paid", Constants.APP_PAID);
						// Marks only the row whose app_id equals mAppId as paid.
						getContentResolver().update(Provider.CONTENT_URI_APP, values,
								"app_id=?", new String[] { String.valueOf(mAppId) });
						for (AppInfo app : ShopApplication.appInfos) {
							if (app.iD == mAppId) {
								// The in-memory copy gets state 1 as well, so screens reading
								// ShopApplication.appInfos see the purchase without reloading.
								app.state = 1;
							}
						}
						// Notifies after the update so observers of CONTENT_URI_APP reread the new
						// paid flag.
						getContentResolver().notifyChange(Provider.CONTENT_URI_APP, null);
						Toast.makeText(SubscribeActivity.this, R.string.subscribe_success,
								Toast.LENGTH_SHORT).show();
						finish();
					}
				});
	}
}
