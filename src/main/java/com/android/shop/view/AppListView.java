/*
 * Builds one page of the app grid as a square of GridItemView children, taken either from rows of
 * a cursor or from the shared ShopApplication.appInfos list, depending on the constructor. Each
 * page takes a slice of its source by page number. It sets each item's label, icon, type and
 * flags, and registers the item with the activity's DragController and with one AnimationContoller
 * for the page. onLayout places children by their stored index, not by their order among the
 * children. Taps on items are forwarded to an OnItemClick listener if one is set.
 */
package com.android.shop.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.shop.BitmapHelper;
import com.android.shop.Constants;
import com.android.shop.MainActivity;
import com.android.shop.R;
import com.android.shop.ShopApplication;
import com.android.shop.util.Configure;
import com.melsatia.gz163.domain.AppInfo;

import java.io.File;

public class AppListView extends LinearLayout implements View.OnClickListener {

	private static final String TAG = "AppGridView";
	/**
	 * The grid has DEFAULT_COLUMN columns and DEFAULT_COLUMN rows. The setup loops use
	 * Constants.PAGE_MAX (16) as the page size, which matches 4x4 only while this stays 4.
	 */
	public  static int DEFAULT_COLUMN = 4;

	private final MainActivity mMainActivity;
	private final DragController mDragController;
	private WorkSpace mWorkSpace;
	private final Cursor mCursor;
	private OnItemClick mOnItemClickListener;

	/**
	 * Page number that selects which slice of the source this view shows; it is also copied into
	 * each item.
	 */
	private int mPage;

	public AppListView(Context context, Cursor c, int page) {
		super(context);
		// The context must be a MainActivity or this cast fails. The drag controller and workspace
		// are read before setup runs, because setup registers items with the controller and uses
		// the workspace as a long-click listener.
		mMainActivity = (MainActivity) context;
		mDragController = mMainActivity.getDragController();
		mWorkSpace = mMainActivity.getWorkSpace();
		mCursor = c;
		mPage = page;
		setupAppItem();
	}

	/**
	 * Builds from ShopApplication.appInfos instead of a cursor, so mCursor stays null.
	 */
	public AppListView(Context context, int page) {
		super(context);
		mMainActivity = (MainActivity) context;
		mDragController = mMainActivity.getDragController();
		mWorkSpace = mMainActivity.getWorkSpace();
		mCursor = null;
		mPage = page;
		setupAppItemCopy();
	}

	public AppListView(Context context, Cursor c, int page, int column,
			Boolean isFolder) {
		super(context);
		mMainActivity = (MainActivity) context;
		mDragController = mMainActivity.getDragController();
		mWorkSpace = mMainActivity.getWorkSpace();
		mCursor = c;
		mPage = page;
		setupAppItem();
	}

	/**
	 * Only updates the field: items already built keep the page they were given, and setup does
	 * not run again.
	 */
	public void setPage(int page) {
		mPage = page;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int parentWidth = r - l;
		int parentHeight = b - t;
		// Cell size is the parent size split into DEFAULT_COLUMN equal parts each way, and integer
		// division drops the remainder. For a 482 px width and 4 columns, each cell is 120 px and
		// 2 px stay unused at the right.
		int childWidth = parentWidth / DEFAULT_COLUMN;
		int childHeight = parentHeight / DEFAULT_COLUMN;

		for (int i = 0; i < childCount; i++) {
			// Every child must be a GridItemView, and its stored index, not its position among the
			// children, picks its cell.
			GridItemView childView = (GridItemView) getChildAt(i);
			int index = childView.getIndex();
			// Both branches place the child the same way; the second also logs the screen size.
			if (Configure.screenDensity == 0.75f && Configure.screenHeight == 320
					&& Configure.screenWidth == 240) {
				// Placement is row-major: with 4 columns, index 5 lands in column 1 of row 1, so
				// its left edge is one cell width in and its top one cell height down.
				int childLeft = (index % DEFAULT_COLUMN) * (childWidth );
				int childTop = (index / DEFAULT_COLUMN) * (childHeight);
				childView.layout(childLeft, childTop, childLeft + childWidth,
						childTop + childHeight);
			}
			  else{// 默认的
				Log.d("dk"," Configure.screenHeight == "+Configure.screenHeight);
				Log.d("dk", "Configure.screenWidth == "+Configure.screenWidth);
				int childLeft = (index % DEFAULT_COLUMN) * (childWidth );
				int childTop = (index / DEFAULT_COLUMN) * (childHeight);
				childView.layout(childLeft, childTop, childLeft + childWidth,
						childTop + childHeight);
			}
		}
	}

