package com.android.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	private boolean mIsScrolling;
	private ScrollLayout mScrollLayout;
	private int mScrollY;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Any other hierarchy throws ClassCastException when the view is attached.
		ViewGroup vg = (ViewGroup) getParent();
		// the grandparent of the parent frame must be the ScrollLayout
		mScrollLayout = (ScrollLayout) vg.getParent().getParent();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		boolean consumed = true;

		// remember the scroll position to detect whether this view scrolled
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScrollY = getScrollY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the scroll position changes during a gesture, the ScrollLayout gets
			// setOnTouch(false) until ACTION_UP. ACTION_CANCEL leaves both flags as they are.
			if (mScrollY != getScrollY()) {
				mIsScrolling = true;
				mScrollLayout.setOnTouch(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			mIsScrolling = false;
			mScrollLayout.setOnTouch(true);
			break;
		}
		if (mIsScrolling) {
			// sub view is scrolling, so always report the event as consumed
			super.dispatchTouchEvent(ev);

		} else {
			consumed = super.dispatchTouchEvent(ev);
		}

		return consumed;

	}
}
