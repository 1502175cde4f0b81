/*
 * A grid cell view that shows one app or folder icon with its label, plus overlay layers: a gray
 * layer for click and drag feedback, a bottom layer for disabled and download states, a progress
 * bar and a badge image. onFinishInflate looks up these child views by id, so it must run before
 * any setter that touches them. dispatchTouchEvent records the touch point and the view's origin
 * on ACTION_DOWN. On ACTION_UP, while the dragging flag is set, it lays the view back at that
 * origin. onDragStart and onDragEnd set and clear that flag. Page, index, type, flag and address
 * fields are stored only for callers to read back.
 */
package com.android.shop.view;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.shop.R;
import com.android.shop.util.Configure;

// 负责处理每一个ICON并且负责Item拖动的时候的动画处理
public class GridItemView extends LinearLayout implements DragItemInterface {

	private static final String TAG = "GridItemView";
	// 这里有开始拖动的时候所用到的动画实例,包含了动画控制的方法
	private AnimationContoller mController;
	/**
	 * Set by onDragStart, cleared by onDragEnd for this item, and read on ACTION_UP to decide
	 * whether to snap back.
	 */
	private boolean mIsDragging = false;
	private boolean mIsInAnimation = false;
	private int mIndex; // 在GridView16格内的位置
	private int mPage; // 在GridView中的当前第几页的信息
	private int mType; // 模式的是0,是1就是表示当前是被隐藏的 (在LauncherData中的ArrayList的位置是怎样的)
	private int mFlag; // 表示当前的项目是空的还是只有App还是AppFolder (空是-1 App是1, AppFolder是0)
	private int mLastX; // 记录上一次X的位置
	private int mLastY; // 记录上一次Y的位置
	private int mOriginX; // 记录X的原始位置
	private int mOriginY; // 记录Y的原始位置
	private TextView mText; // 显示当前App的名字
	private ImageView mIcon; // 显示当前App的ICON
	private boolean mIsRegistration;
	// 这里增加了一个用来模拟点击状态的图层
	private ImageView mGrayIcon;
	// 这里底部有一个图层，在处理拖动的时候用来决定状态
	private TextView mDisableIcon;
	/**
	 * Copied from getLeft and getTop on every ACTION_DOWN, like mOriginX and mOriginY, but
	 * setOriginXY does not change it.
	 */
	private int theOriginX;
	private int theOriginY;
	private ImageView pushNew;

	private String appName;

	private boolean isFolder;

	private boolean localCreate;
 
	private boolean isPop = false;

	// exAdress
	private String exAddress;

	// pid
	private int pid;

	// iconPath
	public String iconPath;

	// 记录当前占位是否成功
	public boolean setIconSuccess;

	// 有限当前ICON是否被拖动了否则为模拟点击状态
	private boolean mEnabled;
	// 在点击的时候，用来指示点击effect消失
	public boolean fastClick = false;

	/**
	 * Null until onFinishInflate runs, like the other child view references.
	 */
	private ProgressBar downloadProgress;

	/**
	 * 为CLICK置灰准备的背景色
	 */
	public final static float BT_SELECTED2[] = {     
		      0.2f,0,0,0,50.8f,     
		      0,0.2f,0,0,50.8f,     
		      0,0,0.2f,0,50.8f,     
		      0,0,0,1,0
	};
                                                          
                                                   
   /**
    * Built in onFinishInflate from BT_SELECTED2, which scales red, green and blue by 0.2, adds
    * 50.8 and keeps alpha. A channel at 255 becomes 101.8 and one at 0 becomes 50.8, so every
    * color lands in a narrow dark-gray band.
    */
   private ColorMatrixColorFilter colorMatrixColorFilter;
  	
   public GridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getAppName() {
		return appName;
	}
	public boolean isFastClick() {
		return fastClick;
	}

