package com.evtelio.android.widget.HeaderViewPager;

import android.view.MotionEvent;

/**
 * ViewPager中的页面: 告诉头部当前触摸是否应由头部处理(列表已在顶部)
 */
public interface ScrollableListener {
    boolean isViewBeingDragged(MotionEvent event);
}
