/*
 * Tracks drag items and turns pointer positions into callbacks on them. A drag start is announced
 * to every registered item. Each move hit-tests the items and sends enter and exit to whichever
 * one is under the pointer. A drag end notifies all items and then drops on the item under the end
 * point.
 */
package com.android.shop.view;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 拖拽控制器，提供item的拖动功能 
 *  
 */
public class DragController {

	private final List<DragItemInterface> mList;
	private View mDragView;
	private DragItemInterface mDropTarget;

	public DragController() {
		mList = new ArrayList<DragItemInterface>();
	}

	/**
	 * Every item added must also be a View, since the hit tests cast to View.
	 */
	public void addItem(DragItemInterface view) {
		mList.add(view);
	}

	public void removeItem(DragItemInterface view) {
		mList.remove(view);
	}

	public View getDragView() {
		return mDragView;
	}

	public void onDragStart(View dragView) {
		int size = mList.size();

		for (int i = 0; i < size; ++i) {
			mList.get(i).onDragStart(dragView);
		}

		mDragView = dragView;
	}

	public void onDragging(View dragView, int x, int y) {
		Log.d("drag controller", "x:" + x + " y:" + y);
		int size = mList.size();
		for (int i = 0; i < size; ++i) {
			View view = (View) mList.get(i);
			if (!view.equals(dragView)) {
				// Bounds are in the item's parent coordinates, so x and y must be given in that
				// same space. Rect.contains excludes the right and bottom edges, so an x equal to
				// getRight() misses.
				Rect viewRect = new Rect(view.getLeft(), view.getTop(),
						view.getRight(), view.getBottom());
				if (viewRect.contains(x, y)) {
					DragItemInterface dropTarget = (DragItemInterface) view;
					// Enter and exit fire only when the target changes, and the first matching
					// item in list order wins.
					if (!dropTarget.equals(mDropTarget)) {
						if (mDropTarget != null) {
							mDropTarget.onDropExit(dragView);
						}

						mDropTarget = dropTarget;
						mDropTarget.onDropEnter(dragView);
					}
					return;
				}
			}
		}

		if (mDropTarget != null) {
			mDropTarget.onDropExit(dragView);
			mDropTarget = null;
		}
	}

	public void onDragEnd(View dragView, int x, int y) {
		Log.d("drag controller", "x:" + x + " y:" + y);
		int size = mList.size();
		for (int i = 0; i < size; ++i) {
			mList.get(i).onDragEnd(dragView);
		}

		// The drop target is picked after all items have received onDragEnd. It excludes the view
		// recorded at drag start rather than the argument, and at most one item gets onDrop.
		for (int i = 0; i < size; ++i) {
			View view = (View) mList.get(i);
			if (!view.equals(mDragView)) {
				Rect viewRect = new Rect(view.getLeft(), view.getTop(),
						view.getRight(), view.getBottom());
				if (viewRect.contains(x, y)) {
					DragItemInterface dropTarget = (DragItemInterface) view;
					dropTarget.onDrop(mDragView);
					break;
				}
			}
		}

		mDragView = null;
	}
}
