/*
 * Acts as a trash area during a drag. It highlights while an item hovers over it and hands a
 * dropped item to its OnItemDropListener. It slides up into place when a drag starts and back down
 * when the drag ends. The same animations move the activity's page indicator up and down.
 */
package com.android.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.shop.MainActivity;
import com.android.shop.R;

public class DeleteZone extends RelativeLayout implements
		DragItemInterface {

	private TextView mTrashcan;
	private TranslateAnimation mSlideInTa;
	private TranslateAnimation mSlideOutTa;
	private OnItemDropListener mOnItemDropListener;
	/**
	 * This must be set through setActivity before any drag starts, because both slide animations
	 * move the activity's indicator.
	 */
	private MainActivity mActivity ;
	public DeleteZone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnDropListener(OnItemDropListener l) {
		mOnItemDropListener = l;
	}
	
	public MainActivity getActivity() {
		return mActivity;
	}

	public void setActivity(MainActivity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must contain a TextView with id trashcan; its selected state is the hover
		// highlight.
		mTrashcan = (TextView) findViewById(R.id.trashcan);
	}
	
	@Override
	public void onDropEnter(Object info) {
		mTrashcan.setSelected(true);
	}

	@Override
	public void onDropExit(Object info) {
		mTrashcan.setSelected(false);
	}
	
	@Override
	public void onDrop(Object info) {
		// There is no null check, so the drop listener must be set before an item can be dropped
		// here.
		mOnItemDropListener.onDrop(info);
	}

	@Override
	public void onDragEnd(Object info) {
		slideOutDeleteZoneAnimation();
		mTrashcan.setSelected(false);
	}

	@Override
	public void onDragStart(Object info) {
		slideInDeleteZoneAnimation();
	}
	
	public void slideInDeleteZoneAnimation() {
		setVisibility(View.VISIBLE);
		mActivity.adjustDesktopIndicatorPositionUp();
		int height = getHeight();
		if (mSlideInTa == null) {
			// The animation is created once and cached with the height at that moment; if the
			// height is 0 then, the slide covers no distance on every later drag.
			mSlideInTa = new TranslateAnimation(0, 0, height, 0);
			mSlideInTa.setDuration(500);
		}
		startAnimation(mSlideInTa);
	}
	
	public void slideOutDeleteZoneAnimation() {
		int height = getHeight();
		if (mSlideOutTa == null) {
			mSlideOutTa = new TranslateAnimation(0, 0, 0, height);
			mSlideOutTa.setDuration(500);
			mSlideOutTa.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Hiding waits for the animation to end so the slide-out stays visible; the
					// indicator moves down at the same time.
					setVisibility(View.GONE);
					mActivity.adjustDesktopIndicatorPositionDown();
				}
			});
		}
		startAnimation(mSlideOutTa);
	}
}
