/*
 * Horizontal pager. Children are laid out side by side at the layout's width, and the view scrolls
 * by whole pages. Touch moves the pages with the finger, and on release snapToScreen picks a page
 * and animates to it with the Scroller, which computeScroll advances frame by frame.
 * setOnTouch(false) turns off both intercepting and handling touches.
 */
package com.android.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A horizontal pager: each child fills the layout and is one page. A swipe of a third of the
 * width turns the page; a swipe left on the last page tells the OverScrollListener.
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * Called with the new index only when snapToScreen actually changes the page.
	 */
	public interface PageListener {
		void page(int page);
	}

	/**
	 * Called when a swipe past the threshold tries to leave the last page.
	 */
	public interface OverScrollListener {
		void overScroll();
	}

	/**
	 * Animates snaps; computeScroll reads its position each frame.
	 */
	private final Scroller mScroller;
	private final int mTouchSlop;
	/**
	 * The page currently shown; changed only by snapToScreen.
	 */
	private int mCurScreen;
	/**
	 * X at touch down, used to measure the whole swipe on release.
	 */
	private float mDownX;
	/**
	 * X of the previous move event, used to scroll by the step since then.
	 */
	private float mLastX;
	private boolean mDragging;
	/**
	 * true by default, so touches are handled until a caller turns them off.
	 */
	private boolean mOnTouch = true;
	private PageListener mPageListener;
	private OverScrollListener mOverScrollListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener listener) {
		mPageListener = listener;
	}

	public void setOverScrollListener(OverScrollListener listener) {
		mOverScrollListener = listener;
	}

	/** false while a drag or an inner scroll owns the touch: the pages stay where they are. */
	public void setOnTouch(boolean onTouch) {
		mOnTouch = onTouch;
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each child is measured with the parent's own specs, so every page is as large as the
		// layout.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Example: width 300 puts child 0 at 0–300, child 1 at 300–600, child 2 at 600–900.
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Re-scrolls to the current page after every layout, so a size change keeps the same page
		// in view.
		scrollTo(mCurScreen * width, 0);
	}

	public void snapToScreen(int whichScreen) {
		// Clamps to existing pages: with 3 children, 5 becomes 2 and -1 becomes 0; with no
		// children the result is 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// Duration equals the distance in milliseconds: 480 pixels to go takes 480 ms, and 0
		// pixels ends at once.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		if (mCurScreen != whichScreen) {
			mCurScreen = whichScreen;
			if (mPageListener != null) {
				mPageListener.page(whichScreen);
			}
		}
		// Redraws so computeScroll starts the animation.
		invalidate();
	}

	@Override
	public void computeScroll() {
		// postInvalidate asks for another frame while the scroller still runs, so the animation
		// continues until it finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mOnTouch) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			// A touch down during a running snap is intercepted at once, so the finger can catch
			// the moving pages.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger has moved horizontally more than the touch slop from its down point,
			// the gesture is taken from the children.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			break;
		default:
			// Up, cancel and other actions end the drag, so the next gesture starts fresh.
			mDragging = false;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mOnTouch) {
			return false;
		}
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stopping the animation leaves the pages where they are, so the finger picks them up
			// at that point.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = mLastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left lowers x, giving a positive step that scrolls toward the next
			// page.
			scrollBy((int) (mLastX - x), 0);
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Positive means a leftward swipe. Example: width 720 gives a threshold of 240; a
			// 300-pixel left swipe on page 0 of 3 goes to page 1.
			float moved = mDownX - x;
			int threshold = getWidth() / 3;
			// On the last page a long left swipe springs back to the same page and reports the
			// over-scroll instead of turning the page.
			if (moved > threshold && mCurScreen == getChildCount() - 1) {
				snapToScreen(mCurScreen);
				if (mOverScrollListener != null) {
					mOverScrollListener.overScroll();
				}
			} else if (moved > threshold) {
				snapToScreen(mCurScreen + 1);
			} else if (moved < -threshold) {
				snapToScreen(mCurScreen - 1);
			} else {
				// Swipes within a third of the width in either direction return to the current
				// page.
				snapToScreen(mCurScreen);
			}
			mDragging = false;
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}
}
