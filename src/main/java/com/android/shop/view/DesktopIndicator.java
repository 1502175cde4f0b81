/*
 * Shows a row of page dots, one ImageView per page, with the dot of the current page shown
 * selected.
 */
package com.android.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.shop.R;

public class DesktopIndicator extends LinearLayout {

	private int mCurrentIndex = -1;
	private int mTotalPages;

	public DesktopIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Rebuilds the dots and selects the first one; with 0 pages, setIndex(0) is rejected and
	 * nothing is selected.
	 */
	public void setPages(int pages) {
		removeAllViews();
		mCurrentIndex = -1;

		mTotalPages = pages;

		for (int i = 0; i < pages; ++i) {
			ImageView iv = new ImageView(getContext());
			iv.setBackgroundResource(R.drawable.pager_dots);
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = 10;
			params.rightMargin = 10;
			addView(iv, params);
		}
		setIndex(0);
	}

	/**
	 * For an index outside 0 to pages minus 1, this returns false and changes nothing. Otherwise
	 * the old dot is cleared first: moving from 0 to 2 deselects child 0 and selects child 2.
	 */
	public boolean setIndex(int index) {
		boolean result = false;
		if (index >= 0 && index < mTotalPages) {
			if (mCurrentIndex != index && mCurrentIndex >= 0) {
				((ImageView) getChildAt(mCurrentIndex)).setSelected(false);
			}
			mCurrentIndex = index;
			((ImageView) getChildAt(mCurrentIndex)).setSelected(true);
			result = true;
		}
		return result;
	}

	/**
	 * mTotalPages is left as it was, so setPages must run again before setIndex is used.
	 */
	public void clear() {
		removeAllViews();
		mCurrentIndex = -1;
	}
}
