/*
 * Drives drag-to-reorder animations for the GridItemView children of a ViewGroup, which must be
 * supplied through setParent before startMove or getViewByGridIndex is called. startMove finds the
 * enabled child under the drag point. Every item between the dragged item's grid index and that
 * target's index then slides one slot toward the dragged item's old slot. The indices are
 * rewritten so the dragged item takes the target's index. mIsAnimation blocks new moves while a
 * shift runs, and it is cleared after the last running animation ends.
 */
package com.android.shop.view;

import android.graphics.Rect;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

public class AnimationContoller {
    private ViewGroup mGroup;
    /**
     * True from the start of a shift until shortly after its last animation ends. While it is set,
     * startMove ignores drag positions.
     */
    private boolean mIsAnimation;
    private boolean mIsCreatingFolder;
    private WorkSpace workspace;
    /**
     * Number of animations that have started but not yet ended, counted by the listeners built in
     * setAnimation.
     */
    private int mAnimationCount;

    public AnimationContoller(WorkSpace space) {
        workspace = space;
    }

    public void setIsAnimation(boolean mIsAnimation) {
        this.mIsAnimation = mIsAnimation;
    }

    public boolean isCreatingFolder() {
        return mIsCreatingFolder;
    }

    public void setCreatingFolder(boolean mIsCreatingFolder) {
        this.mIsCreatingFolder = mIsCreatingFolder;
    }

    public boolean isAnimation() {
        return mIsAnimation;
    }

