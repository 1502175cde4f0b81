/*
 * Lets the user long-press an icon on a paged grid and drag a floating copy of it across the
 * pages, keeping each page's slot indices contiguous. A long click hides the pressed GridItemView,
 * adds a grayed copy as a direct child of this layout and hands it to the DragController; touch
 * moves shift that copy by the finger's delta, and lifting the finger ends the drag. The pages are
 * the children of the ScrollLayout found after inflation. draggingOutPage and draggingInPage move
 * the hidden source item between those pages, and a full page pushes its last item onward, adding
 * a page when none follows. Move events are ignored until setDragItem sets the shared drag fields,
 * and the drop clears them again.
 */
package com.android.shop.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.shop.MainActivity;
import com.android.shop.R;
import com.android.shop.util.Configure;

public class WorkSpace extends RelativeLayout implements View.OnLongClickListener {
	/**
	 * Column count for this layout's own cell sizing in onLayout; the pages use AppListView's
	 * column count instead.
	 */
	public static int DEFAULT_COLUMN = 4;

	int size = getChildCount();
	private GridItemView target;
	private MainActivity mMainActivity;
	/**
	 * Floating copy that follows the finger; move events are ignored while it is null.
	 */
	private GridItemView mDragItem;
	/**
	 * Hidden grid item the copy was made from; this is the view that actually changes page and
	 * slot.
	 */
	private GridItemView mDragItemSource;
	private int mCurrentScreen;
	/**
	 * Bounds that onLayout gives the floating copy; set at drag start and when the drag leaves a
	 * page.
	 */
	private Rect mRect;
	private boolean mIsDragging;
	/**
	 * Last touch position, used to turn each move into a delta.
	 */
	private int mLastX;
	private int mLastY;
	private int mOriginX;
	private int mOriginY;
	private ScrollLayout mScrollLayout;
	private DragController mDragController;

	private int itemWidth;
	private int itemHeight;

	public WorkSpace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragController(DragController dragController) {
		this.mDragController = dragController;
	}

	private ContentResolver mResolver;

	public void setResolver(ContentResolver mResolver) {
		this.mResolver = mResolver;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.mAnimationContoller = new AnimationContoller(this);
		mScrollLayout = (ScrollLayout) findViewById(R.id.layout);
	}

	private AnimationContoller mAnimationContoller;

	public boolean isAnimation() {
		return this.mAnimationContoller.isAnimation();
	}

	public boolean isDragging() {
		return this.mIsDragging;
	}

	public void setMainActivity(MainActivity mainActivity) {
		mMainActivity = mainActivity;
	}

	/**
	 * The copy becomes a child of this layout, added last so it draws over the pages, and mRect
	 * fixes where onLayout places it.
	 */
	public void setDragItem(GridItemView sourceView,GridItemView item, Rect rect) {
		mDragItemSource = sourceView;
		mDragItem = item;
		addView(item);
		mRect = rect;
		mIsDragging = true;
		 
	}

	/**
	 * Points the animation controller at the page now shown and, during a drag, gives both the
	 * copy and the source that page number.
	 */
	public void setScreen(int index) {
		Log.d("yly", "setScreen=" + index);
		this.mCurrentScreen = index;
		mAnimationContoller.setParent((ViewGroup) mScrollLayout
				.getChildAt(index));
		if (mDragItem != null) {
			this.mDragItem.setPage(index);
			this.mDragItemSource.setPage(index);
		}
	}

	private int left, top;

	/**
	 * Takes the hidden source off the page: the copy keeps the source's old slot and origin, and
	 * mRect takes the copy's current bounds so a layout pass leaves it where it is.
	 */
	public void draggingOutPage(int page) {
		ViewGroup appList = (ViewGroup) mScrollLayout.getChildAt(page);

		int maxIndex = 0;
		for (int i = 0; i < appList.getChildCount(); i++) {
			GridItemView item = (GridItemView) appList.getChildAt(i);
			if (item.getIndex() > maxIndex) {
				maxIndex = item.getIndex();
			}
		}

		// Must run while the source still carries its old index, since that index decides which
		// items shift down.
		removeFromPage(mDragItemSource, page);

		mDragItem.setIndex(mDragItemSource.getIndex());
		mDragItem.setOriginXY(mDragItemSource.getOriginX(),
				mDragItemSource.getOriginY());
		Log.d("dk", "Y = " + mDragItemSource.getOriginY());
		Log.d("dk", "X = " + mDragItemSource.getOriginX());

		mRect = new Rect(mDragItem.getLeft(), mDragItem.getTop(), mDragItem
				.getRight(), mDragItem.getBottom());
		appList.removeView(mDragItemSource);
		
	}

