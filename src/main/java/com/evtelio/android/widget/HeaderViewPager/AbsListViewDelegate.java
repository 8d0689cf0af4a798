package com.evtelio.android.widget.HeaderViewPager;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * 判断列表是否已滚动到顶部(或为空), 此时下拉应交给头部处理
 */
public class AbsListViewDelegate {

    public boolean isViewBeingDragged(MotionEvent event, AbsListView view) {
        if (view == null || view.getCount() == 0 || view.getChildCount() == 0) {
            return true;
        }
        View first = view.getChildAt(0);
        return view.getFirstVisiblePosition() == 0 && first.getTop() >= view.getPaddingTop();
    }
}
