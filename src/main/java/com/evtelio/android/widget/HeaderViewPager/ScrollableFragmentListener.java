package com.evtelio.android.widget.HeaderViewPager;

/**
 * 宿主Activity: 记录各页面的ScrollableListener
 */
public interface ScrollableFragmentListener {
    void onFragmentAttached(ScrollableListener listener, int position);

    void onFragmentDetached(ScrollableListener listener, int position);
}
