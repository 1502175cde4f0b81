/*
 * An image view that acts as a drag target and passes hover enter and exit events to an optional
 * listener, while ignoring drop, drag start and drag end.
 */
package com.android.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class Silder extends ImageView implements DragItemInterface {

	/**
	 * Null until setOnHoverListener is called, so both hover callbacks check it before use.
	 */
	private OnItemHoverListener mOnItemHoverChangedListener;
	public Silder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 这里提供了回调的接口
	public void setOnHoverListener(OnItemHoverListener l) {
		mOnItemHoverChangedListener = l;
	}
	@Override
	public void onDropEnter(Object info) {
		if (mOnItemHoverChangedListener != null) {
			mOnItemHoverChangedListener.onHover(info);
		}
	}

	@Override
	public void onDropExit(Object info) {
		if (mOnItemHoverChangedListener != null) {
			mOnItemHoverChangedListener.onExit(info);
		}
	}

	@Override
	public void onDrop(Object info) {

	}

	@Override
	public void onDragStart(Object info) {

	}

	@Override
	public void onDragEnd(Object info) {

	}

}