	/**
	 * Appends the source to the page at the next free slot. The scan finds the highest index and
	 * the item holding it; on an empty page maxIndex stays -1, so the source gets index 0.
	 */
	public void draggingInPage(int page) {
		Log.d("yly", "draggingOutPage=" + page);
		ViewGroup appList = (ViewGroup) mScrollLayout.getChildAt(page);
		int maxIndex = -1;
		GridItemView lastItem = null;
		Log.d("dkwork", "appList.getChildCount() = " + appList.getChildCount());
		for (int i = 0; i < appList.getChildCount(); i++) {
			GridItemView item = (GridItemView) appList.getChildAt(i);
			Log.d("dkwork", "item.getIndex() = " + item.getIndex());
			if (item.getIndex() > maxIndex) {
				maxIndex = item.getIndex();
				lastItem = item;
			}
		}

		// Slots per page, the column count squared; e.g. 4 columns give 16 slots, indices 0 to 15.
		int limit = AppListView.DEFAULT_COLUMN * AppListView.DEFAULT_COLUMN;
		mDragItemSource.setPage(page);
		if (maxIndex < limit - 1) {
			mDragItemSource.setIndex(maxIndex + 1);
		} else {
			mDragItemSource.setIndex(limit - 1);
			appList.removeView(lastItem);
			insertToNextPage(lastItem, page + 1);
		}
		mDragItem.setIndex(mDragItemSource.getIndex());
		mDragItem.setPage(page);
		appList.addView(mDragItemSource);
		
		// Origin is column times item height for left and row times item width for top, with a
		// fixed extra shift only on these screen sizes. E.g. index 6 with 4 columns is column 2,
		// row 1, so left = 2 × height and top = 1 × width before any shift.
		if(Configure.screenHeight==800&&Configure.screenWidth==480){	
			left = mDragItemSource.getIndex()%AppListView.DEFAULT_COLUMN*mDragItemSource.getHeight()-60;
			top = mDragItemSource.getIndex()/AppListView.DEFAULT_COLUMN*mDragItemSource.getWidth()+60;
		}else if((Configure.screenHeight==1280&&Configure.screenWidth==720)
				||(Configure.screenHeight==1184&&Configure.screenWidth==720)){
			left = mDragItemSource.getIndex()%AppListView.DEFAULT_COLUMN*mDragItemSource.getHeight()-80;
			top = mDragItemSource.getIndex()/AppListView.DEFAULT_COLUMN*mDragItemSource.getWidth()+80;
		}else{
			 left = mDragItemSource.getIndex()%AppListView.DEFAULT_COLUMN*mDragItemSource.getHeight();
		     top = mDragItemSource.getIndex()/AppListView.DEFAULT_COLUMN*mDragItemSource.getWidth();
		}
		
		
		
		Log.d("dk22222222位置", mDragItem.getIndex()+"");
		Log.d("dk2222222222", "left = "+left);
		Log.d("dk2222222222", "Top = "+top );
		// Copy and source share the new origin, which the drop uses to lay the source back out.
		mDragItemSource.setOriginXY(left, top);
		mDragItem.setOriginXY(left, top);
		
	}

	/**
	 * Lowers by one every index above the item's on that page without removing any view; a page
	 * number past the last page does nothing. E.g. removing index 3 from 0..5 turns 4 and 5 into 3
	 * and 4.
	 */
	private void removeFromPage(GridItemView item, int page) {
		int pages = mScrollLayout.getChildCount();
		if (page < pages) {
			ViewGroup appList = (ViewGroup) mScrollLayout.getChildAt(page);
			int num = appList.getChildCount();
			int index = item.getIndex();
			for (int i = 0; i < num; i++) {
				GridItemView v = (GridItemView) appList.getChildAt(i);
				if (v.getIndex() > index) {
					v.setIndex(v.getIndex() - 1);
				}
			}
		}
	}

