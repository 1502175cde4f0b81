/*
 * Lists the saved accounts for one bill type, passed in as the "type" extra, and lets the user
 * expand one account to see its details and a payment block for a chosen month. refresh reads the
 * accounts through DBHelper and showAccounts builds one row per account. Expanding a row inflates
 * a single panel held in viewOfExpandedData; loadDetails then requests Details for that account
 * and month, and on completion showDetails and showPayment fill that panel. For the Typedx and
 * Typell types, onCreate also syncs Imsidata with the SIM subscriber id and stores any phone
 * number it returns as an account. The idle flag and the yyyy/mm fields are shared by every row
 * callback and the date picker.
 */
package activities;

import LocalData.DBHelper;

import alipay.AlipayUtils;
import alipay.BaseHelper;
import alipay.MobileSecurePayHelper;
import alipay.MobileSecurePayer;
import alipay.ResultChecker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynelor.yicha.R;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import model.Aliorder;
import model.Details;
import model.Imsidata;

import utility.BillType;
import utility.outlet.LayoutBinder;

public class ListActivity extends Activity {
	/**
	 * Puts the type into the "type" extra as an int; every other method reads it back through
	 * getIntent with -1 as the default.
	 */
	public static void start(Activity caller, int type)
	{
		Intent itnt = new Intent( caller, ListActivity.class );
		itnt.putExtra("type", type);
		caller.startActivity( itnt);
	}
	
	TextView titleText;
	ViewGroup itemList;

	TextView textRoomType;
	ImageView moreBtn;
	
	View grouploading;
	ImageView animation;
	