    /**
     * Only the first enabled, non-animating child other than v whose bounds contain (x, y) starts
     * a shift. x and y are compared with child left, top, right and bottom, so they are in the
     * parent's coordinates.
     */
    public void startMove(GridItemView v, GridItemView dragItem, int x, int y) {
        int size = mGroup.getChildCount();

        Log.d("AnimationContoller", "x:" + x + " y:" + y);
        if (!mIsAnimation) {
            for (int i = 0; i < size; i++) {

                GridItemView target = (GridItemView) mGroup.getChildAt(i);

                if (!target.equals(v) && !target.isAnimation()) {

                    Rect r = new Rect(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());

                    Rect r1 = new Rect(dragItem.getLeft(), dragItem.getTop(), dragItem.getRight(), dragItem.getBottom());

                    if (r.contains(x, y)) {

                        if (target.isEnabled()) {
                            // Set before the shift starts so that later move events during it are
                            // ignored.
                            mIsAnimation = true;
                            v.setPressed(false);
                            Log.d("controller", "start animation");
                            startAnimationBetween(v, target);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Searches by stored grid index, not by child position. Returns null when no child has that
     * index.
     */
    public GridItemView getViewByGridIndex(int index) {

        int size = mGroup.getChildCount();

        for (int i = 0; i < size; i++) {
            GridItemView v = (GridItemView) mGroup.getChildAt(i);
            if (v.getIndex() == index) {
                return v;
            }
        }
        return null;
    }

    /**
     * Equal indices mean nothing moves, so the flag set in startMove is released at once.
     */
    private void startAnimationBetween(GridItemView src, GridItemView des) {
        int srcIndex = src.getIndex();
        int desIndex = des.getIndex();

        if (desIndex > srcIndex) {
            startAnimationBack(src, des);
        } else if (srcIndex > desIndex) {
            startAnimationPrevious(src, des);
        } else {
            mIsAnimation = false;
        }
    }

    /**
     * Handles a drag toward higher indices. The first item takes the dragged item's stored origin,
     * because the dragged view itself sits under the finger. Each later item takes its
     * predecessor's current layout position, which is still that item's old slot until its
     * animation ends. Example with src 2 and des 5: items 3, 4 and 5 move to the slots of 2, 3 and
     * 4 and become indices 2, 3 and 4, while src becomes index 5.
     */
    private void startAnimationBack(GridItemView src, GridItemView des) {
        int srcIndex = src.getIndex();
        int desIndex = des.getIndex();

        GridItemView preView = null;
        GridItemView curView = null;

        Log.d("controller", "from index :" + srcIndex + " to index:" + desIndex);

        List<GridItemView> animationViews = new ArrayList<GridItemView>();

        for (int x = srcIndex + 1; x <= desIndex; x++) {

            preView = getViewByGridIndex(x - 1);
            if (preView == null) {
                continue;
            }
            curView = getViewByGridIndex(x);
            if (curView == null) {
                continue;
            }
            if (x == srcIndex + 1) {
                setAnimation(curView, preView.getOriginX(), preView.getOriginY());

            } else {
                setAnimation(curView, preView.getLeft(), preView.getTop());
            }
            animationViews.add(curView);
        }
        int size = animationViews.size();

        // If no pair of views was found, the indices and origins are left unchanged.
        if (size == 0) {
            return;
        }
        // The dragged item's new home is the target's current position.
        src.setOriginXY(des.getLeft(), des.getTop());
        src.setIndex(animationViews.get(size - 1).getIndex());
        // Indices are rewritten after each animation is started. The views are laid out at their
        // new places later, in the end callbacks.
        for (int i = 0; i < size; i++) {
            GridItemView v = animationViews.get(i);
            v.getAnimation().start();
            v.setIndex(v.getIndex() - 1);
        }

    }

    /**
     * Mirror of startAnimationBack for a drag toward lower indices. Example with src 5 and des 2:
     * items 4, 3 and 2 move to the slots of 5, 4 and 3, each index grows by 1, and src takes index
     * 2.
     */
    private void startAnimationPrevious(GridItemView src, GridItemView des) {
        int srcIndex = src.getIndex();
        int desIndex = des.getIndex();

        GridItemView nextView = null;
        GridItemView curView = null;

        Log.d("controller", "from index :" + srcIndex + " to index:" + desIndex);

        List<GridItemView> animationViews = new ArrayList<GridItemView>();

        for (int x = srcIndex - 1; x >= desIndex; x--) {

            nextView = getViewByGridIndex(x + 1);
            if (nextView == null) {
                continue;
            }

            curView = getViewByGridIndex(x);
            if (curView == null) {
                continue;
            }
            if (x == srcIndex - 1) {
                setAnimation(curView, nextView.getOriginX(), nextView.getOriginY());

            } else {
                setAnimation(curView, nextView.getLeft(), nextView.getTop());
            }
            animationViews.add(curView);
        }
        int size = animationViews.size();

        if (size == 0) {
            return;
        }

        src.setIndex(animationViews.get(size - 1).getIndex());
        src.setOriginXY(des.getLeft(), des.getTop());
        for (int i = 0; i < size; i++) {
            GridItemView v = animationViews.get(i);
            v.getAnimation().start();
            v.setIndex(v.getIndex() + 1);
        }

    }

    /**
     * Attaches, but does not start, a 200 ms translation from the view's current left and top to
     * (x, y). Callers start it through getAnimation().start().
     */
    public void setAnimation(final GridItemView src, final int x, final int y) {
        int fromX = src.getLeft();
        int fromY = src.getTop();

        TranslateAnimation animation = new TranslateAnimation(0, x - fromX, 0, y - fromY);

        animation.setDuration(200);
        animation.setFillEnabled(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                src.setIsAnimation(true);
                mAnimationCount++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The translation never changes the layout bounds, so the move is committed here
                // by laying the view out at the target.
                src.layout(x, y, x + src.getWidth(), y + src.getHeight());
                src.setIsAnimation(false);
                mAnimationCount--;
                // clear the animating flag shortly after the last running animation ends
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Log.d("michael", "animation end");
                        mIsAnimation = false;
                    }
                };
                // Only the listener that brings the count to zero starts the thread. That thread
                // clears mIsAnimation 200 ms later, away from the UI thread.
                if (mAnimationCount == 0) {
                    t.start();
                }

            }
        });
        src.setAnimation(animation);
    }

    public void setParent(ViewGroup group) {
        mGroup = group;
    }

}