	/**
	 * Puts the item at slot 0 of the page and moves every existing item there up one slot. An item
	 * pushed to index limit is removed and inserted into the following page the same way, so the
	 * recursion stops at the first page with room or at a newly created page.
	 */
	private void insertToNextPage(GridItemView item, int page) {
		Log.d("dkWorkSpace","调用insertToNextPage");
		int pages = mScrollLayout.getChildCount();
		item.setPage(page);
		item.setIndex(0);
		Log.d("dkWorkSpace","pages = "+pages);
		Log.d("dkWorkSpace","page = "+page);
		if (page < pages) {
			ViewGroup appList = (ViewGroup) mScrollLayout.getChildAt(page);
			int num = appList.getChildCount();
			int limit = AppListView.DEFAULT_COLUMN
					* AppListView.DEFAULT_COLUMN;
			GridItemView lastOne = null;
			for (int i = 0; i < num; i++) {
				GridItemView v = (GridItemView) appList.getChildAt(i);
				v.setIndex(v.getIndex() + 1);
				if(v.getIndex()==limit)
				{
					lastOne = v;
				}
			}
			// Keeps any DesktopIndicator that is a direct child of this layout in step with the
			// page count and the target page.
			int size = getChildCount();
			for (int i = 0; i < size; i++) {
				View tempView = getChildAt(i);
				if (tempView instanceof DesktopIndicator) {
					DesktopIndicator indicator = (DesktopIndicator) tempView;
					indicator.setPages(pages);
					indicator.setIndex(page);
				}
			}
			appList.addView(item);
			// the page overflowed: push its last item on to the following page
			if(lastOne != null)
			{
				appList.removeView(lastOne);
				insertToNextPage(lastOne, page + 1);
			}
			
		} else {
			// No page has this number: a new AppListView is built for it and appended, the
			// activity's indicator grows by one page, and its index is set to the page before the
			// new one.
			AppListView appList = new AppListView(mMainActivity, null, page);
			appList.setOnItemClickListener(mMainActivity);
			mScrollLayout.addView(appList);
			mMainActivity.getDesktopIndicator().setPages(pages + 1);
			mMainActivity.getDesktopIndicator().setIndex(page - 1);
			// the caller has taken the item off its page already
			ViewGroup parent = (ViewGroup) item.getParent();
			if (parent != null)
				parent.removeView(item);
			appList.addView(item);
		}

	}

