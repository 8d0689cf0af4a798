package com.evtelio.android.widget.HeaderViewPager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 处理ViewPager上方可折叠头部的拖动:
 * 头部展开时上滑折叠头部; 列表在顶部时下滑展开头部; 在头部上的竖直拖动总由头部处理.
 */
public class ViewPagerHeaderHelper {

    public interface OnViewPagerTouchListener {
        boolean isViewBeingDragged(MotionEvent event);

        void onMoveStarted(float y);

        void onMove(float y, float yDx);

        void onMoveEnded(boolean isFling, float yVelocity);
    }

    private final OnViewPagerTouchListener mListener;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;

    private boolean mHeaderExpand = true;
    private boolean mBeingMoved = false;
    private boolean mDownInHeader = false;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private float mLastMotionY;

    public ViewPagerHeaderHelper(Context context, OnViewPagerTouchListener listener) {
        mListener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public boolean onLayoutInterceptTouchEvent(MotionEvent event, int headerHeight) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = event.getX();
                mInitialMotionY = mLastMotionY = event.getY();
                mDownInHeader = mHeaderExpand && event.getY() < headerHeight;
                mBeingMoved = false;
                trackVelocity(event, true);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event, false);
                float dy = event.getY() - mInitialMotionY;
                float dx = event.getX() - mInitialMotionX;
                if (!mBeingMoved && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    boolean move = mDownInHeader
                            || (dy < 0 && mHeaderExpand)
                            || (dy > 0 && mListener.isViewBeingDragged(event));
                    if (move) {
                        startMove(event.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingMoved = false;
                recycleVelocity();
                break;
        }
        return mBeingMoved;
    }

    public boolean onLayoutTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = event.getX();
                mInitialMotionY = mLastMotionY = event.getY();
                trackVelocity(event, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event, false);
                float y = event.getY();
                if (!mBeingMoved && Math.abs(y - mInitialMotionY) > mTouchSlop) {
                    startMove(y);
                }
                if (mBeingMoved) {
                    mListener.onMove(y, y - mLastMotionY);
                    mLastMotionY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingMoved) {
                    float velocity = 0;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(event);
                        mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                        velocity = mVelocityTracker.getYVelocity();
                    }
                    mLastMotionY = event.getY();
                    mBeingMoved = false;
                    mListener.onMoveEnded(Math.abs(velocity) > mMinFlingVelocity, velocity);
                }
                recycleVelocity();
                return true;
        }
        return mBeingMoved;
    }

    public float getInitialMotionY() {
        return mInitialMotionY;
    }

    public float getLastMotionY() {
        return mLastMotionY;
    }

    public void setHeaderExpand(boolean expand) {
        mHeaderExpand = expand;
    }

    private void startMove(float y) {
        mBeingMoved = true;
        mLastMotionY = y;
        mListener.onMoveStarted(y);
    }

    private void trackVelocity(MotionEvent event, boolean reset) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else if (reset) {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(event);
    }

    private void recycleVelocity() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