	/**
	 * 完成加到界面的操作，同时将其添加到拖拽控制器
	 */
	private void setupAppItemCopy() {
		Log.d("dksdk", "setupAppItemCopy");
		LayoutInflater inflater = LayoutInflater.from(mMainActivity);
		// One controller is shared by all items of this page and knows this view as their parent.
		AnimationContoller ac = new AnimationContoller(mWorkSpace);
		ac.setParent(this);
		// The slice of appInfos for this page is end-exclusive and clamped to the list size. With
		// a page size of 16 and 40 apps, page 2 gives start 32 and end 40, so 8 items with indexes
		// 0 to 7.
		int startIndex = mPage * Constants.PAGE_MAX;
		int endIndex = (startIndex + Constants.PAGE_MAX < ShopApplication.appInfos.size()) ? (startIndex + Constants.PAGE_MAX)
				: ShopApplication.appInfos.size();
		Log.d("dksdk", "startIndex = " + startIndex);
		Log.d("dksdk", "endIndex = " + endIndex);
			for (int i = startIndex; i < endIndex; i++) {
				GridItemView itemView = (GridItemView) inflater.inflate(
						R.layout.grid_item, this, false);
				AppInfo appinfo = ShopApplication.appInfos.get(i);
				itemView.setText(appinfo.appName);
				itemView.setAppName(appinfo.appName);
				String iconName = appinfo.icon;
				// The icon string must contain a dot after its last slash, or substring throws.
				// For a/b/icon.png the file name is icon, which is then looked up under the SD
				// card directory.
				String fileName = iconName.substring(
						iconName.lastIndexOf("/") + 1,
						iconName.lastIndexOf("."));
				Log.d("dksdk", "appinfo.appName = " + appinfo.appName);
				Log.d("dksdk", "appinfo.version = " + appinfo.version);
				Log.d("dksdk", "iconString = " + iconName);
				String iconPath = Constants.SDCARD_DIR + fileName + Constants.IMG_SUFFIX;
				Log.d("dksdk", "path = " + iconPath);
				File iconFile = new File(iconPath);
				// A missing local file queues the app id with its icon address for download and
				// shows the launcher icon meanwhile; setIconSuccess records which case applied.
				if (!iconFile.exists()) {
					// 如果图标不存在，记入图标下载表
					ShopApplication.iconDownMap.put(appinfo.iD,
							appinfo.icon);
					itemView.setIcon(R.drawable.ic_launcher);
					itemView.setIconSuccess = false;
				} else {
					Drawable icon = BitmapHelper.getInstances()
							.getBitmapDrawable(iconPath);
					itemView.setIcon(icon);
					itemView.setIconSuccess = true;
				}
				itemView.setId(appinfo.iD);
				itemView.setType(appinfo.type);
				if (itemView.getType() == Constants.TYPE_FOLDER) {
					itemView.setFolder(true);
				} else {
					itemView.setFolder(false);
				}

				itemView.setFlag(appinfo.getFlag());
				itemView.setLocalCreate(false);
				boolean enable = true;
				// A state of 1 marks the item disabled, and in this method only disabled items get
				// the workspace as their long-click listener.
				if (appinfo.state == 1) {
					enable = false;
				} else {
					enable = true;
				}
				boolean isRegistration = true;
				if (appinfo.isRegistration == 1) {
					isRegistration = true;
				} else {
					isRegistration = false;
				}
				itemView.setRegistration(isRegistration);
				itemView.setExAddress(appinfo.exAddress);
				itemView.setPid(appinfo.pid);
				itemView.setEnable(enable);

				if (!enable) {
					itemView.setOnLongClickListener(mWorkSpace);
				}
				itemView.setOnClickListener(this);

				Log.d("1111", "i - startIndex = " + (i - startIndex));
				// The index is relative to the page, so it stays in the range onLayout expects.
				itemView.setIndex(i - startIndex);
				itemView.setPage(mPage);
				itemView.setController(ac);

				// Registering with the drag controller lets the item receive drag callbacks; the
				// controller treats it as both a View and a drag item.
				addView(itemView);
				mDragController.addItem(itemView);
			}
	}