	/**
	 * The field is cleared before the view is removed, so later move events stop moving anything.
	 */
	public void removeDragItem(GridItemView item) {
		mDragItem = null;
		removeView(item);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Log.d("dkWorkSpace","调用dispatchTouchEvent");
		// Only moves during a drag are handled here; every event still reaches the children
		// through the super call at the end.
		if (event.getAction() == MotionEvent.ACTION_MOVE && mDragItem != null) {
			// The target is cleared on every move, so a drop target counts only if setTarget runs
			// after this reset and before the finger lifts.
			target = null;

			int x = (int) event.getX();
			int y = (int) event.getY();
			// Shifts the copy by the finger's movement since the last event; e.g. from (100, 200)
			// to (110, 195) it moves 10 right and 5 up.
			int deltaX = x - mLastX;
			int deltaY = y - mLastY;
			mDragItem.layout(mDragItem.getLeft() + deltaX, mDragItem.getTop()
					+ deltaY, mDragItem.getRight() + deltaX, mDragItem
					.getBottom()
					+ deltaY);
			mLastX = x;
			mLastY = y;

            //拖动图标
			
			if (mDragController.getDragView() != null) {
				mDragController.onDragging(mDragController.getDragView(), x, y);
			}
			
			// The copy mirrors the source's current slot and origin, which change when the source
			// moves between pages.
			mDragItem.setIndex(mDragItemSource.getIndex());
			Log.d("位置", mDragItem.getIndex()+"dddddd");
			mDragItem.setOriginXY(mDragItemSource.getOriginX(),
					mDragItemSource.getOriginY());
			Log.d("dk22222222222", "event.getAction() = " + event.getAction());
			Log.d("dk22222222222", "MotionEvent.ACTION_DOWN = "
					+ MotionEvent.ACTION_DOWN);
			Log.d("dk22222222222", "MotionEvent.ACTION_UP = "
					+ MotionEvent.ACTION_UP);

		} else {
			// A down event only records the start point, so the first move's delta is measured
			// from it.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mLastX = (int) event.getX();
				mLastY = (int) event.getY();
				mOriginX = getLeft();
				mOriginY = getTop();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				mIsDragging = false;
				this.mAnimationContoller.setCreatingFolder(false);
				this.mAnimationContoller.setIsAnimation(false);
				// The drop is handled only while the controller still holds a drag view.
				if (mDragController.getDragView() != null) {
					int x = (int) event.getX();
					int y = (int) event.getY();
					mDragController.onDragEnd(mDragController.getDragView(), x, y);
					// No target: the source is shown again and laid out back at its stored origin.
					if (target == null) {
						mDragItemSource.setVisibility(View.VISIBLE);
						mDragItemSource.layout(mDragItemSource.getOriginX(),
								mDragItemSource.getOriginY(),
								mDragItemSource.getOriginX()
										+ mDragItemSource.getWidth(),
								mDragItemSource.getOriginY()
										+ mDragItemSource.getHeight());
					} else if (target != null && target.isEnabled()
							&& target.isShown()) {
						Rect r = new Rect(target.getLeft(), target.getTop(),
								target.getRight(), target.getBottom());
						// Released inside the target's bounds: the source is taken off the current
						// page; otherwise it returns to its origin, as in a drop with no target.
						if (r.contains(x, y)) {
							mDragItemSource.getIndex();
							AppListView currentAppListView = (AppListView) mScrollLayout
									.getChildAt(mScrollLayout.getCurScreen());
							currentAppListView.removeView(mDragItemSource);
						} else {
							mDragItemSource.setVisibility(View.VISIBLE);
							mDragItemSource.layout(mDragItemSource.getOriginX(),
									mDragItemSource.getOriginY(),
									mDragItemSource.getOriginX()
											+ mDragItemSource.getWidth(),
									mDragItemSource.getOriginY()
											+ mDragItemSource.getHeight());
						}
					}
					// The copy is removed and the drag data cleared before pages are checked, so
					// later move events are ignored.
					this.mDragItemSource.disableGrayIcon();
					if (mDragItem != null) {
						removeDragItem(mDragItem);

					}
					clearDragData();
					mScrollLayout.setOnTouch(true);
					// 按照拖向哪一页，把拖出的那一页中没有元素的view删除
					int size = mScrollLayout.getChildCount();
					// Only the first empty page is removed per drop. E.g. with three pages, screen
					// 2 shown and page 1 empty, the indicator becomes two pages with index 1.
					for (int i = 0; i < size; i++) {
						AppListView appList = (AppListView) mScrollLayout
								.getChildAt(i);
						if (appList.getChildCount() == 0) {
							// 如果当前屏幕序号比删除的屏幕序号大，那么当前屏幕向前移动一个单位，指示器往前移动一个单位
							int currentScreen = mScrollLayout.getCurScreen();
							if (currentScreen > i) {
								currentScreen -= 1;
							}
							mScrollLayout.removeView(appList);
							mMainActivity.getDesktopIndicator().setPages(
									size - 1);
							mMainActivity.getDesktopIndicator().setIndex(
									currentScreen);
							break;
						}
					}
					this.saveNewOrder();
				}
			}
		}
		return super.dispatchTouchEvent(event);
	}

	private void saveNewOrder() {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Log.d("dkWorkSpace","onLayout");
		int width = r - l;
		int height = b - t;
		this.itemWidth = width / WorkSpace.DEFAULT_COLUMN;
		this.itemHeight = height / WorkSpace.DEFAULT_COLUMN;

		if (mDragItem != null) {
			mDragItem
					.layout(mRect.left, mRect.top, mRect.right, mRect.bottom);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		GridItemView dragItem = (GridItemView) v;
		if (!dragItem.isPop()) {
			v.setVisibility(View.INVISIBLE);
			mScrollLayout.setOnTouch(false);
			GridItemView topDragItem = (GridItemView) LayoutInflater.from(
					mMainActivity).inflate(R.layout.grid_item, null);
			topDragItem.setText(dragItem.getText());
			topDragItem.setIcon(dragItem.getIcon());
			topDragItem.setId(dragItem.getId());
			topDragItem.setIndex(dragItem.getIndex());
			topDragItem.setPop(dragItem.isPop());
			topDragItem.setFlag(dragItem.getFlag());
			topDragItem.enableGrayIcon();
			this.setDragItem(dragItem, topDragItem,
					new Rect(dragItem.getLeft(), dragItem.getTop(), dragItem
							.getRight(), dragItem.getBottom()));

			mDragController.addItem(topDragItem);
			mDragController.onDragStart(topDragItem);
		}
		return true;
	}

	

	/**
	 * Drops the references to the dragged items and the target; the source view stays wherever the
	 * drop left it.
	 */
	public void clearDragData() {
		mDragItemSource = null;
		mDragItem = null;
		target = null;
	}

	public GridItemView getTarget() {
		return target;
	}

	public void setTarget(GridItemView target) {
		this.target = target;
	}

	public GridItemView getDragItem() {
		return mDragItem;
	}

	public void setDragItem(GridItemView mDragItem) {
		this.mDragItem = mDragItem;
	}

	public GridItemView getDragItemSource() {
		return mDragItemSource;
	}

	public void setDragItemSource(GridItemView mDragItemSource) {
		this.mDragItemSource = mDragItemSource;
	}

}
