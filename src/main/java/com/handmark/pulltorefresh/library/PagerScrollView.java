/*
 * Horizontal scroll view that, after a drag, snaps to one child of its first inner ViewGroup.
 * dispatchTouchEvent records the down and move X positions. onTouchEvent turns them into a target
 * index on release, and scrollTo smooth-scrolls there and stores that index as the base for the
 * next snap.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动视图，抬起时定位到子项
 */
public class PagerScrollView extends HorizontalScrollView {
	private int index = 0;
	private boolean hasDrag = false;
	private float downX;
	private float lastX;

	public PagerScrollView(Context context) {
		super(context);
	}

	public PagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下时，记录当前按下点的X坐标
			downX = ev.getX();
			break;

		case MotionEvent.ACTION_MOVE:
			lastX = ev.getX();
			hasDrag = true;
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		// 在抬起时调用该方法
		case MotionEvent.ACTION_UP:
			// Without a prior move, the release falls through to the default handling.
			if (hasDrag) {
				hasDrag = false;
				lastX = ev.getX();
				int position = computeIndex();
				scrollTo(position);
				return true;
			}
		default:
			return super.onTouchEvent(ev);
		}
	}

	/**
	 * 计算需要定位的Item的值
	 */
	private int computeIndex() {
		int temp = index;
		ViewGroup scrollViewGroup = ((ViewGroup) this.getChildAt(0));

		// The long-drag threshold is two fifths of the width: with a width of 1000 it is 400, so a
		// 500 px right drag from index 3 yields 1.
		int x_ = (this.getWidth() / 5) * 2;
		// Drags of 20 px or less leave the index unchanged.
		if (lastX - downX > 20) {
			// 右滑
			--temp;

			if (lastX - downX > x_) {
				if (temp > 0)
					--temp;
			}
		} else if (downX - lastX > 20) {
			++temp;
			// 左滑
			if (downX - lastX > x_) {
				if (temp < scrollViewGroup.getChildCount() - 1)
					++temp;
			}
		}

		return temp;
	}

	/**
	 * 定位到指定position的item上
	 */
	public void scrollTo(int position) {
		ViewGroup scrollViewGroup = ((ViewGroup) this.getChildAt(0));
		// Out-of-range positions are ignored, keeping both the scroll and the stored index.
		if (position >= 0 && position < scrollViewGroup.getChildCount()) {
			View view = scrollViewGroup.getChildAt(position);

			MarginLayoutParams params = (MarginLayoutParams) view
					.getLayoutParams();
			// Subtracting the left margin brings the margin into view too.
			int l = view.getLeft() - params.leftMargin;
			this.smoothScrollTo(l, 0);
			index = position;
		}
	}

}