	public void setFastClick(boolean fastClick) {
		this.fastClick = fastClick;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public boolean isFolder() {
		return isFolder;
	}
	/**
	 * Changes only the badge's image; enablePushNew and disablePushNew control whether it shows.
	 */
	public void setUpdate(int rId) {
		pushNew.setImageResource(rId);		
	}

	public void setFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}

	public boolean isLocalCreate() {
		return localCreate;
	}

	public void setLocalCreate(boolean localCreate) {
		this.localCreate = localCreate;
	}

	public boolean isPop() {
		return isPop;
	}

	public void setPop(boolean isPop) {
		this.isPop = isPop;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getExAddress() {
		return exAddress;
	}

	public void setExAddress(String exAddress) {
		this.exAddress = exAddress;
	}

	public int getTheOriginX() {
		return theOriginX;
	}

	public void setTheOriginX(int theOriginX) {
		this.theOriginX = theOriginX;
	}

	public int getTheOriginY() {
		return theOriginY;
	}

	public void setTheOriginY(int theOriginY) {
		this.theOriginY = theOriginY;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mText = (TextView) findViewById(R.id.text);
		mIcon = (ImageView) findViewById(R.id.icon);
		mGrayIcon = (ImageView) findViewById(R.id.gray_icon);
		mDisableIcon = (TextView) findViewById(R.id.disable_icon);
		downloadProgress = (ProgressBar) findViewById(R.id.downloadProgress);
		pushNew = (ImageView) findViewById(R.id.pushNew);
		
		// Icon sizes are overridden only for these four exact screen sizes. A 1080 by 1776 screen
		// gets 120 by 120 for the icon and both overlays. Any other size keeps the sizes from the
		// layout XML.
		if (Configure.screenHeight == 800 && Configure.screenWidth == 480) {
			ViewGroup.LayoutParams para;
			para = mIcon.getLayoutParams();
			para.height = 60;
			para.width = 60;
			mIcon.setLayoutParams(para);

			para = mGrayIcon.getLayoutParams();
			para.height = 60;
			para.width = 60;
			mGrayIcon.setLayoutParams(para);

			para = mDisableIcon.getLayoutParams();
			para.height = 60;
			para.width = 60;
			mDisableIcon.setLayoutParams(para);
		} else if (Configure.screenHeight == 320
				&& Configure.screenWidth == 240) {
			ViewGroup.LayoutParams para;
			para = mIcon.getLayoutParams();
			para.height = 40;
			para.width = 40;
			mIcon.setLayoutParams(para);

			para = mGrayIcon.getLayoutParams();
			para.height = 40;
			para.width = 40;
			mGrayIcon.setLayoutParams(para);

			para = mDisableIcon.getLayoutParams();
			para.height = 40;
			para.width = 40;
			mDisableIcon.setLayoutParams(para);
		} else if (Configure.screenHeight == 1280
				&& Configure.screenWidth == 720) {
			ViewGroup.LayoutParams para;
			para = mIcon.getLayoutParams();
			para.height = 80;
			para.width = 80;
			mIcon.setLayoutParams(para);

			para = mGrayIcon.getLayoutParams();
			para.height = 80;
			para.width = 80;
			mGrayIcon.setLayoutParams(para);

			para = mDisableIcon.getLayoutParams();
			para.height = 80;
			para.width = 80;
			mDisableIcon.setLayoutParams(para);
		} else if (Configure.screenHeight == 1776
				&& Configure.screenWidth == 1080) {
			ViewGroup.LayoutParams para;
			para = mIcon.getLayoutParams();
			para.height = 120;
			para.width = 120;
			mIcon.setLayoutParams(para);

			para = mGrayIcon.getLayoutParams();
			para.height = 120;
			para.width = 120;
			mGrayIcon.setLayoutParams(para);

			para = mDisableIcon.getLayoutParams();
			para.height = 120;
			para.width = 120;
			mDisableIcon.setLayoutParams(para);
		}
		//颜色矩阵，黑白化
		colorMatrixColorFilter = new ColorMatrixColorFilter(BT_SELECTED2);
	}
	/**
	 * 增加文件夹icon 置灰效果
	 */
	public void setColorFilter() {
		// Works on the icon's background drawable, which is where setIcon puts the image. The icon
		// therefore needs a background set first, and the filter needs onFinishInflate to have
		// run.
		mIcon.getBackground().setColorFilter(colorMatrixColorFilter);
	}
	/**
	 * 恢复icon 效果
	 */
	public void disableColorFilter(){
		// Removes any filter from the icon's background drawable, so it again draws with its own
		// colors.
		mIcon.getBackground().clearColorFilter();
	}
	public ImageView getIconView() {
		return mIcon;
	}

	/**
	 * 设置动画控制器
	 * 
	 * @param c
	 */
	public void setController(AnimationContoller c) {
		mController = c;
	}
	public void setIsAnimation(boolean b) {
		mIsInAnimation = b;
	}
	public boolean isAnimation() {
		return mIsInAnimation;
	}
	public int getIndex() {
		return mIndex;
	}
	public void setType(int type) {
		mType = type;
	}
	public int getType() {
		return mType;
	}
	public void setFlag(int flag) {
		mFlag = flag;
	}
	public int getFlag() {
		return mFlag;
	}
	public void setDragging(boolean b) {
		mIsDragging = b;
	}
	public void setPage(int page) {
		mPage = page;
	}
	public void setIndex(int index) {
		mIndex = index;
	}
	public void setIcon(int id) {
		// The icon is stored as the background, not as the image content, because getIcon and the
		// color-filter methods read the background.
		mIcon.setBackgroundResource(id);
	}
	public void setIcon(Drawable d) {
		mIcon.setBackgroundDrawable(d);
	}
	public Drawable getOverDrawable() {
		return mGrayIcon.getBackground();
	}
	public void enableProgress(){
		// Shows the dark download overlay under the bar. disableProgress undoes the two steps in
		// reverse order.
		setDownloadOverLay(true);
		downloadProgress.setVisibility(View.VISIBLE);
	}
	public void disableProgress(){
		downloadProgress.setVisibility(View.GONE);
		setDownloadOverLay(false);
	}
	public void enablePushNew(){
		pushNew.setVisibility(View.VISIBLE);
	}
	public void disablePushNew(){
		pushNew.setVisibility(View.GONE);
	}
	public void updateProgress(int progress){
		downloadProgress.setProgress(progress);
	}
	
	/**
	 * 这列添加了对点击事件的处理
	 */
	public void setClickEffect(){
		// Swaps the gray layer's drawable to the click look. dismissClickEffect puts back
		// disable_icon2, so a later enableGrayIcon shows that drawable rather than the click one.
		mGrayIcon.setVisibility(View.VISIBLE);
		//当前的效果是点击ICON出现一个白色的圆环状的效果，背景会灰色的。
		mGrayIcon.setBackgroundResource(R.drawable.disable_icon3);
	}
	
	public void dismissClickEffect() {
		mGrayIcon.setVisibility(View.GONE);
		mGrayIcon
				.setBackgroundResource(R.drawable.disable_icon2);
	}
	public void enableGrayIcon() {
		mGrayIcon.setVisibility(View.VISIBLE);
		mGrayIcon.setFocusable(true);
		mGrayIcon.setEnabled(true);
	}
	public void disableGrayIcon() {
		mGrayIcon.setVisibility(View.GONE);
	}
	public void setEffectOnTop(Drawable drawable) {
		mGrayIcon.setBackgroundDrawable(drawable);
	}
	public Drawable getIcon() {
		return mIcon.getBackground();
	}
	/**
	 * false hides the bottom layer and restores its disable_icon drawable, so a later
	 * setEnable(true) shows the disabled look and not the dark download tint.
	 */
	public void setDownloadOverLay(boolean b) {
		if (b) {
			mDisableIcon.setVisibility(View.VISIBLE);
			mDisableIcon.setBackgroundResource(R.drawable.transparent_black);
		} else {
			mDisableIcon.setVisibility(View.INVISIBLE);
			mDisableIcon.setBackgroundResource(R.drawable.disable_icon);
		}
	}
	/**
	 * Shows the bottom layer when b is true and stores the opposite of b in mEnabled. For example,
	 * setEnable(true) shows the overlay and leaves isEnabled() returning false, which turns off
	 * touch tracking.
	 */
	public void setEnable(boolean b) {
		if (b) {
			mDisableIcon.setVisibility(View.VISIBLE);
		} else {
			mDisableIcon.setVisibility(View.INVISIBLE);
		}

		mEnabled = !b;
	}
	@Override
	public boolean isEnabled() {
		return mEnabled;
	}
	
	
	public void setText(String text) {
		mText.setText(text);
	}
	public String getText() {
		return mText.getText().toString();
	}
	public void setOriginXY(int x, int y) {
		mOriginX = x;
		mOriginY = y;
	}
	public int getOriginX() {
		return mOriginX;
	}
	public int getOriginY() {
		return mOriginY;
	}
	public boolean isRegistration() {
		return mIsRegistration;
	}
	public void setRegistration(boolean mIsRegistration) {
		this.mIsRegistration = mIsRegistration;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean isSuperIntercept = false;
		// When mEnabled is false, the event goes straight to the children and no drag positions
		// are recorded.
		if(!mEnabled) {
			isSuperIntercept = super.dispatchTouchEvent(event);
			return isSuperIntercept;	
		}
		
		Log.d("dkGridItemView", "event.getAction() ="+event.getAction());
		Log.d("dkGridItemView", "MotionEvent.ACTION_UP =" + MotionEvent.ACTION_UP);
		Log.d("dkGridItemView", "MotionEvent.ACTION_MOVE =" + MotionEvent.ACTION_MOVE);
		Log.d("dkGridItemView", "mIsDragging =" + mIsDragging);
		
		
		// Uses the origin saved on ACTION_DOWN and the current width and height, so the view
		// returns to its cell at the same size.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mIsDragging) {
				// 重新布局到原始位置
				layout(mOriginX, mOriginY, mOriginX + getWidth(), mOriginY+ getHeight());
				disableGrayIcon();
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int xOffset = x - mLastX;
			int yOffset = y - mLastY;
			// 如果当前的Item处于懂一种状态
			if (mIsDragging) {
				// 处于拖动状态
			
			}
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Records where the finger landed inside the view and where the view sits in its
			// parent. ACTION_UP uses the latter to restore the view.
			mLastX = (int) event.getX();
			mLastY = (int) event.getY();
			mOriginX = this.getLeft();
			mOriginY = this.getTop();
			theOriginX = this.getLeft();
			theOriginY = this.getTop();
		}
		// Every action, including the ones handled above, still reaches the children.
		isSuperIntercept = super.dispatchTouchEvent(event);
		return isSuperIntercept;
	}
	
	/**
	 * The grid item takes no action when something is dragged over it, leaves it or is dropped on
	 * it.
	 */
	@Override
	public void onDropEnter(Object info) {
		
	}
	@Override
	public void onDropExit(Object info) {
		
	}
	@Override
	public void onDrop(Object info) {
		
	}
	@Override
	public void onDragEnd(Object info) {
		// Only the item that was dragged clears its flag, but every item that receives the call
		// hides its gray layer. info must be non-null, since equals is called on it.
		if (info.equals(this)) {
			setDragging(false);
		}
		disableGrayIcon();
	}
	@Override
	public void onDragStart(Object info) {
		// bringToFront makes the dragged item draw above its siblings while it moves, and clearing
		// the pressed state removes any pressed look picked up from the touch.
		if (info.equals(this)) {
			bringToFront();
			setPressed(false);
			this.setDragging(true);
		}
	}
}
