package com.android.shop;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.shop.util.AsynLogin;
import com.android.shop.util.AsyncRegistration;
import com.melsatia.gz163.domain.AdvertInfo;
import com.melsatia.gz163.logic.GetPhoneFromIMSI;
import com.melsatia.gz163.logic.GetRegistSms;
import com.melsatia.gz163.logic.GetUserArticle;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX.Req;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Profile screen: shows the signed-in state, daily sign-in points, one ad link and sharing
 * buttons. Login and sign-in are keyed by the SIM's subscriber ID.
 */
public class MyInfoActivity extends Activity implements OnClickListener {
	private LinearLayout yidenglu, weidenglu;
	private ImageView imgBtnLogin, imgBtnQiandao, imgLineAd;
	private TextView txtQin, txtQin2, txtQin3, txtNum, txtNum2, txtFenshu,
			txtJifen, txtAd;
	private String imsi;
	private String phoneNum;
	private String stateNum;
	private String userArticle;
	private String phoneInfo;
	private Button btnBack;

	private ImageView img_weixin, img_pengyouquan, img_weibo, img_tengxun;
	private String link;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题。
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myinfo);
		// 创建WXAPI。
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");

		yidenglu = (LinearLayout) findViewById(R.id.yidenglu);
		weidenglu = (LinearLayout) findViewById(R.id.weidenglu);
		imgBtnLogin = (ImageView) findViewById(R.id.img_btn_Login);
		imgBtnQiandao = (ImageView) findViewById(R.id.img_btn_qiandao);
		txtFenshu = (TextView) findViewById(R.id.txt_fenshu);
		txtJifen = (TextView) findViewById(R.id.txt_jifen);
		txtAd = (TextView) findViewById(R.id.txtAd);
		imgLineAd = (ImageView) findViewById(R.id.img_line_ad);

		img_weixin = (ImageView) findViewById(R.id.img_weixin);
		img_pengyouquan = (ImageView) findViewById(R.id.img_pengyouquan);
		img_weibo = (ImageView) findViewById(R.id.img_weibo);
		img_tengxun = (ImageView) findViewById(R.id.img_tengxun);

		img_weixin.setOnClickListener(this);
		img_pengyouquan.setOnClickListener(this);
		img_weibo.setOnClickListener(this);
		img_tengxun.setOnClickListener(this);

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneNum = "";
		stateNum = "";
		// The subscriber ID may be null without a SIM or permission. It is passed on as is.
		phoneInfo = tm.getSubscriberId();
		imsi = tm.getSubscriberId();

		// The points total is fetched synchronously on the UI thread. It must be a decimal integer
		// string because the sign-in handler parses it.
		GetUserArticle getUserArticle = new GetUserArticle();
		userArticle = getUserArticle.init(imsi, null);
		txtFenshu.setText(userArticle);

		// Only the entry with iD 44 is shown. A non-matching entry hides the ad until a match is
		// found, so the ad is visible only if some entry matches. An empty list leaves the
		// layout's default visibility.
		if (ShopApplication.adInfos != null) {
			for (AdvertInfo adinfo : ShopApplication.adInfos) {
				if (adinfo.iD == 44) {

					txtAd.setText(adinfo.advertName);
					txtAd.setVisibility(View.VISIBLE);
					imgLineAd.setVisibility(View.VISIBLE);
					txtAd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					link = adinfo.url;
					break;
				}
				txtAd.setVisibility(View.GONE);
				imgLineAd.setVisibility(View.GONE);
			}
		} else {
			txtAd.setVisibility(View.GONE);
		}

		txtAd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyInfoActivity.this, AdActivity.class);
				intent.putExtra("ad_address", link);
				startActivity(intent);
			}
		});

		// Registration payload, comma separated: subscriber ID, operator name, then two fixed
		// tokens. For example "<imsi>,<operator>,lxqc001,10005". It is sent only by
		// refreshLogin.
		phoneInfo += "," + tm.getSimOperatorName();
		phoneInfo += ",lxqc001";
		phoneInfo += ",10005";

		// A cached number other than "" or "0" means the user is already logged in, so the
		// logged-in panel is shown without a network call.
		String phone = getCachePhone();

		if (!phone.equals("") && phone != null && !phone.equals("0")) {
			weidenglu.setVisibility(View.GONE);
			yidenglu.setVisibility(View.VISIBLE);
			txtQin = (TextView) findViewById(R.id.txtQin);
			txtQin2 = (TextView) findViewById(R.id.txtQin2);
			txtQin3 = (TextView) findViewById(R.id.txtQin3);
			txtNum = (TextView) findViewById(R.id.txtNum);
			txtNum2 = (TextView) findViewById(R.id.txtNum2);
			txtQin2.setVisibility(View.GONE);
			txtQin3.setVisibility(View.GONE);
			txtNum2.setVisibility(View.VISIBLE);
			txtNum2.setText(phone);
			txtQin.setText("亲~你已登录");
			txtNum.setText("登录号码:");
			imgBtnLogin.setVisibility(View.GONE);
		} else {
			weidenglu.setVisibility(View.VISIBLE);
			yidenglu.setVisibility(View.GONE);
			imgBtnQiandao.setVisibility(View.GONE);
			txtFenshu.setVisibility(View.GONE);
			txtJifen.setVisibility(View.GONE);
		}

		imgBtnQiandao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The handler is created on the UI thread, so toasts and view updates in
				// handleMessage run there even though the worker thread posts to it.
				final Handler mhandler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// Server codes: 0 means the operator or region is not eligible, 1 means
						// points were awarded, 4 means already signed in today, 5 means the server
						// is busy. Any other code shows nothing.
						if (msg.what == 0) {
							Toast.makeText(MyInfoActivity.this,
									"移动、联通、非贵州省内电信用户暂不能参与签到活动！",
									Toast.LENGTH_SHORT).show();
						} else if (msg.what == 1) {
							Toast.makeText(MyInfoActivity.this,
									"恭喜获得今日5分签到积分奖励!", Toast.LENGTH_SHORT)
									.show();
							// Only the display changes; userArticle keeps the old total. For
							// example "12" shows 17.
							int num = Integer.parseInt(userArticle) + 5;
							txtFenshu.setText(num + "");
						} else if (msg.what == 4) {
							Toast.makeText(MyInfoActivity.this, "今日已签到！",
									Toast.LENGTH_SHORT).show();
						} else if (msg.what == 5) {
							Toast.makeText(MyInfoActivity.this, "服务器正忙！请稍后再试！",
									Toast.LENGTH_SHORT).show();
						}
					}
				};
				// AsyncTask.get() blocks until the result arrives. The wait runs on this thread so
				// the UI thread is not blocked.
				new Thread(new Runnable() {
					public void run() {
						AsyncRegistration asyncRegistration = new AsyncRegistration(
								imsi);
						asyncRegistration.execute((Integer[]) null);
						try {
							stateNum = asyncRegistration.get();
							if ("0".equals(stateNum)) {
								Message msg = mhandler.obtainMessage(0);
								msg.sendToTarget();
							} else if ("1".equals(stateNum)) {
								Message msg = mhandler.obtainMessage(1);
								msg.sendToTarget();
							} else if ("4".equals(stateNum)) {
								Message msg = mhandler.obtainMessage(4);
								msg.sendToTarget();
							} else if ("5".equals(stateNum)) {
								Message msg = mhandler.obtainMessage(5);
								msg.sendToTarget();
							}
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						} catch (ExecutionException e2) {
							e2.printStackTrace();
						}
					}
				}).start();
			}
		});

		imgBtnLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Handler mhandler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg.what == 0) {
							weidenglu.setVisibility(View.GONE);
							yidenglu.setVisibility(View.VISIBLE);
							txtQin = (TextView) findViewById(R.id.txtQin);
							txtQin2 = (TextView) findViewById(R.id.txtQin2);
							txtQin3 = (TextView) findViewById(R.id.txtQin3);
							txtNum = (TextView) findViewById(R.id.txtNum);
							txtNum2 = (TextView) findViewById(R.id.txtNum2);
							txtQin2.setVisibility(View.GONE);
							txtQin3.setVisibility(View.GONE);
							txtNum2.setVisibility(View.VISIBLE);
							txtNum2.setText(getCachePhone());
							txtQin.setText("亲~你已登录");
							txtNum.setText("登录号码:");
							txtJifen.setVisibility(View.VISIBLE);
							txtFenshu.setVisibility(View.VISIBLE);
							imgBtnQiandao.setVisibility(View.VISIBLE);
							imgBtnLogin.setVisibility(View.GONE);
						} else if (msg.what == 1) {
							weidenglu.setVisibility(View.VISIBLE);
							yidenglu.setVisibility(View.GONE);
							imgBtnLogin.setVisibility(View.VISIBLE);
							refreshLogin();
						}
					}
				};

				new Thread(new Runnable() {
					public void run() {
						AsynLogin asynLogin = new AsynLogin(imsi);
						asynLogin.execute((Integer[]) null);
						try {
							// "0", "", and the SOAP empty marker "anyType{}" mean no number is
							// bound to this SIM. Only a real number is cached and switches the
							// panel.
							phoneNum = asynLogin.get();
							if (phoneNum == null || phoneNum.equals("0")
									|| phoneNum.equals("")
									|| phoneNum.equals("anyType{}")) {
								Message msg = mhandler.obtainMessage(1);
								msg.sendToTarget();
							} else {
								cachePhone(phoneNum);
								Message msg = mhandler.obtainMessage(0);
								msg.sendToTarget();
							}
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						} catch (ExecutionException e2) {
							e2.printStackTrace();
						}
					}
				}).start();
			}
		});

		btnBack = (Button) findViewById(R.id.back);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyInfoActivity.this.finish();
			}
		});

	}

	private String getCacheSmsNum() {
		SharedPreferences sp = getSharedPreferences(Constants.PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString("dksmsnum", "");
	}

	/**
	 * Runs after a failed login. It asks the server again for the number bound to the subscriber
	 * ID. "0" means no record, so a registration SMS is sent if a target number is cached.
	 */
	protected void refreshLogin() {
		// The server is asked off the UI thread; the answer is shown on it.
		new Thread(new Runnable() {
			public void run() {
				GetPhoneFromIMSI getPhoneFromIMSI = new GetPhoneFromIMSI();
				final String phone = getPhoneFromIMSI.init(imsi, false, null);
				// The target number is asked of the server once and cached.
				if ("0".equals(phone) && getCacheSmsNum().equals("")) {
					getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
							.putString("dksmsnum", new GetRegistSms().init(null)).commit();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						refreshLogin(phone);
					}
				});
			}
		}).start();
	}

	private void refreshLogin(String phone) {
		Log.d("dkmsg", "cachePhone");
		if ("0".equals(phone)) {// 没数据
			try {
				// With no target number cached, nothing is sent, but the log lines still run.
				if (getCacheSmsNum() != null && !getCacheSmsNum().equals("")) {
					sendSMS(getCacheSmsNum(), phoneInfo);
				}
				Log.d("dkmsg", "发送注册短信");
				Log.d("dkmsg", "phoneInfo = " + phoneInfo);
			} catch (Exception e) {
				Toast.makeText(this, "注册短信发送失败，请稍后重新启动！",
						Toast.LENGTH_LONG).show();
			}
		} else if (phone == null || phone.equals("") || phone.equals("0") || phone.equals("1")) {
			Toast.makeText(this, "登录失败!请检查网络!", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "登录成功!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns "" when nothing is cached. Callers treat "" and "0" as logged out.
	 */
	private String getCachePhone() {
		SharedPreferences sp = getSharedPreferences(Constants.PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString("phone", "");
	}

	/**
	 * 缓存数据。
	 * 
	 * @param phone
	 */
	private void cachePhone(String phone) {
		SharedPreferences sp = getSharedPreferences(Constants.PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("phone", phone);
		editor.commit();
	}

	// 调用发短信功能
	public void sendSMS(String phonenumber, String msg) {
		SmsManager smsManager = SmsManager.getDefault();

		PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0,
				new Intent(), 0);

		if (msg.length() >= 70) {
			List<String> divideContents = smsManager.divideMessage(msg);
			for (String text : divideContents) {
				smsManager.sendTextMessage(phonenumber, null, text, sentIntent,
						null);
			}
		} else {
			smsManager.sendTextMessage(phonenumber, null, msg, sentIntent, null);
		}
		Toast.makeText(this, "发送成功！", Toast.LENGTH_LONG).show();
	}

	/**
	 * 判断设备上是否安装微信客户端。
	 * 
	 * @return
	 */
	private boolean isWeixinInstalled() {
		PackageManager pm = this.getPackageManager();
		List<PackageInfo> packinfos = pm.getInstalledPackages(0);
		boolean isPresence = false;
		PackageInfo pi;
		for (int i = 0; i < packinfos.size(); i++) {
			pi = packinfos.get(i);
			if (pi.applicationInfo.packageName.equals("com.tencent.mm")) {
				isPresence = true;
				break;
			}
		}
		return isPresence;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * 微信好友。
		 */
		case R.id.img_weixin:
			// This only warns. The share request is still built and sent.
			if (!isWeixinInstalled()) {
				Toast.makeText(this, "尚未安装微信客户端", Toast.LENGTH_LONG).show();
			}

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://wap.shop.example/";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "乐享其城";
			msg.description = "嘿，你还没下载乐享其城么？你难道不想高端大气上档次么？";
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.send_to_wx_logo);
			msg.thumbData = Util.bmpToByteArray(thumb, true);

			Req req = new Req();
			// The transaction tag is type plus the current milliseconds, e.g. "webpage1234". Two
			// requests in the same millisecond get the same tag.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// WXSceneSession sends to a chat. The Moments button uses WXSceneTimeline with the
			// same page and a shorter description.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
			break;
		/**
		 * 微信朋友圈。
		 */
		case R.id.img_pengyouquan:
			if (!isWeixinInstalled()) {
				Toast.makeText(this, "尚未安装微信客户端", Toast.LENGTH_LONG).show();
			}
			WXWebpageObject webpagePyq = new WXWebpageObject();
			webpagePyq.webpageUrl = "http://wap.shop.example/";
			WXMediaMessage msgPyq = new WXMediaMessage(webpagePyq);
			msgPyq.title = "乐享其城";
			msgPyq.description = "乐享其城";
			Bitmap thumbPyq = BitmapFactory.decodeResource(getResources(),
					R.drawable.send_to_wx_logo);
			msgPyq.thumbData = Util.bmpToByteArray(thumbPyq, true);
			Req reqPyq = new Req();
			reqPyq.transaction = buildTransaction("webpage");
			reqPyq.message = msgPyq;
			reqPyq.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(reqPyq);
			break;
		/**
		 * 微博。
		 */
		case R.id.img_weibo:
			Toast.makeText(this, "正在建设中...", Toast.LENGTH_SHORT).show();
			break;
		/**
		 * 腾讯微博。
		 */
		case R.id.img_tengxun:
			Toast.makeText(this, "正在建设中...", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	/**
	 * A null type yields the bare millisecond count.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
