/*
 * Horizontal scroller that snaps to the pages held in its single child ViewGroup. Touches record
 * the down and latest x before the base class sees them. When the finger lifts after a move, a new
 * page index is picked from the drag distance and smooth-scrolled to in place of the base
 * handling.
 */
package com.evtelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class PagerScrollView extends HorizontalScrollView {
	/**
	 * Page last snapped to; changed only when scrollTo accepts an index.
	 */
	private int index = 0;
	private float downX;
	private float lastX;
	private boolean hasDrag = false;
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
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			hasDrag = true;
			lastX = ev.getX();
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		// A lift with no move falls through to the default branch.
		case MotionEvent.ACTION_UP:
			if (hasDrag) {
				hasDrag = false;
				lastX = ev.getX();
				int index = computeIndex();
				scrollTo(index);
				return true;
			}
		default:
			return super.onTouchEvent(ev);

		}

	}

	/**
	 * Example: width 1000 gives a threshold of 1000/5*2 = 400. From page 3, a 30 px right drag
	 * gives 2 and a 450 px one gives 1. A drag of 20 px or less keeps the index. The result can be
	 * -1 or past the last page.
	 */
	private int computeIndex() {
		int index = this.index;
		ViewGroup wrap = (ViewGroup) getChildAt(0);

		int width = getWidth()/5*2;
		if (lastX - downX > 20) {
			index--;
			if (lastX - downX > width&&index>0) {
				index--;
			}
		} else if (downX - lastX > 20) {
			index++;
			if (downX - lastX >width&&index<wrap.getChildCount()-1) {
				index++;
			}
		}
		return index;
	}

	public void scrollTo(int index) {
		ViewGroup wrap = (ViewGroup) getChildAt(0);

		// Out-of-range indexes are ignored. The left margin is subtracted so the page's margin
		// lines up with the edge.
		if (index >= 0 && index < wrap.getChildCount()) {
			View view = wrap.getChildAt(index);
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

			smoothScrollTo(view.getLeft() - lp.leftMargin, 0);
			this.index = index;
		}
	}
}