	/**
	 * 完成加到界面的操作，同时将其添加到拖拽控制器
	 */
	private void setupAppItem() {
		Log.d("dksdk", "setupAppItem");
		// An absent or empty cursor leaves the page without children.
		if (mCursor == null || mCursor.getCount() == 0) {
			Log.d(TAG, "invalid cursor");
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(mMainActivity);
		AnimationContoller ac = new AnimationContoller(mWorkSpace);
		ac.setParent(this);

		// Same page slicing as setupAppItemCopy, but bounded by the cursor's row count.
		int startIndex = mPage * Constants.PAGE_MAX;
		int endIndex = (startIndex + Constants.PAGE_MAX < mCursor.getCount()) ? (startIndex + Constants.PAGE_MAX)
				: mCursor.getCount();
		// Column indexes are looked up once before the loop, so each row only reads by index.
		int appNameIndex = mCursor.getColumnIndex("app_name");
		mCursor.getColumnIndex("app_local");
		int appIconLocalIndex =mCursor.getColumnIndex("app_icon_local");
		int appIdIndex = mCursor.getColumnIndex("app_id");
		int appTypeIndex = mCursor.getColumnIndex("app_type");
		int flagIndex = mCursor.getColumnIndex("app_available");
		int enableIndex = mCursor.getColumnIndex("app_is_paid");
		int isRegistrationIndex = mCursor
				.getColumnIndex("app_is_registration");
		int addressIndex = mCursor
				.getColumnIndex("app_ex_address");
		int pidIndex = mCursor.getColumnIndex("app_pid");
			for (int i = startIndex; i < endIndex; ++i) {
				// Moving to position i first is what makes each read in this pass refer to row i.
				mCursor.moveToPosition(i);
				// An app already held in ShopApplication.downloadGridItemView is reused with its
				// existing name, type and flags. Only its icon, click listener, index, page and
				// controller are refreshed. Because addView throws if a view still has a parent, a
				// reused item must already be detached.
				if (ShopApplication.downloadGridItemView.containsKey(mCursor.getInt(appIdIndex))) {
					GridItemView itemView = ShopApplication.downloadGridItemView.get(mCursor.getInt(appIdIndex));
					String appIconLocalPath = mCursor.getString(appIconLocalIndex);
					itemView.iconPath = appIconLocalPath;
					// Any exception while loading the icon leaves the item's previous icon in
					// place.
					try {
						Drawable icon = BitmapHelper.getInstances().getBitmapDrawable(appIconLocalPath);
						if(icon!=null){
							itemView.setIcon(icon);
							itemView.setIconSuccess = true;
						}else{
							itemView.setIcon(R.drawable.ic_launcher);
							itemView.setIconSuccess = false;
						}
					} catch (Exception e) {

					}
					itemView.setOnClickListener(this);

					itemView.setIndex(i - startIndex);
					itemView.setPage(mPage);
					itemView.setController(ac);

					addView(itemView);
					mDragController.addItem(itemView);
				} else {
					GridItemView itemView = (GridItemView) inflater.inflate(R.layout.grid_item, this, false);
					itemView.setText(mCursor.getString(appNameIndex));
					itemView.setAppName(mCursor.getString(appNameIndex));
					String appIconLocalPath = mCursor.getString(appIconLocalIndex);
					itemView.iconPath = appIconLocalPath;
					Drawable icon = BitmapHelper.getInstances().getBitmapDrawable(appIconLocalPath);
					// A null drawable from BitmapHelper falls back to the launcher icon.
					if(icon!=null){
						itemView.setIcon(icon);
						itemView.setIconSuccess = true;
					}else{
						itemView.setIcon(R.drawable.ic_launcher);
						itemView.setIconSuccess = false;
					} 
					itemView.setLocalCreate(false);
					itemView.setId(mCursor.getInt(appIdIndex));
					itemView.setType(mCursor.getInt(appTypeIndex));
					if (itemView.getType() == Constants.TYPE_FOLDER) {
						itemView.setFolder(true);
					} else {
						itemView.setFolder(false);
					}

					itemView.setFlag(mCursor.getInt(flagIndex));
					boolean enable = true;
					// An app_is_paid value of 1 disables the item, the same rule setupAppItemCopy
					// applies to state; an app_is_registration value of 1 sets registration.
					if (mCursor.getInt(enableIndex) == 1) {
						enable = false;
					} else {
						enable = true;
					}
					boolean isRegistration = true;
					if (mCursor.getInt(isRegistrationIndex) == 1) {
						isRegistration = true;
					} else {
						isRegistration = false;
					}
					itemView.setRegistration(isRegistration);
					itemView.setExAddress(mCursor.getString(addressIndex));
					itemView.setPid(mCursor.getInt(pidIndex));
					itemView.setEnable(enable);

					if (!enable) {
						itemView.setOnLongClickListener(mWorkSpace);
					}
					itemView.setOnClickListener(this);

					itemView.setIndex(i - startIndex);
					itemView.setPage(mPage);
					itemView.setController(ac);

					addView(itemView);
					mDragController.addItem(itemView);
				}
			}
	}

	public void setOnItemClickListener(OnItemClick l) {
		mOnItemClickListener = l;
	}

	@Override
	public void onClick(View v) {
		// Without a listener, taps are ignored. The cast holds because in this code only grid
		// items register this view as their click listener.
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick((GridItemView) v);
		}
	}

	/**
	 * Callback for taps on items of this page; it receives the tapped item.
	 */
	public interface OnItemClick {
		public void onItemClick(GridItemView itemView);
	}

}
