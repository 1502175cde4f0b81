/*
 * Shows one app's stored records as swipeable pages, one page per month, with a DesktopIndicator
 * tracking the current page. onCreate reads the app id, type and name from the Intent, sets the
 * title from the app table and renders any rows already in the XML table. It then posts a request
 * through RequestHelper; the callback either stores the returned rows and re-renders from the
 * database, or shows a placeholder when no page exists. Rendering groups rows by their month
 * timestamp, builds one text block per group and inflates one page view per group into the
 * ScrollLayout. ScrollLayout page changes update the indicator, and every onStop submits a
 * LeaveApp task for the same app id.
 */
package com.android.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.shop.db.Provider;
import com.android.shop.util.RequestHelper;
import com.android.shop.util.ThreadPool;
import com.android.shop.view.DesktopIndicator;
import com.android.shop.view.ScrollLayout;
import com.melsatia.gz163.domain.AppContextInfo;
import com.melsatia.gz163.logic.LeaveApp;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlActivity extends Activity implements View.OnClickListener, ScrollLayout.PageListener {
	private static final String TAG = "XmlActivity";
	
	private ContentResolver mResolver;
	private ScrollLayout mScrollLayout;
	private TextView mTopTitle;
	
	/**
	 * -1 when the Intent has no "app_id" extra; it keys the app-table and XML-table queries and
	 * the LeaveApp call.
	 */
	private int mAppId;
	/**
	 * Never null after onCreate, so the indexOf checks that pick a renderer or placeholder text
	 * always have a string to search.
	 */
	private String mAppName;
	private DesktopIndicator mDesktopIndicator;
	/**
	 * A fresh dialog is created on each show and the field is reset to null on dismiss.
	 */
	private ProgressDialog mProgress;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xml_detail);
		mResolver = getContentResolver();
		mDesktopIndicator = (DesktopIndicator) findViewById(R.id.desktop_indicator);
		
		Intent intent = getIntent();
		mAppId = intent.getIntExtra("app_id", -1);
		int type = intent.getIntExtra("app_type", -1);
		// Falls back to an empty string, which matches none of the name checks, so such apps get
		// the generic layout and texts.
		mAppName = intent.getStringExtra("app_name") != null ? intent.getStringExtra("app_name") : "";
		
		mScrollLayout = (ScrollLayout) findViewById(R.id.layout);
		// Registering here makes ScrollLayout call page() on each page change so the indicator
		// follows swipes.
		mScrollLayout.setPageListener(this);
		mTopTitle = (TextView) findViewById(R.id.top_title);
		
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.unsubscribe).setOnClickListener(this);
		
		// Only the title comes from the database; mAppName keeps the Intent value, and that value
		// drives every later layout choice.
		setupAppInfo(mAppId);
		/* 先加载本地 xml */
		loadLocalXml();
		/* post */
		showProgressDialog();
		// Cached rows were rendered just before this call, so stored months are visible while the
		// request runs; the callback renders again or adds a placeholder.
		RequestHelper.getInstances().postRequest(mAppId, type, "", new RequestHelper.OnCompleteListener() {
			
			@Override
			public void onComplete(Object result) {
				dismissProgressDialog();
				List<AppContextInfo> infos = (List<AppContextInfo>) result;
				// On a null or empty result the cached pages stay as they are; a placeholder is
				// added only when no page exists.
				if(infos == null || infos.size() == 0) {
					Log.d(TAG, "empty xml data");
					// Zero children means the cache had no rows or every cached month was blank.
					if (mScrollLayout.getChildCount() == 0) {
						 View v = null;
						    LinearLayout layout = new LinearLayout(XmlActivity.this);
						    layout.setOrientation(LinearLayout.VERTICAL);
						    layout.setGravity(Gravity.CENTER_VERTICAL);
						// Names containing the R.string.shebao text get noInfo plus
						// shebaoQueryHint, names containing R.string.gongjijin text get noInfo
						// plus gongjijinQueryHint, and all others get noInfo alone.
						if(mAppName.indexOf(getResources().getString(R.string.shebao)) != -1) {
						    TextView text = new TextView(XmlActivity.this);
						    text.setTextColor(Color.RED);
						    text.setTextSize(20);
						    text.setGravity(Gravity.CENTER_HORIZONTAL
						            | Gravity.CENTER_VERTICAL);
						    text.setText(getResources().getString(
						            R.string.noInfo));
						    
						    TextView hint = new TextView(XmlActivity.this);
						    hint.setTextColor(Color.argb(255, 75, 75, 75));
						    hint.setTextSize(16);
						    hint.setGravity(Gravity.CENTER_HORIZONTAL
						            | Gravity.CENTER_VERTICAL);
						    hint.setText(getResources().getString(
						            R.string.shebaoQueryHint));
						    hint.setPadding(0, 10, 0, 0);
						    layout.addView(text);
						    layout.addView(hint);
							
						    v = layout;
						} else if(mAppName.indexOf(getResources().getString(R.string.gongjijin)) != -1) {
							TextView text = new TextView(XmlActivity.this);
						    text.setTextColor(Color.RED);
						    text.setTextSize(20);
						    text.setGravity(Gravity.CENTER_HORIZONTAL
						            | Gravity.CENTER_VERTICAL);
						    text.setText(getResources().getString(
						            R.string.noInfo));
						    TextView hint = new TextView(XmlActivity.this);
						    hint.setTextColor(Color.argb(255, 75, 75, 75));
						    hint.setTextSize(16);
						    hint.setGravity(Gravity.CENTER_HORIZONTAL
						            | Gravity.CENTER_VERTICAL);
						    hint.setPadding(0, 10, 0, 0);
						    hint.setText(getResources().getString(
						            R.string.gongjijinQueryHint));
							
							layout.addView(text);
							layout.addView(hint);
							v = layout;
						} else {
							TextView textView = new TextView(XmlActivity.this);
							textView.setTextColor(Color.RED);
							textView.setTextSize(20);
							textView.setGravity(Gravity.CENTER_HORIZONTAL
									| Gravity.CENTER_VERTICAL);
							textView.setText(getResources().getString(
									R.string.noInfo));
							
							layout.addView(textView);
							v = layout;
						}
							
						if (v != null) {
							mScrollLayout.addView(v);
						}
					}
					return;
				} else {
					// Rows are stored first and then reloaded, so the pages shown always come from
					// the table, merging new months with older cached ones.
					updateToDb(infos);
					loadLocalXml();
					
					// Still empty after the reload means every month group was all blank, so a
					// name-specific "no info" label is shown instead.
					if (mScrollLayout.getChildCount() == 0) {
						TextView textView = new TextView(XmlActivity.this);
						textView.setTextColor(Color.RED);
						textView.setTextSize(24);
						textView.setGravity(Gravity.CENTER_HORIZONTAL
								| Gravity.CENTER_VERTICAL);
						if(mAppName.indexOf(getResources().getString(R.string.shebao)) != -1) {
							textView.setText(getResources().getString(
											R.string.shebaoNoInfo));
						} else if(mAppName.indexOf(getResources().getString(R.string.gongjijin)) != -1) {
							textView.setText(getResources().getString(
											R.string.gongjijinNoInfo));
						} else {
							textView.setText(getResources().getString(
											R.string.nothing));
						}
						
						mScrollLayout.addView(textView);
					}
				}
			}
		});
	}

	/**
	 * Reads the first app row with this app_id and puts its app_name in the title; with no row the
	 * title keeps its layout value. The cursor is closed on both paths.
	 */
	private void setupAppInfo(int appId) {
		String appSelection = "app_id=" + appId;
		Cursor c = getContentResolver().query(Provider.CONTENT_URI_APP,
				null, appSelection, null, null);
		if(c == null || c.getCount() <= 0) {
			if (c != null) c.close();
			return;
		}
		c.moveToFirst();
		String appName = c.getString(c.getColumnIndex("app_name"));
		mTopTitle.setText(appName);
		
		c.close();
	}
	
	public void showProgressDialog() {
		mProgress = new ProgressDialog(this);
		mProgress.setMessage(getResources().getString(R.string.wait));
		// Cancelable, so the user can close the dialog while the request keeps running; the
		// callback's dismiss then finds it not showing.
		mProgress.setCancelable(true);
		mProgress.show();
	}
	
	/**
	 * Any exception from dismiss is ignored, and the null reset makes a second call do nothing.
	 */
	public void dismissProgressDialog() {
		try {
			if(mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}
			mProgress = null;
		}catch(Exception e) {
			
		}
	}
	
	/**
	 * Uses only the first item's month timestamp as the duplicate check: if any row already has
	 * that xml_month and app_id, the whole batch is skipped. For example, with stored rows for
	 * month M and a batch whose first item is in M, nothing is inserted.
	 */
	private void updateToDb(List<AppContextInfo> infos) {
		Log.d(TAG, "insert new xml content");
		if(infos == null || infos.size() <= 0) {
			return;
		}
		Cursor cursor = mResolver.query(Provider.CONTENT_URI_XML, null,
				"xml_month=? AND app_id=?",
				new String[] {
						String.valueOf(infos.get(0).getCrateTime().getTime()),
						String.valueOf(mAppId) }, null);
		int stored = cursor.getCount();
		cursor.close();
		if (stored != 0) {
			// 本地已存在
		} else {
			// Each item becomes one row, with its month stored as epoch milliseconds in xml_month.
			for(AppContextInfo info : infos) {
				ContentValues values = new ContentValues();
				values.put("xml_name", info.name);
				values.put("xml_value", info.value);
				values.put("xml_month", info.getCrateTime().getTime());
				values.put("xml_order", info.orderByID);
				values.put("app_id", mAppId);
				mResolver.insert(Provider.CONTENT_URI_XML, values);
			}
		}
	}
	
	/**
	 * Loads every row for the app sorted by _id, then xml_order, and hands them to one of two
	 * renderers. With no rows it returns before either renderer runs, so existing pages or
	 * placeholders stay.
	 */
	private void loadLocalXml() {
		String xmlSelection = "app_id=" + mAppId;
		Cursor c = mResolver.query(Provider.CONTENT_URI_XML, null, xmlSelection,
				null, "_id ASC, xml_order");
		if(c == null || c.getCount() <= 0) {
			if (c != null) c.close();
			return;
		}
		List<AppContextInfo> infos = new ArrayList<AppContextInfo>();
		while(c.moveToNext()){
			AppContextInfo info = new AppContextInfo();
			info.orderByID = c.getInt(c.getColumnIndex("xml_order"));
			info.name = c.getString(c.getColumnIndex("xml_name"));
			info.value = c.getString(c.getColumnIndex("xml_value"));
			// xml_month holds milliseconds, so the Date rebuilt here equals the one stored and
			// grouping by getTime() still matches.
			info.crateTime = new Date(c.getLong(c.getColumnIndex("xml_month")));
			infos.add(info);
		}
		
		c.close();
		// Names containing this fixed label use the fixed-order renderer; all others use
		// setupPageView.
		if(mAppName != null && mAppName.indexOf("话费查询") != -1) {
			fillUpPhoneBill(infos);
		} else {
			setupPageView(infos);
		}
	}
	
	/**
	 * For each month group, builds the page by walking 12 label slots in order and, per slot,
	 * every item whose name contains that slot's label. Output order follows the slots, not the
	 * stored order: an item matching slot 7 stored before one matching slot 0 prints after it.
	 * Items that match no label are left out. Unlike setupPageView, no group is skipped for blank
	 * values.
	 */
	private void fillUpPhoneBill(List<AppContextInfo> infos) {
		mScrollLayout.removeAllViews();
		List list = getGroupListByMonth(infos);
		for(Object obj : list) {
			List<AppContextInfo> childList = (List<AppContextInfo>) obj;
			View v;
			String eachPageStr = "";
			for(int i = 0; i < 12; ++i) {
				for(AppContextInfo info : childList) {
					switch(i) {
					case 0:
						if(info.getName().indexOf("套餐名称") != -1) {
							// Slot 0 opens the page with a heading line before the matching item;
							// slot 6 adds a second heading the same way.
							eachPageStr = eachPageStr + "---------------账户明细---------------\n";
							String value = info.value;
							// "anyType{}" is shown as an empty value here and in every other slot.
							if("anyType{}".equals(value)) value = "";
							eachPageStr = eachPageStr + info.name + " : " + value + "\n";
						}
						
						break;
					case 1:
						if(info.getName().indexOf("客户名称") != -1) {
							String value = info.value;
							if("anyType{}".equals(value)) value = "";
							eachPageStr = eachPageStr + info.name + " : " + value + "\n";
						}

						break;
					case 2:
						if(info.getName().indexOf("客户电话") != -1) {
							String value = info.value;
							if("anyType{}".equals(value)) value = "";
							eachPageStr = eachPageStr + info.name + " : " + value + "\n";
						}
						break;
					case 3:
						if(info.getName().indexOf("套餐月基本费") != -1) {
							String value = info.value;
							if("anyType{}".equals(value)) value = "";
							eachPageStr = eachPageStr + info.name + " : " + value + "\n";
						}	
						break;
					case 4:
						if(info.getName().indexOf("综合信息服务费") != -1) {
							String value = info.value;
							if("anyType{}".equals(value)) value = "";
							eachPageStr = eachPageStr + info.name + " : " + value + "\n";
						}
						
						break;
					case 5:
						if(info.getName().indexOf("本月交费金额") != -1) {
							// Slot 5 contributes only a blank line; the matching item's name and
							// value are not printed.
							eachPageStr = eachPageStr + "\n";
						}
						
						break;
					case 6:
						if(info.getName().indexOf("计费周期") != -1) {
							eachPageStr = eachPageStr + "-------------本月消费明细-------------\n";
							String value = info.value;
							if("anyType{}".equals(value)) value = "";
							eachPageStr = eachPageStr + info.name + " : " + value + "\n";
						}
						
						break;
					case 7:
						if(info.getName().indexOf("本月消费金额") != -1) {
							String value = info.value;
							if("anyType{}".equals(value)) value = "";
							eachPageStr = eachPageStr + info.name + " : " + value + "\n";
						}
						
						break;
					case 8:
						if(info.getName().indexOf("本月末可用积分") != -1) {
							String value = info.value;
							if("anyType{}".equals(value)) value = "";
							eachPageStr = eachPageStr + info.name + " : " + value + "\n";
						}
						
						break;
					case 9:
						if(info.getName().indexOf("本月可用账户余额") != -1) {
							String value = info.value;
							if("anyType{}".equals(value)) value = "";
							eachPageStr = eachPageStr + info.name + " : " + value + "\n";
						}
						
						break;
					case 10:
						if(info.getName().indexOf("积分抵扣费用") != -1) {
							String value = info.value;
							if("anyType{}".equals(value)) value = "";
							// Slot 10 ends with an extra newline to separate the last section.
							eachPageStr = eachPageStr + info.name + " : " + value + "\n\n";
						}
						
						break;
					case 11:
						if(info.getName().indexOf("温情提示") != -1) {
							String value = info.value;
							if("anyType{}".equals(value)) value = "";
							eachPageStr = eachPageStr + info.name + " : " + value + "\n";
						}
						
						break;
					}
				}
			}
			
			v = LayoutInflater.from(XmlActivity.this).inflate(R.layout.xml_detail_view, null);
			LinearLayout frame = (LinearLayout) v.findViewById(R.id.frame);
			TextView xmlDate = (TextView) v.findViewById(R.id.xmlDate);
			TextView xmlDetail = (TextView) v.findViewById(R.id.xmlDetail);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
			// Safe to read index 0: getGroupListByMonth creates a group only when adding an item
			// to it, so no group is empty.
			xmlDate.setText(sdf.format(childList.get(0).getCrateTime()));
			
			// 去掉滚动条
			frame.setVerticalScrollBarEnabled(false);
			
			setDetailText(xmlDetail, eachPageStr);
			if(v != null) {
				mScrollLayout.addView(v);
			}
		}
		// The indicator is rebuilt from the final child count and reset to the first page.
		mDesktopIndicator.clear();
		mDesktopIndicator.setPages(mScrollLayout.getChildCount());
		mDesktopIndicator.setIndex(0);
	}
	
	/**
	 * Writes each item as "name : value" in stored order, one page per month group. A value counts
	 * as blank when it is null, empty or "anyType{}", and a group whose items are all blank gets
	 * no page. For example, 3 items with 3 blanks give no page; 3 items with 1 blank give a page
	 * where the blank value shows as empty.
	 */
	private void setupPageView(List<AppContextInfo> infos) {
		mScrollLayout.removeAllViews();
		List list = getGroupListByMonth(infos);
		for(Object obj : list) {
			List<AppContextInfo> childList = (List<AppContextInfo>) obj;
			String eachPageStr = "";
			View v;
			int countOfBlank = 0;
			for(AppContextInfo info : childList) {
				String value = info.value;
				if("anyType{}".equals(value)) value = "";
				eachPageStr = eachPageStr + info.name + " : " + value + "\n";
				if(info.value == null || "".equals(info.value) || "anyType{}".equals(info.value)) {
					++countOfBlank;
				}
			}
			
			if(countOfBlank != childList.size()) {
			
			v = LayoutInflater.from(XmlActivity.this).inflate(R.layout.xml_detail_view, null);
			LinearLayout frame = (LinearLayout) v.findViewById(R.id.frame);
			TextView xmlDate = (TextView) v.findViewById(R.id.xmlDate);
			TextView xmlDetail = (TextView) v.findViewById(R.id.xmlDetail);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
			xmlDate.setText(sdf.format(childList.get(0).getCrateTime()));
			
			// 去掉滚动条
			frame.setVerticalScrollBarEnabled(false);
			
			setDetailText(xmlDetail, eachPageStr);
			if(v != null) {
				mScrollLayout.addView(v);
			}
			
			}
		}
		// Same indicator reset as the fixed-order renderer, counting only the pages actually
		// added.
		mDesktopIndicator.clear();
		mDesktopIndicator.setPages(mScrollLayout.getChildCount());
		mDesktopIndicator.setIndex(0);
	}
	
	/**
	 * Shows only the text between the first "<content>" and the first "</content>" when both
	 * occur, otherwise the whole string, then applies the bundled font at size 15.
	 */
	private void setDetailText(TextView textView, String str) {
		str.replace("<?xml version=\"1.0\" encoding=\"GB2312\" ?><content>", "");
		str.replace("</content>", "");
		if(str.indexOf("<content>") != -1 && str.indexOf("</content>") != -1) {
			// 9 is the length of "<content>", so "a<content>b</content>" displays "b".
			textView.setText(str.substring(str.indexOf("<content>") + 9, str.indexOf("</content>")));
		}
		else {
			textView.setText(str);
		}
		
		Typeface fontFace = Typeface.createFromAsset(this.getAssets(), "fonts/MICROSS.TTF");
		textView.setTypeface(fontFace);
		textView.setTextSize(15);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void page(int page) {
		mDesktopIndicator.setIndex(page);
	}
	
	/**
	 * Groups items by exact millisecond timestamp, so two dates differing by one millisecond form
	 * separate pages. Each group keeps the input order, but groups come out in HashMap key order,
	 * which is not chronological.
	 */
	private List getGroupListByMonth(List<AppContextInfo> infos) {
		List result = new ArrayList();

		// 根据帐单月份分组
		Map<Long, List<AppContextInfo>> groups = new HashMap<Long, List<AppContextInfo>>();
		for (AppContextInfo item : infos) {
			if (!groups.containsKey(item.getCrateTime().getTime())) {
				groups.put(item.getCrateTime().getTime(),
						new ArrayList<AppContextInfo>());
			}
			List<AppContextInfo> tempList = groups.get(item.getCrateTime().getTime());
			tempList.add(item);
			groups.put(item.getCrateTime().getTime(), tempList);
		}

		for (Object key : groups.keySet()) {
			result.add(groups.get(key));
		}
		
		return result;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume for session tracking.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every stop, not only when finishing; the task builds a LeaveApp and inits it
		// with the IMSI from RequestHelper and this activity's app id.
		ThreadPool.getInstance().executeTask(new Runnable(){

			@Override
			public void run() {
				LeaveApp leaveApp = new LeaveApp();
				leaveApp.init(RequestHelper.getInstances().getImsi(), mAppId, null);
			}
			
		});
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
}
