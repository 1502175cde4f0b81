/*
 * Runs the shop's home screen, which shows the user's apps as pages of grid items that can be
 * dragged, deleted, launched, downloaded or updated. Setup in onCreate builds the views, drag
 * targets, the app cursor, the pages and two handlers, in that order. mHandler rebuilds or
 * refreshes the pages when the app table changes. newApksHandler applies icon, new, update and
 * recommend marks once background work finishes. ShopApplication's static lists and maps carry app
 * data, download state and push data between this screen and the rest of the program. Push
 * notifications arriving through onCreate or onNewIntent are reported and shown as dialogs.
 */
package com.android.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.shop.db.Provider;
import com.android.shop.service.ShopService;
import com.android.shop.util.AsynStarupPic;
import com.android.shop.util.Configure;
import com.android.shop.util.ReceivedPushInfos;
import com.android.shop.util.RequestHelper;
import com.android.shop.util.ThreadPool;
import com.android.shop.util.Utils;
import com.android.shop.view.AppListView;
import com.android.shop.view.DeleteZone;
import com.android.shop.view.DesktopIndicator;
import com.android.shop.view.DragController;
import com.android.shop.view.DragItemInterface;
import com.android.shop.view.GridItemView;
import com.android.shop.view.ScrollImage;
import com.android.shop.view.ScrollLayout;
import com.android.shop.view.Silder;
import com.android.shop.view.WorkSpace;
import com.melsatia.gz163.domain.AppApkInfo;
import com.melsatia.gz163.domain.AppInfo;
import com.melsatia.gz163.domain.GetPush;
import com.melsatia.gz163.domain.PushInfo;
import com.melsatia.gz163.domain.StartImageInfo;
import com.melsatia.gz163.logic.EnterApp;
import com.melsatia.gz163.logic.ExitApp;
import com.melsatia.gz163.logic.GetIdeaInfosCountByPhone;
import com.melsatia.gz163.logic.GetStartImage;
import com.melsatia.gz163.logic.SetPush;
import com.melsatia.gz163.logic.SetPushLook;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements AppListView.OnItemClick, ScrollLayout.PageListener,View.OnClickListener
{
	
	
	private static final String TAG = "MainActivity";
	private AppListView popAppListView;
	private ScrollLayout mScrollLayout;
	private WorkSpace mWorkSpace;
	private DeleteZone mDeleteZone;
	private DesktopIndicator mDesktopIndicator;
	private Silder mLeftSilder;
	private Silder mRightSilder;

	/**
	 * The first two message codes are read from msg.what by mHandler. Codes 10 and up are read
	 * from msg.arg1 by newApksHandler, with any app id in msg.arg2.
	 */
	public final static int MESSAGE_REQUERY = 1;
	
	public final static int MESSAGE_UPDATE = 2;
	
	public final static int MESSAGE_DOWNLOAD_FINISH = 3;
	
	public final static int MESSAGE_GET_NEW_APP = 10;
	
	public final static int MESSAGE_SET_NEW_APP = 11;

	public final static int MESSAGE_SERVER_DOWN = 12;
	
	public final static int MESSAGE_ICON_DOWN = 13;
	
	public final static int MESSAGE_ICON_UPDATE = 14;
	
	public final static int MESSAGE_APP_ENABLE = 15;

	public final static int MESSAGE_GET_LOCATION = 16;

	private ProgressDialog mProgress;

	private DragController mDragController;

	private ContentResolver mResolver;

	private Cursor mCursor;

	

	/**
	 * Holds the dialog from the no-argument showProgressDialog; dismissProgressDialog only closes
	 * mProgress, so this one is closed by the user.
	 */
	private ProgressDialog mProgressd;
	
	private TextView topTitle;
	/**
	 * Set by showDeleteDialog and read later by the unsubscribe callback, so the callback acts on
	 * the item that was dropped on the delete zone.
	 */
	private int mSelectedAppId;
	private int mSelectedItemFlag;
	private ImageView btnLogin;		//我的主页
	private ImageView btnContactUs;	//问题反馈
	
    private  ImageView imgFeedBack;
    private  ImageView imgHelp;
    private  ImageView imgAbout;
    private  ImageView imgMy;
	/**
	 * Taken from the launch intent; when true, deleting by drop is disabled, and a locked item's
	 * tap does nothing instead of opening the subscribe screen.
	 */
	private boolean mIsOffline;
	private Handler newApksHandler;
	/**
	 * Static, so any marks queued here outlive this activity; addNewFlag reads it to show the new
	 * mark on items that are on screen.
	 */
	private static HashMap<Integer,PushInfo> newApks = new HashMap<Integer,PushInfo>();

	private float density;

	/**
	 * -1 means no pending notification; the push dialog code resets it to -1 once the matching
	 * push has been shown.
	 */
	private int notificationId = -1;
	
	private int pushApkId = -1;
	

	private EnterApp enterApp;
	private PopupWindow upPopWin;
	
	private int pushId=0;
	/**
	 * Replaced by ShopApplication.myPushInfos when a notification intent arrives, and written back
	 * to ShopApplication on exit.
	 */
	private Map<Integer,GetPush> myPushInfos = new HashMap<Integer,GetPush>();
	private GetPush pushInfo;
	private SetPush setPush;
	private SetPushLook setPushLook;
	private PopupWindow popupWindow;
	private View view;
	/**
	 * Taps on the same item within this many milliseconds are ignored; see onItemClick.
	 */
	private long FAST_CLICK_TIME_ELAPSE = 500;
	/**
	 * Milliseconds before the press effect is removed from a tapped item.
	 */
	private long EFFECT_TIME_ELAPSE = 500;

	/**
	 * Shared between handlerApkClickCopy and its request callback: the callback fills these from
	 * the download table row and then uses them to launch or install.
	 */
	String action;
	String path;
	int state;
	
	/**
	 * Registered on the app table in initData and unregistered in onDestroy. It has no handler, so
	 * onChange runs on whatever thread notifies, and it only posts to mHandler, which touches the
	 * views on the main thread.
	 */
	private ContentObserver mObserver = new ContentObserver(null)
	{
		public void onChange(boolean selfChange)
		{
			Log.d(TAG, "update requery");
			mHandler.obtainMessage(MESSAGE_REQUERY).sendToTarget();
		}
	};
	
	private ContentObserver mIconObserver = new ContentObserver(null)
	{
		public void onChange(boolean selfChange)
		{
			Log.d(TAG, "update app icon");
			mHandler.obtainMessage(MESSAGE_UPDATE).sendToTarget();
		}
	};

	/**
	 * Created as a field during construction on the main thread, so its messages run on the main
	 * looper and can change views.
	 */
	Handler mHandler = new Handler()
	{

		public void dispatchMessage(Message msg)
		{

			switch (msg.what)
			{
			// A table change rebuilds every page from the requeried cursor, then restores the
			// greeting and the recommend and update marks, which the rebuild cleared.
			case MESSAGE_REQUERY:
				dismissProgressDialog();
				updateList(true);
				topTitle.setText("");
				String phoneNumber = getCachePhone();
				if (TextUtils.isEmpty(phoneNumber))
					topTitle.setText(R.string.user);
				else
					topTitle.setText(phoneNumber + "," + getResources().getString(R.string.hello));
				getRecommend();
				getUpdate();
				break;
			// A lighter refresh that only retries missing icons and resets the title; the pages
			// are kept.
			case MESSAGE_UPDATE:
				updateList(false);
				topTitle.setText("");
			    String phoneNum = getCachePhone();
				if (TextUtils.isEmpty(phoneNum))
					topTitle.setText(R.string.user);
				else
					topTitle.setText(phoneNum + "," + getResources().getString(R.string.hello));
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		getImsi();
		density = getResources().getDisplayMetrics().density;
		Configure.init(this);
		String cachePhone = getCachePhone();
		btnLogin = (ImageView) findViewById(R.id.btnLogin);
		Log.d("dkmsg", "11111111111111cachePhone = " + cachePhone);
		// A cached phone other than empty, "0" or "1" counts as signed in and swaps the login
		// button image.
		if (!cachePhone.equals("") && !cachePhone.equals("0") && !cachePhone.equals("1"))
		{
			Log.d("dkmsg", "11111111111111");
			btnLogin.setBackgroundResource(R.drawable.login_2);
			btnLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_2));
		}
		btnLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, MyInfoActivity.class);
				startActivity(intent);
			}
		});
		mIsOffline = getIntent().getBooleanExtra(Constants.INTENT_KEY_OFFLINE_MODE, false);
		// Order matters: initView finds the views that initListeners, initDrag and initData use,
		// and initHandler must create newApksHandler before the delayed posts and push handling
		// below use it.
		initView();
		initLogic();
		initListeners();
		initDrag();
		initData();
		initHandler();
		initPushRelated();
		// A startup screen that launched this one is finished here so back does not return to it.
		if (ShopApplication.whichToMainActivity != null
				&& ShopApplication.whichToMainActivity instanceof StartupActivity)
		{
			ShopApplication.whichToMainActivity.finish();
			ShopApplication.whichToMainActivity = null;
		}
		// Fallback: after 20 seconds the loading dialog is closed even if the app table never
		// reported a change.
		newApksHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				Message message = newApksHandler.obtainMessage();
				message.arg1 = MESSAGE_SERVER_DOWN;
				message.sendToTarget();
			}
		}, 20000);
		// Posted with no delay so the icon downloads start after onCreate returns and the pages
		// exist.
		newApksHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				Message message = newApksHandler.obtainMessage();
				message.arg1 = MESSAGE_ICON_DOWN;
				message.sendToTarget();
			}
		}, 0);
		// With no pages yet the loading dialog is shown; the app table observer or the 20 second
		// fallback closes it.
		if (mScrollLayout.getChildCount() == 0)
			showProgressDialog(getResources().getString(R.string.loading));
		// Writes each item's position to the table so the stored order matches the pages just
		// built.
		saveAppOrder();
		downLoadPic();
	}

	/**
	 * Re-applies the recommend mark to each recommended app that has an item on screen.
	 */
	private void getRecommend()
	{
		Log.d("dktu", "ShopApplication.recommendList.size() = " + ShopApplication.recommendList.size());
		if (ShopApplication.recommendList != null || ShopApplication.recommendList.size() >= 0)
			addRecommendFlag();
	}

	/**
	 * Each id in ShopApplication.recommendList is looked up on screen; apps without a shown item
	 * are skipped, so the list may hold ids for hidden apps.
	 */
	public void addRecommendFlag()
	{
		for (int i = 0; i < ShopApplication.recommendList.size(); i++)
		{
			GridItemView gridItemView = getGridItemViewByAppId(ShopApplication.recommendList.get(i));
			if (gridItemView != null)
			{
				gridItemView.enablePushNew();
				gridItemView.setUpdate(R.drawable.tuijian);
			}
		}
	}

	private void initLogic()
	{
		enterApp = new EnterApp();
		setPush = new SetPush();
		setPushLook = new SetPushLook();
	}

	/**
	 * Asks for start image data; when it has a non-empty URL, AsynStarupPic is started from a new
	 * thread to fetch it. A null result leaves the current start image alone.
	 */
	private void downLoadPic()
	{
		final StartImageInfo startImageInfo = new GetStartImage().init(null);
		if (startImageInfo == null)
			return;
		Log.d("getStartIMG", "startImageInfo.startImageUrl = " + startImageInfo.startImageUrl);
		if (startImageInfo.startImageUrl != null && !startImageInfo.startImageUrl.equals(""))
		{
			Log.d("getStartIMG", "saveFile11111111111");
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					Log.d("getStartIMG", "saveFile22222222222");
					new AsynStarupPic(startImageInfo).execute((Integer[]) null);
				}
			}).start();
		}
	}

	/**
	 * Handles push extras from the launch intent. An app push is reported on the thread pool, and
	 * a notification push is matched by id and shown in a dialog.
	 */
	private void initPushRelated()
	{
		Log.d("dkpush", "ifSetPushLook = ddddddddddddddddddddddd");
		pushApkId = getIntent().getIntExtra("pushApkId", -1);
		Log.d("dkpush", "pushApkId = " + pushApkId);
		notificationId = getIntent().getIntExtra("notificationId", -1);
		Log.d("dkpush", "notificationId = " + notificationId);
		// -1 is the default when the intent carries no app push id.
		if (pushApkId != -1)
		{
			Log.d("dkpush", "ifSetPushLook = ddddddddddddddddddddddd");
			final PushInfo pushInfo = ReceivedPushInfos.apkAndXmlPushInfos.get(pushApkId);
			if (pushInfo != null)
			{
				Log.d("dkpush", "ifSetPushLook = eeeeeeeeeeeeeeeeeeeeeeeeeee");
				ThreadPool.getInstance().executeTask(new Runnable(){
					@Override
					public void run() {
						// Both reports must succeed before the push is dropped from the received
						// map and the id reset; if either fails the entry stays.
						boolean ifSetPushSuccess = new SetPush().init(getImsi(),pushApkId,pushInfo.getType(),pushInfo.getVersion(),null);
						boolean ifSetPushLook = new SetPushLook().init(getImsi(),pushApkId,pushInfo.getType(),pushInfo.getVersion(),null);
						if (ifSetPushSuccess && ifSetPushLook)
						{
							ReceivedPushInfos.apkAndXmlPushInfos.remove(pushApkId);
							pushApkId = -1;
						}
					}
				});
			}
		}
		if (notificationId != -1)
		{
			Log.d("dkpush111", "ddddddddddddddddddddddddd");
			Log.d("dkpush1111",
					"ReceivedPushInfos.notificationPushInfos.get(new Integer(notificationId) = "
					+ ShopApplication.myPushInfo);
			pushId = getIntent().getIntExtra("pushId", 0);
			myPushInfos = ShopApplication.myPushInfos;
			Log.d("push", "pushId = " + pushId);
			Log.d("push", "myPushInfos = " + myPushInfos.size());
			Log.d("push", "notificationId = " + notificationId);
			// The map key is compared as an int with the pushId extra; the matching entry becomes
			// this.pushInfo and fills the dialog.
			Iterator<Map.Entry<Integer, GetPush>> it = myPushInfos.entrySet().iterator();
			if (notificationId != -1)
			{
				while (it.hasNext())
				{
					Map.Entry<Integer, GetPush> entry = it.next();
					Log.d("push", "entry.getKey() = " + entry.getKey());
					if (Integer.parseInt(entry.getKey().toString()) == pushId)
					{
						this.notificationId = -1;
						this.pushInfo = entry.getValue();
						Log.d("push", "pushInfo = " + this.pushInfo.getContext());
						final Dialog notificationDialog = new Dialog(this,R.style.dialog);
						if (notificationDialog.isShowing())
							notificationDialog.dismiss();
						LayoutInflater inflater = LayoutInflater.from(this);
						View convertView = inflater.inflate(R.layout.notification_dialog, null);
						notificationDialog.setContentView(convertView);
						notificationDialog.show();
						TextView title = (TextView) notificationDialog.findViewById(R.id.title);
						title.setText(Html.fromHtml(this.pushInfo.getFlag()));
						TextView content = (TextView) notificationDialog.findViewById(R.id.content);
						// ToDBC turns full-width characters into half-width ones before the text
						// is parsed as HTML; the tabs lead the content.
						content.setText(Html.fromHtml(ToDBC("\t\t\t" + this.pushInfo.getContext())));
						notificationDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								notificationDialog.dismiss();
							}
						});
					}
				}
				return;
			}
		}
	}

	/**
	 * Loads the top-level apps (app_pid 0). The sort puts paid apps first, then lower app_index,
	 * then newer ids, so index -10 set in saveAppOrder sorts ahead of its group.
	 */
	private void initData()
	{
		mResolver = getContentResolver();
		mWorkSpace.setResolver(mResolver);
		mResolver.registerContentObserver(Provider.CONTENT_URI_APP, false, mObserver);
		// mCursor stays open for the activity's life; updateList requeries it and onDestroy closes
		// it.
		mCursor = mResolver.query(Provider.CONTENT_URI_APP, null, "app_pid=?", new String[] { "0" },
				"app_is_paid DESC, app_index ASC,app_id DESC");
		updateView();
	}

	/**
	 * Background tasks post here; it dispatches on msg.arg1, not msg.what, and runs on the main
	 * thread because it is created there.
	 */
	private void initHandler()
	{
		newApksHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.arg1)
				{
				case MESSAGE_GET_NEW_APP:
					addNewFlag();
					break;
				// Clears the push-new mark on the item, then re-applies the recommend marks so a
				// recommended app keeps its flag.
				case MESSAGE_SET_NEW_APP:
				{
					int appid = msg.arg2;
					GridItemView gridItemView = getGridItemViewByAppId(appid);
					gridItemView.disablePushNew();
					getRecommend();
					break;
				}
				case MESSAGE_SERVER_DOWN:
					dismissProgressDialog();
					break;
				// Starts a download for every queued icon URL, keyed by app id, then restores the
				// recommend and update marks.
				case MESSAGE_ICON_DOWN:
					if (ShopApplication.iconDownMap.isEmpty())
					{
						Log.d("dk", "\u65b0\u6dfb\u52a0\u529f\u80fd\u7f29\u7565\u56fe\u4e0b\u8f7d,\u65e0\u4e0b\u8f7d\u56fe\u7247");
					}
					else
					{
						Iterator<Integer> it = ShopApplication.iconDownMap.keySet().iterator();
						while (it.hasNext())
						{
							int key = it.next();
							String value = ShopApplication.iconDownMap.get(key);
							down(value, key);
						}
					}
					getRecommend();
					getUpdate();
					break;
				// Finds the app's icon URL and rebuilds the local file name the way down() does,
				// then loads that file into the item and marks it so updateList(false) skips it.
				case MESSAGE_ICON_UPDATE:
				{
					String iconUrl = "";
					int id = msg.arg2;
					for (int i = 0; i < ShopApplication.appInfos.size(); i++)
					{
						AppInfo app = ShopApplication.appInfos.get(i);
						if (app.iD == id)
							iconUrl = app.icon;
					}
					GridItemView itemView = getGridItemViewByAppId(id);
					// For an icon URL ending in "/icons/abc.png" the file name is "abc", giving
					// SDCARD_DIR + "abc" + IMG_SUFFIX.
					String filename = iconUrl.substring(iconUrl.lastIndexOf("/") + 1, iconUrl.lastIndexOf("."));
					String path = Constants.SDCARD_DIR + filename + Constants.IMG_SUFFIX;
					Drawable bmpIcon = BitmapHelper.getInstances().getBitmapDrawable(path);
					itemView.setIcon(bmpIcon);
					itemView.setIconSuccess = true;
					break;
				}
				case MESSAGE_APP_ENABLE:
				{
					int idEnable = msg.arg2;
					GridItemView itemViewEnable = getGridItemViewByAppId(idEnable);
					itemViewEnable.setEnable(true);
					break;
				}
				default:
					break;
				}
			}
		};
	}

	/**
	 * Runs on the thread pool. The local path is built from the URL's last path part without
	 * extension, and the icon is fetched only when that file is absent.
	 */
	private void down(final String iconUrl, final int id)
	{
		ThreadPool.getInstance().executeTask(new Runnable()
		{
			@Override
			public void run()
			{
				String filename = iconUrl.substring(iconUrl.lastIndexOf("/") + 1, iconUrl.lastIndexOf("."));
				String path = Constants.SDCARD_DIR + filename + Constants.IMG_SUFFIX;
				// After a reported success the file is checked again: without it the item falls
				// back to the launcher icon, otherwise newApksHandler loads the file on the main
				// thread.
				if (Utils.downloadPictureIfNotExist(path, iconUrl))
				{
					if (!new File(path).exists())
					{
						// views change on the UI thread, for an item that is still shown
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								GridItemView gridItemView = getGridItemViewByAppId(id);
								if (gridItemView != null)
								{
									gridItemView.setIcon(R.drawable.ic_launcher);
									gridItemView.setIconSuccess = false;
								}
							}
						});
					}
					else
					{
						Message message = newApksHandler.obtainMessage();
						message.arg1 = MESSAGE_ICON_UPDATE;
						message.arg2 = id;
						message.sendToTarget();
					}
				}
			}
		});
	}

	/**
	 * Registers the delete zone and both edge sliders as drop and hover targets, then hands the
	 * controller and this activity to the workspace.
	 */
	private void initDrag()
	{
		mDragController = new DragController();
		mDragController.addItem(mDeleteZone);
		mDragController.addItem(mLeftSilder);
		mDragController.addItem(mRightSilder);
		mWorkSpace.setDragController(mDragController);
		mWorkSpace.setMainActivity(this);
	}

	private void initView()
	{
		// Builds the menu popup shown by the menu key; its four images route through onClick.
		view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwin_inview_style, null);
		imgFeedBack = (ImageView) view.findViewById(R.id.img_feedBack);
		imgHelp = (ImageView) view.findViewById(R.id.img_help);
		imgAbout = (ImageView) view.findViewById(R.id.img_about);
		imgMy = (ImageView) view.findViewById(R.id.img_my);
		imgFeedBack.setOnClickListener(this);
		imgHelp.setOnClickListener(this);
		imgAbout.setOnClickListener(this);
		imgMy.setOnClickListener(this);
		// Full-width, content-height and focusable, so a touch outside or the back key can close
		// it.
		upPopWin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		upPopWin.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup2));
		upPopWin.setOutsideTouchable(true);
		upPopWin.setFocusable(true);
		upPopWin.update();
		// Runs before the view lookups below and waits for the feedback count; the contact button
		// is shown only when the count is above zero, and an empty or null reply counts as zero.
		GetIdeaInfosCountByPhone getIdeaInfosCountByPhone = new GetIdeaInfosCountByPhone();
		String infosCountText = getIdeaInfosCountByPhone.init(getCachePhone(), null);
		btnContactUs = (ImageView) findViewById(R.id.btnContactUs);
		Log.d("dk11111111111", " i = " + infosCountText);
		int infosCount = 0;
		if (infosCountText != null && !infosCountText.equals(""))
			infosCount = Integer.parseInt(infosCountText);
		if (infosCount > 0)
			btnContactUs.setVisibility(View.VISIBLE);
		topTitle = (TextView) findViewById(R.id.top_title);
		mScrollLayout = (ScrollLayout) findViewById(R.id.layout);
		mWorkSpace = (WorkSpace) findViewById(R.id.workspace);
		mDeleteZone = (DeleteZone) findViewById(R.id.delete_zone);
		mDeleteZone.setActivity(this);
		mDesktopIndicator = (DesktopIndicator) findViewById(R.id.desktop_indicator);
		mLeftSilder = (Silder) findViewById(R.id.left_slider);
		mRightSilder = (Silder) findViewById(R.id.right_slider);
		ScrollImage adHeader = (ScrollImage) findViewById(R.id.simage);
		// Starts the header advert image at position 0.
		adHeader.setAdvertise(0);
	}

	private void initListeners()
	{
		btnContactUs.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, FeedBackShowActivity.class);
				startActivity(intent);
			}
		});
		mScrollLayout.setPageListener(this);
		mDeleteZone.setOnDropListener(new DragItemInterface.OnItemDropListener()
		{
			@Override
			public void onDrop(Object item)
			{
				// Dropping an item on the delete zone asks to unsubscribe only when online.
				if (!mIsOffline)
					showDeleteDialog((GridItemView) item);
			}
		});
		// After 500 ms of hovering the left edge during a drag, the dragged item moves to the
		// previous page; page 0 has no left page, so nothing happens there.
		mLeftSilder.setOnHoverListener(new DragItemInterface.OnItemHoverListener()
		{
			boolean isHover;

			@Override
			public void onHover(Object info)
			{
				isHover = true;
				// switch to the previous page after the item hovers for a while
				new Handler()
				{
					@Override
					public void dispatchMessage(Message msg)
					{
						if (isHover)
						{
							int index = mScrollLayout.getCurScreen() - 1;
							if (index >= 0 && mWorkSpace.isDragging())
							{
								// While the workspace is still animating the check is retried
								// every 200 ms instead of switching mid-animation.
								if (mWorkSpace.isAnimation())
								{
									sendEmptyMessageDelayed(0, 200);
									return;
								}
								mWorkSpace.draggingOutPage(mScrollLayout.getCurScreen());
								mScrollLayout.snapToScreen(index);
								mDesktopIndicator.setIndex(index);
								mWorkSpace.setScreen(index);
								mWorkSpace.draggingInPage(index);
							}
						}
					}
				}.sendEmptyMessageDelayed(0, 500);
			}

			@Override
			public void onExit(Object item)
			{
				// Clears the flag so a pending delayed check does nothing once the item leaves the
				// edge.
				isHover = false;
			}
		});
		mRightSilder.setOnHoverListener(new DragItemInterface.OnItemHoverListener()
		{
			private boolean isHover;

			@Override
			public void onHover(Object info)
			{
				isHover = true;
				// switch to the next page only if it has an enabled item
				new Handler()
				{
					@Override
					public void dispatchMessage(Message msg)
					{
						// The right edge moves to the next page only if a next page exists and
						// holds at least one enabled item; a page with only disabled items is not
						// entered.
						if (isHover)
						{
							int index = mScrollLayout.getCurScreen() + 1;
							if (index < mScrollLayout.getChildCount() && mWorkSpace.isDragging())
							{
								if (mWorkSpace.isAnimation())
								{
									sendEmptyMessageDelayed(0, 200);
									return;
								}
								AppListView appList = (AppListView) mScrollLayout.getChildAt(index);
								int count = appList.getChildCount();
								for (int i = 0; i < count; i++)
								{
									GridItemView item = (GridItemView) appList.getChildAt(i);
									if (item.isEnabled())
									{
										mWorkSpace.draggingOutPage(mScrollLayout.getCurScreen());
										mScrollLayout.snapToScreen(index);
										mDesktopIndicator.setIndex(index);
										mWorkSpace.setScreen(index);
										mWorkSpace.draggingInPage(index);
										return;
									}
								}
								return;
							}
						}
					}
				}.sendEmptyMessageDelayed(0, 500);
			}

			@Override
			public void onExit(Object item)
			{
				isHover = false;
			}
		});
	}

	/**
	 * Re-reads the cached phone, since another screen may have signed the user in or out, and
	 * updates the login image and the greeting.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		String cachePhone = getCachePhone();
		if (!cachePhone.equals("") && !cachePhone.equals("0") && !cachePhone.equals("1"))
		{
			Log.d("dkmsg", "11111111111111");
			btnLogin.setBackgroundResource(R.drawable.login_2);
			btnLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_2));
		}
		Log.d("MainActivity-----", "onResume()");
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
		topTitle.setText("");
		String phoneNumber = getCachePhone();
		if (TextUtils.isEmpty(phoneNumber))
			topTitle.setText(R.string.user);
		else
			topTitle.setText(phoneNumber + "," + getResources().getString(R.string.hello));
		// Analytics session resume; paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
	}

	public DesktopIndicator getDesktopIndicator()
	{
		return mDesktopIndicator;
	}

	public WorkSpace getWorkSpace()
	{
		return mWorkSpace;
	}

	/**
	 * Builds one AppListView per page. The count comes from ShopApplication.appInfos when it has
	 * entries, otherwise from the cursor.
	 */
	private void updateView()
	{
		int pages;
		int rest;
		if (ShopApplication.appInfos != null
				&& ShopApplication.appInfos.size() != 0) {
			// Pages round up: with PAGE_MAX 12, 25 apps give 25/12 = 2 with rest 1, so 3 pages.
			pages = ShopApplication.appInfos.size() / Constants.PAGE_MAX;
			rest = ShopApplication.appInfos.size() % Constants.PAGE_MAX;
		} else {
			pages = mCursor.getCount() / Constants.PAGE_MAX;
			rest = mCursor.getCount() % Constants.PAGE_MAX;
		}

		if (rest != 0) {
			pages += 1;
		}

		for (int i = 0; i < pages; i++) {
			AppListView appList;
			// Pages built from appInfos read the shared list; cursor pages read mCursor rows for
			// their page index.
			if (ShopApplication.appInfos != null
					&& ShopApplication.appInfos.size() != 0) {
				Log.d("push", "AppListView2222222222222222222222222");
				appList = new AppListView(this, i);
			} else {
				Log.d("push", "AppListView1111111111111111111111111");
				appList = new AppListView(this, mCursor, i);
			}
			appList.setOnItemClickListener(this);
			mScrollLayout.addView(appList);
		}

		// Resets the indicator and workspace to the first page after the pages are added.
		mDesktopIndicator.clear();
		mDesktopIndicator.setPages(pages);
		mDesktopIndicator.setIndex(0);
		mWorkSpace.setScreen(0);
	}

	/**
	 * Re-applies the update mark to each app in ShopApplication.updateList that has an item on
	 * screen.
	 */
	private void getUpdate()
	{
		if (ShopApplication.updateList != null || ShopApplication.updateList.size() >= 0)
			addUpdateFlag();
	}

	public void addUpdateFlag()
	{
		for (int i = 0; i < ShopApplication.updateList.size(); i++)
		{
			GridItemView gridItemView = getGridItemViewByAppId(ShopApplication.updateList.get(i));
			if (gridItemView != null)
			{
				gridItemView.enablePushNew();
				gridItemView.setUpdate(R.drawable.iconupdate);
			}
		}
	}

	public DragController getDragController()
	{
		return mDragController;
	}

	/**
	 * Called for taps on grid items. A tap is debounced, shows a press effect, reports entry on
	 * the thread pool when the item is enabled, and then opens the screen for its type.
	 */
	@Override
	public void onItemClick(final GridItemView v)
	{

		Log.d("dksdk1", "onItemClick");
		// The fast-click flag is set now and cleared after FAST_CLICK_TIME_ELAPSE, so a second tap
		// within 500 ms returns here.
		if (v.isFastClick())
			return;

		v.setFastClick(true);
		newApksHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				v.setFastClick(false);
			}
		}, FAST_CLICK_TIME_ELAPSE);

		v.setClickEffect();
	
		final int appId = v.getId();
		final int type = v.getType();
		final int appSlug = v.getFlag();
		final String appName = v.getAppName();
		final boolean registration = v.isRegistration();
		final String appExAddress = v.getExAddress();
		newApksHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				v.dismissClickEffect();
			}
		}, EFFECT_TIME_ELAPSE);
		
		if (v.isEnabled())
		{
				
			ThreadPool.getInstance().executeTask(new Runnable(){
				@Override
				public void run() {
					// Entry is reported in the background; the screen opens without waiting for
					// it.
					MainActivity.this.enterApp.init(RequestHelper.getInstances().getImsi(), appId, type, null);
				}
			});
		
			switch (type)
			{
			case Constants.TYPE_WAP:
				// A web app that needs registration does not open when offline or when the user is
				// not valid.
				if (registration && (mIsOffline || !RequestHelper.getInstances().isValidUser()))
					break;

				Intent intent = new Intent(this, WapActivity.class);
				intent.putExtra("app_id", appId);
				intent.putExtra("app_type", type);
				startActivity(intent);
				break;
			case Constants.TYPE_APK:

                Log.d("dksdk", ".....................");
				// An APK app opens only for a valid user, unless its flag marks it free.
				if (!RequestHelper.getInstances().isValidUser() && appSlug != Constants.APP_FREE)
					break;
                Log.d("dksdk","appid = "+appId);
				handlerApkClickCopy(v, appId);
				break;
			case Constants.TYPE_XML:
				Intent xmlIntent = new Intent(this, XmlActivity.class);
				xmlIntent.putExtra("app_name", appName);
				xmlIntent.putExtra("app_id", appId);
				xmlIntent.putExtra("app_type", type);
				startActivity(xmlIntent);
				
				break;
			default:
				break;
			}
		} else if (!mIsOffline)
		{
			Intent subIntent = new Intent(this, SubscribeActivity.class);
			subIntent.putExtra("app_id", appId);
			subIntent.putExtra("app_type", type);
			subIntent.putExtra("app_slug", appSlug);
			subIntent.putExtra("app_is_registration", registration);
			subIntent.putExtra("app_ex_address", appExAddress);
			startActivity(subIntent);
		}
	}

	public void showProgressDialog() {
		mProgressd = new ProgressDialog(this);
		mProgressd.setMessage("   请稍候...");
		mProgressd.setCancelable(true);
		mProgressd.show();
	}

	/**
	 * Treats the string as an intent action and starts it only if some activity answers it; false
	 * means nothing was started.
	 */
	private boolean startApkByAction(String intent) {
		boolean result = false;
		PackageManager manager = getPackageManager();
		Intent mainIntent = new Intent(intent, null);
		List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);
		if (apps.size() > 0) {
			startActivity(new Intent(mainIntent));
			result = true;
		}
		return result;
	}

	/**
	 * Treats the same string as a package name and starts its launch intent; false when the
	 * package has no launch intent or is not installed.
	 */
	private boolean startApkByName(String intent) {
		boolean result = false;
		PackageManager manager = getPackageManager();
		Intent it = manager.getLaunchIntentForPackage(intent);
		if (it != null) {
			startActivity(it);
			result = true;
		}
		return result;
	}

	@SuppressWarnings("unused")
	private void handlerApkClick(final GridItemView gridItemView, final int appId) {

		RequestHelper.getInstances().postRequest(appId, Constants.TYPE_APK, "",new RequestHelper.OnCompleteListener() {

			@Override
			public void onComplete(Object data) {
				AppApkInfo apk = (AppApkInfo) data;
				int newVersion = 0;
				int currentVersion = 0;
				if (apk != null) {
					newVersion = apk.versionCode;
					currentVersion = getApkVersionByPackageName(apk.intent);
				}

				Cursor cursor = mResolver.query(Provider.CONTENT_URI_DOWNLOAD,
						null, "apk_id=" + appId, null, null);
				MainActivity.this.state = 0;
				MainActivity.this.action = "";
				MainActivity.this.path = "";
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					MainActivity.this.state = cursor.getInt(cursor
							.getColumnIndex("apk_download_state"));
					MainActivity.this.action = cursor.getString(cursor
							.getColumnIndex("apk_intent"));
					MainActivity.this.path = cursor.getString(cursor
							.getColumnIndex("apk_local_path"));
				} else if (!mIsOffline && currentVersion == 0) {
					downloadApk(gridItemView, appId);
					return;
				}

				switch (MainActivity.this.state) {
				case Constants.DOWNLOAD_STATE_DOWNLOADING:
				case Constants.DOWNLOAD_STATE_PAUSE:

					if (ShopApplication.downloadPauseStatuses.get(appId) != null
							&& ShopApplication.downloadPauseStatuses
									.get(appId) == true) {
						// 继续下载
						ShopApplication.downloadPauseStatuses.put(appId, false);
						gridItemView.setText(getResources().getString(
								R.string.downloading));
					} else if (ShopApplication.downloadPauseStatuses
							.get(appId) != null
							&& ShopApplication.downloadPauseStatuses
									.get(appId) == false) {
						// 暂停下载
						ShopApplication.downloadPauseStatuses.put(appId, true);
						gridItemView.setText(getResources().getString(
								R.string.pause));
					}
					mResolver.notifyChange(
							Provider.CONTENT_URI_DOWNLOAD, null);
					break;
				case Constants.DOWNLOAD_STATE_FINISH:
					if ((currentVersion != 0 && newVersion > currentVersion)) {
						Toast.makeText(
								MainActivity.this,
								getResources().getString(
										R.string.updateHint),
								Toast.LENGTH_SHORT).show();
						ShopService.ifUpdate = 1;
						updateAPK(gridItemView, appId);
						break;
					} else {
						
						if (!MainActivity.this.startApkByAction(MainActivity.this.action)
								&& !MainActivity.this.startApkByName(MainActivity.this.action)) {
							File f = new File(MainActivity.this.path);
							if (!f.exists())
								downloadApk(gridItemView, appId);
							else {
								Intent i = new Intent();
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.setAction(Intent.ACTION_VIEW);
								i.setDataAndType(Uri.fromFile(f),"application/vnd.android.package-archive");
								MainActivity.this.startActivity(i);
							}
						}
					}
					break;
				default:
					if (currentVersion != 0 && newVersion > currentVersion) {
						Toast.makeText(MainActivity.this,
								getResources().getString(
										R.string.updateHint),
								Toast.LENGTH_SHORT).show();
						ShopService.ifUpdate = 1;
						updateAPK(gridItemView, appId);
						break;
					} else
						downloadApk(gridItemView, appId);
				}
			}
		});
	}

	/**
	 * Decides what a tap on an APK item does. A local check may launch the installed app or
	 * install a cached file; otherwise the server's apk info and the download table row pick a
	 * launch, install, update, download or pause toggle.
	 */
	private void handlerApkClickCopy(final GridItemView gridItemView, final int appId) {
			
		String action = "";
		int version = 0;
		
		Log.d("dksdk1", "ShopApplication.appInfos.get(0).appName = "
				+ (ShopApplication.appInfos.isEmpty() ? null : ShopApplication.appInfos.get(0).appName));
		// Takes the app's server version and intent from appInfos. The integrated app, with its
		// fixed name and id, instead reports entry and opens its own screen right away.
		for (AppInfo app : ShopApplication.appInfos)
		{
			if (appId == app.iD) 
			{
				version=app.version;
				action = app.intent;
			}
			
			if (app.isIntegratedApp == 1 && app.appName.equals("翼查") && appId == StartupActivity.INTEGRATED_APP_ID)
			{
				EnterApp enterApp = new EnterApp();
				enterApp.init(getImsi(), appId,2,null);
				Intent itnt = new Intent(this,com.android.shop.activities.MainActivity.class);
				startActivity(itnt);
				return;
			}
		}
		// With no pending update and an installed version at least the server's, the app is
		// launched directly. A missing app reads as version 0, so a server version of 0 also tries
		// here and falls through when nothing launches.
		if (!ShopApplication.updateList.contains(appId))
		{
			if (version<=getApkVersionByPackageName(action))
			{
				this.action = action;
				if (startApkByAction(action) || startApkByName(action))
					return;
			}
		}
		else
		{
			// With an update pending, a cached package named from app id and version is installed:
			// app 42 at version 3 gives APK_DIR + "42apk3.apk".
			String path = Constants.APK_DIR+appId+"apk"+version+".apk";
			File f = new File(path);
			if (f.exists())
			{
				    Intent i = new Intent();
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setAction(Intent.ACTION_VIEW);
					i.setDataAndType(Uri.fromFile(f),"application/vnd.android.package-archive");
					startActivity(i);
					
					return;
			}
			else
			{
				// No cached new package, so the package cached for the installed version is
				// deleted before a fresh download.
				String path1 = Constants.APK_DIR+appId+"apk"+getApkVersionByPackageName(action)+".apk";
				File f1 = new File(path1);
				if (f1.exists())
				{
					f1.delete();
				}
			}
		}
		
		RequestHelper.getInstances().postRequest(appId, Constants.TYPE_APK, "",new RequestHelper.OnCompleteListener()
		{
			@Override
			public void onComplete(Object data) {
					
				AppApkInfo apk = (AppApkInfo) data;
				int newVersion = 0;
				int currentVersion = 0;
 				// Without apk data both versions stay 0, which rules out the update branches
 				// below.
 				if (apk != null)
				{
					newVersion = apk.versionCode;
					currentVersion = getApkVersionByPackageName(apk.intent);
				}
				
				// A tapped app leaves the update list, its mark is cleared, and a recommended app
				// is put back on the recommend list so the mark refresh can show it again.
				for (int i = 0; i < ShopApplication.updateList.size(); i++)
				{
					if (ShopApplication.updateList.get(i)==appId)
					{
						ShopApplication.updateList.remove(i);
						Message message = newApksHandler.obtainMessage();
						message.arg1 = MainActivity.MESSAGE_SET_NEW_APP;
						message.arg2 = appId;
						message.sendToTarget();
						
						for (AppInfo app : ShopApplication.appInfos)
						{
							if (app.iD == appId && app.isRecommend==1)
							{
								ShopApplication.recommendList.add(appId);
								break;
							}
						}
						break;
					}
				}
				
				// Posted even when the app had no pending update, so the item's new mark is always
				// cleared and the recommend marks refreshed.
				Message message = newApksHandler.obtainMessage();
				message.arg1 = MainActivity.MESSAGE_SET_NEW_APP;
				message.arg2 = appId;
				message.sendToTarget();
	
				Cursor cursor = mResolver.query(Provider.CONTENT_URI_DOWNLOAD,
						null, "apk_id=" + appId, null, null);
				MainActivity.this.state = 0;
				MainActivity.this.action = "";
				MainActivity.this.path = "";
				if (cursor!=null && cursor.getCount()>0)
				{
					cursor.moveToFirst();
					MainActivity.this.state = cursor.getInt(cursor.getColumnIndex("apk_download_state"));
					MainActivity.this.action = cursor.getString(cursor.getColumnIndex("apk_intent"));
					MainActivity.this.path = cursor.getString(cursor.getColumnIndex("apk_local_path"));
				}
				else if (!mIsOffline && currentVersion==0)
				{
					if (cursor != null)
						cursor.close();
					downloadApk(gridItemView, appId);
					return;
				}
				if (cursor != null)
					cursor.close();

				
				switch (MainActivity.this.state)
				{
				// While downloading or paused, a tap flips the pause flag that the download code
				// reads, updates the label, and notifies watchers of the download table.
				case Constants.DOWNLOAD_STATE_DOWNLOADING:
				case Constants.DOWNLOAD_STATE_PAUSE:
	
					if (ShopApplication.downloadPauseStatuses.get(appId) != null&& ShopApplication.downloadPauseStatuses.get(appId) == true) 
					{
						// 继续下载
						ShopApplication.downloadPauseStatuses.put(appId, false);

						gridItemView.setText(getResources().getString(R.string.downloading));
					} 
					else if (ShopApplication.downloadPauseStatuses.get(appId) != null&& ShopApplication.downloadPauseStatuses.get(appId) == false) 
					{
						// 暂停下载
						ShopApplication.downloadPauseStatuses.put(appId, true);
						gridItemView.setText(getResources().getString(R.string.pause));
					}
					mResolver.notifyChange(Provider.CONTENT_URI_DOWNLOAD, null);
					break;
				case Constants.DOWNLOAD_STATE_FINISH:
					// A finished download of an older version than the server's starts an update
					// instead of a launch.
					if ((currentVersion != 0 && newVersion > currentVersion)) {

						Toast.makeText(MainActivity.this,getResources().getString(R.string.updateHint),Toast.LENGTH_SHORT).show();
						ShopService.ifUpdate=1;
						updateAPK(gridItemView, appId);
						break;
					} else {

						// Otherwise the installed app is launched; failing that, the downloaded
						// file is offered for install, or downloaded again when the file is gone.
						if(!startApkByAction(MainActivity.this.action) && !startApkByName(MainActivity.this.action)) {
							File f = new File(MainActivity.this.path);
							if (!f.exists())
							{
								downloadApk(gridItemView, appId);
							}
							else
							{
								Intent i = new Intent();
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.setAction(Intent.ACTION_VIEW);
								i.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
								startActivity(i);
							}
						}
					}
					break;
				// Any other state updates an installed older version, or downloads the app.
				default:
					if (currentVersion != 0 && newVersion > currentVersion)
					{
						Toast.makeText(MainActivity.this,getResources().getString(R.string.updateHint),Toast.LENGTH_SHORT).show();
						ShopService.ifUpdate=1;
						updateAPK(gridItemView, appId);
						break;
					}
					else
					{
						downloadApk(gridItemView, appId);
					}
					
				}
					
				
			}
		});
	}
	
	/**
	 * Shows the wait dialog and fetches apk info. A null reply shows a failure toast and restores
	 * the label. If the app can already be launched it is started and the item reset.
	 */
	private void downloadApk(final GridItemView gridItemView, final int appId)
	{
		showProgressDialog(null);
		RequestHelper.getInstances().postRequest(appId, Constants.TYPE_APK, "",new RequestHelper.OnCompleteListener() {
			@Override
			public void onComplete(Object data) {
				
				dismissProgressDialog();
				
				if (data == null) {
					Toast.makeText(MainActivity.this,
							R.string.download_failed_msg, Toast.LENGTH_SHORT)
							.show();
					gridItemView.setText(gridItemView.getAppName());
				} else {
					AppApkInfo apk = (AppApkInfo) data;
					String action = apk.intent;
					if (!startApkByAction(action) && !startApkByName(action)) {
						// 开始下载
						gridItemView.enableProgress();
						gridItemView.setText(getResources().getString(R.string.downloading));

						// The item and an unpaused flag are stored in ShopApplication so download
						// progress can update this item and pause taps can find it.
						ShopApplication.downloadGridItemView.put(appId, gridItemView);
						ShopApplication.downloadPauseStatuses.put(appId, false);

						if (!Utils.startDownloadApk(mResolver, apk, appId)) {
							Toast.makeText(MainActivity.this,
									R.string.download_failed_msg,
									Toast.LENGTH_SHORT).show();
							gridItemView.setText(gridItemView.getAppName());
						} else
							Toast.makeText(MainActivity.this,
									R.string.download_downloading_msg,
									Toast.LENGTH_SHORT).show();
					} else {
						gridItemView.disableProgress();
						gridItemView.setText(gridItemView.getAppName());
					}
				}
			}
		});
	}

	/**
	 * Shows a confirm dialog for unsubscribing the dropped item. The layout is set on the window
	 * after show(), so it replaces the dialog's built content.
	 */
	private void showDeleteDialog(final GridItemView item)
	{
		mSelectedAppId = item.getId();
		mSelectedItemFlag = item.getFlag();
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog alert = builder.create();
		alert.show();
		alert.getWindow().setContentView(R.layout.delete_dialog);
		Button btnNegativeButton = (Button) alert.getWindow().findViewById(R.id.negativeButton);
		btnNegativeButton.setText("取消");
		btnNegativeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alert.dismiss();
			}
		});
		Button btnPositiveButton = (Button) alert.getWindow().findViewById(R.id.positiveButton);
		btnPositiveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alert.dismiss();
				// The wait dialog opened here is closed on failure below, or on success by the app
				// table change that onUnsubscribeSuccess triggers.
				showProgressDialog(null);
				RequestHelper.getInstances().postRequest(mSelectedAppId, Constants.TYPE_OUT_APP, "",new RequestHelper.OnCompleteListener()
				{
					@Override
					public void onComplete(Object data)
					{
						// The reply is cast straight to Boolean; true means the server accepted
						// the unsubscribe.
						if ((Boolean) data)
							onUnsubscribeSuccess(mSelectedAppId);
						else
						{
							dismissProgressDialog();
							Toast.makeText(MainActivity.this,R.string.unsubscribe_failed, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	/**
	 * Marks the app unpaid in memory and in the table. The notifyChange fires mObserver, which
	 * closes the wait dialog and rebuilds the pages. If a download row exists, the system
	 * uninstall screen is opened for the first package that answers the stored action.
	 */
	private void onUnsubscribeSuccess(int appId) {
		Toast.makeText(this, R.string.unsubscribe_success, Toast.LENGTH_SHORT)
				.show();
		
		for (AppInfo app : ShopApplication.appInfos)
		{
			if (appId==app.iD)
			{
				app.state = 0;
				break;
			}
		}

		ContentValues values = new ContentValues();
		values.put("app_is_paid", Constants.APP_NOT_PAID);
		mResolver.update(Provider.CONTENT_URI_APP, values, "app_id="
				+ appId, null);
		mResolver.notifyChange(Provider.CONTENT_URI_APP, null);
		
		Cursor cursor = mResolver.query(Provider.CONTENT_URI_DOWNLOAD,
				null, "apk_id=" + appId, null, null);
		if (cursor!=null && cursor.getCount()>0)
		{
			cursor.moveToFirst();
			String action = cursor.getString(cursor.getColumnIndex("apk_intent"));
			
			PackageManager manager = getPackageManager();
			Intent mainIntent = new Intent(action, null);
			List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);
			
			if (apps.size() > 0)
			{
				String packageName = apps.get(0).activityInfo.packageName;
				if (packageName != null)
				{
					Uri packageURI = Uri.parse("package:" + packageName);
					Intent intent = new Intent(Intent.ACTION_DELETE);
					intent.setData(packageURI);
					startActivity(intent);
					
				}
			}
			
			
		}
		if (cursor != null)
			cursor.close();
	}

	/**
	 * Back needs two presses within 2 seconds to exit: the first shows a toast and records the
	 * time. The second saves the app version, clears the shared download and icon state, reports
	 * exit, then binds and starts the push service with the IMSI.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			if ((System.currentTimeMillis() - exitTime) > 2000)
			{
				Toast.makeText(getApplicationContext(), "再按一次退出乐享其城",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				int version = getApkVersionByPackageName("com.android.shop");
				SharedPreferences sp = getSharedPreferences(Constants.PREFERENCE_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("version", version);
				editor.commit();
				ShopApplication.OFF_AD = 1;
				RequestHelper.getInstances().setPhoneNumber("");
				ShopApplication.downloadGridItemView.clear();
				ShopApplication.downloadPauseStatuses.clear();
				ShopApplication.iconDownMap.clear();
				BitmapHelper.getInstances().clean();
				finish();
				ExitApp ea = new ExitApp();
				ea.init(getImsi(), null);
				Log.d("push", "myPushInfos Main = " + myPushInfos.size());
				// Hands this screen's push map back to ShopApplication so it survives after the
				// activity is finished.
				ShopApplication.myPushInfos=this.myPushInfos;
				Intent intent=new Intent();
				intent.putExtra("imsi", getImsi());
		    	intent.setAction(Constants.SERVICE_ACTION).setPackage(getPackageName());
		    	bindService(intent, conn, BIND_AUTO_CREATE);
		    	startService(intent);
				finish();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (!upPopWin.isShowing()) {
				showPop();
			} else {
				upPopWin.dismiss();
			}
		}


		return super.onKeyDown(keyCode, event);
	}

	private void showPop() {
		
		// Shown at the bottom of the screen; the anchor view only supplies the window token.
		if (!upPopWin.isShowing()) {
			upPopWin.setFocusable(true);
			// 这里的第二个参数，相对于整个屏幕位置
			upPopWin.showAtLocation((View) this.findViewById(R.id.btnContactUs),
					Gravity.BOTTOM, 0, 0);
		}
	}

	private void showExitDialog()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.exit_msg);
		builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				
				int version = getApkVersionByPackageName("com.android.shop");
				SharedPreferences sp = getSharedPreferences(Constants.PREFERENCE_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("version", version);
				editor.commit();
				ShopApplication.OFF_AD = 1;
				RequestHelper.getInstances().setPhoneNumber("");
				ShopApplication.downloadGridItemView.clear();
				ShopApplication.downloadPauseStatuses.clear();
				ShopApplication.iconDownMap.clear();
				BitmapHelper.getInstances().clean();
				finish();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}

	/**
	 * Removes the pop-up app list view from the workspace.
	 */
	public void dismissPop() {
		mWorkSpace.removeView(popAppListView);

	}

	/**
	 * Raises the page indicator by 25 dp, rounded to pixels: at density 1.5 that is 37.5 + 0.5
	 * truncated, or 38. It is paired with the Down method, which subtracts the same amount.
	 */
	public void adjustDesktopIndicatorPositionUp()
	{
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDesktopIndicator
				.getLayoutParams();
		params.setMargins(0, 0, 0,
				params.bottomMargin + (int) (25 * density + 0.5f));
		mDesktopIndicator.invalidate();
	}

	public void adjustDesktopIndicatorPositionDown()
	{
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDesktopIndicator
				.getLayoutParams();
		params.setMargins(0, 0, 0,
				params.bottomMargin - (int) (25 * density + 0.5f));
		mDesktopIndicator.invalidate();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		Log.d("MainActivity-----", "onPause()");
		MobclickAgent.onPause(this);

	}

	/**
	 * Returns the installed versionCode, or 0 when the package is missing; callers read 0 as not
	 * installed.
	 */
	public int getApkVersionByPackageName(String packageName) {
		PackageManager pm = getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(packageName, 0);
			if (pi == null)
				return 0;

			return pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Like downloadApk but without the launch attempt: it always starts the download and labels
	 * the item as updating.
	 */
	public void updateAPK(final GridItemView gridItemView,final int appId)
	{
		showProgressDialog(null);
		RequestHelper.getInstances().postRequest(appId, Constants.TYPE_APK, "",new RequestHelper.OnCompleteListener() {
			@Override
			public void onComplete(Object data) {
				
				dismissProgressDialog();
				
				if (data == null)
				{
					Toast.makeText(MainActivity.this,
							R.string.download_failed_msg, Toast.LENGTH_SHORT)
							.show();
				} else {
					AppApkInfo apk = (AppApkInfo) data;
					
					gridItemView.setText(getResources().getString(R.string.updating));
					gridItemView.enableProgress();

					ShopApplication.downloadGridItemView.put(appId, gridItemView);
					ShopApplication.downloadPauseStatuses.put(appId, false);

					if (!Utils.startDownloadApk(mResolver, apk, appId)) {
						Toast.makeText(MainActivity.this,R.string.download_failed_msg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MainActivity.this,R.string.download_downloading_msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
	}

	
	/**
	 * Finds the shown item whose view id equals the app id by scanning every page. It returns null
	 * when the app has no item, so callers that may get null should check it.
	 */
	private GridItemView getGridItemViewByAppId(int appId) {
		int pages = mScrollLayout.getChildCount();
		for (int i = 0; i < pages; i++) {
			AppListView appList = (AppListView) mScrollLayout.getChildAt(i);
			int count = appList.getChildCount();
			for (int j = 0; j < count; j++) {
				GridItemView gridItemView = (GridItemView) appList.getChildAt(j);
				if (appId == gridItemView.getId()) {
					return gridItemView;
				}
			}
		}
		return null;
	}

	private void insertToDb(int appId, String folderName)
	{
		ContentValues values = new ContentValues();
		values.put("app_id", appId);
		values.put("app_name", folderName);
		values.put("app_timstamp", System.currentTimeMillis());
		values.put("app_is_paid", 1);
		values.put("app_is_registration", 0);
		values.put("app_pid", 0);
		values.put("app_type", 0);
		values.put("app_available", 1);
		values.put("app_index", -1);
		values.put("app_local", 1);
		mResolver.insert(Provider.CONTENT_URI_APP, values);
	}

	private void updateDb(int appId, int parentId)
	{
		ContentValues values = new ContentValues();
		values.put("app_pid", parentId);
		mResolver.update(Provider.CONTENT_URI_APP, values, "app_id=" + appId, null);
	}

	/**
	 * Turns on the new mark for each queued app that has an item on screen; queued apps without an
	 * item are skipped.
	 */
	private void addNewFlag()
	{
		if (newApks.size() > 0)
		{
			Iterator<Map.Entry<Integer, PushInfo>> iter = newApks.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry<Integer, PushInfo> entry = iter.next();
				Integer appId = entry.getKey();
				PushInfo value = entry.getValue();
				GridItemView gridItemView = getGridItemViewByAppId(appId);
				if (gridItemView != null)
					gridItemView.enablePushNew();
			}
		}
	}

	/**
	 * May return null when no SIM id is available; the log records only whether it was read, not
	 * the value.
	 */
	private String getImsi()
	{
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		Log.d("lmz", "imsi read: " + (imsi != null));
		return imsi;
	}
	
    
	/**
	 * With true, requeries the app table, reorders appInfos to match the cursor and rebuilds every
	 * page. With false, it only retries icons that failed to load.
	 */
	private void updateList(boolean all) {
	
			
		int childCount;
		
		if (all) {
				mCursor.requery();
				if (ShopApplication.appInfos != null || ShopApplication.appInfos.size() > 0) {
					// Reorders by cursor: with cursor ids [7, 3] and appInfos ids [3, 5, 7], the
					// result is [7, 3] then the unmatched 5, giving [7, 3, 5].
					List<AppInfo> list = new ArrayList<AppInfo>(
							ShopApplication.appInfos);
					ShopApplication.appInfos.clear();
					List<Integer> tempList = new ArrayList<Integer>();
					int idIndex = mCursor.getColumnIndex("app_id");
					for (int i = 0; i < mCursor.getCount(); i++) {
						mCursor.moveToPosition(i);
						tempList.add(mCursor.getInt(idIndex));
						Log.d("1111", "tempList.add(i) i = :" + i);
					}
					for (int i = 0; i < tempList.size(); i++) {
						for (int j = 0; j < list.size(); j++) {
							if (list.get(j).iD == tempList.get(i)) {
								Log.d("1111",
										"list.get(j) = " + list.get(j).appName);
								ShopApplication.appInfos.add(list.get(j));
								// Removing the match keeps a duplicate id in the cursor from
								// adding the same app twice.
								list.remove(list.get(j));
								break;
							}
						}
					}

					if (list.size() > 0) {
						for (int j = 0; j < list.size(); j++) {
							ShopApplication.appInfos.add(list.get(j));
						}
					}

			}
	
			childCount = mScrollLayout.getChildCount();
			for (int currentScreen = 0; currentScreen < childCount; currentScreen++) {
	
				AppListView appList = (AppListView) mScrollLayout.getChildAt(currentScreen);
				appList.removeAllViews();
			}
	
			mScrollLayout.removeAllViews();
			// Cached bitmaps are dropped with the old pages, so the new pages load their icons
			// again.
			BitmapHelper.getInstances().clean();
			Log.d("1111", "ShopApplication.appInfos.size : "
					+ ShopApplication.appInfos.size());
	
			int pages;
			int rest;
			if (ShopApplication.appInfos != null
					&& ShopApplication.appInfos.size() != 0) {
				pages = ShopApplication.appInfos.size() / Constants.PAGE_MAX;
				rest = ShopApplication.appInfos.size() % Constants.PAGE_MAX;
			} else {
				pages = mCursor.getCount() / Constants.PAGE_MAX;
				rest = mCursor.getCount() % Constants.PAGE_MAX;
			}
			
			if (rest != 0) {
				pages += 1;
			}
	
			for (int i = 0; i < pages; i++) {
				AppListView appList;
				if (ShopApplication.appInfos != null
						&& ShopApplication.appInfos.size() != 0) {
					appList = new AppListView(this, i);
				} else {
					appList = new AppListView(this, mCursor, i);
				}
				appList.setOnItemClickListener(this);
				mScrollLayout.addView(appList);
			}
	
			mDesktopIndicator.clear();
			mDesktopIndicator.setPages(pages);
			mDesktopIndicator.setIndex(0);
			mWorkSpace.setScreen(0);
			// Stores the rebuilt order before snapping back to the first page.
			saveAppOrder();
			mDesktopIndicator.setIndex(0);
			mWorkSpace.setScreen(0);
			mScrollLayout.snapToScreen(0);
		} else {
			childCount = mScrollLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				AppListView appList = (AppListView) mScrollLayout.getChildAt(i);
				int appListCount = appList.getChildCount();
				for (int j = 0; j < appListCount; j++) {
					GridItemView gridItemView = (GridItemView) appList
							.getChildAt(j);
					// Items whose icon already loaded are skipped. Load errors are caught so one
					// bad file does not stop the rest; those items are retried on the next
					// refresh.
					if (gridItemView.setIconSuccess)
						continue;

					if (gridItemView.iconPath != null)
						try {
							Drawable icon = BitmapHelper.getInstances()
									.getBitmapDrawable(gridItemView.iconPath);
							if (icon != null) {
								gridItemView.setIcon(icon);
								gridItemView.setIconSuccess = true;
							}
						} catch (Exception e) {
						}
				}
			}
		}
		
		
	}

	
	/**
	 * Makes a new cancelable dialog in mProgress, using the wait string when message is null;
	 * dismissProgressDialog closes it.
	 */
	public void showProgressDialog(String message) {
		mProgress = new ProgressDialog(this);
		if (message == null)
			mProgress.setMessage(this.getResources().getString(R.string.wait));
		else {
			mProgress.setMessage(message);
		}
		mProgress.setCancelable(true);
		mProgress.show();
	}

	/**
	 * Safe to call when no dialog is open; errors while dismissing are ignored, and mProgress is
	 * always cleared.
	 */
	public void dismissProgressDialog() {
		try {
			if (mProgress != null && mProgress.isShowing())
				mProgress.dismiss();

			mProgress = null;
		}catch(Exception e)
		{
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Releases what initData set up: the cursor and the table observer, then the pages and
		// cached bitmaps.
		if (mCursor != null)
			mCursor.close();

		mResolver.unregisterContentObserver(mObserver);
		mScrollLayout.removeAllViews();
		BitmapHelper.getInstances().clean();

	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Log.d("MainActivity-----", "onStop()");
		// Saves the drag order whenever the screen leaves view, so reorders survive a restart.
		saveAppOrder();
	}

	/**
	 * Stores each item's place as its index within the page plus the page offset: item 3 on page 2
	 * with PAGE_MAX 12 gets 2 * 12 + 3 = 27. The integrated app then gets -10 so it sorts ahead of
	 * its group in initData's query.
	 */
	public void saveAppOrder()
	{
		Log.d("MainActivity-----", "saveAppOrder()");
		int pages = mScrollLayout.getChildCount();
		Log.d("MainActivity-----", "pages = " + pages);
		for (int i = 0; i < pages; i++)
		{
			AppListView appList = (AppListView) mScrollLayout.getChildAt(i);
			Log.d("MainActivity-----", "appList = " + appList);
			int count = appList.getChildCount();
			int indexOffset = i * Constants.PAGE_MAX;
			for (int j = 0; j < count; j++)
			{
				GridItemView item = (GridItemView) appList.getChildAt(j);
				ContentValues values = new ContentValues();  
				values.put("app_index", item.getIndex() + indexOffset);
				mResolver.update(Provider.CONTENT_URI_APP, values,
						"app_id=" + item.getId(), null);
			}
		}

		ContentValues values = new ContentValues();
		values.put("app_index", -10);
		mResolver.update(Provider.CONTENT_URI_APP, values,
				"app_id=" + StartupActivity.INTEGRATED_APP_ID, null);
	}

	
	/**
	 * Called by ScrollLayout after a swipe; keeps the indicator and the workspace on the same
	 * page.
	 */
	@Override
	public void page(int page) {
		mDesktopIndicator.setIndex(page);
		mWorkSpace.setScreen(page);

	}

	/**
	 * Time of the last back press in milliseconds; 0 means the first press always shows the exit
	 * hint.
	 */
	private long exitTime = 0;

	/**
	 * Used only to bind the push service on exit; both callbacks just log.
	 */
	ServiceConnection conn = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			Log.v(TAG, "onServiceConnected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			Log.v(TAG, "onServiceDisconnected");
		}
	};

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Log.d("push", "onNewIntent");
		// Makes getIntent return the new intent, which the extras code below and later calls read.
		setIntent(intent);  

		String phoneNumberContent = getCachePhone();
		RequestHelper.getInstances().setPhoneNumber(phoneNumberContent);
		
		if (TextUtils.isEmpty(phoneNumberContent))
			topTitle.setText(R.string.user);
		else
			topTitle.setText(phoneNumberContent + "," + getResources().getString(R.string.hello));
		
		// startDownload means a download began elsewhere for mAppId; the item is switched to the
		// downloading state and registered like downloadApk does.
		boolean bl = getIntent().getBooleanExtra("startDownload", false);
		if (bl)
		{
			if (getIntent() != null && getIntent().getExtras() != null)
			{
				int mAppId = getIntent().getExtras().getInt("mAppId");
				GridItemView gridItemView = getGridItemViewByAppId(mAppId);
				gridItemView.enableProgress();

				gridItemView.setText(getResources().getString(R.string.downloading));

				ShopApplication.downloadGridItemView.put(mAppId,gridItemView);
				ShopApplication.downloadPauseStatuses.put(mAppId,false);
			}

			
		}else
		{
			notificationId = getIntent().getIntExtra("notificationId", -1);

			pushId = getIntent().getIntExtra("pushId", 0);

			myPushInfos = ShopApplication.myPushInfos;
			
			Log.d("push", "pushId = " + pushId);
			Log.d("push", "myPushInfos = " + myPushInfos.size());
			Log.d("push", "notificationId = " + notificationId);
			Iterator<Map.Entry<Integer, GetPush>> it = myPushInfos.entrySet().iterator();
			
			// A notification push is matched by pushId and shown in the same dialog that
			// initPushRelated builds.
			if (notificationId != -1)
			{

				while (it.hasNext())
				{

					Map.Entry<Integer, GetPush> entry = it.next();

					Log.d("push",
							"entry.getKey() = "
									+ entry.getKey());
					
					if (Integer.parseInt(entry.getKey().toString()) == pushId
							) 
					{
						this.notificationId = -1;
						pushInfo = entry.getValue();
						Log.d("push", "pushInfo = "
								+ pushInfo.getContext());

						final Dialog notificationDialog = new Dialog(this,R.style.dialog);
								LayoutInflater inflater = LayoutInflater.from(this);
								View convertView = inflater.inflate(R.layout.notification_dialog, null);
								notificationDialog.setContentView(convertView);
								notificationDialog.show();
								TextView title = (TextView) notificationDialog.findViewById(R.id.title);
								title.setText(Html.fromHtml(pushInfo.getFlag()));
								TextView content = (TextView) notificationDialog.findViewById(R.id.content);
								content.setText(Html.fromHtml(ToDBC("\t\t\t" + pushInfo.getContext())));
								notificationDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() 
								{
									@Override
									public void onClick(View v)
									{
										notificationDialog.dismiss();
									}
								});

					}
				}
			}
		}
					
		 // An app push is reported with SetPush only; the entry is dropped when that report
		 // succeeds. An id with no received push returns early.
		 pushApkId = getIntent().getIntExtra("pushApkId", -1);
		if (pushApkId != -1)
		{
			final PushInfo pushInfo = ReceivedPushInfos.apkAndXmlPushInfos.get(pushApkId);
			if (pushInfo == null)
				return;

			ThreadPool.getInstance().executeTask(new Runnable(){
				@Override
				public void run() {

					boolean ifSetPushSuccess = new SetPush().init(getImsi(),pushApkId,pushInfo.getType(),pushInfo.getVersion(),null);
					if (ifSetPushSuccess)
					{
						ReceivedPushInfos.apkAndXmlPushInfos.remove(pushApkId);

						pushApkId = -1;
					}
				}
			});

		}
		
		
	}

	/**
	 * Returns true when the firstLogin preference was never written.
	 */
	public boolean checkFirstLogin()
	{
		boolean firstLogin;
		SharedPreferences sp = getSharedPreferences(Constants.PREFERENCE_NAME, MODE_PRIVATE);
		firstLogin = sp.getBoolean("firstLogin", true);
		return firstLogin;
	}

	/**
	 * Returns the phone saved in preferences, or an empty string when none is saved.
	 */
	private String getCachePhone()
	{
		String phoneNumber;
		SharedPreferences sp = getSharedPreferences(Constants.PREFERENCE_NAME, MODE_PRIVATE);
		phoneNumber = sp.getString("phone", "");
		return phoneNumber;
	}

	/**
	 * Converts full-width characters to half-width: the ideographic space 12288 becomes a plain
	 * space, and 65281 to 65374 move down by 65248, so full-width 'Ａ' (65313) becomes 'A' (65).
	 */
	public String ToDBC(String input)
	{
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++)
		{
			if (c[i] == 12288)
			{
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * Handles the four popup menu images by opening feedback, help, about or the user's info
	 * screen.
	 */
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.img_feedBack)
		{
			Intent intent = new Intent();
			intent.setClass(this, FeedBackShowActivity.class);
			startActivity(intent);
		} else if (id == R.id.img_help)
		{
			Intent intent = new Intent();
			intent.setClass(this, HelpActivity.class);
			startActivity(intent);
		} else if (id == R.id.img_about)
		{
			Intent intent = new Intent();
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
		}else if (id == R.id.img_my)
		{
			Intent intent = new Intent();
			intent.setClass(this, MyInfoActivity.class);
			startActivity(intent);
		}
	}
	
	
}
