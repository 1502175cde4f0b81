/*
 * Callbacks that DragController sends to each registered item during a drag; info is the dragged
 * View.
 */
package com.android.shop.view;

public interface DragItemInterface {

	void onDragStart(Object info);
	void onDropEnter(Object info);
	void onDropExit(Object info);
	void onDrop(Object info);
	void onDragEnd(Object info);
	public interface OnItemDropListener {
		public void onDrop(Object info);
	}
	public interface OnItemHoverListener {
		public void onHover(Object info);
		public void onExit(Object info);
	}
}