	/**
	 * Year and zero-based month (0..11, as Calendar and DatePicker use) of the expanded panel; the
	 * display and the query string both add 1.
	 */
	int yyyy=0; int mm=0;
	boolean idle=true;
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.yicha_activity_content_list);
		titleText = (TextView)findViewById( R.id.bar_title );
		itemList = (ViewGroup)findViewById( R.id.cn_lis );
		textRoomType = (TextView)findViewById( R.id.order_gender_text );
		moreBtn = (ImageView)findViewById( R.id.moer_bnt );
		
		animation = (ImageView)findViewById( R.id.animationIV );
		grouploading = findViewById( R.id.group_loading );
		
		findViewById( R.id.bar_btn_back ).setOnClickListener( onBack );
		findViewById( R.id.bar_btn_add ).setOnClickListener( onAdd );
		findViewById( R.id.moer_bnt ).setOnClickListener( onMore );
		// The same type value picks the title, the rows queried from the table and the Details
		// request.
		titleText.setText( BillType.getTypeOfint(getIntent().getIntExtra("type", -1)) );
		
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );//避免键盘自动弹出
		
		final ViewTreeObserver vto = animation.getViewTreeObserver(); 
		// The listener is never removed, so it runs on every pre-draw pass, not once; returning
		// true lets each draw go ahead.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { 

		 @Override 
		 public boolean onPreDraw() {
			AnimationDrawable animationDrawable = (AnimationDrawable)animation.getDrawable();
			animationDrawable.start();
		    return true; 
		    } 
		});
		
		// Only these two types wait for the IMSI sync; for any other type the loading group is
		// hidden at once.
		if(getIntent().getIntExtra("type", -1)==BillType.Typedx || getIntent().getIntExtra("type", -1)==BillType.Typell)
		{
			moreBtn.setVisibility(View.GONE);
			postImsi();
		}
		else
		{
			grouploading.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Runs after onCreate and again whenever the activity comes back, for example from
		// AddActivity, so rows added elsewhere appear without extra code.
		refresh();
	}
	
	//检测是否自动生成
	private void postImsi()
	{
		//初始化数据
		TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);  
		// getSubscriberId can return null when no subscriber id is available; the value is passed
		// to Imsidata.sync as it is, and only whether it is null is logged.
		final String imsi = tm.getSubscriberId();
		Log.e("imsi", "imsi read: " + (imsi != null));

		Imsidata.sync(new Imsidata.Listener() {

			@Override
			public void onImsiListSyncComplete() {

				// The sync callback touches views, so the work is posted to the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							grouploading.setVisibility(View.GONE);
							// An empty list is no number: the user adds the account by hand.
							String phone = Imsidata.getList().isEmpty() ? null : Imsidata.getList().get(0).phone;
							// An empty string is treated like null, so the more button is shown
							// instead of an account being added.
							if(phone!=null && !"".equals(phone))
							{
								addPhoneAccount(phone);
							}
							else
							{
								moreBtn.setVisibility(View.VISIBLE);
							}
							
							Log.e("phone", String.valueOf(phone));
						}
						catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}
		}, imsi);
	}
	
	//添加
	private void addPhoneAccount(String phone)
	{
		//检测是否已经存在
		DBHelper dbHelper = new DBHelper(getApplicationContext());
		// Counts the stored rows that have this type and phone; the count is read from the first
		// column of the first row.
		Cursor cursor = dbHelper.countPhone(String.valueOf(getIntent().getIntExtra("type", -1)), phone);
		cursor.moveToFirst();
		int count = (int) cursor.getLong(0);
		
		cursor.close();
		dbHelper.close();
		
		// Inserting only when the count is zero keeps a repeated launch from storing the same
		// number twice.
		if(count<=0)
		{
			//存进表
			DBHelper helper = new DBHelper( getApplicationContext() );
			ContentValues values = new ContentValues();
			values.put( "appid",  getIntent().getIntExtra("type", -1));
			values.put( "pointid", "");
			values.put( "account", phone);
			values.put( "notice", "");
			
			helper.insert(values);
			helper.close();
			
			//存完了查询数据 遍历
			refresh();
		}
	}
	
	//查询数据，对数据遍历
	private void refresh()
	{
		//初始化数据
		List<String> zhs =  new ArrayList<String>();//账户
		// The three lists run in parallel: index i in each belongs to the same table row.
		List<Integer> ids =  new ArrayList<Integer>();//表里id
		List<Integer> pointids =  new ArrayList<Integer>();//点击id
		
		DBHelper helper = new DBHelper( getApplicationContext() );
		Cursor cursor = helper.query(String.valueOf(getIntent().getIntExtra("type", -1)));
		while(cursor.moveToNext()) {//遍历出表中所有的数据
			zhs.add(cursor.getString(cursor.getColumnIndex("account")));
			ids.add(cursor.getInt(cursor.getColumnIndex("_id")));
			pointids.add(cursor.getInt(cursor.getColumnIndex("pointid")));	
		}
		cursor.close();
		helper.close();
		
		//如果取出来有值
		if(zhs.size()>0)
		{
			moreBtn.setVisibility(View.GONE);
		}
		showAccounts(zhs, ids, pointids);
	}
	
	//添加空间
	public void showAccounts(List<String> zhs, final List<Integer> ids, final List<Integer> pointids)
	{
		// Clearing first keeps a rebuild from duplicating rows; it also discards whatever panel
		// was expanded.
		itemList.removeAllViews();
		for(int i=0;i<zhs.size();i++)
		{
			final String zh = zhs.get(i);
			final int id = ids.get(i);
			final int pointid = pointids.get(i);

			final View v = LayoutBinder.Inflate( R.layout.yicha_view_list_cg, this );
			
			// The first account opens by default without waiting on idle.
			if(i==0)
			{
				// Expanding here starts loadDetails, so idle becomes false until that request
				// completes.
				toggleItem( v, pointid, zh );
			}
			
			v.findViewById(R.id.group_row_layouts).setOnClickListener( new View.OnClickListener(){
				public void onClick(View subview){
					if(idle)
					{
						toggleItem( v, pointid, zh );
					}
				}
			});
			
			v.findViewById(R.id.group_row_layouts).setOnLongClickListener(new View.OnLongClickListener()
			{
				public boolean onLongClick(View subview)
				{
					// Deletes by the table _id, not by list position.
					confirmDelete(id);
					return true;
				}
			});

			TextView titleTextView = (TextView)v.findViewById( R.id.item_title );
			titleTextView.setText( zh);
			itemList.addView( v );
		}
	}
	
	//点击下拉包层
	View viewOfExpandedData;
	/**
	 * Collapses the row if its expand area already holds a panel, otherwise expands it; collapsing
	 * leaves viewOfExpandedData pointing at the removed panel.
	 */
	public void toggleItem( View vBox, final int point, final String zh ){
		
		ViewGroup expandArea = (ViewGroup)vBox.findViewById( R.id.item_expand_area );
		ImageView imgArrow = (ImageView)vBox.findViewById( R.id.img_arrow );
		
		if( expandArea.getChildCount() > 0 ){
			imgArrow.setImageResource( R.drawable.yicha_arrow_adds);
			expandArea.removeAllViews();
		}else{
			collapseOthers(vBox);
			imgArrow.setImageResource( R.drawable.yicha_arrow_add);
			// There is only one expanded panel. loadDetails, showDetails and showPayment all read this
			// field, so collapseOthers must collapse every other row before it is replaced.
			viewOfExpandedData = LayoutBinder.Inflate( R.layout.yicha_view_list_cg_kz, this);
			final View loading = viewOfExpandedData.findViewById( R.id.add_ling_btn );
			final TextView dateText = (TextView)viewOfExpandedData.findViewById( R.id.order_date_text );
			// Defaults to the previous month: in March Calendar.MONTH is 2, so mm is 1 and the
			// label reads 2月; in January mm starts at -1 and becomes 11 of the year before.
			yyyy = Calendar.getInstance().get(Calendar.YEAR);
			mm = Calendar.getInstance().get(Calendar.MONTH)-1;
			//一月时上个月为去年十二月
			if(mm<0)
			{
				yyyy--;
				mm=11;
			}
			dateText.setText(new StringBuilder().append(yyyy).append("年").append(mm + 1).append("月"));
			
			viewOfExpandedData.findViewById( R.id.add_date_btn ).setOnClickListener( new View.OnClickListener(){
				public void onClick(View subview){
					if(idle)
					{
						// The picker opens on the month last shown, on day 1.
						CustomerDatePickerDialog mDialog=new CustomerDatePickerDialog(ListActivity.this,new DatePickerDialog.OnDateSetListener(){
	
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								// Saving the chosen values makes the picker open on this month
								// next time.
								yyyy = year; mm = monthOfYear;
								dateText.setText(new StringBuilder().append(year).append("年").append(monthOfYear + 1).append("月"));
								//包辈操作
								loadDetails(loading, point, new StringBuilder().append(year).append(twoDigitMonth(monthOfYear + 1)).toString(), zh);
							}
						},yyyy,mm,1);
						mDialog.setTitle("请选择查询年月");
						mDialog.show();
						/**
						 * 隐藏日期选择器中的“日”，只选择年月
						 */
						DatePicker dp = findDatePicker((ViewGroup)mDialog.getWindow().getDecorView());
						if(dp != null){
							// Below API 14 the day spinner is taken to be the third child of the
							// picker's first child; from API 14 on it is looked up by the platform
							// "day" id, and a missing id leaves the day visible.
							if(getSDKVersionNumber()<Build.VERSION_CODES.ICE_CREAM_SANDWICH){
								((ViewGroup)dp.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
							}else{
								View day = dp.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
								if (day != null) day.setVisibility(View.GONE);
							}
						}
					}
				}
			});

			// The first request uses the default month computed above.
			loadDetails(loading, point, new StringBuilder().append(yyyy).append(twoDigitMonth(mm + 1)).toString(), zh);
			
			// The panel is attached after loadDetails starts; loadDetails only looks up views
			// inside viewOfExpandedData, so it does not need the panel to be on screen.
			expandArea.addView( viewOfExpandedData );
		}
	}
	
	//当月月份模式
	private String twoDigitMonth(int mm)
	{
		// Pads to two digits: 3 becomes "03", while 12 stays "12".
		String text = String.valueOf(mm);
		if(text.length()<2)
		{
			text="0"+text;
		}
		return text;
	}
	
	//包辈操作 详情
	private void loadDetails(final View loading, final int point, final String ym, final String zh)
	{
		// Views are looked up in whatever panel viewOfExpandedData holds at call time.
		final ViewGroup detailsBox = (ViewGroup)viewOfExpandedData.findViewById( R.id.item_con_area );
		final View nullBox = viewOfExpandedData.findViewById( R.id.add_null_btn );
		final View btnpay = viewOfExpandedData.findViewById( R.id.add_pay_btn );
		
		// The panel is reset before each request so stale rows, the empty message and the pay
		// block do not linger. loading stays visible until showDetails hides it.
		nullBox.setVisibility(View.GONE);
		btnpay.setVisibility(View.GONE);
		
		if(detailsBox.getChildCount()>0) 
		{
			detailsBox.removeAllViews();
		}
		loading.setVisibility(View.VISIBLE);
		// While the details request is in flight, idle blocks row taps and the date button. It is
		// set back to true only in the completion callback, so a request that never completes
		// leaves both disabled.
		idle=false;
		
		// The results come back through Details' static getters, which the callback reads after
		// the sync completes.
		Details.sync(new Details.Listener() {
			@Override
			public void onAreaListSyncComplete() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						idle=true;

						int isdata = Details.getisviewdate();//是否可选择年月
						// The date button is only ever shown here, never hidden again.
						if(isdata==1)
						{
							viewOfExpandedData.findViewById( R.id.add_date_btn ).setVisibility(View.VISIBLE);//显示选择年月 模块
						}
						
						// Details are drawn first, then the payment block is shown or hidden for
						// the same account and month.
						showDetails(loading);
						showPayment(point,ym,zh);
					}
				});	
			}
		}, getIntent().getIntExtra("type", -1),  point, ym, zh);
	}
	
	//列表输出
	public void showDetails(View loading)
	{
		// Like loadDetails, this writes into the panel that is current when the callback runs.
		final ViewGroup detailsBox = (ViewGroup)viewOfExpandedData.findViewById( R.id.item_con_area );
			//添加子试图
		List<Details> details= Details.getList();//得到数据
		
		// With no rows, the message supplied by Details is shown instead.
		if(details.size()<1)//如果未获取到查寻的信息事 显示未客户端实体指定的字符串
		{
			View nullBox = viewOfExpandedData.findViewById( R.id.add_null_btn );
			TextView sorrys = (TextView)viewOfExpandedData.findViewById( R.id.sorry );
			nullBox.setVisibility(View.VISIBLE);
			sorrys.setText(Details.tomessage);
		}
		
		for(int i=0;i<details.size();i++)
		{
			View b = LayoutBinder.Inflate( R.layout.yicha_view_list_cg_kz_lr, this );
			TextView lrtext = (TextView) b.findViewById( R.id.order_lr_text );
			TextView lrgotext = (TextView) b.findViewById( R.id.order_lt_gotext );
			View ltfeng = b.findViewById( R.id.order_lt_feng );
			
			lrtext.setText(details.get(i).fieldtext);
			lrgotext.setText(details.get(i).value);
			// Dividers go between rows only: with three rows they appear after rows 0 and 1, not
			// after the last.
			if(i<details.size()-1)
			{
				ltfeng.setVisibility(View.VISIBLE);
			}
			detailsBox.addView( b );
		}

		// Hiding the loading view here ends the loading state that loadDetails started.
		loading.setVisibility(View.GONE);
	}
	
	//是否显示缴费
	private String money=null;
	public void showPayment(final int point, final String ym, final String zh)
	{
		int iscanpay = Details.getiscanpay();
		final String totalmoney = Details.gettotalmoney();//默认缴费金额
		
		View btnpay = viewOfExpandedData.findViewById( R.id.add_pay_btn );
		// The pay block is shown only when paying is allowed and the default amount is neither
		// null nor the exact string "0"; a value such as "0.00" still passes.
		if(iscanpay !=0 && totalmoney !=null && !"0".equals(totalmoney))
		{
			btnpay.setVisibility(View.VISIBLE);
			
			final EditText addedithm = (EditText)viewOfExpandedData.findViewById( R.id.add_edit_hm );
			// The default amount is shown as a hint, and an empty field falls back to it.
			addedithm.setHint(totalmoney);
			
			viewOfExpandedData.findViewById( R.id.order_btn_pay_order ).setOnClickListener( new View.OnClickListener(){
				public void onClick(View subview){
					//金额
					if("".equals(addedithm.getText().toString()))
					{
						money=totalmoney;
					}
					else
					{
						money=addedithm.getText().toString();
					}

					AlertDialog.Builder dlg = new AlertDialog.Builder(ListActivity.this);
					dlg.setTitle( "确认缴费" );

					String msg ="";
					msg+="缴费账户："+zh+"\n";
					msg+="缴费金额：";
					

					// The field was not empty or the default was used, so this only catches a
					// default amount that is itself an empty string.
					if(money == null || "".equals(money))
					{
						Toast.makeText(ListActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// The pattern gives two decimals, so "8" becomes "8.00" and "12.5" becomes
						// "12.50"; the decimal separator follows the default locale. Unparsable
						// input shows a toast and returns before the dialog is built.
						DecimalFormat df2 = (DecimalFormat) DecimalFormat.getInstance();
						df2.applyPattern("0.00");
						try {
							money = df2.format(Double.parseDouble(money));
						} catch (NumberFormatException e) {
							Toast.makeText(ListActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
							return;
						}
						
						msg+=money+"元";
						dlg.setMessage(msg);
						dlg.setCancelable( true );
						dlg.setPositiveButton( "确认缴费", new DialogInterface.OnClickListener() {
							public void onClick( DialogInterface dialog, int which ) {
								int bobo =1;
								if(bobo==1)
								{
									BaseHelper.showDialog(ListActivity.this, "提示", "缴费尚未开通", R.drawable.yicha_infoicon);
								}
								else
								{
									MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(ListActivity.this);
									boolean isMobile_spExist = mspHelper.detectMobile_sp();
									if (!isMobile_spExist)
										return;

									boolean isInfoComplete = AlipayUtils.checkInfo();
									if (!isInfoComplete) {
										BaseHelper.showDialog(ListActivity.this, "提示", "缺少partner或者seller", R.drawable.yicha_infoicon);
										return;
									}
									closeProgress();
									mProgress = BaseHelper.showProgress(ListActivity.this, null, "请稍候，订单提交中…", false, true);

									//通过互联网生成支付订单
									Aliorder.check(String.valueOf(getIntent().getIntExtra("type", -1)), String.valueOf(point), ym, zh, money,  new Aliorder.CheckAliorderListener(){
										@Override
										public void onCheckAliorderCodeResult(final Aliorder.CheckAliorderResponse response) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													try {
														//订单生成成功
														if (response.result == 1) {
															tradeNo = response.tradeno;
															/***************************************************
															 * 构造支付订单参数列表
															 ****************************************************/
															String orderInfo = AlipayUtils.getOrderInfo(tradeNo, BillType.getTypeOfint(getIntent().getIntExtra("type", -1)), "为您的账户进行缴费", money, "http://notify.example/index.php/client/androidalipayCallbackNotify");

															/*************************************************
															 * 构造支付订单参数信息
															 ************************************************/
															String signType = AlipayUtils.getSignType();
															String strsign = AlipayUtils.sign(signType, orderInfo);
															strsign = URLEncoder.encode(strsign);

															String info = orderInfo + "&sign=" + "\"" + strsign + "\"" + "&" + AlipayUtils.getSignType();

															/*************************************************
															 * 完整的符合支付宝参数规范的订单信息
															 *************************************************/
															MobileSecurePayer msp = new MobileSecurePayer();
															boolean bRet = msp.pay(info, mHandler, 1, ListActivity.this);

															//订单支付
															if (bRet) {
																closeProgress();
																mProgress = BaseHelper.showProgress(ListActivity.this, null, "请稍候，交易进行中…", false, true);
															}
														}
														//订单生成失败
														else if(response.result == 0)
														{
															closeProgress();
															Toast.makeText(ListActivity.this, response.message, 0).show();
														}
														// 订单生成失败
														else {
															closeProgress();
															Toast.makeText(ListActivity.this, "订单生成失败", 0).show();
														}
													}
													catch (Exception ex) {
														ex.printStackTrace();
														closeProgress();
														Toast.makeText(ListActivity.this, "请求失败", 0).show();
													}
												}
											});
										}
									});
								}
							}
						});
						// The negative button only closes the dialog.
						dlg.setNegativeButton( R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick( DialogInterface dialog, int which ) {
							}
						});
						dlg.create();
						dlg.show();
					}
				}
			});
		}
		else
		{
			btnpay.setVisibility(View.GONE);
		}
	}
	
	private ProgressDialog mProgress = null;
	private String tradeNo;
	private Handler mHandler = new Handler() {
		
		// Only messages with what == 1 are handled; any exception in handling is caught below, so
		// a bad message does not end the activity.
		public void handleMessage(Message msg) {
			try{
				String strRet = (String) msg.obj;

				switch (msg.what)
				{
				case 1:
				{
					closeProgress();
					
					Log.e("提示信息", strRet);
					try
					{
						// 从返回码中解析出支付结果
						String tResult = strRet;
						// Each value is cut out between its marker and the next one, dropping one
						// character at each end: for resultStatus={9000};memo={ok};result=...,
						// resultStatus becomes 9000 and the memo becomes ok.
						int imemoStart = strRet.indexOf("memo=");
						imemoStart += "memo=".length();
						int imemoEnd = strRet.indexOf(";result=");
						tResult = strRet.substring(imemoStart + 1, imemoEnd - 1);
						
						int tStartPos = strRet.indexOf("resultStatus=");
						tStartPos += "resultStatus=".length();
						int tEndPos = strRet.indexOf(";memo=");		
						String resultStatus = strRet.substring(tStartPos + 1, tEndPos - 1);
						
						ResultChecker resultChecker = new ResultChecker(strRet);
						// A checkSign result of 1 shows the sign-failed message instead of the
						// memo text.
						int retVal = resultChecker.checkSign();	
						if ("9000".equals(resultStatus))
						{
							if(resultChecker.isPayOk())
							{
								
							}
							else
							{
								if (retVal == 1) {
									BaseHelper.showDialog(ListActivity.this, "提示", getResources().getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert);
								} else {
									BaseHelper.showDialog(ListActivity.this, "提示", tResult, R.drawable.yicha_infoicon);
								}		
							}
						} else 
						{
							if (retVal == 1)
							{
								BaseHelper.showDialog(ListActivity.this, "提示", getResources().getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert);
							}
							else
							{
								BaseHelper.showDialog(ListActivity.this, "提示", tResult, R.drawable.yicha_infoicon);
							}	
						}
					} 
					catch (Exception e) {
						e.printStackTrace();
						// A missing marker makes indexOf return -1, the substring calls then
						// throw, and the raw result string is shown instead.
						BaseHelper.showDialog(ListActivity.this, "提示", strRet, R.drawable.yicha_infoicon);
					}
				}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Setting mProgress to null after dismissing makes a second call do nothing; errors from
	 * dismiss are only logged.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//删除
	public void confirmDelete(final int id)
	{
		new AlertDialog.Builder(this)
		.setTitle("删除账户")
		.setMessage("您想要删除当前账户吗？")
		.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						//删除数据
						DBHelper helper = new DBHelper( getApplicationContext() );
						// The row is deleted before refresh so the rebuilt list no longer contains
						// it.
						helper.del(id);
						
						helper.close();
						
						//删完了查询数据 遍历
						refresh();	
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	
	//点击装入
	public void collapseOthers(View vBox)
	{
		View itemview;
		ViewGroup itemexpandArea ;
		ImageView itemImgArrow;
		
		// Clears the expand area and resets the arrow of every row except vBox; rows that are
		// already collapsed are unchanged.
		for(int i=0;i<itemList.getChildCount();i++)
		{
			itemview = itemList.getChildAt(i);//遍历出来管子里当前的孩子对象
			if(itemview !=vBox)//不是当前包层
			{
				itemexpandArea = (ViewGroup) itemview.findViewById( R.id.item_expand_area );
				itemexpandArea.removeAllViews();
				itemImgArrow = (ImageView)itemview.findViewById( R.id.img_arrow );
				itemImgArrow.setImageResource( R.drawable.yicha_arrow_adds);
			}
		}
	}
	

	View.OnClickListener onBack = new View.OnClickListener()
	{
		public void onClick( View subview )
		{
			ListActivity.this.finish();
		}
	};
	
	View.OnClickListener onAdd= new View.OnClickListener()
	{
		public void onClick( View subview )
		{
			// onAdd and onMore do the same thing: both open AddActivity with the current type.
			AddActivity.start( ListActivity.this, getIntent().getIntExtra("type", -1));
		}
	};
	
	
	View.OnClickListener onMore = new View.OnClickListener()
	{
		public void onClick( View subview )
		{
			AddActivity.start( ListActivity.this, getIntent().getIntExtra("type", -1));
		}
	};
	
	
	//递归查找对话框中的DatePicker
	private DatePicker findDatePicker(ViewGroup group) {
		// Depth-first search returning the first DatePicker found; a null group or a tree without
		// one gives null.
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}
	/**
	 * 用于兼容SDK14以下版本的日期控件布局
	 * @return SDK版本号
	 */
	public static int getSDKVersionNumber() {
		int sdkVersion;
		try {
			// Build.VERSION.SDK is a string; a non-numeric value gives 0, which sends the caller
			// down the pre-API-14 path.
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}
	
	/**
	 * A DatePickerDialog whose title shows only the year and month as the user scrolls.
	 */
	class CustomerDatePickerDialog extends DatePickerDialog {

		public CustomerDatePickerDialog(Context context,
				OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			// month is zero-based, so scrolling to June shows 6月.
			setTitle(new StringBuilder().append(year).append("年").append(month + 1).append("月"));
		}
	}
}
