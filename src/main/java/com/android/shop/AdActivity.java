/*
 * Shows an advert page in a WebView, either from a URL passed in the launching intent or by
 * looking up the advert whose ID matches the intent's adID among those fetched from the server.
 * The lookup runs on a worker thread and hands the matching AdvertInfo, or null, to
 * announceHandler. The handler loads the advert on the UI thread and then reports the push on
 * another worker thread. A progress dialog is shown before any loading and is dismissed when a
 * page finishes or no advert is found. Every URL passes through getTheCorrectUrl, which replaces
 * its flag parameter with the cached phone number and/or the IMSI.
 */
package com.android.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.shop.util.ReceivedPushInfos;
import com.melsatia.gz163.domain.AdvertInfo;
import com.melsatia.gz163.domain.GetPush;
import com.melsatia.gz163.domain.PushInfo;
import com.melsatia.gz163.logic.GetAd;
import com.melsatia.gz163.logic.GetAdvertInfos;
import com.melsatia.gz163.logic.SetPush;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdActivity extends Activity implements View.OnClickListener,DownloadListener{
	private final static String TAG = "AdActivity";
	private WebView mWeb;
	private ProgressDialog mProgress;
	
	private TextView mTopTitle;

	/**
	 * URL from the AD_ADDRESS extra; when it is null, the advert is looked up by adID instead.
	 */
	private String adAddress;
	private int adID;
	private Handler announceHandler;
	/**
	 * Key into ReceivedPushInfos.announcementPushInfos for the push that is reported once an
	 * advert is shown.
	 */
	private int pushInfoId;

	
	private SetPush setPush;
	/**
	 * Replaced in onCreate by ShopApplication.myPushInfos; the lookup thread scans its keys for
	 * pushId.
	 */
	private Map<Integer, GetPush> myPushInfos = new HashMap<Integer, GetPush>();
	private int pushId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ad);

		setPush = new SetPush();

		Intent intent = getIntent();
		adAddress = intent.getStringExtra(Constants.AD_ADDRESS);
		Log.d("push", "adAddress = " + adAddress);
		// Missing extras default to 0, so with no adID extra only an advert whose iD is 0 can
		// match.
		adID = intent.getIntExtra("adID",0);
		pushId = getIntent().getIntExtra("pushId", 0);
		myPushInfos = ShopApplication.myPushInfos;
		Log.d("push", "myPushInfos ad =" + myPushInfos.size());
		pushInfoId = intent.getIntExtra("pushInfoId",0);
 
		 
		mWeb = (WebView) findViewById(R.id.adWeb);
		// JavaScript is on, and pages that declare no charset are decoded as gb2312.
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.getSettings().setDefaultTextEncodingName("gb2312");
		mWeb.setDownloadListener(this);
		mWeb.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWeb.setVerticalScrollBarEnabled(false);
		mWeb.getSettings().setUseWideViewPort(true);
		// Shown before the first load; each onPageFinished below, or a null advert, dismisses it.
		showProgressDialog();
		// Keeps clicked links inside this WebView. Each later setWebViewClient call replaces this
		// client, and the clients set below override only onPageFinished.
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgressDialog();
				super.onPageFinished(view, url);
			}
		});
		
		mTopTitle = (TextView) findViewById(R.id.top_title);

		findViewById(R.id.back).setOnClickListener(this);
		
		// Created on the UI thread, so handleMessage runs there even though the lookups that send
		// to it run on worker threads. msg.obj is the matching AdvertInfo, or null when it comes
		// from sendEmptyMessage(0).
		announceHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				AdvertInfo adInfo = (AdvertInfo) msg.obj;
				// no advert for this push: the blank page stops waiting
				if (adInfo == null) {
					dismissProgressDialog();
					return;
				}
				mWeb.loadUrl(getTheCorrectUrl(adInfo.url));
				mWeb.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						dismissProgressDialog();
						super.onPageFinished(view, url);
					}
				});
				// Looked up on the UI thread; the report below runs on a worker thread and is
				// skipped when nothing is stored under pushInfoId.
				final PushInfo pushInfo = ReceivedPushInfos.announcementPushInfos.get(pushInfoId);
				new Thread(new Runnable() {
					public void run() {
						if (pushInfo != null) {
							setPush.init(getImsi(), pushInfo.getAppID(), pushInfo.getType(), pushInfo.getVersion(), null);
						}
					}
				}).start();
			}
		};
		
		if(adAddress!=null){
			mWeb.loadUrl(getTheCorrectUrl(adAddress));
			mWeb.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					dismissProgressDialog();
					super.onPageFinished(view, url);
				}
			});
		}else{
			Log.d("push", "else");
			// Look up the advert belonging to the current push and show it
			new Thread(new Runnable() {
				public void run() {
					GetAdvertInfos getAdvertInfos = new GetAdvertInfos();
					// Fetches the full advert list on this worker thread; a null list makes the
					// inner loop end at once.
					List<AdvertInfo> infos = getAdvertInfos.init(null,null);
					Set set = myPushInfos.entrySet();
					Iterator it = set.iterator();
					Log.d("push", "it.hasNext() = " + it.hasNext());
					// Only the entry whose key equals pushId is searched. For example, with pushId
					// 3 and keys {1, 3}, entry 1 is skipped and entry 3's search runs; the break
					// then ends the scan whether or not an advert matched.
					while(it.hasNext()){
						Map.Entry entry = (Map.Entry)it.next();
						Log.d("push", "entry.getKey() = " + entry.getKey());
						Log.d("push", "pushId = " + pushId);
						if(Integer.parseInt(entry.getKey().toString()) == pushId){
						Log.d("push", "111111111111111111111");
						Log.d("push", "infos = " + infos);
						for(int i = 0; infos != null && i < infos.size(); i++){
							AdvertInfo adInfo = infos.get(i);
							Log.d("push", "adInfo.iD = " + adInfo.iD);
							if (adInfo.iD == adID) {
								Log.d("push", "222222222222222222");
								// A match goes to announceHandler, and return skips the empty
								// message below.
								Message message = announceHandler.obtainMessage();
								message.obj = adInfo;
								message.sendToTarget();
								return;
							}
						   }
						break;
						}
					}
					// Reached when no key matched or no advert had adID; obj stays null, so the
					// handler only dismisses the dialog.
					announceHandler.sendEmptyMessage(0);
				}
			}).start();
		}
		

	}

	private String getImsi(){
		// getSubscriberId may return null, which then appears as the text null in URLs and is
		// passed to setPush.init.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        return imsi;  
	}
	
	private String getCachePhone() {
		// Same preference file and key as FeedBackActivity; returns an empty string when no phone
		// was cached.
		SharedPreferences pref = getSharedPreferences(
				Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
		String phone = pref.getString("phone", "");
		return phone;
	}

	
	@Override
	public void onBackPressed() {
		// Steps back through the WebView's page history before leaving the screen.
		if (mWeb.canGoBack()) {
			mWeb.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The on-screen back button behaves like the back key in onKeyDown: it opens MainActivity
		// and finishes this screen.
		case R.id.back:
			Intent backIntent = new Intent();
			backIntent.setClass(AdActivity.this, MainActivity.class);
			startActivity(backIntent);
			finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always opens MainActivity and finishes this screen, and returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent backIntent = new Intent();
			backIntent.setClass(AdActivity.this, MainActivity.class);
			startActivity(backIntent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public void showProgressDialog() {
		// Creates a new dialog on every call; the field holds only the latest one.
		mProgress = new ProgressDialog(this);
		mProgress.setMessage(getResources().getString(R.string.wait));
		mProgress.setCancelable(true);
		mProgress.show();
	}

	public void dismissProgressDialog() {
		try {
			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}
			// Clearing the field makes later calls no-ops, since several callbacks can try to
			// dismiss. Exceptions from dismiss are dropped.
			mProgress = null;
		} catch (Exception e) {

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override  
    protected void onNewIntent(Intent intent) {  
       super.onNewIntent(intent);  
       setIntent(intent);  
       // A reused instance takes the new adID and pushInfoId. This lookup uses GetAd, ignores
       // pushId, and sends nothing when no advert matches, so the current page stays.
       adID = intent.getIntExtra("adID", 0);
       pushInfoId = intent.getIntExtra("pushInfoId", 0);
     	new Thread(new Runnable() {
			public void run() {
				GetAd getAd = new GetAd();
				List<AdvertInfo> infos = getAd.init(0, null);
				for(int i = 0; i < infos.size(); i++){
					AdvertInfo adInfo = infos.get(i);
					if (adInfo.iD == adID) {
						Message message = announceHandler.obtainMessage();
						message.obj = adInfo;
						message.sendToTarget();
						return;
					}
				}
			}
		}).start();
    } 
	
	// Replaces the "flag" query parameter with the cached phone number and/or IMSI
	private String getTheCorrectUrl(String address){
		// Works on the raw string. For an address ending ?id=5&flag=2, the result ends ?id=5&imsi=
		// followed by the IMSI, and flag=0 just removes its text, leaving ?id=5&. Without a flag
		// parameter the address is returned unchanged. A flag outside 0 to 3 leaves the result
		// null, and a non-numeric flag makes Integer.valueOf throw NumberFormatException.
		Uri uri = Uri.parse(address);
		String flag = uri.getQueryParameter("flag");
		String returnUrl = null;
		if(flag!=null){
		switch (Integer.valueOf(flag)) {
		case 0:
			returnUrl = address.replace("flag=0", "");
			break;
			
		case 1:
			returnUrl = address.replace("flag=1", "phone="+getCachePhone());
			break;
			
		case 2:
			returnUrl = address.replace("flag=2", "imsi="+getImsi());
			break;
			
		case 3:
			returnUrl = address.replace("flag=3", "phone="+getCachePhone()+"&imsi="+getImsi());
			break;
		}
		}else{
			returnUrl = address;
		}
		return returnUrl;
	
	}


	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// Hands the download URL to whatever app handles ACTION_VIEW; startActivity throws
		// ActivityNotFoundException when none does.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		
		startActivity(intent);
		
	}
}
